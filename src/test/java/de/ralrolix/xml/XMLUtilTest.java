package de.ralrolix.xml;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.ext.DefaultHandler2;

class XMLUtilTest {
    @Test
    void xhtmlBecomesHtmlWithOpenBrAndNestedParagraphsAndCutText() {
        assertEquals("<div class=\"x\"><p>one<br>two &amp; three<b>bold</b></div>",
            XMLUtil.xhtmlToHtml("<div class=\"x\"><p>one<br/>two &amp; three</p><b>bold</b></div>", -1));
        assertEquals("<div>abcde...<i></i></div>", XMLUtil.xhtmlToHtml("<div>abcdefgh<br/>x<i>more</i></div>", 5));
        assertEquals("<div>ab <br>c...</div>", XMLUtil.xhtmlToHtml("<div>ab <br/>cdef</div>", 4));
        assertEquals("", XMLUtil.xhtmlToHtml((String) null, 10));
        assertEquals("<broken", XMLUtil.xhtmlToHtmlNoEx("<broken", 10));
        assertThrows(RuntimeException.class, () -> XMLUtil.xhtmlToHtml("<broken", 10));
    }

    @Test
    void saxParseSendsEventsToTheHandler() throws Exception {
        List<String> events = new ArrayList<>();
        XMLUtil.parse(new InputSource(new StringReader("<a x=\"1\"><!--note--><b>t</b></a>")), new DefaultHandler2() {
            @Override
            public void startElement(String uri, String localName, String qName, Attributes atts) {
                events.add("<" + qName + atts.getLength());
            }

            @Override
            public void characters(char[] ch, int start, int length) {
                events.add(new String(ch, start, length));
            }

            @Override
            public void comment(char[] ch, int start, int length) {
                events.add("!" + new String(ch, start, length));
            }
        }, false);
        assertEquals(List.of("<a1", "!note", "<b0", "t"), events);
    }

    @Test
    void escapingStartTagsAndEntityResolution() throws Exception {
        assertEquals("&lt;a&amp;&apos;&quot;&#10;&#9;&#13;&gt;", XMLUtil.escapeXMLAttrValue("<a&'\"\n\t\r\u0001>"));
        Map<String, String> attrs = new LinkedHashMap<>();
        attrs.put("a", "1 & 2");
        attrs.put("b", null);
        assertEquals("<x a=\"1 &amp; 2\" b=\"\"/>", XMLUtil.createXMLStartTag("x", attrs, true));
        assertEquals("<x>", XMLUtil.createXMLStartTag("x", null, false));
        StringWriter text = new StringWriter();
        XMLUtil.writeXMLText(text, "<&>\"\n\u0001é\u2014\uD83D\uDE00");
        assertEquals("&lt;&amp;&gt;\"\n&#x1;é&#x2014;&#x1f600;", text.toString());

        XMLUtil util = new XMLUtil();
        assertEquals("dtd/x/b.dtd", util.resolveEntity("dtd/x/a.dtd", "b.dtd"));
        assertEquals("file:/abs/b.dtd", util.resolveEntity("dtd/x/a.dtd", "file:/abs/b.dtd"));
        assertNull(util.resolveEntity("plain", "b.dtd"));
    }
}
