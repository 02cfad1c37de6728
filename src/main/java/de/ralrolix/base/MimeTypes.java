/*
 * Holds MIME type name constants; only the XML one is defined.
 */
package de.ralrolix.base;

public class MimeTypes {
  public static String XML = "text/xml";
}
