/*
 * Tests TextUtil token replacement, splitting with an escape character, trimming and word helpers,
 * the escape sequence TerminalUtil writes, and parts of TextUtil.main's output.
 */
package de.ralrolix.misc;

import static org.junit.jupiter.api.Assertions.*;

import de.ralrolix.Capture;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TextUtilTest {
    @Test
    void tokensAreReplacedAndUnmappedOnesKeptWhileLaterOnesAreStillReplaced() throws Exception {
        // Replacement is recursive: ${a} gives ${b}, which is replaced again to give B.
        Map<String, String> values = Map.of("a", "${b}", "b", "B");
        List<String> warnings = Capture.log(TextUtil.class.getName(), () -> {
            assertEquals("B and B", TextUtil.replaceTokens("${a} and ${b}", values, "${", "}"));
            // An unmapped token stays as written, while tokens after it are still replaced.
            assertEquals("${x} B", TextUtil.replaceTokens("${x} ${a}", values, "${", "}"));
            // Many sibling tokens in one string must not trip the recursion limit.
            assertEquals("B".repeat(11), TextUtil.replaceTokens("${b}".repeat(11), values, "${", "}"));
            // An opening mark with no closing mark is left as is, and null text gives null.
            assertEquals("${ open", TextUtil.replaceTokens("${ open", values, "${", "}"));
            assertNull(TextUtil.replaceTokens(null, values, "${", "}"));
        });
        assertEquals(List.of(), warnings);
        // A value that refers to itself stops at the recursion limit, logs one warning and leaves
        // the token in place.
        List<String> loop = Capture.log(TextUtil.class.getName(),
            () -> assertEquals("${s}", TextUtil.replaceTokens("${s}", Map.of("s", "${s}"), "${", "}")));
        assertEquals(List.of("Max recursion limit reached"), loop);
    }

    @Test
    void splitKeepsEscapedSeparatorsAndEmptyEnds() {
        // The escape keeps the next separator inside the item and is itself dropped. Leading and
        // trailing separators give empty items, but an empty string gives no items at all.
        assertEquals(List.of("", "ab", "c/e", "d", ""), TextUtil.split("/ab/c\\/e/d/", "/", "\\"));
        assertEquals(List.of("a", "b"), TextUtil.split("a/b", "/", "\\"));
        assertEquals(List.of(), TextUtil.split("", "/", "\\"));
        assertEquals(List.of("a/b/c"), TextUtil.split("a\\/b\\/c", "/", "\\"));
    }

    @Test
    void trimsWordsAndSmallHelpers() {
        // Each trim removes whitespace, including tab and newline, from its side only.
        assertEquals("abc  ", TextUtil.trimLeft(" \t abc  "));
        assertEquals("  abc", TextUtil.trimRight("  abc \n"));
        assertEquals("", TextUtil.trimRight("   "));
        assertEquals(2, TextUtil.countWords("Hello, world!"));
        assertEquals(0, TextUtil.countWords(" ... "));
        // Punctuation alone is not a word, but '--a' is.
        assertTrue(TextUtil.isWord("--a"));
        assertFalse(TextUtil.isWord(""));
        assertEquals("'ab' (0x61, 0x62)", TextUtil.getStringInfo("ab"));
        // indexOfOrEnd gives the text length when there is no match. stripPrefix returns the text
        // unchanged when the prefix is absent, and blanks gives an empty string for a negative
        // count.
        assertEquals(3, TextUtil.indexOfOrEnd("abc", "x", 0));
        assertEquals(1, TextUtil.indexOfOrEnd("abc", "b", 0));
        assertEquals("c", TextUtil.stripPrefix("ab", "abc"));
        assertEquals("abc", TextUtil.stripPrefix("x", "abc"));
        assertEquals("   ", TextUtil.blanks(3));
        assertEquals("", TextUtil.blanks(-1));

        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // The line is rewritten by a carriage return and the ANSI erase-to-end-of-line sequence,
        // then the text.
        TerminalUtil.replaceCurrentLine(new PrintStream(buf, true), "50%");
        assertEquals("\r\033[K50%", buf.toString());
    }

    @Test
    void mainShowsTheExamples() throws Exception {
        String out = Capture.stderr(() -> TextUtil.main(new String[0]));
        // Only fragments of main's example output are checked.
        assertTrue(out.startsWith("before${a}after ${} abc ${ abcd ${ -> beforeBafter ${ abc ${ abcd ${\n"), out);
        assertTrue(out.contains("/ab/c\\/e/d/ -> [, ab, c/e, d, ] (5 items)"), out);
        assertTrue(out.contains("trimRight: '  abc  ' -> '  abc'"), out);
    }
}
