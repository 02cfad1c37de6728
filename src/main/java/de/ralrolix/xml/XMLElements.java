package de.ralrolix.xml;

import de.ralrolix.misc.MiscUtil;
import de.ralrolix.misc.ParseException;
import de.ralrolix.misc.TextUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

import org.xml.sax.InputSource;

/**
 * Utility functions for XMLElement.
 *
 */
public class XMLElements {

    /**
     * Shared logger for warnings about attribute values that could not be parsed.
     */
    private static Logger logger = MiscUtil.getLogger();

    /* ------------------------------------------------------------ */
    /** Localize the element. The localization child element is removed and all
     * occurrences of ${} are replaced with the values defined for the default locale
     * in the localization element.
     */
    public static void localize(XMLElement node) {
        // Find a localization element
        XMLElement localizationElement = node.findChild("localization");
        // Without a localization child, the node is left untouched, including any ${...} tokens.
        if (localizationElement != null) {
            // Remove the localization element from the node
            node.removeChild(localizationElement);

            // Build the tokens
            Locale locale = Locale.getDefault();
            // Only the JVM default locale is consulted.
            Map<String,String> tokens = getLocalizations(localizationElement, locale);

            // Finally, replace the tokens in the node
            replaceTokens(node, tokens);
        }
    }

    /* ------------------------------------------------------------ */
    /** replace all occurrences of ${} in the element by the values defined by tokens.
     * Recursively replaces occurrences in attributes and text nodes.
     * @param node the node to replace in
     * @param tokens the tokens map, mapping keys (values between ${} without these symbols)
     *               to their respective values that replace the token.
     */
    public static void replaceTokens(XMLElement node, Map<String,String> tokens) {
        // Default token syntax: with tokens {"name" -> "Bob"}, the text "Hi ${name}" becomes "Hi
        // Bob".
        replaceTokens(node, tokens, "${", "}");
    }

    /* ------------------------------------------------------------ */
    /** replace all occurrences of prefix + token-name + suffix in the element
     *  by the values defined by tokens.
     * Recursively replaces occurrences in attributes and text nodes.
     * @param node the node to replace in
     * @param tokens the tokens map, mapping keys (values between prefix and suffix without these symbols)
     *               to their respective values that replace the token.
     * @param prefix the prefix before the token name.
     * @param suffix the suffix after the token name.
     */
    private static void replaceTokens(XMLElement node, Map<String,String> tokens, String prefix, String suffix) {
        // A null or empty map returns before touching the tree, so text and attributes stay
        // exactly as they were.
        if (tokens == null || tokens.isEmpty()) return;

        // A text node is swapped for a new text node instead of having its text edited in place.
        if (node.isTextNode()) {
            String replacedText = TextUtil.replaceTokens(node.text, tokens, prefix, suffix);
            node.replace(XMLElement.createTextNode(replacedText));
        } else if (node.isElementNode()) {
            // Replace all occurrence in the element attributes
            for (String attrName : node.getAttributes().keySet()) {
                // Every existing attribute is written back, whether or not it held a token. Keys
                // come from the current attribute set, so no attribute is added.
                String replacedText = TextUtil.replaceTokens(node.getAttr(attrName), tokens, prefix, suffix);
                node.setAttr(attrName, replacedText);
            }
            // iterate over sub elements
            for (XMLElement child : node.children) {
                // Recursion covers the whole subtree. Nodes that are neither text nor element
                // nodes are skipped.
                replaceTokens(child, tokens, prefix, suffix);
            }
        }
    }

    /* ------------------------------------------------------------ */
    /** Returns a map of localized tokens for the given locale defined in the localization element.
     * @param localizationElement the localization element holding all the property elements of all locales.
     * @param locale to find the map for
     * @return the corresponding token map specified for the locale in the
     * localization element. */
    private static Map<String, String> getLocalizations(XMLElement localizationElement, Locale locale) {
    	// Candidate locale keys, from most to least specific. For example, locale de_AT with
    	// variant X gives "de_AT_X", "de_AT", "de", then the empty string. A country or variant
    	// counts only when every part before it is present, so a locale without a language goes
    	// straight to the empty key.
    	String locEmpty = "";
    	String locLang =    (locale.getLanguage().length() > 0) ? locale.getLanguage() : null;
    	String locCountry = (locale.getLanguage().length() > 0 && locale.getCountry().length() > 0) ? locale.getLanguage()+"_"+locale.getCountry() : null;
    	String locVariant = (locale.getLanguage().length() > 0 && locale.getCountry().length() > 0 && locale.getVariant().length() > 0) ? locale.getLanguage()+"_"+locale.getCountry()+"_"+locale.getVariant() : null;

        // Look first for properties in the most specific locale
        XMLElement prop = null;
        if (locVariant != null)  prop = findLocalization(localizationElement, "properties", locVariant);
        if (prop == null && locCountry != null) prop = findLocalization(localizationElement, "properties", locCountry);
        if (prop == null && locLang != null)    prop = findLocalization(localizationElement, "properties", locLang);
        if (prop == null)                       prop = findLocalization(localizationElement, "properties", locEmpty);
        // If no properties element matches, the result is an empty immutable map, which makes
        // replaceTokens do nothing.
        if (prop == null)                       return Collections.emptyMap();

        Map<String,String> tokens = new HashMap<>();

        // Only direct "entry" children are read, and other children are ignored. A repeated key
        // keeps the value of the last entry.
        for (XMLElement entry : prop.children) {
            if ("entry".equals(entry.elementName)) {
                tokens.put(entry.getAttr("key"), entry.getTextContent());
            }
        }
        return tokens;
    }

