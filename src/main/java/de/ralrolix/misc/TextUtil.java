package de.ralrolix.misc;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public class TextUtil {

    /**
     * Replaces tokens of the form tokenBegin + name + tokenEnd by the value mapped to "name".
     * Tokens without a mapped value are kept unchanged. Replaced values are scanned again,
     * up to a fixed recursion depth.
     * 
     * @param input the String to process
     * @param values the map that contains the token -> value conversions
     * @param tokenBegin
     * @param tokenEnd
     */
    public static String replaceTokens(String input, Map<String, String> values, String tokenBegin, String tokenEnd) {
        // The default depth of 10 bounds the expansion, so a value that refers to its own token
        // stops after 10 passes.
        return replaceTokens(input, values, tokenBegin, tokenEnd, 10);
    }
    
    private static Logger logger = Logger.getLogger(TextUtil.class.getName());

    public static String replaceTokens(String input, Map<String, String> values, String tokenBegin, String tokenEnd, int level) {
        // Null input is returned as null.
        if (input == null) {
            return input;
        }
        // At depth 0 the remaining input is returned unchanged, and a warning with a stack trace
        // is logged.
        if (level <= 0) {
            logger.log(Level.WARNING, "Max recursion limit reached", new Throwable());
            return input;
        }

        int tb = input.indexOf(tokenBegin);
        if (tb < 0) {
            // no tokens
            return input;
        }

        // Empty token, e.g. "${}" with begin "${" and end "}". The "}" is dropped, "${" is kept,
        // the rest is processed on its own, and the joined result is scanned again at level - 1.
        if (input.substring(tb + tokenBegin.length()).startsWith(tokenEnd)) {
            // found "tokenBegin" followed by "tokenEnd" => don't treat this
            // as a replaceable token; the "tokenEnd" is dropped and the rest
            // is processed separately.
            return replaceTokens(input.substring(0, tb + tokenBegin.length())
                + replaceTokens(input.substring(tb + tokenBegin.length() + tokenEnd.length()), values,
                    tokenBegin, tokenEnd, level), values,
                    tokenBegin, tokenEnd, level - 1);
        }

        int te = input.indexOf(tokenEnd, tb + tokenBegin.length());
        // Unterminated token: the begin marker is kept as text and scanning resumes after it at
        // the same level, so "${ abcd ${" stays as it is.
        if (te < 0) {
            return input.substring(0, tb + tokenBegin.length())
                + replaceTokens(input.substring(tb + tokenBegin.length()), values,
                    tokenBegin, tokenEnd, level);
        }

        String token = input.substring(tb + tokenBegin.length(), te);
        String s = input.substring(0, tb);
        String r = input.substring(te + tokenEnd.length());

        String v = values.get(token);
        if (v == null) {
            // an unmapped token is kept and scanning goes on after it
            return s + tokenBegin + token + tokenEnd + replaceTokens(r, values, tokenBegin, tokenEnd, level);
        }
        // Each value is scanned again at level - 1, so tokens inside values expand as well, and the
        // rest goes on at this level. With a -> "${b}" and b -> "B", "${a}" becomes "${b}" and
        // then "B".
        return s + replaceTokens(v, values, tokenBegin, tokenEnd, level - 1)
            + replaceTokens(r, values, tokenBegin, tokenEnd, level);
    }
    
    
    /**
     * Splits the given input String into several substrings. Separators preceded by the escape sequence are not treated as separators.
     * 
     * @param input a String to split
     * @param separator
     * @param escapeSequence an escape sequence; if it precedes the separator, the separator is kept as part of the element
     * @return a List containing the single elements
     */
    public static List<String> split(String input, String separator, String escapeSequence) {
        // Empty input yields an immutable empty list; otherwise a mutable ArrayList is returned.
        if (input.length() == 0) {
            return Collections.emptyList();
        }
        
        // Pattern.quote makes the separator literal. String.split drops trailing empty segments,
        // which the next step partly restores.
        String[] segs = input.split(Pattern.quote(separator));
        List<String> l = new ArrayList<String>();
        for (String s : segs) {
            l.add(s);
        }

        // Restores a single trailing empty element: "a/" gives ["a", ""]. Input equal to the
        // separator yields an empty list.
        if (input.length() > separator.length() && input.endsWith(separator)) {
            // special case
            l.add("");
        }

        int i = 0;
        while (i < l.size()) {
            String s = l.get(i);
            // A segment ending in the escape is joined with the next one. Only one character is
            // stripped, so the escape must be one character long. "/ab/c\/e/d/" gives ["", "ab",
            // "c/e", "d", ""]. i stays in place, so a joined segment can join again. An escape at
            // the very end is kept.
            if (s.endsWith(escapeSequence) && i + 1 < l.size()) {
                l.set(i, s.substring(0, s.length() - 1) + separator + l.get(i + 1));
                l.remove(i + 1);
            } else {
                i++;
            }
        }

        return l;
    }
    
    
    /**
     * Gets a String of the form ("test" => "'test' (0x74, 0x65, 0x73, 0x74)")
     * @param in a String to analyze
     * @return a String describing the String and the hex values of the unicode code units.
     */
    public static String getStringInfo(String in) {
        StringBuilder buf = new StringBuilder();
        buf.append("'" + in + "' (");
        for (int i = 0; i < in.length(); i++) {
            if (i != 0) {
                buf.append(", ");
            }
            char c = in.charAt(i);
            // One entry per UTF-16 code unit, without padding: 'a' gives 0x61, and a surrogate
            // pair gives two entries.
            buf.append("0x" + Integer.toHexString(c));
        }
        buf.append(")");
        return buf.toString(); 
    }
    
    
    /**
     * Returns, a String like "name", without any leading Whitespace.
     * 
     * @param name an input String, possibly containing e.g. "   name"
     * @return the trimmed String
     */
    public static String trimLeft(String name) {
        int i = 0;
        // Character.isWhitespace also covers Unicode spaces but not no-break spaces.
        while (i < name.length() && Character.isWhitespace(name.charAt(i))) {
            i++;
        }
        return name.substring(i);
    }
    
    /**
     * Returns the input String without trailing Whitespace, e.g. "name   " => "name".
     * 
     * @param input a String possibly containing trailing Whitespace
     * @return the String without trailing Whitespace.
     */
    public static String trimRight(String input) {
        int i = input.length();
        while (i - 1 >= 0 && Character.isWhitespace(input.charAt(i - 1))) {
            i--;
        }
        return input.substring(0, i);
    }
    
    /** 
     * Counts the number of words contained in this String. A word is a segment found by a word
     * BreakIterator that contains at least one letter or digit.
     *  
     * @param in a String to count the number of words
     * @return the number of words in this String
     */
    public static int countWords(String in) {
        // Uses the default locale's word rules. Spaces and punctuation come out as separate
        // segments and are skipped: "Hello, world!" counts 2.
        BreakIterator wordIter = BreakIterator.getWordInstance();
        wordIter.setText(in);
        int wc = 0;
        int last = wordIter.first();
        for (int cur = wordIter.next(); cur != BreakIterator.DONE; cur = wordIter.next()) {
            if (isWord(in, last, cur)) {
                ++wc;
            }
            last = cur;
        }
        return wc;
    }

    /**
     * True if the string contains any letter or digit; the empty string is not a word.
     */
    public static boolean isWord(String in) {
        return isWord(in, 0, in.length());
    }
    
    /**
     * @return if the (start, end) Substring of "word" is a word: it contains at least one letter or digit.
     */
    private static boolean isWord(String word, int start, int end) {
        for (int i = start; i < end; ++i) {
            if (Character.isLetterOrDigit(word.charAt(i))) {
                return true;
            }
        }
        return false;
    }
    

    public static void main(String[] args) {
        Map<String, String> m = new HashMap<String, String>();
        m.put("a", "${b}");
        m.put("b", "B");

        String x = "before${a}after ${} abc ${ abcd ${";
        System.err.println(x + " -> " + replaceTokens(x, m, "${", "}"));
        
        testSplit("/ab/c\\/e/d/");
        testSplit("a/b");
        testSplit("");
        
        testTrim("abc");
        testTrim("  abc");
        testTrim("abc  ");
        testTrim("  abc  ");
    }
    
    private static void testSplit(String test) {
        List<String> l = split(test, "/", "\\");
        System.err.println(test + " -> " + l + " (" + l.size() + " items)");
    }
    
    private static void testTrim(String test) {
        testTrimLeft(test);
        testTrimRight(test);
    }
    
    
    private static void testTrimLeft(String test) {
        System.err.println("trimLeft: '" + test + "' -> '" + trimLeft(test) + "'");
    }
    
    private static void testTrimRight(String test) {
        System.err.println("trimRight: '" + test + "' -> '" + trimRight(test) + "'");
    }

    public static int indexOfOrEnd(String in, String substring,
            int from) {
        // Returns the length when the substring is absent, so the result can always serve as an
        // exclusive end index.
        int idx = in.indexOf(substring, from);
        if (idx >= 0) {
            return idx;
        }
        return in.length();
    }

    
    public static String stripPrefix(String prefix, String in) {
        // Null for either argument returns "in" unchanged.
        if (in == null || prefix == null) {
            return in;
        }
        if (in.startsWith(prefix)) {
            return in.substring(prefix.length());
        }
        return in;
    }

    /**
     * Zero or a negative level gives an empty string.
     */
    public static String blanks(int level) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < level; i++) {
            buf.append(' ');
        }
        return buf.toString();
    }
    
}
