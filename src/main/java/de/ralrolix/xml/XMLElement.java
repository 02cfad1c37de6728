/*
 * Builds, edits, parses and writes a mutable in-memory XML tree in which each XMLElement is an
 * element, text or processing-instruction node, the kind being whichever of text, elementName and
 * piInfo is non-null. Parent links and the childrenModifiable lists are the shared state:
 * addChild, removeChild and replaceWith update both sides, and the constructor reparents any
 * children passed in. read runs a SAX parser with the inner HandlerImpl, which opens a branch node
 * per start tag, climbs parent links on end tags and buffers character chunks into one text node
 * per run. toXML and writeXml walk the tree back into text, and the static hashCode and isEqual
 * compare trees structurally.
 */
package de.ralrolix.xml;

import de.ralrolix.misc.MiscUtil;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Represents a XML element node or a text node (or a processing instruction node).
 */
public class XMLElement
{
    /**
     * Receives warnings for non-blank text dropped by removeTextChildren and for attribute values
     * that fail numeric parsing.
     */
    private static final Logger logger = MiscUtil.getLogger();

    /**
     * null for the root element.
     */
    public XMLElement parent;

    /**
     * Content for a text node, otherwise <code>null</code>.
     */
    public final String text;

    /**
     * Non-null only for element nodes; isElementNode tests this field, and getAttr, findChild and
     * the other child and attribute methods expect an element node.
     */
    public final String elementName;

    /**
     * Maps attribute names (QNames) to attribute values
     * of an element node.
     * The map is <code>null</code> for a text node.
     */
    private final Map<String,String> attributes;    // Maps QName -> attribute value

    /**
     * Children of an element node. The list is <code>null</code> for a text node.
     */
    private final List<XMLElement> childrenModifiable;
    /**
     * Read-only view over childrenModifiable, so children added or removed later through addChild
     * or removeChild show up here too.
     */
    public final List<XMLElement> children;

    /**
     * Non-null only for processing-instruction nodes; holds the target and data written back as
     * <?target data?>.
     */
    public final PIInfo piInfo;

    /**
     * Parser position of the start tag or instruction; text nodes and nodes built in code carry
     * UNKNOWN_POSITION_DESCR.
     */
    public final PositionDescr positionDescr;

    /**
     * Takes ownership of the passed children list: it is wrapped, not copied, and each entry's
     * parent is pointed at the new node.
     */
    public XMLElement(XMLElement parent, String text, String elementName, Map<String,String> attributes,
        List<XMLElement> childrenModifiable, PIInfo piInfo, PositionDescr positionDescr)
    {
        // An element node always gets an attribute map, so getAttr and setAttr can use it without
        // a null check.
        if (elementName != null && attributes == null) attributes = new HashMap<String,String>();

        this.parent = parent;
        this.text = text;
        this.elementName = elementName;
        this.attributes = attributes;
        this.childrenModifiable = childrenModifiable;
        this.piInfo = piInfo;
        this.positionDescr = positionDescr;

        if (childrenModifiable != null)
        {
            for (int i = 0; i < childrenModifiable.size(); i++)
            {
                childrenModifiable.get(i).parent = this;
            }
            this.children = Collections.unmodifiableList(childrenModifiable);
        }
        else
            this.children = null;

        // The node kind is decided later by which field is non-null, so at least one of the three
        // must be set.
        if (text == null && elementName == null && piInfo == null)
        {
            throw new IllegalArgumentException("Invalid arguments: text, elementName or piInfo must be non-null");
        }
    }

    /**
     * Text nodes have null attributes and null children, so element-only methods such as findChild
     * or getAttr must not be called on them.
     */
    public static XMLElement createTextNode(String text, PositionDescr positionDescr)
    {
        return new XMLElement(null, text, null, null, null, null, positionDescr);
    }

    public static XMLElement createTextNode(String text)
    {
        return createTextNode(text, PositionDescr.UNKNOWN_POSITION_DESCR);
    }