    // ************************************************************************
    // Attribute retrieval helpers
    // ************************************************************************
    /* ------------------------------------------------------------ */
    /** Returns a child element with the specified element name.
     * Throws a RuntimeException if no such child element is found.
     * @param node the node to search in
     * @param childElementName the child element tag name to identify the correct child element.
     * @return the first child with the specified element name present in the node. If no node exists,
     * a RuntimeException is thrown.
     */
    public static XMLElement findChildEx(XMLElement node, String childElementName) {
        // A missing child is an error here. The message carries the parent element name and its
        // location.
        XMLElement child = node.findChild(childElementName);
        if (child == null) {
            throw new RuntimeException("No child element '"+childElementName+"' found in '" +
                                       node.elementName +"' element" + locationDescr(node));
        }
        return child;
    }

    /* ------------------------------------------------------------ */
    /** Returns the property element child of this node with the
     * specified locale.
     * @param node the node to search in.
     * @param propertyElement the property child to search for.
     * @param locale the locale to identify the correct property element
     * @return the property element child with the provided locale.
     */
    public static XMLElement findLocalization(XMLElement node, String propertyElement, String locale) {
        // Matches on the "locale" attribute of the children named propertyElement.
        return findChildWithAttr(node, propertyElement, "locale", locale);
    }

    /* ------------------------------------------------------------ */
    /** Returns a child element with the specified element name and has an attribute of
     * specified value
     * @param node the node to seach in
     * @param childElementName the child tag name to identify the correct child
     * @param attrName the attribute name to identify the correct child
     * @param attrValue the value of the attribute with attrName
     * @return the child that satisfies the search criteria. If none exists,
     * null is returned.
     */
    public static XMLElement findChildWithAttr(XMLElement node, String childElementName, String attrName, String attrValue) {
        // A null node is treated as having no children.
        if (node == null) return null;
        for (XMLElement child : node.children) {
            // The first matching child in document order wins.
            if (childElementName.equals(child.elementName) && MiscUtil.isEqual(attrValue, child.getAttr(attrName))) {
                return child;
            }
        }
        return null;
    }

    /* ------------------------------------------------------------ */
    /** Returns a node attribute with specified name or throws an error if no such attribute exists.
     * @param node the node to search in.
     * @param attrName the name of the attribute.
     * @return the attribute value of the attribute named attrName.
     * If no such attribute exists, a RuntimeException is thrown.
     */
    public static String getAttrEx(XMLElement node, String attrName) {
        // Only a null value counts as missing.
        String value = node.getAttr(attrName);
        if (value == null) {
            throw new RuntimeException("Missing attribute '" + attrName + "' at '" + node.elementName + "' element"
                                       + locationDescr(node));
        }
        return value;
    }

    /* ------------------------------------------------------------ */
    /** Returns an enumeration constant by searching for the provided attrName withing the provided node with given enumeration type
     * @param node the node to search in.
     * @param attrName the attribute name to read the enumeration value.
     * @param enumClass the enumeration type to which the found constant should belong.
     * @return the enumeration constant.
     * @throws ParseException if the enumeration name found in the node cannot be identified in the enumeration type.
     */
    public static <E extends Enum<E>> E getEnumConst(XMLElement node, String attrName, Class<E> enumClass) throws ParseException {
        // A missing attribute throws RuntimeException via getAttrEx. A value that names no
        // constant throws ParseException.
        return getEnumConst(node.elementName, attrName, getAttrEx(node, attrName), enumClass,
                            locationDescr(node));
    }

