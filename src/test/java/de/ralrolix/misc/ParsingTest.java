/*
 * Tests text-to-value parsing in MiscUtil and ParsableValues: enum names, color names and #RRGGBB
 * codes, round trips through the typed ParsableValue instances, and the get* helpers that fall
 * back to a default and log a warning.
 */
package de.ralrolix.misc;

import static org.junit.jupiter.api.Assertions.*;

import de.ralrolix.Capture;
import de.ralrolix.misc.MiscUtil.VAlign;

import java.awt.Color;
import java.util.List;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

class ParsingTest {
    enum Corner { TOP_LEFT, BOTTOM_RIGHT }

    @Test
    void enumConstantsAndTheirStrings() throws ParseException {
        // Enum lookup ignores case and treats '-' like '_', so top-left and Bottom_Right both
        // match. toEnumString writes lower case with '-'.
        assertEquals(Corner.TOP_LEFT, MiscUtil.getEnumConst("top-left", Corner.class));
        assertEquals(Corner.BOTTOM_RIGHT, MiscUtil.getEnumConst("Bottom_Right", Corner.class));
        assertEquals("top-left", MiscUtil.toEnumString(Corner.TOP_LEFT));
        // An empty string gives null rather than an exception, and the three-argument form returns
        // its default for null.
        assertNull(MiscUtil.getEnumConst("", Corner.class));
        assertEquals(Corner.TOP_LEFT, MiscUtil.getEnumConst(null, Corner.class, Corner.TOP_LEFT));
        ParseException ex = assertThrows(ParseException.class, () -> MiscUtil.getEnumConst("middle", Corner.class));
        // An unknown name throws, and the message lists the constants in lower case with
        // underscores, in declaration order.
        assertTrue(ex.getMessage().endsWith("possible values: top_left, bottom_right"), ex.getMessage());
    }

    @Test
    void colorNamesAndNumbersParseAndBadTextListsTheNames() throws ParseException {
        // Names match regardless of case. '#123456' is read as red 0x12, green 0x34 and blue 0x56.
        assertEquals(Color.DARK_GRAY, MiscUtil.toColor("Dark-Gray"));
        assertEquals(Color.ORANGE, MiscUtil.toColor("orange"));
        assertEquals(new Color(0x12, 0x34, 0x56), MiscUtil.toColor("#123456"));
        assertNull(MiscUtil.toColor(null));
        ParseException ex = assertThrows(ParseException.class, () -> MiscUtil.toColor("greenish"));
        // The message lists the hex form first, then each ColorDefMap name in the map's order,
        // separated by ' | '.
        assertTrue(ex.getMessage().endsWith("#HHHHHH | black | blue | cyan | dark-gray | gray | green | light-gray"
            + " | magenta | orange | pink | red | white | yellow"), ex.getMessage());
    }

    @Test
    void parsableValuesReadWhatTheyWrite() throws ParseException {
        ParsableValue<Float> factor = ParsableValues.factorInstance();
        // The factor parser accepts a percentage, with spaces allowed around the number and sign,
        // or a plain fraction: 50% gives 0.5. toString writes the fraction, not a percentage.
        assertEquals(0.5f, factor.valueOf("50%"));
        assertEquals(0.5f, factor.valueOf(" 50 % "));
        assertEquals(0.25f, factor.valueOf("0.25"));
        assertEquals("0.5", factor.toString(0.5f));
        assertThrows(ParseException.class, () -> factor.valueOf("x%"));

        ParsableValue<VAlign> align = ParsableValues.enumInstance(VAlign.class);
        // Whatever toString writes, valueOf must read back to the same value.
        assertEquals(VAlign.BASELINE, align.valueOf(align.toString(VAlign.BASELINE)));

        ParsableValue<Color> color = ParsableValues.colorInstance();
        assertEquals(Color.RED, color.valueOf(color.toString(Color.RED)));

        ParsableValue<Boolean> bool = ParsableValues.booleanInstance();
        // Booleans ignore case but accept only true or false. The two-argument valueOf returns its
        // default instead of throwing, and also returns it for null text.
        assertEquals(true, bool.valueOf("TRUE"));
        assertThrows(ParseException.class, () -> bool.valueOf("yes"));
        assertEquals(false, bool.valueOf("yes", false));
        assertEquals(7, ParsableValues.integerInstance().valueOf(null, 7));
        assertEquals("s", ParsableValues.stringInstance().valueOf("s"));
        assertEquals(1.5f, ParsableValues.floatInstance().valueOf("1.5"));
    }

    @Test
    void badInputGivesTheDefaultAndAWarningNamingTheValue() throws Exception {
        Logger logger = Logger.getLogger("parsing-test");
        // Five of the seven calls get bad input, and each logs one warning that names the setting.
        // The valid 50% and the null string log nothing, so null counts as missing rather than as
        // an error.
        List<String> warnings = Capture.log("parsing-test", () -> {
            assertEquals(3, ParsableValues.getInt("three", 3, "count", logger));
            assertEquals(1f, ParsableValues.getFactor("half", 1f, "scale", logger));
            assertEquals(Color.BLACK, ParsableValues.getColor("greenish", Color.BLACK, "ink", logger));
            assertTrue(ParsableValues.getBoolean("maybe", true, "flag", logger));
            // '2,5' uses a comma, so it is rejected and the default 2 is returned.
            assertEquals(2f, ParsableValues.getFloat("2,5", 2f, "width", logger));
            assertEquals(0.5f, ParsableValues.getFactor("50%", 1f, "good", logger));
            assertEquals("dflt", ParsableValues.getString(null, "dflt", "missing", logger));
        });
        assertEquals(5, warnings.size());
        assertTrue(warnings.get(0).startsWith("Error when parsing value for count: Illegal integer value 'three'"));
        assertTrue(warnings.get(2).contains("ink"));
    }
}