    /**
     * A LinkedHashMap keeps the attributes in document order, so writeXml emits them in the order
     * they were read; null input yields an empty map.
     */
    public static Map<String,String> createAttributeMap(Attributes attrs)
    {
        Map<String,String> attributes = new LinkedHashMap<String,String>();

        if (attrs != null)
        {
            for (int i = 0; i < attrs.getLength(); i++)
                attributes.put(attrs.getQName(i), attrs.getValue(i));
        }

        return attributes;
    }

    /**
     * Creates an element with an empty, growable children list and, when a parent is given,
     * appends it as that parent's last child.
     */
    public static XMLElement createBranchNode(XMLElement parent, String elementName, Map<String,String> attributes,
        PositionDescr positionDescr)
    {
        if (attributes == null) attributes = new HashMap<String,String>();
        XMLElement branchNode = new XMLElement(parent, null, elementName, attributes, new ArrayList<XMLElement>(), null,
            positionDescr);
        // The constructor only sets the parent link; addChild is what puts the node into the
        // parent's list.
        if (parent != null) parent.addChild(branchNode);
        return branchNode;
    }

    public static XMLElement createBranchNode(XMLElement parent, String elementName, Map<String,String> attributes)
    {
        return createBranchNode(parent, elementName, attributes, PositionDescr.UNKNOWN_POSITION_DESCR);
    }

    public static XMLElement createBranchNode(String elementName, Map<String,String> attributes)
    {
        return createBranchNode(null, elementName, attributes);
    }

    /**
     * Uses a LinkedHashMap, so attributes added later with setAttr are written in insertion order.
     */
    public static XMLElement createBranchNode(String elementName)
    {
        Map<String,String> attributes = new LinkedHashMap<String,String>();
        return createBranchNode(elementName, attributes);
    }

    public static XMLElement createBranchNode(XMLElement parent, String elementName)
    {
        Map<String,String> attributes = new LinkedHashMap<String,String>();
        return createBranchNode(parent, elementName, attributes);
    }

    /**
     * Immutable pair of target and data for a processing instruction; both must be non-null for
     * hashCode and equals to work.
     */
    public static class PIInfo
    {
        public final String target;
        public final String data;

        public PIInfo(String target, String data)
        {
            this.target = target;
            this.data = data;
        }

        /**
         * Example: any target and data combine as 37 + 17*target.hashCode() + data.hashCode(),
         * with int overflow wrapping silently; equal pairs give equal sums, as equals requires.
         */
        public int hashCode()
        {
            return 37 + 17*target.hashCode() + data.hashCode();
        }

        public boolean equals(Object o)
        {
            if (o == this) return true;
            if (!(o instanceof PIInfo)) return false;
            PIInfo pi = (PIInfo) o;
            return target.equals(pi.target) && data.equals(pi.data);
        }
    }

    /**
     * Creates a processing instruction node; the caller adds it to the parent's children.
     */
    public static XMLElement createPINode(XMLElement parent, String target, String data,
        PositionDescr positionDescr)
    {
        // The node gets an empty children list, so code that reads childrenModifiable finds a list
        // instead of null.
        return new XMLElement(parent, null, null, null, new ArrayList<XMLElement>(),
            new PIInfo(target, data), positionDescr);
    }



    public boolean isTextNode()
    {
        return text != null;
    }

    public boolean isElementNode()
    {
        return elementName != null;
    }

    public boolean isProcessingInstructionNode()
    {
        return piInfo != null;
    }

    /**
     * Drops every direct text child, such as whitespace between elements; only children with
     * non-blank text are logged before removal.
     */
    public void removeTextChildren()
    {
        // Walks backwards so that removing index i does not shift the children that are still to
        // be visited.
        for (int i = childrenModifiable.size() - 1; i >= 0; i--)
        {
            XMLElement child = childrenModifiable.get(i);
            if (child.isTextNode())
            {
                if (child.text.trim().length() > 0)
                    logger.warning("Text '" + child.text + "' igored at " + child.positionDescr);
                childrenModifiable.remove(i);
            }
        }
    }

