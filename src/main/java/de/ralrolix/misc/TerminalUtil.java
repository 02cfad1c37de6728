package de.ralrolix.misc;

import java.io.PrintStream;

public class TerminalUtil {
 
    /**
      * Outputs an escape sequence to erase the current line, and prints 
      * the given String. This only works if the output goes to a
      * compatible terminal. 
      *
      * @param out the stream to write to
      * @param s the String to print 
      */

    public static void replaceCurrentLine(PrintStream out, String s) {
        clearCurrentLine(out);
        out.print(s);
    }
    
    public static void clearCurrentLine(PrintStream out) {
        // "\r" moves the cursor to the start of the line, then the ANSI sequence ESC [K erases to
        // the end of the line.
        out.print("\r\033[K");
    }
    
}
