/*
 * Test helpers that run a Body while collecting its output. stderr swaps System.err for a UTF-8
 * buffer, and log attaches a collecting handler to a named logger. Each undoes its change in a
 * finally block, so a body that throws still restores the stream or removes the handler before the
 * exception propagates.
 */
package de.ralrolix;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Test helper: collects what a piece of code prints to standard error or logs.
 */
public final class Capture {
    public interface Body {
        void run() throws Exception;
    }

    public static String stderr(Body body) throws Exception {
        PrintStream old = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Autoflush is on so each println reaches the buffer at once. The buffer is decoded below
        // with the same UTF-8 charset.
        System.setErr(new PrintStream(buf, true, "UTF-8"));
        try {
            body.run();
        } finally {
            System.setErr(old);
        }
        return buf.toString("UTF-8");
    }

    /** Messages logged to the named logger while body runs. */
    public static List<String> log(String loggerName, Body body) throws Exception {
        List<String> messages = new ArrayList<>();
        Handler handler = new Handler() {
            // Only getMessage is kept, which is the record's raw message text, not a formatted
            // one.
            @Override public void publish(LogRecord r) { messages.add(r.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        Logger logger = Logger.getLogger(loggerName);
        logger.addHandler(handler);
        try {
            body.run();
        } finally {
            logger.removeHandler(handler);
        }
        return messages;
    }
}