    /**
     * Creates a deep copy of an XMLElement (including its children).
     */
    public XMLElement copySubtree()
    {
        // Each child is copied recursively; the constructor then sets the copies' parent to the
        // new node, while the copy itself has no parent.
        List<XMLElement> newChildren = null;
        if (childrenModifiable != null)
        {
            newChildren = new ArrayList<XMLElement>();
            for (XMLElement child : childrenModifiable)
                newChildren.add(child.copySubtree());
        }

        Map<String,String> newAttributes = null;
        if (attributes != null)
        {
            // Keeps the map class of the source, so a copy of an ordered attribute map stays
            // ordered when written.
            if (attributes instanceof LinkedHashMap)
                newAttributes = new LinkedHashMap<String,String>(attributes);
            else
                newAttributes = new HashMap<String,String>(attributes);
        }

        // piInfo and positionDescr have only final fields, so the copy shares the same instances.
        return new XMLElement(null, text, elementName, newAttributes, newChildren, piInfo, positionDescr);
    }

    /**
     * Returns the first direct child with that element name, or null; only one level is searched
     * and text or instruction children never match.
     */
    public XMLElement findChild(String elementName)
    {
        for (XMLElement child : childrenModifiable)
        {
            if (elementName != null && elementName.equals(child.elementName)) { return child; }
        }
        return null;
    }

    /**
     * Follows a slash-separated path of child names from this node, taking the first match at each
     * step; for example "a/b" returns the first b inside the first a.
     */
    public XMLElement find(String name)
    {
        String[] fields = name.split("/");
        XMLElement node = this;

        for (String fieldName : fields)
        {
            // Empty segments from a leading, trailing or doubled slash are skipped, so "/a//b"
            // behaves like "a/b" and "" returns this node.
            if (fieldName.length() == 0) continue;
            node = node.findChild(fieldName);
            // A missing segment stops the walk and null is returned for the whole path.
            if (node == null) // Not found
                break;
        }

        return node;
    }

    /**
     * Puts newElement at this node's index in the parent's list and detaches this node; the root
     * has no list to change and is left as is.
     */
    public void replace(XMLElement newElement)
    {
        if (parent == null) return; // this is the root element, it can't be replaced
        int index = parent.childrenModifiable.indexOf(this);
        parent.childrenModifiable.set(index, newElement);
        newElement.parent = parent;
        this.parent = null;
    }

    public XMLElement findFirstChildElement()
    {
        for (XMLElement child : childrenModifiable)
        {
            if (child.isElementNode()) return child;
        }
        return null;
    }

    /**
     * Joins only the direct text children; text inside nested elements is not included, so
     * <a>x<b>y</b>z</a> gives "xz".
     */
    public String getTextContent()
    {
        if (this.text != null) return this.text; // text node

        StringBuilder sb = new StringBuilder();
        for (XMLElement child : childrenModifiable)
        {
            if (child.text != null) sb.append(child.text);
        }

        return sb.toString();
    }

    /**
     * Sets the parent link and appends; the child is not taken out of a list it is already in, so
     * detach it first with removeChild.
     */
    public void addChild(XMLElement child)
    {
        child.parent = this;
        childrenModifiable.add(child);
    }

    public void addChild(int index, XMLElement child)
    {
        child.parent = this;
        childrenModifiable.add(index, child);
    }

    /**
     * Clears the removed child's parent so it can be added elsewhere as a new root.
     */
    public void removeChild(int index)
    {
        XMLElement child = childrenModifiable.remove(index);
        child.parent = null;
    }

    public void removeChild(XMLElement child)
    {
        // XMLElement does not override equals, so indexOf finds the child by identity; a node that
        // is not a child leaves the list unchanged.
        int index = childrenModifiable.indexOf(child);
        if (index >= 0) removeChild(index);
    }

