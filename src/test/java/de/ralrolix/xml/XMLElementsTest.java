/*
 * Tests the static XMLElements helpers. localize picks a properties block by the default locale,
 * fills ${} tokens and drops the localization element. The lookups throw messages that include
 * element positions. The typed attribute getters fall back to defaults, and trimSpace honours
 * xml:space.
 */
package de.ralrolix.xml;

import static org.junit.jupiter.api.Assertions.*;

import de.ralrolix.misc.MiscUtil.HAlign;
import de.ralrolix.misc.ParseException;

import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;

class XMLElementsTest {
    /**
     * Holds an empty-locale block and a German block. The "hi" entry carries its own ${who} token,
     * which localize leaves for a later pass.
     */
    private static final String DIALOG = "<dialog title=\"${title}\"><localization>"
        + "<properties locale=\"\"><entry key=\"title\">Title</entry><entry key=\"hi\">Hello ${who}</entry></properties>"
        + "<properties locale=\"de\"><entry key=\"title\">Titel</entry><entry key=\"hi\">Hallo ${who}</entry></properties>"
        + "</localization><text>${hi}</text></dialog>";

    /**
     * localize depends on the default locale, so it is set for the call and restored in finally,
     * keeping other tests unaffected.
     */
    private static XMLElement localized(Locale locale) {
        Locale old = Locale.getDefault();
        Locale.setDefault(locale);
        try {
            XMLElement dialog = XMLElements.buildElementTreeNode(DIALOG);
            XMLElements.localize(dialog);
            return dialog;
        } finally {
            Locale.setDefault(old);
        }
    }

    @Test
    void localizeFillsTokensForTheLocaleAndASecondPassStillWorks() {
        XMLElement dialog = localized(Locale.GERMANY);
        // localize removes the localization element after use.
        assertNull(dialog.findChild("localization"));
        assertEquals("Titel", dialog.getAttr("title"));
        // ${who} has no entry and survives the first pass. A second replaceTokens fills it, and an
        // empty map changes nothing.
        assertEquals("Hallo ${who}", dialog.find("text").getTextContent());
        XMLElements.replaceTokens(dialog, Map.of("who", "Welt"));
        assertEquals("Hallo Welt", dialog.find("text").getTextContent());
        XMLElements.replaceTokens(dialog, Map.of());

        // France has no block of its own, so the empty-locale entries apply. A tree without a
        // localization element keeps its tokens.
        assertEquals("Title", localized(Locale.FRANCE).getAttr("title"));
        XMLElement plain = XMLElements.buildElementTreeNode("<a>${x}</a>");
        XMLElements.localize(plain);
        assertEquals("${x}", plain.getTextContent());
    }

    @Test
    void findAndGetHelpers() throws ParseException {
        XMLElement node = XMLElements.buildElementTreeNode(
            "<n align=\"right\" bad=\"up\" n=\"4\" f=\"2.5\" nf=\"x\" b=\"true\" nb=\"TRUE\"><c k=\"1\"/><c k=\"2\"/></n>");
        assertEquals("2", XMLElements.findChildWithAttr(node, "c", "k", "2").getAttr("k"));
        assertNull(XMLElements.findChildWithAttr(null, "c", "k", "2"));
        assertEquals("c", XMLElements.findChildEx(node, "c").elementName);
        RuntimeException missing = assertThrows(RuntimeException.class, () -> XMLElements.findChildEx(node, "d"));
        // The message names the missing child, the parent element and the parent's position.
        assertEquals("No child element 'd' found in 'n' element at 1(67)", missing.getMessage());
        assertThrows(RuntimeException.class, () -> XMLElements.getAttrEx(node, "none"));

        // The lower-case value "right" maps to HAlign.RIGHT. "up" matches no constant, so
        // getEnumConst throws ParseException, while getEnumConstNoEx returns the default.
        assertEquals(HAlign.RIGHT, XMLElements.getEnumConst(node, "align", HAlign.class));
        assertEquals(HAlign.LEFT, XMLElements.getEnumConst(node, "none", HAlign.class, HAlign.LEFT));
        ParseException bad = assertThrows(ParseException.class, () -> XMLElements.getEnumConst(node, "bad", HAlign.class));
        assertTrue(bad.getMessage().startsWith("Unsupported value for 'bad' in element 'n' at 1(67): "));
        assertEquals(HAlign.CENTER, XMLElements.getEnumConstNoEx(node, "bad", HAlign.class, HAlign.CENTER));

        assertEquals(4, XMLElements.getInt(node, "n", 0));
        // A null node or an unparsable value such as "x" yields the default.
        assertEquals(9, XMLElements.getInt(null, "n", 9));
        assertEquals(2.5f, XMLElements.getFloat(node, "f", 0));
        assertEquals(1f, XMLElements.getFloat(node, "nf", 1));
        assertTrue(XMLElements.getBoolean(node, "b"));
        // Only the exact text "true" counts as true. "TRUE" is false even with a true default,
        // which applies only when the attribute is missing.
        assertFalse(XMLElements.getBoolean(node, "nb"));
        assertFalse(XMLElements.getBoolean(node, "nb", true));
        assertTrue(XMLElements.getBoolean(node, "none", true));

        assertEquals(" at 'x' element", XMLElements.locationDescr(XMLElement.createBranchNode("x")));
        // A text node has no element name, so its location description is empty.
        assertEquals("", XMLElements.locationDescr(XMLElement.createTextNode("t")));
    }

    private static String body(XMLElement node) {
        String xml = node.toXML(null, false);
        // Drops everything up to the end of the XML declaration and keeps the element markup.
        return xml.substring(xml.indexOf("?>\n") + 3);
    }

    @Test
    void trimSpaceTrimsTheEdgesUnlessPreserved() {
        XMLElement node = XMLElements.buildElementTreeNode(
            "<r><a>  one  </a><b> x <i>y</i> z </b><c xml:space=\"preserve\"> keep <d xml:space=\"default\"> t </d></c></r>");
        // Only whitespace at the element's outer edges is trimmed, so " x " loses its leading
        // space and " z " its trailing one. preserve keeps c's text, and default on d turns
        // trimming back on.
        assertEquals("<a>one</a>", body(XMLElements.trimSpace(node.find("a"))));
        assertEquals("<b>x <i>y</i> z</b>", body(XMLElements.trimSpace(node.find("b"))));
        assertEquals("<c> keep <d>t</d></c>", body(XMLElements.trimSpace(node.find("c"))));
        assertNull(XMLElements.trimSpace(null));
        // null input gives null, and malformed markup throws a RuntimeException.
        assertNull(XMLElements.buildElementTreeNode(null));
        assertThrows(RuntimeException.class, () -> XMLElements.buildElementTreeNode("<broken"));
    }
}
