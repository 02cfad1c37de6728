package de.ralrolix.misc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MiscUtilTest {

    static class TrackedInput extends ByteArrayInputStream {
        boolean closed;

        TrackedInput(byte[] data) {
            super(data);
        }

        @Override
        public void close() {
            closed = true;
        }
    }

    @Test
    void copyStreamCopiesReportsProgressAndClosesBothStreams() throws IOException {
        byte[] data = new byte[10000];
        Arrays.fill(data, (byte) 7);
        TrackedInput in = new TrackedInput(data);
        AtomicInteger outClosed = new AtomicInteger();
        ByteArrayOutputStream out = new ByteArrayOutputStream() {
            @Override
            public void close() {
                outClosed.incrementAndGet();
            }
        };
        List<Float> progress = new ArrayList<>();
        MiscUtil.copyStream(in, out, 4096, data.length, progress::add);
        assertArrayEquals(data, out.toByteArray());
        assertEquals(List.of(0.4096f, 0.8192f, 1.0f), progress);
        assertTrue(in.closed);
        assertEquals(1, outClosed.get());
    }

    @Test
    void copyStreamClosesBothStreamsWhenWritingFails() {
        TrackedInput in = new TrackedInput(new byte[10]);
        AtomicInteger outClosed = new AtomicInteger();
        OutputStream failing = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("disk full");
            }

            @Override
            public void close() {
                outClosed.incrementAndGet();
            }
        };
        assertThrows(IOException.class, () -> MiscUtil.copyStream(in, failing, 4));
        assertTrue(in.closed);
        assertEquals(1, outClosed.get());
    }

    @Test
    void filesAreCreatedLoadedAndNamedUniquely(@TempDir File dir) throws IOException {
        File report = new File(dir, "report.txt");
        assertSame(report, MiscUtil.uniqueFile(report));
        MiscUtil.createFile(report, "hello\nworld");
        assertEquals("hello\nworld", MiscUtil.loadText(new FileInputStream(report), "UTF-8"));
        assertArrayEquals("hello\nworld".getBytes("UTF-8"), MiscUtil.loadBytes(new FileInputStream(report)));
        assertEquals(new File(dir, "report-1.txt"), MiscUtil.uniqueFile(report));
        MiscUtil.createFile(new File(dir, "report-1.txt"), "");
        assertEquals(new File(dir, "report-2.txt"), MiscUtil.uniqueFile(report));
        MiscUtil.createFile(new File(dir, "README"), "");
        assertEquals(new File(dir, "README-1"), MiscUtil.uniqueFile(new File(dir, "README")));

        File nested = MiscUtil.concatPaths(dir, new File("a/b/c"));
        assertEquals(new File(dir, "a/b/c"), nested);
        MiscUtil.mkDirs(nested);
        assertTrue(nested.isDirectory());

        String home = System.getProperty("user.home");
        System.setProperty("user.home", dir.getPath());
        try {
            File prefDir = MiscUtil.getPrefDir("app");
            assertEquals(new File(dir, ".app"), prefDir);
            assertTrue(prefDir.isDirectory());
        } finally {
            System.setProperty("user.home", home);
        }
    }

    @Test
    void textHelpers() {
        assertEquals("a &lt;b&gt; &amp; &#39;c&#34;<br>&#9;&#13;", MiscUtil.createHTML("a <b> & 'c\"\n\t\r\u0001"));
        assertNull(MiscUtil.createHTML(null));
        assertEquals("1, null, x", MiscUtil.join(Arrays.asList(1, null, "x"), ", "));
        assertEquals("", MiscUtil.join(List.of(), ", "));
        assertEquals("a 1", MiscUtil.formatNoEx("a {0}", 1));
        assertEquals("bad {", MiscUtil.formatNoEx("bad {", 1));
    }

    static class Keyed implements HasUniqueKey {
        final String key;
        final String payload;

        Keyed(String key, String payload) {
            this.key = key;
            this.payload = payload;
        }

        public Object uniqueKey() {
            return key;
        }
    }

    @Test
    void generalHelpersDoAsDocumented() {
        assertTrue(MiscUtil.isEqual(null, null));
        assertFalse(MiscUtil.isEqual(null, "a"));
        assertTrue(MiscUtil.isEqual("a", new String("a")));
        assertTrue(MiscUtil.isSameElement(new Keyed("k", "1"), new Keyed("k", "2")));
        assertFalse(MiscUtil.isSameElement(new Keyed("k", "1"), new Keyed("j", "1")));
        assertFalse(MiscUtil.isSameElement(new Keyed("k", "1"), "k"));

        assertEquals("b", MiscUtil.dflt(null, "b"));
        assertEquals("a", MiscUtil.dflt("a", "b"));
        assertEquals(3, MiscUtil.dflt((Integer) null, 3));

        List<Integer> sorted = new ArrayList<>(List.of(1, 3, 5));
        MiscUtil.addSorted(sorted, 4, Comparator.naturalOrder());
        MiscUtil.addSorted(sorted, 0, Comparator.naturalOrder());
        assertEquals(List.of(0, 1, 3, 4, 5), sorted);

        assertTrue(MiscUtil.containsExactlyNEntries(List.of(1, 2), 2));
        assertFalse(MiscUtil.containsExactlyNEntries(List.of(1, 2, 3), 2));
        assertFalse(MiscUtil.containsExactlyNEntries(List.of(1), 2));
        assertTrue(MiscUtil.containsExactlyNEntries(null, 0));

        assertTrue(MiscUtil.matchLocale(new Locale("de"), new Locale("de", "AT")));
        assertFalse(MiscUtil.matchLocale(new Locale("de", "DE"), new Locale("de", "AT")));
        assertTrue(MiscUtil.matchLocale(null, Locale.ENGLISH));
        assertFalse(MiscUtil.matchLocale(new Locale("de"), null));
        assertTrue(MiscUtil.matchLocale(new Locale(""), null));

        assertEquals(33, MiscUtil.percent(1, 3));
        assertEquals(0, MiscUtil.percent(0, 0));
        assertEquals("00FF7F", MiscUtil.toHex(new byte[] {0, -1, 127}));

        String signature = MiscUtil.simpleSignature(new String[] {"a", "b"}, "salt");
        assertEquals(64, signature.length());
        assertEquals(signature, MiscUtil.simpleSignature("a\nb\n", "salt"));
        assertNotEquals(signature, MiscUtil.simpleSignature("a\nb\n", "pepper"));

        IllegalStateException unchecked = new IllegalStateException();
        assertSame(unchecked, assertThrows(IllegalStateException.class, () -> MiscUtil.throwRuntimeException(unchecked)));
        IOException checked = new IOException();
        assertSame(checked, assertThrows(RuntimeException.class, () -> MiscUtil.throwRuntimeException(checked)).getCause());

        Ref<String> ref = Ref.create("first");
        ref.set("second");
        assertEquals("second", ref.get());
    }

    @Test
    void openURLFallsBackToTheStartCommand() throws Exception {
        Path log = Path.of(System.getenv("START_LOG"));
        String url = "http://localhost/ahlib-test-" + System.nanoTime();
        MiscUtil.openURL(url);
        for (int i = 0; i < 100 && !(Files.exists(log) && Files.readString(log).contains(url)); i++) {
            Thread.sleep(100);
        }
        assertTrue(Files.readAllLines(log).contains(url));
    }
}