    /**
     * Does the same as replace: the new node takes this node's slot and this node is left without
     * a parent.
     */
    public void replaceWith(XMLElement replaceBy)
    {
        if (parent == null) return; // this is the root element, it can't be replaced
        int index = parent.childrenModifiable.indexOf(this);
        parent.childrenModifiable.set(index, replaceBy);
        replaceBy.parent = parent;
        this.parent = null;
    }

    /**
     * Returns null when the attribute is absent; names are QNames as given by the parser,
     * including any prefix.
     */
    public String getAttr(String name)
    {
        return attributes.get(name);
    }

    public String getAttr(String name, String dflt)
    {
        String s = attributes.get(name);
        return (s == null) ? dflt : s;
    }

    /**
     * Example: a missing attribute returns dflt, "42" returns 42, and "abc" or " 42" fail
     * Integer.parseInt, log a warning and also return dflt.
     */
    public int getAttrInt(String name, int dflt)
    {
        String s = attributes.get(name);

        if (s == null)
            return dflt;
        else
        {
            try
            {
                return Integer.parseInt(s);
            }
            catch (NumberFormatException ex)
            {
                logger.warning("Invalid integer value '" + s + "'");
                return dflt;
            }
        }
    }

    /**
     * Same fallback rules as getAttrInt, using Long.parseLong.
     */
    public long getAttrLong(String name, long dflt)
    {
        String s = attributes.get(name);

        if (s == null)
            return dflt;
        else
        {
            try
            {
                return Long.parseLong(s);
            }
            catch (NumberFormatException ex)
            {
                logger.warning("Invalid long value '" + s + "'");
                return dflt;
            }
        }
    }

    /**
     * Same fallback rules as getAttrInt, using Double.parseDouble.
     */
    public double getAttrDouble(String name, double dflt)
    {
        String s = attributes.get(name);

        if (s == null)
            return dflt;
        else
        {
            try
            {
                return Double.parseDouble(s);
            }
            catch (NumberFormatException ex)
            {
                logger.warning("Invalid double value '" + s + "'");
                return dflt;
            }
        }
    }

    /**
     * Read-only view of the live map; hashCode and isEqual compare nodes through it.
     */
    public Map<String,String> getAttributes()
    {
        return Collections.unmodifiableMap(attributes);
    }

    /**
     * Returns null for nodes without attributes; otherwise an independent map of the same ordered
     * or unordered kind.
     */
    public Map<String,String> getAttributesCopy()
    {
        Map<String,String> newAttributes = null;
        if (attributes != null)
        {
            if (attributes instanceof LinkedHashMap)
                newAttributes = new LinkedHashMap<String,String>(attributes);
            else
                newAttributes = new HashMap<String,String>(attributes);
        }
        return newAttributes;
    }

    public void setAttr(String name, String value)
    {
        // A null value removes the attribute, so putAttributes can delete entries as well as set
        // them.
        if (value == null)
            attributes.remove(name);
        else
            attributes.put(name, value);
    }

    public void putAttributes(Map<String,String> attributes)
    {
        // Entries are applied one by one through setAttr, so map entries with null values remove
        // those attributes.
        for (Map.Entry<String,String>entry: attributes.entrySet()) setAttr(entry.getKey(), entry.getValue());
    }







    public String toXML()
    {
        // Writes with no DOCTYPE and with pretty printing.
        return toXML(null, true);
    }

    public String toXML(DTDRef dtdRef, boolean prettyPrint)
    {
        StringWriter writer = new StringWriter();
        try
        {
            writeXml(writer, dtdRef, prettyPrint);
        }
        catch (IOException ex)
        {
            // StringWriter does not throw IOException, so this only satisfies the checked
            // signature of writeXml.
            throw new RuntimeException(ex);
        }
        return writer.toString();
    }

    public void writeXml(Writer writer, DTDRef dtdRef, boolean prettyPrint) throws IOException
    {
        writeXml(writer, false, dtdRef, prettyPrint);
    }

