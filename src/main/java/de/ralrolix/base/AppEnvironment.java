/*
 * Detects the host operating system once, when the class is loaded, and answers the Mac and
 * Windows checks from cached flags.
 */
package de.ralrolix.base;

public final class AppEnvironment {
  private static boolean isMacintosh = false;
  private static boolean isWindows = false;
  
  static {
    String os = System.getProperty("os.name");
    // Matching uses the lowercased prefix of os.name, so a value such as "Mac OS X" sets the Mac
    // flag.
    isMacintosh = os.toLowerCase().startsWith("mac");
    isWindows = os.toLowerCase().startsWith("win");
  }

  public static boolean isMacintosh() {
    return isMacintosh;
  }
  
  public static boolean isWindows() {
    return isWindows;
  }
}
