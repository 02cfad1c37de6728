package de.ralrolix.xml;

import de.ralrolix.misc.MiscUtil;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Utility functions for XML
 *
 */
public class XMLUtil {

    /** Logger*/
    private static final Logger logger = MiscUtil.getLogger();

    /** Cached instance of SAXParserFactory. */
    private static SAXParserFactory saxParserFactory;

    /* ------------------------------------------------------------ */
    /** Returns the cached sax parser factory, creating it on first use.
     */
    public static SAXParserFactory getSAXParserFactory() throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException
    {
        // Created lazily once, then shared by every call to parse.
        if (saxParserFactory == null) {
            saxParserFactory = SAXParserFactory.newInstance();
            // With both features off, parsers from this factory do not load external general or
            // parameter entities. Features set on the factory apply to every parser it creates.
            saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        return saxParserFactory;
    }

    /**
     * A systemId that parses as a URL with an absolute path is returned unchanged.
     */
    public String resolveEntity(String publicId, String systemId) {
        try {
            URL url = new URL(systemId);
            if (url.getPath().startsWith("/")) {
                logger.info("StructureEditorBuilder: resolve("+publicId+", "+systemId+") -> "+systemId);
                return systemId;
            }
        } catch (Exception e) {
            // ignore
        }
        // Reached when systemId is not a URL or its path is relative. Everything up to and
        // including the last '/' of publicId is prepended; for example, publicId "dtd/x/a.dtd" and
        // systemId "b.dtd" give "dtd/x/b.dtd".
        int index = publicId.lastIndexOf('/');
        if (index >= 0) {
            String path = publicId.substring(0, index+1);
            String resolved = path + systemId;
            logger.info("StructureEditorBuilder: resolve("+publicId+", "+systemId+") -> "+resolved);
            return resolved;
        }
        // A publicId without '/' gives no base, so null is returned.
        logger.info("StructureEditorBuilder: resolve("+publicId+", "+systemId+") -> null");
        return null;
    }

    /* ------------------------------------------------------------ */
    /** See {@link #xhtmlToHtml(String, int)}
     */
    public static String xhtmlToHtmlNoEx(String xhtmlContent, int maxLenMainText) {
        // Any failure is logged and the original xhtml is returned unconverted, so callers always
        // get a string back.
        try {
            return xhtmlToHtml(xhtmlContent, maxLenMainText);
        } catch (Exception e) {
            logger.log(Level.WARNING, "Error converting xhtml to html", e);
            logger.log(Level.FINE, "Converted xhtml:\n" + xhtmlContent);
            return xhtmlContent;
        }
    }

    /* ------------------------------------------------------------ */
    /** Converts xhtml markup to html by copying the markup verbatim,
     * except for the elements <br/> and <p> which are copied without
     * their closing tags.
     * May reduce the size of the main text, if the maximum length is exceeded.
     * @param xhtmlContent the xhtml content to convert into html.
     * @param maxLenMainText the maximum number of characters of the text.
     * When a negative number is given, the function interprets this as infinite (no max).
     * @return the html content of the node.
     */
    public static String xhtmlToHtml(String xhtmlContent, int maxLenMainText) {
        // A negative limit means unlimited. A null string gives a null tree and then an empty
        // result.
        if (maxLenMainText < 0)  maxLenMainText = Integer.MAX_VALUE;
        XMLElement xhtml = XMLElements.buildElementTreeNode(xhtmlContent);

        return xhtmlToHtml(xhtml, maxLenMainText);
    }

    /* ------------------------------------------------------------ */
    /** Converts an xhtml node to html by copying the markup verbatim,
     * except for the elements <br/> and <p> which are copied without
     * their closing tags.
     * May reduce the size of the main text, if the maximum length is exceeded.
     * @param xhtmlNode the xhtml node to convert into html.
     * @param maxLenMainText the maximum number of characters of the text.
     * When a negative number is given, the function interprets this as infinite (no max).
     * @return the html node as a string.
     */
    public static String xhtmlToHtml(XMLElement xhtmlNode, int maxLenMainText) {
        if (maxLenMainText < 0)  maxLenMainText = Integer.MAX_VALUE;

        StringWriter htmlBuff = new StringWriter();

        // Process the xhtml node
        processXhtmlNode(xhtmlNode, htmlBuff, true, maxLenMainText, new HTMLExportState());

        return htmlBuff.toString();
    }

    /**
     * Processing state variables used during xhtml to html
     * conversion in method processXhtmlNode
     */
    private static class HTMLExportState {
        /** length of all text parts written (HTML) */
        public int currentTextLength = 0;
    }

    /**
     * Copies the contents of the xhtml node into the htmlBuff, taking care of
     * a maximum length of text. Closes the element tag if the closeAtEnd
     * parameter is set. br elements are written without closing tag,
     * embedded paragraphs (p-element) are copied without closing tag.
     *
     * @param xhtmlNode           the xhtml node to translate to html.
     * @param htmlBuff            the html buffer to append the html code to.
     * @param closeAtEnd          holding the decision whether an open html element tag is closed at end.
     * @param maxLenMainText      the maximum length of text written to the html buffer.
     * @param htmlExportState     the state variables holding the length of text written.
     */
    private static void processXhtmlNode(XMLElement xhtmlNode, StringWriter htmlBuff,
                                         boolean closeAtEnd, int maxLenMainText,
                                         HTMLExportState htmlExportState) {
        // A null node writes nothing.
        if (xhtmlNode == null) return;

        // Write the start tag
        // Start tags are written even after the text limit is reached, so markup is kept and only
        // text is cut.
        htmlBuff.append(createStartTag(xhtmlNode));

        // Process children
        for (XMLElement child : xhtmlNode.children) {
            if (child.isElementNode()) {
                if ("br".equals(child.elementName)) {
                    // Line breaks are dropped once the limit is reached.
                    if (htmlExportState.currentTextLength < maxLenMainText) {
                        htmlBuff.append("<br>");
                    }
                } else if ("p".equals(child.elementName)) {
                    // A nested p is written without its closing tag.
                    processXhtmlNode(child, htmlBuff, false, maxLenMainText, htmlExportState);
                } else {
                    processXhtmlNode(child, htmlBuff, true, maxLenMainText, htmlExportState);
                }
            } else if (child.isTextNode()) {
                // Once the limit is reached, all further text nodes are skipped.
                if(htmlExportState.currentTextLength < maxLenMainText) {
                    String text = child.text;
                    // Whitespace-only text is never shortened, but it still counts towards the
                    // limit.
                    if (text.trim().length() > 0) {
                        // Shorten the text if it exceeds the maximum length
                         if (htmlExportState.currentTextLength + text.length() > maxLenMainText) {
                            // Prevent negative characters to be cut from the text
                            int charactersToCut = Math.max(maxLenMainText - htmlExportState.currentTextLength, 0);
                            // Example: with a limit of 10 and 7 characters already written,
                            // "hello" becomes "hel...". The counter then rises by 6 to 13, past
                            // the limit, so later text is skipped.
                            text = text.substring(0, charactersToCut) + "...";
                        }
                    }
                    try {
                        // The limit counts unescaped characters, so "&" counts as 1 even though it
                        // is written as "&amp;".
                        writeXMLText(htmlBuff, text);
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                    // The counter includes any appended "...".
                    htmlExportState.currentTextLength += text.length();
                }
            }
        }

        // Close the tag if requested
        if (closeAtEnd) {
            // The end tag carries the name only. For p children, closeAtEnd is false and no end
            // tag is written.
            htmlBuff.append("</"+xhtmlNode.elementName+">");
        }

    }

    /* ------------------------------------------------------------ */
    /**
     * Creates an html start element tag from the provided xml node.
     *
     * @param xmlNode      the xmlNode to create the html start element tag from.
     * @return the html start element tag as a String.
     */
    private static String createStartTag(XMLElement xmlNode) {
            // Always an open tag, never self-closing; processXhtmlNode decides whether an end tag
            // follows.
            return createXMLStartTag(
                xmlNode.elementName,
                xmlNode.getAttributes(), false);
    }

    /** Returns a well-formed XML start tag that can hold a new xml node.
     * @param nodeName the name of the xml node.
     * @param attrMap  a Map containing all attributes of the new xml node. Attribute
     *                 values are escaped according to the xml standard.
     * @param empty    determining whether the resulting tag should be closed at end.
     * @return the xml start tag as a String.
     */
    public static String createXMLStartTag(String nodeName, Map<String, String> attrMap, boolean empty) {
        StringBuilder xml = new StringBuilder();
        // nodeName and attribute names are written as given; only values are escaped.
        xml.append("<"+nodeName);

        if (attrMap != null) {
            // Attributes appear in the iteration order of attrMap.
            for (Map.Entry<String,String> entry : attrMap.entrySet()) {
                xml.append(" "+entry.getKey()+"=\"");
                String value = entry.getValue();

                // Todo: Handle missing values in a better way
                if(value == null) {
                    logger.warning("Detected null attribute value for attribute '" + entry.getKey() + "'");
                    // A null value is written as an empty attribute instead of failing.
                    value = "";
                }

                xml.append(escapeXMLAttrValue(value));
                xml.append("\"");
            }
        }

        if (!empty) {
            xml.append(">");
        } else {
            xml.append("/>");
        }

        return xml.toString();
    }

    /* ------------------------------------------------------------ */
    /** Escapes a text for using in a xml attribute. Escaping replaces:
     * '&amp;' by '&amp;amp;', '&lt;' by '&amp;lt;', '&gt;' by '&amp;gt;',
     * '&apos;' by '&amp;apos;', '&quot;' by '&amp;quot;', '\r' by '&amp;#13;',
     * '\n' by '&amp;#10;', '\t' by '&amp;#9;'. Other control characters are dropped.
     */
    public static String escapeXMLAttrValue(String text) {
        // Both quote kinds are escaped, so the result fits inside either single- or double-quoted
        // attributes.
        StringBuilder buf = new StringBuilder();
        int len = text.length();
        for (int i=0; i < len; i++) {
            char ch = text.charAt(i);
            if (ch == '&') {
                buf.append("&amp;");
            } else if (ch == '<') {
                buf.append("&lt;");
            } else if (ch == '>') {
                buf.append("&gt;");
            } else if (ch == '\'') {
                buf.append("&apos;");
            } else if (ch == '"') {
                buf.append("&quot;");
            } else if (ch < 0x20) {
                // Literal CR, LF and tab in an attribute value would be normalised to spaces by an
                // XML parser, so they are written as character references, e.g. '\n' as "&#10;".
                // Other characters below 0x20 are dropped.
                if (ch == '\r' || ch == '\n' || ch == '\t') {
                    buf.append("&#"+Integer.toString(ch)+";");
                }
            } else {
                buf.append(ch);
            }
        }
        return buf.toString();
    }

    /* ------------------------------------------------------------ */
    /** Escapes a text for using in an xml PCDATA.
     */
    public static void writeXMLText(Writer writer, String text) throws IOException {
        // Quotes are not escaped, so the output suits element content, not attribute values.
        int len = text.length();
        for (int i=0; i < len; i++) {
            char ch = text.charAt(i);
            if (ch == '&') {
                writer.write("&amp;");
            } else if (ch == '<') {
                writer.write("&lt;");
            } else if (ch == '>') {
                writer.write("&gt;");
            } else if (ch < 0x20) {
                if (ch == '\r' || ch == '\n' || ch == '\t') {
                    // CR, LF and tab are written literally in text content.
                    writer.write(ch);
                } else {
                    // Other control characters become lowercase hex references, e.g. 0x1 as
                    // "&#x1;".
                    writer.write("&#x"+Integer.toString(ch, 16)+";");
                }
            } else if (ch >= 0x2000) {
                // Characters from U+2000 upwards become hex references, e.g. U+2014 as "&#x2014;",
                // and a surrogate pair one reference to its code point. Non-ASCII characters below
                // that are written as is, so the writer's encoding must cover them.
                int cp = text.codePointAt(i);
                writer.write("&#x"+Integer.toString(cp, 16)+";");
                i += Character.charCount(cp) - 1;
            } else {
                writer.write(ch);
            }
        }
    }

    /* ------------------------------------------------------------ */
    /**  Parses an XML file and sends event to a handler as defined in the
     *  SAX specification. This method allows validation to be turned on
     *  or off.
     */
    public static void parse(InputSource inSource, DefaultHandler handler, boolean validate)
            throws SAXException, ParserConfigurationException, java.io.IOException {
        // The factory is shared, so the settings below are applied to each parser rather than to
        // the factory.
        SAXParserFactory factory = getSAXParserFactory(); // caches this
        SAXParser parser = factory.newSAXParser();
        // These SAX properties require the handler to also implement LexicalHandler and
        // DeclHandler; otherwise setProperty throws.
        parser.setProperty("http://xml.org/sax/properties/lexical-handler", handler);
        parser.setProperty("http://xml.org/sax/properties/declaration-handler", handler);
        parser.getXMLReader().setDTDHandler(handler);
        parser.getXMLReader().setFeature("http://xml.org/sax/features/validation", validate);
        // Apache parser feature: the external DTD is loaded only when validating. A parser that
        // does not recognise this feature throws here.
        parser.getXMLReader().setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", validate);

        parser.parse(inSource, handler);
    }
}
