/*
 * Static helpers shared across the program: null-safe equality and defaults, stream and file
 * copying, logging shortcuts that find their caller through the stack trace, collection counting
 * and sorted insertion, enum and color parsing that throws ParseException, HTML escaping, hashing,
 * and platform-dependent paths and URL opening. There is no instance state. The only shared field
 * is the class logger, which getLogger creates during class initialization and which openURL and
 * formatNoEx use. ParsableValues delegates to getEnumConst, toString and toColor, so the formats
 * these accept are the formats that preferences can store.
 */
package de.ralrolix.misc;

import de.ralrolix.base.AppEnvironment;
import de.ralrolix.swing.ColorDefMap;

import java.awt.Color;
import java.awt.Desktop;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.security.KeyManagementException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class MiscUtil
{

    /**
     * During static initialization, getLogger reads stack frame 1, which is this class, so this
     * logger is named after MiscUtil.
     */
    private static final Logger logger = getLogger();

    public static enum Direction
    {
        LEFT,
        RIGHT,
        UP,
        DOWN
    }

    public static enum HAlign
    {
        LEFT,
        CENTER,
        RIGHT
    }

    public static enum VAlign
    {
        TOP,
        CENTER,
        BASELINE,
        BOTTOM
    }

    /**
     * Custom level with the value 10000, which is above the built-in SEVERE value of 1000; Level
     * values decide filtering, so any logger or handler threshold up to 10000 lets these records
     * through.
     */
    public static final Level DEBUG_LOG_LEVEL = new Level("DEBUG", 10000)
    {
        // make serialization safe
        private Object readResolve()
        {
            // Returning the singleton replaces a deserialized copy with this constant, so identity
            // comparisons against DEBUG_LOG_LEVEL keep working.
            return DEBUG_LOG_LEVEL;
        }
    };

    /**
     * objs become MessageFormat parameters, so msg refers to them as {0}, {1} and so on.
     */
    public static void debug(final Logger logger, final String msg, final Object... objs)
    {
        logger.log(DEBUG_LOG_LEVEL, msg, objs);
    }

    /**
     * Reports the method that called logCall twice: once to the class logger at DEBUG_LOG_LEVEL
     * and once on standard error. Each getCallerMethodName call here sees logCall as its direct
     * caller, so frame 2 is logCall's caller.
     */
    public static void logCall()
    {
        logger.log(DEBUG_LOG_LEVEL, MiscUtil.getCallerMethodName());
        System.err.println("Called: " + getCallerMethodName());
    }

    /**
     * Checks if the first object is equal to the second object. In contrast to the normal equals method this
     * implementation can handle null values for first.
     *
     * @param <T1>     first object type
     * @param <T2>     second object type
     * @param objFirst first object (can be null)
     * @param objSecond
     * @return true if both objects are equal otherwise returns false
     */
    public static <T1, T2 extends T1> boolean isEqual(final T1 objFirst, final T2 objSecond)
    {
        if (objFirst == null) {
            return objSecond == null;
        }
        return objFirst.equals(objSecond);
    }

    /**
     * When both objects implement HasUniqueKey, they count as the same if their keys are equal,
     * even where equals would say otherwise. If only one or neither implements it, plain isEqual
     * decides.
     */
    public static <T1, T2 extends T1> boolean isSameElement(final T1 objFirst, final T2 objSecond)
    {
        // check first if we have HasUniqueKey-Objects
        if(objFirst instanceof HasUniqueKey && objSecond instanceof HasUniqueKey) {
            return isEqual(((HasUniqueKey) objFirst).uniqueKey(), ((HasUniqueKey) objSecond).uniqueKey());
        }
        else {
            return isEqual(objFirst, objSecond);
        }
    }

    /**
     * For generic targets the cast is not checked at runtime, so a wrong type shows up as a
     * ClassCastException only where the result is used as a concrete type.
     */
    @SuppressWarnings("unchecked")
    public static <T> T uncheckedCast(final Object obj)
    {
        return (T) obj;
    }

    /**
     * Returns value1 or value2 if value1 is null (default value)
     * The return type is always the type of the first argument, while the second argument can of any type
     * that is "more specific" than T1
     * 
     * @param <T1>       type of value1
     * @param <T2>       type of value2
     * @param value1     first object
     * @param value2     second object
     * @return       value1 if not null, otherwise value2
     */
    @SuppressWarnings("unchecked")
    public static <T1, T2 extends T1> T1 dflt(final T1 value1, final T2 value2)
    {
        return value1 != null ? value1 : value2;
    }

    /**
     * The primitive overloads unbox value1 only when it is non-null, so dflt((Integer) null, 5)
     * yields 5 without a NullPointerException.
     */
    public static int dflt(final Integer value1, final int defaultValue)
    {
        return value1 != null ? value1 : defaultValue;
    }

    public static long dflt(final Long value1, final long defaultValue)
    {
        return value1 != null ? value1 : defaultValue;
    }

    public static boolean dflt(final Boolean value1, final boolean defaultValue)
    {
        return value1 != null ? value1 : defaultValue;
    }

    public static float dflt(final Float value1, final float defaultValue)
    {
        return value1 != null ? value1 : defaultValue;
    }

    public static double dflt(final Double value1, final double defaultValue)
    {
        return value1 != null ? value1 : defaultValue;
    }

    // logging
    public static Logger getLogger()
    {
        // Frame 0 is this method and frame 1 is its caller, so the logger takes the calling
        // class's name.
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        return Logger.getLogger(caller.getClassName());
    }

    public static String getCallerClassName()
    {
        // Frame 2 skips this method and its direct caller, which gives the class that called the
        // method asking.
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        return caller.getClassName();
    }

    public static String className(final Object obj)
    {
        // A null argument yields the text Void instead of throwing.
        return obj == null ? "Void" : obj.getClass().getName();
    }

    public static void copyStream(final InputStream in, final OutputStream out, final int bufferSize)
            throws IOException
    {
        copyStream(in, out, bufferSize, -1, null);
    }

    /**
     * Copies until read returns -1 (or 0). After each chunk it reports read/total when total is
     * positive and progress is given; for example, total 1000 with chunks of 400, 400 and 200
     * reports 0.4, 0.8 and 1.0.
     */
    public static void copyStream(final InputStream in, final OutputStream out, final int bufferSize,
                                  final long total, final Progress progress) throws IOException
    {
        long read = 0L;
        try {
            try {
                final byte [] buffer = new byte [bufferSize];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                    read += len;
                    if (total > 0 && progress != null) {
                        progress.progress((float) read / total);
                    }
                }
            } finally {
                // Both streams are closed even when reading or writing throws: this finally closes
                // out, then the outer one closes in, so callers must not reuse either stream.
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Reads in chunks of 32768 chars until the end of the stream; closing the InputStreamReader
     * also closes in.
     */
    public static String loadText(final InputStream in, final String encoding)
            throws UnsupportedEncodingException, IOException
    {
        StringBuilder str = new StringBuilder();
        Reader reader = new InputStreamReader(in, encoding);
        final char[] buffer = new char[32768];
        int len;
        try {
            while((len = reader.read(buffer)) > 0) {
                str.append(buffer, 0, len);
            }
        } finally {
            reader.close();
        }
        return str.toString();
    }

    /**
     * Buffers the whole stream in memory and closes in whatever happens; an empty stream yields a
     * zero-length array.
     */
    public static byte[] loadBytes(final InputStream in)
            throws IOException
    {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[32768];
        int len;
        try {
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    public static void createFile(File file, final String content)
            throws IOException
    {
        // FileWriter uses the platform default charset and replaces any existing file content.
        FileWriter out = new FileWriter(file);
        try {
            out.write(content);
        } finally {
            out.close();
        }
    }

    // Create an SSL context that validates certificate chains with the platform's default trust managers
    public static void initSSLTrust() throws NoSuchAlgorithmException, KeyManagementException {
        // The new socket factory applies to each HttpsURLConnection created after this call, not
        // to connections that already exist.
        SSLContext sc = SSLContext.getInstance("SSL");
        sc.init(null, null, new SecureRandom());
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
    }

    /**
     * Disposes an object if it implements {@link Disposable}.
     */
    public static void dispose(final Object obj)
    {
        if (obj instanceof Disposable) {
            ((Disposable) obj).dispose();
        }
    }

    public static void openURL(final String url)
            throws IOException
    {
        try {
            // Any failure here, including a malformed URI or a platform without Desktop browse
            // support, is logged and passed to an external command instead; only an IOException
            // from exec reaches the caller.
            URI uri = new URI(url);
            Desktop.getDesktop().browse(uri);
        } catch (Exception ex) {
            logger.log(Level.WARNING, "Unexpected error while opening URL, will fall back to command line", ex);
            String [] cmds;
            if (AppEnvironment.isMacintosh()) {
                cmds = new String [] { "/usr/bin/open", url };
            } else if (AppEnvironment.isWindows()) {
                // "start" is built into cmd.exe and is no program that exec can run
                cmds = new String [] { "rundll32", "url.dll,FileProtocolHandler", url };
            } else {
                cmds = new String [] { "start", url };
            }
            Runtime.getRuntime().exec(cmds);
        }
    }

    /**
     * Unlike openURL(String), this has no command-line fallback, so Desktop failures propagate to
     * the caller.
     */
    public static void openURL(final URI uri)
            throws IOException
    {
        Desktop.getDesktop().browse(uri);
    }

    /**
     * Arrays.hashCode combines elements by position, so hashCode(a, b) and hashCode(b, a)
     * generally differ.
     */
    public static int hashCode(final Object... objs)
    {
        return Arrays.hashCode(objs);
    }

    public static Object[] objs(final Object... objs)
    {
        return objs;
    }

    public static <T> void addSorted(final List<T> list, final T obj, final Comparator<T> comparator)
    {
        // list must already be sorted by comparator. binarySearch returns -(insertionPoint) - 1
        // when obj is absent, so -3 becomes position 2. When an equal element exists, obj goes at
        // the index found, next to it.
        int pos = Collections.binarySearch(list, obj, comparator);
        if (pos < 0) {
            pos = -pos - 1;
        }
        list.add(pos, obj);
    }

    public static int compare(final int x, final int y)
    {
        return (x < y ? -1 : (x > y ? 1 : 0));
    }

    public static boolean isEmpty(final Iterable<?> iterable)
    {
        // A null iterable counts as empty. Only one iterator step is taken, so this stays cheap on
        // long or lazy iterables.
        return iterable == null || !iterable.iterator().hasNext();
    }

    public static boolean containsAny(final Iterable<?> iterable)
    {
        return !isEmpty(iterable);
    }

    /**
     * Counting stops as soon as the count exceeds numEntries, so asking for 2 entries reads at
     * most 3 elements. A null iterable matches only numEntries 0.
     */
    public static boolean containsExactlyNEntries(final Iterable<?> iterable, final int numEntries)
    {
        if (iterable == null) {
            return numEntries == 0;
        } else {
            int count = 0;
            for (Object o : iterable) {
                count++;
                if (count > numEntries) {
                    return false;
                }
            }
            return count == numEntries;
        }
    }

    /**
     * Walks the whole iterable; null counts as 0.
     */
    public static int count(final Iterable<?> iterable)
    {
        if (iterable == null) {
            return 0;
        } else {
            int count = 0;
            for (Object o : iterable) {
                count++;
            }
            return count;
        }
    }

    /**
     * Empty or null parts of pattern act as wildcards: pattern de matches de_AT and de_CH, but
     * de_AT does not match plain de. A null pattern matches everything.
     */
    public static boolean matchLocale(final Locale pattern, final Locale actual)
    {
        if (pattern == null) {
            return true;
        } else if (actual == null) {
            // can only match if no language specified
            return pattern.getLanguage().length() == 0;
        }
        if (!matchLocalePart(pattern.getLanguage(), actual.getLanguage())) {
            return false;
        }
        if (!matchLocalePart(pattern.getCountry(), actual.getCountry())) {
            return false;
        }
        if (!matchLocalePart(pattern.getVariant(), actual.getVariant())) {
            return false;
        }
        return true;
    }

    private static boolean matchLocalePart(final String pattern, final String actual)
    {
        return pattern == null || pattern.length() == 0 || pattern.equals(actual);
    }

    public static <T> T[] array(T... objs)
    {
        return objs;
    }

    public static <S, T> HashMap<S, T> newHashMap()
    {
        return new HashMap<S, T>();
    }

    public static <S, T> WeakHashMap<S, T> newWeakHashMap()
    {
        return new WeakHashMap<S, T>();
    }

    public static <T> ArrayList<T> newArrayList()
    {
        return new ArrayList<T>();
    }

    public static <T> LinkedList<T> newLinkedList()
    {
        return new LinkedList<T>();
    }

    public static <T> HashSet<T> newHashSet()
    {
        return new HashSet<T>();
    }

    public static <T> WeakReference<T> newWeakReference(T obj)
    {
        return new WeakReference<T>(obj);
    }

    /**
     * The message is formatted with MessageFormat only when value is null, and its {0}-style
     * placeholders refer to args.
     */
    public static void checkNotNull(final Object value, final String message, final Object... args)
    {
        if (value == null) {
            throw new RuntimeException(MessageFormat.format(message, args));
        }
    }

    /**
     * Escapes the five HTML-special characters as entities and turns each newline into <br>. Other
     * characters below 32 are dropped, except carriage return and tab, which become numeric
     * entities; for example, a<b, newline, tab, c becomes a&lt;b<br>&#9;c.
     */
    public static String createHTML(final String text)
    {
        if (text == null) {
            return null;
        }

        StringBuilder buf = new StringBuilder();
        int len = text.length();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            if (ch == '&') {
                buf.append("&amp;");
            } else if (ch == '<') {
                buf.append("&lt;");
            } else if (ch == '>') {
                buf.append("&gt;");
            } else if (ch == '\'') {
                buf.append("&#39;");
            } else if (ch == '"') {
                buf.append("&#34;");
            } else if (ch == '\n') {
                buf.append("<br>");
            } else if (ch < 32) {
                if (ch == '\r' || ch == '\n' || ch == '\t') {
                    buf.append("&#" + Integer.toString(ch) + ";");
                }
            } else {
                buf.append(ch);
            }
        }
        return buf.toString();
    }

    /**
     * handle ignores its argument, for callers that require a Handler but need no reaction.
     */
    public static <T> Handler<T> createNullHandler()
    {
        return new Handler<T>()
        {
            @Override
            public void handle(T value)
            {
            }
        };
    }

    /**
     * Null or empty input yields defaultValue. Any other text must name a constant, otherwise a
     * ParseException is thrown and defaultValue is not used.
     */
    public static <E extends Enum<E>> E getEnumConst(final String value, final Class<E> enumClass,
                                                     final E defaultValue)
            throws ParseException
    {
        if (value == null || value.length() == 0) {
            return defaultValue;
        } else {
            return getEnumConst(value, enumClass);
        }
    }

    public static <E extends Enum<E>> E getEnumConst(final String value, final Class<E> enumClass)
            throws ParseException
    {
        if (value == null || value.length() == 0) {
            return null;
        }

        // Hyphens become underscores and case is ignored, so top-left matches TOP_LEFT;
        // toEnumString produces this same form.
        String name = value.replace('-', '_');
        for (E constant : enumClass.getEnumConstants()) {
            if (constant.name().equalsIgnoreCase(name)) {
                return constant;
            }
        }
        // The error message lists every constant's toString in lower case, to help correct the
        // stored value.
        StringBuilder buf = new StringBuilder();
        for (E constant : enumClass.getEnumConstants()) {
            if (buf.length() > 0) {
                buf.append(", ");
            }
            buf.append(constant.toString().toLowerCase());
        }
        throw new ParseException("Invalid enum value '" + name + "', possible values: " + buf);
    }

    public static <E extends Enum<E>> String toString(final E value)
    {
        if (value == null) {
            return null;
        } else {
            return toEnumString(value);
        }
    }

    /**
     * Produces the form getEnumConst accepts: TOP_LEFT becomes top-left. value must not be null.
     */
    public static String toEnumString(final Object value)
    {
        return value.toString().toLowerCase().replace('_', '-');
    }

    /**
     * When MessageFormat throws IllegalArgumentException, the unformatted pattern is returned. The
     * log parameter's toString builds pattern plus args only when the record is actually
     * formatted.
     */
    public static String formatNoEx(final String pattern, final Object... args)
    {
        try {
            return MessageFormat.format(pattern, args);
        } catch (IllegalArgumentException ex) {
            logger.log(Level.SEVERE, "Message format not matching args: {0}", new Object() {
                @Override
                public String toString()
                {
                    return pattern + "/" + Arrays.toString(args);
                }
            });
            return pattern;
        }
    }

    public static String toStringOpt(final Object value)
    {
        return (value != null ? value.toString() : null);
    }

    /**
     * Null elements appear as the text null, and an empty iterable yields an empty string; the
     * iterable itself must not be null.
     */
    public static String join(final Iterable<?> iterable, final String separator)
    {
        StringBuilder buf = new StringBuilder();
        boolean first = true;
        for (Object obj : iterable) {
            if (!first) {
                buf.append(separator);
            }
            first = false;
            buf.append(String.valueOf(obj));
        }
        return buf.toString();
    }

    public static void notYetImplemented(final String methodName)
    {
        throw new IllegalStateException("Not yet implemented: " + methodName);
    }

    public static String notYetLocalized(final String toLocalize)
    {
        return toLocalize + " [localized]";
    }

    /**
     * Recurses toward the root so that missing ancestors are created first, then creates dir
     * itself, one level per mkdir call.
     */
    public static void mkDirs(File dir)
    {
        if (dir.getParentFile() != null && !dir.getParentFile().exists()) {
            mkDirs(dir.getParentFile());
        }
        if (!dir.exists()) {
            dir.mkdir();
        }
    }

    /**
     * Rebuilds dirTwo's path components under dirOne: x with a/b builds x/a first, then x/a/b.
     */
    public static File concatPaths(final File dirOne, final File dirTwo)
    {
        if (dirTwo.getParentFile() == null) {
            return new File(dirOne, dirTwo.getName());
        } else {
            return new File(concatPaths(dirOne, dirTwo.getParentFile()), dirTwo.getName());
        }
    }

    public static String getCurrentMethodName()
    {
        // Frame 1 is the method that called this one; the result joins its class name and method
        // name with a dot.
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        return caller.getClassName() + "." + caller.getMethodName();
    }

    public static String getCallerMethodName()
    {
        // Frame 2 is one step further out: the caller of the method that asks.
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        return caller.getClassName() + "." + caller.getMethodName();
    }

    /**
     * Declared void but always throws. Unchecked exceptions pass through unchanged, and checked
     * ones are wrapped so the cause keeps its stack trace.
     */
    public static void throwRuntimeException(final Exception ex)
    {
        if (ex instanceof RuntimeException) {
            throw (RuntimeException) ex;
        } else {
            throw new RuntimeException(ex);
        }
    }

    public static Color toColor(final String value)
            throws ParseException
    {
        if (value == null) {
            return null;
        }
        // Named colors from ColorDefMap are tried before numeric forms; Color.decode then accepts
        // values such as #FF8800 or 0xFF8800.
        Color colorDef = ColorDefMap.get(value);
        if (colorDef != null) {
            return colorDef;
        }
        try {
            return Color.decode(value);
        } catch (NumberFormatException ex) {
            throw new ParseException("Invalid color value '" + value + "', expected:\n" + expectedColorFormat());
        }
    }

    /**
     * Builds the hint used in toColor's error: #HHHHHH followed by every name ColorDefMap offers,
     * separated by bars.
     */
    private static String expectedColorFormat()
    {
        StringBuilder buf = new StringBuilder();
        buf.append("#HHHHHH");
        for (String name : ColorDefMap.getAvailableNames()) {
            buf.append(" | ").append(name);
        }
        return buf.toString();
    }

    /**
     * On macOS the result is ~/Library/Preferences/applicationName, elsewhere ~/.applicationName.
     * mkdir creates only the last level, and an already existing directory is returned as it is.
     */
    public static File getPrefDir(final String applicationName)
    {
        File homeDir = new File(System.getProperty("user.home"));
        File prefDir;
        if (AppEnvironment.isMacintosh()) {
            File prefsDir = new File(homeDir, "Library");
            File appPrefsDir = new File(prefsDir, "Preferences");
            prefDir = new File(appPrefsDir, applicationName);
            prefDir.mkdir();
        } else {
            prefDir = new File(homeDir, "." + applicationName);
            prefDir.mkdir();
        }
        return prefDir;
    }

    public static String getStackTraceAsString()
    {
        // The new Throwable captures the current thread's stack, so the text starts with this
        // method's frame.
        return getStackTraceAsString(new Throwable());
    }

    public static String getStackTraceAsString(final Throwable th)
    {
        StringWriter buf = new StringWriter();
        PrintWriter out = new PrintWriter(buf);
        th.printStackTrace(out);
        return buf.toString();
    }

    public static String toHex(final byte[] list)
    {
        StringBuilder buf = new StringBuilder();
        for (byte v : list) {
            // %02X prints a byte as two upper-case digits and treats negative values as unsigned:
            // -1 becomes FF and 10 becomes 0A.
            buf.append(String.format("%02X", v));
        }
        return buf.toString();
    }

    /**
     * Every Java platform must support UTF-8, so the checked exception is turned into an unchecked
     * one.
     */
    public static byte[] utf8Bytes(final String str)
    {
        try {
            return str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException("UTF-8 encoding not available!?");
        }
    }

    public static String utf8BytesToStr(final byte[] bytes)
    {
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException("UTF-8 encoding not available!?");
        }
    }

    /**
     * Each line, including the last, is followed by a newline before hashing, so lines a and b
     * sign the text a, newline, b, newline.
     */
    public static String simpleSignature(final String[] lines, final String salt)
    {
        StringBuilder buf = new StringBuilder();
        for (String line : lines) {
            buf.append(line);
            buf.append('\n');
        }
        return simpleSignature(buf.toString(), salt);
    }

    public static String simpleSignature(final String str, final String salt)
    {
        return simpleSignature(utf8Bytes(str), salt);
    }

    /**
     * Hashes the bytes with SHA-256 and renders the result as 64 upper-case hex characters. It
     * then appends salt and hashes again, giving 64 hex characters once more. digest resets the
     * MessageDigest, so md can be reused for the second pass.
     */
    public static String simpleSignature(final byte[] bytes, final String salt)
    {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException("Failed to get message digest algorithm", ex);
        }
        String digest = toHex(md.digest(bytes));
        return toHex(md.digest(utf8Bytes(digest + salt)));
    }

    public static int percent(final int part, final int whole)
    {
        // Rounds to the nearest whole percent: 1 of 3 gives 33.33 and then 33, and 2 of 3 gives
        // 67. With whole 0 the float division yields NaN or infinity, which Math.round maps to 0
        // or to an int extreme.
        return Math.round(((float) part) / whole * 100.0f);
    }

    /**
     * Returns origFile if it does not exist. Otherwise it inserts -1, -2 and so on before the last
     * dot until a free name appears: report.txt gives report-1.txt, and a name without a dot gets
     * the suffix at the end.
     */
    public static File uniqueFile(final File origFile)
    {
        if (!origFile.exists()) {
            return origFile;
        }

        File parentDir = origFile.getParentFile();
        String fileName = origFile.getName();
        String extension;
        int dot = fileName.lastIndexOf('.');
        if (dot >= 0) {
            extension = fileName.substring(dot);
            fileName = fileName.substring(0, dot);
        } else {
            extension = "";
        }

        for (int i = 1;; i++) {
            File file = new File(parentDir, fileName + "-" + i + extension);
            if (!file.exists()) {
                return file;
            }
        }
    }
}
