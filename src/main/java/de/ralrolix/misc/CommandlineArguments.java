/*
 * Parses an argument array in one pass in the constructor. Dash-prefixed entries go to an
 * OptionHandler as flags or key=value options, other entries are collected as positional
 * arguments, and everything after "--" is positional.
 */
package de.ralrolix.misc;

import java.util.Collections;
import java.util.List;

public class CommandlineArguments {
  private List<String> arguments = MiscUtil.newArrayList();
  
  public interface OptionHandler {
    void flag(String flag);
    void option(String key, String value);
  }
  
  public CommandlineArguments(String[] args, OptionHandler optionHandler) {
    for (int i = 0; i < args.length; i++) {
      String arg = args[i];
      if ("--".equals(arg)) {
        for (int j = i + 1; j < args.length; j++) {
          arguments.add(args[j]);
        }
        break;
      } else if (arg.startsWith("-")) {
        int pos = arg.indexOf('=');
        // For "-size=10" this calls option("size", "10"); "-=x" has '=' at 1 and becomes the flag
        // "=x", and a lone "-" becomes the flag "".
        if (pos >= 2) { // Why 2: a "-" is at pos 0
          optionHandler.option(arg.substring(1, pos), arg.substring(pos + 1));
        } else {
          optionHandler.flag(arg.substring(1));
        }
      } else {
        arguments.add(arg);
      }
    }
  }

  public List<String> arguments() {
    // Callers get a read-only view, while this object keeps ownership of the list.
    return Collections.unmodifiableList(arguments);
  }
  
  
}
