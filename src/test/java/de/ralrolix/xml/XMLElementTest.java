/*
 * Tests XMLElement as a mutable tree. It covers parsing from SAX input, path lookup, editing of
 * attributes and children, node replacement, writing with a DOCTYPE in compact and indented form,
 * structural equality and hashing, deep copies, numeric attribute getters with defaults, removal
 * of text children, position descriptions and parse errors.
 */
package de.ralrolix.xml;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

class XMLElementTest {

    static XMLElement read(String xml) throws Exception {
        return XMLElement.read(new InputSource(new StringReader(xml)), false);
    }

    @Test
    void parseEditAndWriteRoundTrips() throws Exception {
        XMLElement doc = read("<doc a=\"1\"><item name=\"x\">fish &amp; chips</item><empty/><?style data?></doc>");
        // A leading "/" still finds the direct child. A path with any missing step yields null.
        XMLElement item = doc.find("/item");
        assertEquals("fish & chips", item.getTextContent());
        assertSame(doc, item.parent);
        assertNull(doc.find("item/none"));
        // Processing instructions are kept as child nodes, here third after item and empty.
        assertTrue(doc.children.get(2).isProcessingInstructionNode());

        doc.setAttr("b", "<2>");
        // A null value removes the attribute, so "a" is missing from the written output.
        doc.setAttr("a", null);
        // This form appends the new node to doc as its last child, as the expected output shows.
        XMLElement added = XMLElement.createBranchNode(doc, "added");
        added.addChild(XMLElement.createTextNode("new text"));
        doc.removeChild(doc.findChild("empty"));
        XMLElement renamed = XMLElement.createBranchNode("renamed");
        // replace and replaceWith both put the new node in the old node's place. The old node is
        // detached, with a null parent.
        item.replace(renamed);
        assertSame(doc, renamed.parent);
        assertNull(item.parent);
        XMLElement swapped = XMLElement.createBranchNode("renamed");
        renamed.replaceWith(swapped);
        assertSame(doc, swapped.parent);
        assertNull(renamed.parent);
        doc.addChild(0, XMLElement.createBranchNode("first"));

        // A null public id gives the SYSTEM form. The attribute value "<2>" is escaped, empty
        // elements self-close, and false gives compact output with no indentation.
        String xml = doc.toXML(new DTDRef(null, "doc.dtd"), false);
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n<!DOCTYPE doc SYSTEM \"doc.dtd\">\n"
            + "<doc b=\"&lt;2&gt;\"><first/><renamed/><?style data?><added>new text</added></doc>", xml);
        XMLElement again = read(xml);
        // Re-parsing the written text gives an equal tree with an equal hash.
        assertTrue(XMLElement.isEqual(doc, again));
        assertEquals(XMLElement.hashCode(doc), XMLElement.hashCode(again));

        XMLElement copy = doc.copySubtree();
        assertTrue(XMLElement.isEqual(doc, copy));
        // The copy is deep, so changing an attribute in it makes the two trees differ.
        copy.findChild("added").setAttr("c", "3");
        assertFalse(XMLElement.isEqual(doc, copy));
        assertFalse(XMLElement.isEqual(doc, null));
    }

    @Test
    void writingWithPublicDtdPrettyPrintAndWithoutTags() throws Exception {
        XMLElement doc = read("<doc><p>t</p></doc>");
        assertTrue(doc.toXML(new DTDRef("-//X//DTD", "x.dtd"), false).contains("<!DOCTYPE doc PUBLIC \"-//X//DTD\" \"x.dtd\">"));
        // The no-argument toXML indents by two spaces and puts text on its own line.
        assertTrue(doc.toXML().endsWith("<doc>\n  <p>\n    t\n  </p>\n</doc>\n"));
        StringWriter inner = new StringWriter();
        doc.writeXml(inner, true, null, false);
        // This call writes the children without the root's own tags, so the output ends with the
        // bare "<p>t</p>".
        assertTrue(inner.toString().endsWith("?>\n<p>t</p>"));
        // A text node cannot be written as a document on its own.
        assertThrows(IllegalStateException.class, () -> XMLElement.createTextNode("t").toXML());
    }

    @Test
    void attributesWithDefaultsAndBadNumbers() throws Exception {
        // 9000000000 exceeds the int range and is read with getAttrLong. A non-numeric or missing
        // attribute yields the given default.
        XMLElement e = read("<e n=\"7\" l=\"9000000000\" d=\"1.5\" bad=\"x\"/>");
        assertEquals(7, e.getAttrInt("n", 0));
        assertEquals(9000000000L, e.getAttrLong("l", 0));
        assertEquals(1.5, e.getAttrDouble("d", 0));
        assertEquals(3, e.getAttrInt("bad", 3));
        assertEquals(4L, e.getAttrLong("bad", 4));
        assertEquals(5.0, e.getAttrDouble("missing", 5));
        assertEquals("dflt", e.getAttr("missing", "dflt"));
        Map<String, String> more = new LinkedHashMap<>();
        more.put("n", "8");
        more.put("bad", null);
        // A null value in the map removes that attribute, and "n" is overwritten with 8.
        e.putAttributes(more);
        assertEquals(Map.of("n", "8", "l", "9000000000", "d", "1.5"), e.getAttributesCopy());
        // getAttributes is a read-only view, and writing to it throws.
        assertThrows(UnsupportedOperationException.class, () -> e.getAttributes().put("x", "y"));
    }

    @Test
    void textChildrenRootsAndErrors() throws Exception {
        XMLElement doc = read("<doc>\n  <a/>\n</doc>");
        // The whitespace text nodes around <a/> are removed, which leaves a single child.
        doc.removeTextChildren();
        assertEquals(1, doc.children.size());
        assertEquals("a", doc.findFirstChildElement().elementName);
        assertEquals("1(6)", doc.positionDescr.toString());
        assertEquals("?", XMLElement.PositionDescr.create(-1, 3).toString());

        // With true as its second argument, read wraps the parsed content in a "root" element.
        XMLElement wrapped = XMLElement.read(new InputSource(new StringReader("<a/>")), true, false);
        assertEquals("root", wrapped.elementName);
        assertEquals("a", wrapped.children.get(0).elementName);
        assertThrows(SAXException.class, () -> read("<a><b></a>"));
        assertThrows(IllegalArgumentException.class, () -> new XMLElement(null, null, null, null, null, null, null));
    }
}