    /**
     * When omitTags is true, this node's own start and end tags are left out and only its children
     * are written; children are always written with their tags.
     */
    public void writeXml(Writer writer, boolean omitTags, DTDRef dtdRef, boolean prettyPrint) throws IOException
    {
        if (!this.isElementNode()) throw new IllegalStateException("No element node");

        writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n");
        // Example: publicID "p" and systemID "s" give <!DOCTYPE name PUBLIC "p" "s">; only a
        // systemID gives SYSTEM "s"; neither gives <!DOCTYPE name>.
        if (dtdRef != null)
        {
            writer.write("<!DOCTYPE " + this.elementName);
            if (dtdRef.publicID != null)
                writer.write(" PUBLIC \"" + dtdRef.publicID + "\" \"" + dtdRef.systemID + "\"");
            else if (dtdRef.systemID != null)
                writer.write(" SYSTEM \"" + dtdRef.systemID + "\"");
            writer.write(">\n");
        }

        // A null indentation means no whitespace is added anywhere; an empty string starts pretty
        // printing at column zero.
        writeXMLNode(writer, omitTags, prettyPrint ? "" : null);
    }

    /**
     * Writes this node and its subtree; each level indents two spaces deeper than its parent, and
     * instruction nodes are written with no indentation or newline.
     */
    private void writeXMLNode(Writer writer, boolean omitTags, String indentation)
        throws IOException
    {
        if (this.isElementNode())
        {
            // An element without children is written as a single tag through createXMLStartTag,
            // and no end tag follows.
            boolean isEmpty = childrenModifiable.size() == 0;

            if (!omitTags)
            {
                if (indentation != null) writer.write(indentation);
                writer.write(XMLUtil.createXMLStartTag(elementName, attributes, isEmpty));
                if (indentation != null) writer.write("\n");
            }

            for (int i = 0; i < childrenModifiable.size(); i++)
            {
                XMLElement child = childrenModifiable.get(i);
                // Example: under a root at "", children get "  " and grandchildren "    ".
                child.writeXMLNode(writer, false, (indentation == null) ? null : "  " + indentation);
            }

            // Skipped for empty elements, whose start tag already closed them.
            if (!omitTags && !isEmpty)
            {
                if (indentation != null) writer.write(indentation);
                writer.write("</" + elementName + ">");
                if (indentation != null) writer.write("\n");
            }
        }
        else if (isTextNode())
        {
            // In pretty mode the added indentation and newline become part of the text if the
            // output is read back.
            if (indentation != null) writer.write(indentation);
            XMLUtil.writeXMLText(writer, this.text);
            if (indentation != null) writer.write("\n");
        }
        else if (isProcessingInstructionNode())
            writer.write("<?" + piInfo.target + " " + piInfo.data + "?>");
        else
            throw new IllegalStateException("Unexpected type of element node: text: " + this.text +
                ", elementName: " + this.elementName + ", piInfo: " + this.piInfo);
    }

    /**
     * Validates by default and throws when no root element is produced.
     */
    public static XMLElement read(InputSource inputSource) throws SAXException,
        ParserConfigurationException, IOException
    {
        return read(inputSource, true);
    }

    public static XMLElement read(InputSource inputSource, boolean validate) throws SAXException,
        ParserConfigurationException, IOException
    {
        return read(inputSource, false, validate);
    }