    /* ------------------------------------------------------------ */
    /** Returns an enumeration constant by searching for the provided attrName withing the provided node with given enumeration type
     * @param node the node to search in.
     * @param attrName the attribute name to read the enumeration value.
     * @param enumClass the enumeration type to which the found constant should belong.
     * @param defalt the enumeration constant to return if no constant is specified in the node.
     * @return the enumeration constant.
     * @throws ParseException if the enumeration name found in the node cannot be identified in the enumeration type.
     */
    public static <E extends Enum<E>> E getEnumConst(XMLElement node, String attrName, Class<E> enumClass, E defalt) throws ParseException {
        // A null node or a missing attribute gives defalt, but a present value that names no
        // constant still throws.
        if (node == null) return defalt;
        String attrValue = node.getAttr(attrName);
        if (attrValue == null) return defalt;
        return getEnumConst(node.elementName, attrName, attrValue, enumClass,
                            locationDescr(node));
    }

    /* ------------------------------------------------------------ */
    /** Returns an enumeration constant by searching for the provided attrName withing the provided node with given enumeration type
     * @param node the node to search in.
     * @param attrName the attribute name to read the enumeration value.
     * @param enumClass the enumeration type to which the found constant should belong.
     * @param defalt the enumeration constant to return if no constant is specified in the node or
     * the enumeration name found cannot be found in the enumeration type.
     * @return the enumeration constant.
     */
    public static <E extends Enum<E>> E getEnumConstNoEx(XMLElement node, String attrName, Class<E> enumClass, E defalt) {
        // Parse failures are logged and mapped to defalt. A missing attribute also gives defalt,
        // so callers cannot tell the two cases apart.
        try {
            return getEnumConst(node, attrName, enumClass, defalt);
        } catch (ParseException e) {
            logger.warning("Error when parsing enumeration value: " + e.getMessage());
            return defalt;
        }
    }

    /* ------------------------------------------------------------ */
    private static <E extends Enum<E>> E getEnumConst(String elementName, String attrName, String value, Class<E> enumClass, String locationDescr) throws ParseException {
        try {
            return MiscUtil.getEnumConst(value, enumClass);
        } catch (ParseException e) {
            // The message is prefixed with the attribute, element and location so the value can be
            // traced in the source document.
            throw new ParseException("Unsupported value for '"+attrName+"' in element '"+elementName+"'"+locationDescr+": "+e.getMessage());
        }
    }

    /* ------------------------------------------------------------ */
    /** Returns an integer attribute value from the node for the provided attribute key.
     * @param node the node to search in.
     * @param attrName the key of the attribute to search for.
     * @param defalt the default value to return if the node is null or the key does not exist in the node.
     * @return the integer attribute value of the provided key.
     */
    public static int getInt(XMLElement node, String attrName, int defalt) {
        if (node == null) return defalt;
        return node.getAttrInt(attrName, defalt);
    }

    /* ------------------------------------------------------------ */
    /** Returns a boolean attribute value from the node for the provided attribute key.
     * @param node the node to search in.
     * @param attrName the key of the attribute to search for.
     * @return true if the node is not null and the value for the key exists and is "true"
     * otherwise false.
     */
    public static boolean getBoolean(XMLElement node, String attrName) {
        if (node == null) return false;
        // Only the exact string "true" gives true; "TRUE", "yes" or "1" give false.
        return "true".equals(node.getAttr(attrName));
    }

    /* ------------------------------------------------------------ */
    /** Returns a boolean attribute value from the node for the provided attribute key.
     * @param node the node to search in.
     * @param attrName the key of the attribute to search for.
     * @param defalt the default value to return if the node is null or the key does not exist in the node.
     * @return the boolean attribute value of the provided key.
     */
    public static boolean getBoolean(XMLElement node, String attrName, boolean defalt) {
        if (node == null) return defalt;
        String val=node.getAttr(attrName);
        // An absent attribute gives defalt. Any present value other than exactly "true" gives
        // false, even when defalt is true.
        if (val == null) return defalt;
        return "true".equals(val);
    }

    /* ------------------------------------------------------------ */
    /** Returns a float attribute value from the node for the provided attribute key.
     * @param node the node to search in.
     * @param attrName the key of the attribute to search for.
     * @param defalt the default value to return if the node is null, the key does not exist in the node
     * or the value cannot be parsed.
     * @return the float attribute value of the provided key.
     */
    public static float getFloat(XMLElement node, String attrName, float defalt) {
        if (node == null) return defalt;

        float val = defalt;
        String strVal = node.getAttr(attrName);
        if (strVal != null) {
            try {
                // Float.valueOf also accepts forms such as "1e3" (1000.0) and "NaN".
                val = Float.valueOf(strVal);
            } catch (NumberFormatException e) {
                // An unparseable value is only logged, and val keeps defalt.
                logger.warning("Unparseable float '" + strVal + "' in attribute '"
                               + attrName + "'" + locationDescr(node));
            }
        }
        return val;
    }

    /* ------------------------------------------------------------ */
    /** Returns a copy of the node with leading and trailing whitespace of its content trimmed,
     * unless xml:space="preserve" applies. The xml:space attribute is removed from the copy.
     * @param node the node to strip
     * @return the new stripped node
     */
    public static XMLElement trimSpace(XMLElement node) {
        if (node == null) return null;
        return trimSpace(node, true);
    }

