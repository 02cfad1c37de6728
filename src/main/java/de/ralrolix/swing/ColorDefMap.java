/*
 * Holds a fixed table of lower-case names for the java.awt.Color constants, filled once when the
 * class loads. Lookups lower-case the query, so any spelling of case finds the same entry.
 */
package de.ralrolix.swing;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The named colors of java.awt.Color under this library's names, e.g. "dark-gray".
 */
public class ColorDefMap {
    /**
     * A LinkedHashMap keeps insertion order, so getAvailableNames yields the names in the order
     * they are put below.
     */
    private static final Map<String, Color> colors = new LinkedHashMap<String, Color>();

    static {
        colors.put("black", Color.BLACK);
        colors.put("blue", Color.BLUE);
        colors.put("cyan", Color.CYAN);
        colors.put("dark-gray", Color.DARK_GRAY);
        colors.put("gray", Color.GRAY);
        colors.put("green", Color.GREEN);
        colors.put("light-gray", Color.LIGHT_GRAY);
        colors.put("magenta", Color.MAGENTA);
        colors.put("orange", Color.ORANGE);
        colors.put("pink", Color.PINK);
        colors.put("red", Color.RED);
        colors.put("white", Color.WHITE);
        colors.put("yellow", Color.YELLOW);
    }

    /**
     * Case is ignored; an unknown name gives null.
     */
    public static Color get(String name) {
        // Locale.ROOT keeps the lower-casing independent of the default locale. A null name throws
        // NullPointerException rather than giving null.
        return colors.get(name.toLowerCase(Locale.ROOT));
    }

    /**
     * This is the map's own key set, not a separate list.
     */
    public static Iterable<String> getAvailableNames() {
        return colors.keySet();
    }
}