    /**
     * With noExceptionWithoutRoot the handler starts from a synthetic "root" element that holds
     * the document element, and that wrapper is what is returned.
     */
    public static XMLElement read(InputSource inputSource, boolean noExceptionWithoutRoot, boolean validate)
        throws SAXException, ParserConfigurationException, IOException
    {
        SAXParserFactory saxParserFactory = XMLUtil.getSAXParserFactory();
        SAXParser saxParser = saxParserFactory.newSAXParser();

        // The handler is also registered as lexical, declaration and DTD handler; DefaultHandler2
        // callbacks it does not override, such as comments, do nothing.
        HandlerImpl handler = new HandlerImpl(noExceptionWithoutRoot);

        saxParser.setProperty("http://xml.org/sax/properties/lexical-handler", handler);
        saxParser.setProperty("http://xml.org/sax/properties/declaration-handler", handler);
        saxParser.getXMLReader().setDTDHandler(handler);
        saxParser.getXMLReader().setFeature("http://xml.org/sax/features/validation", validate);
        // The external DTD is loaded only when validating; without validation, DTD references are
        // not fetched.
        saxParser.getXMLReader().setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", validate);
        // external general entities are never resolved
        saxParser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
        // external parameter entities are only needed for reading the DTD when validating
        saxParser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", validate);

        // All tree building happens in the handler callbacks during this call.
        saxParser.parse(inputSource, handler);

        XMLElement root = handler.getRootNode();
        // A text or instruction node has no children list, so only an element can be returned as
        // root.
        if (root == null || root.childrenModifiable == null) throw new IllegalStateException("No root node");

        return root;
    }


    /**
     * Builds the tree during parsing: currentNode is the innermost open element and textBuffer
     * gathers characters not yet turned into a text node.
     */
    private static class HandlerImpl extends DefaultHandler2
    {
        private Locator locator;
        private XMLElement rootNode;
        private XMLElement currentNode;
        private StringBuilder textBuffer;

        public HandlerImpl(boolean ignoreEmptyRoot)
        {
            // a synthetic "root" element holds the parsed content
            if (ignoreEmptyRoot)
                currentNode = rootNode = XMLElement.createBranchNode("root");
        }

        /**
         * Called by the parser before parsing; the locator supplies line and column for each new
         * element and instruction.
         */
        public void setDocumentLocator(Locator locator)
        {
            this.locator = locator;
        }

        /**
         * The parser may split one run of text into several calls, so chunks are buffered rather
         * than turned into nodes at once.
         */
        public void characters(char[] ch, int start, int length) throws SAXException
        {
            addText(ch, start, length);
        }

        /**
         * Ignorable whitespace is kept like other text; removeTextChildren can drop it later.
         */
        public void ignorableWhitespace(char[] ch, int start, int length)
            throws SAXException
        {
            addText(ch, start, length);
        }

        public void startElement(String uri, String localName, String elementName, Attributes attrs)
            throws SAXException
        {
            // Text before this tag belongs to the enclosing element, so it must be committed
            // before currentNode moves down.
            commitText();

            Map<String,String> attributes = XMLElement.createAttributeMap(attrs);

            // createBranchNode also appends the new element to currentNode, which is null only for
            // the document element when no synthetic root exists.
            currentNode = XMLElement.createBranchNode(currentNode, elementName,
                attributes, getPositionDescription(locator));
            // The first element opened becomes the root unless the constructor already set a
            // synthetic one.
            if (rootNode == null) this.rootNode = currentNode;
        }

        public void endElement(String uri, String localName, String elementName) throws SAXException
        {
            commitText();
            // Moves back to the enclosing element; after the document element closes this becomes
            // null, or the synthetic root when one exists.
            currentNode = currentNode.parent;
        }

        public XMLElement getRootNode()
        {
            return rootNode;
        }

        private void addText(char[] ch, int start, int length)
        {
            if (textBuffer == null) textBuffer = new StringBuilder();
            textBuffer.append(ch, start, length);
        }

        /**
         * Turns the buffered run into one text node under currentNode and resets the buffer so the
         * next run starts empty.
         */
        private void commitText()
        {
            if (textBuffer == null) return;
            // Text nodes get an unknown position, since buffered text is only committed at the
            // next tag.
            XMLElement textNode = XMLElement.createTextNode(textBuffer.toString(),
                PositionDescr.UNKNOWN_POSITION_DESCR);
            currentNode.addChild(textNode);
            textBuffer = null;
        }