    /* ------------------------------------------------------------ */
    private static XMLElement trimSpace(XMLElement node, boolean trim) {
        // Text and other non-element nodes are copied unchanged; text trimming is done by the
        // parent element.
        if (!node.isElementNode()) return node.copySubtree();

        // xml:space on this element overrides the inherited flag for this element and its subtree.
        // Any other value keeps the inherited setting.
        if ("preserve".equals(node.getAttr("xml:space"))) {
            trim = false;
        } else if ("default".equals(node.getAttr("xml:space"))) {
            trim = true;
        }

        List<XMLElement> children = node.children;
        String text = node.text;
        String elementName = node.elementName;

        List<XMLElement> newChildren = new ArrayList<>();
        Map<String,String> attributes = node.getAttributesCopy();
        // The attribute is consumed here and never appears in the copy.
        attributes.remove("xml:space");


        if (trim) {

            // A single text child is trimmed on both sides, so "  ab  " becomes "ab". An
            // all-whitespace text becomes an empty text node rather than being dropped.
            if (children.size() == 1 && children.get(0).isTextNode()) {
                newChildren.add(XMLElement.createTextNode(children.get(0).text.trim()));
            } else {

                if (children.size() > 0) {

                    {
                        // Only leading whitespace of the first child and trailing whitespace of
                        // the last child are trimmed. Text in between keeps its whitespace.
                        XMLElement child = children.get(0);
                        if (child.isTextNode()) {
                            String trimmedText = TextUtil.trimLeft(child.text);
                            // A first text child that trims to nothing is dropped.
                            if (trimmedText.length() > 0) newChildren.add(XMLElement.createTextNode(trimmedText));
                        } else {
                            newChildren.add(child.copySubtree());
                        }
                    }

                    // Middle children are copied unchanged, without recursive trimming.
                    for (int i = 1; i < children.size()-1; i++) {
                        newChildren.add(children.get(i).copySubtree());
                    }

                    {
                        XMLElement child = children.get(children.size()-1);
                        if (child.isTextNode()) {
                            String trimmedText = TextUtil.trimRight(child.text);
                            if (trimmedText.length() > 0) newChildren.add(XMLElement.createTextNode(trimmedText));
                        } else if (children.size() > 1) {
                            newChildren.add(child.copySubtree());
                        }
                    }
                }

            }

            // positionDescr is carried over, so locationDescr on the copy still reports the source
            // position.
            return new XMLElement(null, text, elementName, attributes, newChildren, node.piInfo, node.positionDescr);

        } else {

            for (XMLElement child : children) {
                // Under preserve, children are still visited. A nested xml:space="default" can
                // turn trimming back on, and every xml:space below is removed.
                newChildren.add(trimSpace(child, trim));
            }
            return new XMLElement(null, text, elementName, attributes, newChildren, node.piInfo, node.positionDescr);

        }
    }

    // ************************************************************************
    // location helper
    // ************************************************************************

    /* ------------------------------------------------------------ */
    /** Returns a string description for an element location as ' at line: ..., column: ...',
     * or as ' at 'name' element' if no line is known.
     * @param node the node to go the location from.
     * @return the string description
     */
    public static String locationDescr(XMLElement node) {
        // The element name is used only when the position has no valid line. A node without an
        // element name always takes the position form, which may yield "".
        if ( (node.positionDescr != null && node.positionDescr.line >= 0) || node.elementName == null ) {
            return locationDescr(node.positionDescr);
        } else {
            return " at '"+node.elementName+"' element";
        }
    }

    /* ------------------------------------------------------------ */
    /** Returns a string description for an element location as ' at line: ..., column: ...'
     * @param positionDescr the position description to go the location from.
     * @return the string description
     */
    public static String locationDescr(XMLElement.PositionDescr positionDescr) {
        // An unknown or negative line or column yields the empty string, so callers can append the
        // result unconditionally.
        if (positionDescr == null || positionDescr.line < 0 || positionDescr.column < 0) return "";
        return " at "+positionDescr;
    }

    /* ------------------------------------------------------------ */
    /** Parse an XML String and return the element node of the parsed string.
     * @param xml the xml string to parse
     * @return the corresponding xml tree node.
     */
    public static XMLElement buildElementTreeNode(String xml)	{
        // A null string gives a null tree instead of an exception.
        if (xml == null) return null;

        StringReader reader = new StringReader(xml);
        InputSource is = new InputSource(reader);

        XMLElement result = null;
        try {
            // Any parse failure, checked or not, is rethrown as an unchecked RuntimeException with
            // the original as its cause.
            result = XMLElement.read(is, false);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        reader.close();

        return result;
    }
}
