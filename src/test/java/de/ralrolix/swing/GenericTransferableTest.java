/*
 * Checks that GenericTransferable lists flavors in the order they were added and calls a Value
 * supplier on each request, not before. A string added with a charset is returned as a new
 * InputStream on each request. An InputStream given directly is refused, and unknown flavors and
 * unknown charsets end in exceptions.
 */
package de.ralrolix.swing;

import static org.junit.jupiter.api.Assertions.*;

import de.ralrolix.misc.MiscUtil;
import de.ralrolix.misc.Value;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class GenericTransferableTest {
    @Test
    void flavorsInOrderValuesOnDemandStreamsRefused() throws Exception {
        DataFlavor counted = new DataFlavor(Integer.class, "counted");
        DataFlavor bytes = new DataFlavor("text/plain; charset=UTF-8; class=java.io.InputStream", "bytes");
        AtomicInteger calls = new AtomicInteger();
        GenericTransferable transferable = new GenericTransferable();
        transferable.addTransferData(DataFlavor.stringFlavor, "text");
        // The Value is not called when added or when flavors are listed; each getTransferData
        // calls it again, giving 1 and then 2.
        transferable.addTransferData(counted, new Value<Object>() {
            public Object get() {
                return calls.incrementAndGet();
            }
        });
        // The string is encoded with the given charset; reading it twice yields "grün" both times,
        // so each request supplies a fresh stream.
        transferable.addTransferData(bytes, "grün", "UTF-8");
        assertArrayEquals(new DataFlavor[] {DataFlavor.stringFlavor, counted, bytes}, transferable.getTransferDataFlavors());
        assertEquals(0, calls.get());
        assertEquals("text", transferable.getTransferData(DataFlavor.stringFlavor));
        assertEquals(1, transferable.getTransferData(counted));
        assertEquals(2, transferable.getTransferData(counted));
        for (int i = 0; i < 2; i++) {
            assertEquals("grün", MiscUtil.utf8BytesToStr(MiscUtil.loadBytes((InputStream) transferable.getTransferData(bytes))));
        }
        assertTrue(transferable.isDataFlavorSupported(counted));
        assertFalse(transferable.isDataFlavorSupported(DataFlavor.imageFlavor));
        assertThrows(UnsupportedFlavorException.class, () -> transferable.getTransferData(DataFlavor.imageFlavor));

        // Passing an InputStream as data is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
            () -> transferable.addTransferData(bytes, new ByteArrayInputStream(new byte[0])));
        // An unknown charset is accepted when added and fails only when the data is requested.
        transferable.addTransferData(DataFlavor.imageFlavor, "x", "no-such-charset");
        assertThrows(RuntimeException.class, () -> transferable.getTransferData(DataFlavor.imageFlavor));
    }
}