        public void processingInstruction(String target, String data) throws SAXException
        {
            commitText();
            // An instruction before the document element, with no synthetic root, has no node to
            // attach to and is dropped.
            if (currentNode == null) return;
            XMLElement piNode = XMLElement.createPINode(currentNode, target, data,
                getPositionDescription(locator));
            // createPINode already set the parent, so the node is added to the list directly
            // instead of through addChild.
            currentNode.childrenModifiable.add(piNode);
        }
    }

    /**
     * A locator that reports -1 gives a new instance with line -1 rather than the shared constant;
     * toString still prints "?".
     */
    private static PositionDescr getPositionDescription(Locator locator)
    {
        return (locator == null) ? PositionDescr.UNKNOWN_POSITION_DESCR :
            new PositionDescr(locator.getLineNumber(), locator.getColumnNumber());
    }


    /**
     * Line and column of a node in the parsed input; a negative line means unknown.
     */
    public static class PositionDescr
    {
        public final int line;
        public final int column;

        /**
         * Shared marker for nodes with no known position.
         */
        public static final PositionDescr UNKNOWN_POSITION_DESCR = new PositionDescr(-1, -1);

        private PositionDescr(int line, int column)
        {
            this.line = line;
            this.column = column;
        }

        /**
         * Any negative line maps to the shared unknown instance, whatever the column.
         */
        public static PositionDescr create(int line, int column)
        {
            return (line < 0) ? UNKNOWN_POSITION_DESCR : new PositionDescr(line, column);
        }

        public String toString()
        {
            if (line < 0) return "?";
            return "" + line + ((column >= 0) ? ("(" + column + ")") : "");
        }
    }

    /**
     * Structural hash consistent with isEqual: parents and positions are ignored, and children are
     * folded in order.
     */
    public static int hashCode(XMLElement element)
    {
        if (element == null) return 0;
        int hash = 0;

        if (element.isElementNode())
        {
            // Example: element "a" with no attributes and no children gives 11*17 + 97 = 284, then
            // 11*284 + 0 = 3124; larger trees wrap on int overflow.
            hash = 11*17 + element.elementName.hashCode();
            hash = 11*hash + element.getAttributes().hashCode();

            for (int i = 0; i < element.childrenModifiable.size(); i++)
            {
                XMLElement childNode = element.childrenModifiable.get(i);
                // Multiplying before each child makes the hash depend on child order, as isEqual
                // does.
                hash = 11*hash + hashCode(childNode);
            }
        }
        else if (element.isTextNode())
            hash = element.text.hashCode();
        else if (element.isProcessingInstructionNode())
            hash = element.piInfo.hashCode();

        return hash;
    }

    /**
     * Compares two subtrees by node kind, name, attributes, text and instruction data; parents and
     * positions are not compared, and null equals only null.
     */
    public static boolean isEqual(XMLElement e1, XMLElement e2)
    {
        if (e1 == null) return e2 == null;
        if (e2 == null) return false;

        if (e1.isElementNode())
        {
            if (!e2.isElementNode()) return false;
            if (!e1.elementName.equals(e2.elementName)) return false;
            // Map equality ignores attribute order, so differently ordered but identical
            // attributes still match.
            if (!e1.getAttributes().equals(e2.getAttributes())) return false;
            // A differing child count settles the result before any child is compared.
            if (e1.childrenModifiable.size() != e2.childrenModifiable.size()) return false;

            // Children are compared pairwise in order, recursing into each subtree.
            for (int i = 0; i < e1.childrenModifiable.size(); i++)
            {
                XMLElement child1 = e1.childrenModifiable.get(i);
                XMLElement child2 = e2.childrenModifiable.get(i);
                if (!isEqual(child1, child2)) return false;
            }

            return true;
        }
        else if (e1.isTextNode())
        {
            if (!e2.isTextNode()) return false;
            return e1.text.equals(e2.text);
        }
        else if (e1.isProcessingInstructionNode())
        {
            if (!e2.isProcessingInstructionNode()) return false;
            return e1.piInfo.equals(e2.piInfo);
        }
        else
            return false;
    }
}
