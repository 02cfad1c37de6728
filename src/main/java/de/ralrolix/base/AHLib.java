/*
 * Exposes one shared localizer backed by the "java-util" resource bundle.
 */
package de.ralrolix.base;

import de.ralrolix.misc.DefaultLocalizer;

public class AHLib {
  public static final DefaultLocalizer localizer = new DefaultLocalizer("java-util");
}
