/*
 * Tests the menu helpers of AHSwingUtilities: nested submenus built from slash-separated paths,
 * menu filling with a "More" overflow submenu and separator pruning, recursive sorting, and popup
 * menus shown on a popup trigger. The helpers texts and items convert between menus and short
 * string lists. Each test can then state its input and its expected layout as plain strings, where
 * "|" marks a separator.
 */
package de.ralrolix.swing;

import static org.junit.jupiter.api.Assertions.*;

import de.ralrolix.misc.Ref;
import de.ralrolix.misc.Value;
import de.ralrolix.swing.AHSwingUtilities.SeparatorJMenuItem;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

import org.junit.jupiter.api.Test;

class MenusTest {

    /**
     * Any child that is not a JMenuItem, such as a JSeparator, is recorded as "|". A JMenu is
     * itself a JMenuItem, so a submenu appears under its own title.
     */
    private static List<String> texts(JMenu menu) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < menu.getMenuComponentCount(); i++) {
            Object c = menu.getMenuComponent(i);
            texts.add(c instanceof JMenuItem ? ((JMenuItem) c).getText() : "|");
        }
        return texts;
    }

    /**
     * "|" becomes a plain SeparatorJMenuItem. A leading "-" becomes a SeparatorJMenuItem captioned
     * with the rest, so "-Caption" gives "Caption". Any other text becomes an ordinary JMenuItem.
     */
    private static List<JMenuItem> items(String... texts) {
        List<JMenuItem> items = new ArrayList<>();
        for (String text : texts) {
            items.add(text.equals("|") ? new SeparatorJMenuItem() : text.startsWith("-")
                ? new SeparatorJMenuItem(text.substring(1)) : new JMenuItem(text));
        }
        return items;
    }

    @Test
    void pathsBuildSubmenus() {
        JMenu root = new JMenu("root");
        // Each path names the parent menus, and empty segments and surrounding blanks are dropped.
        // So "/A/" puts y straight into A, and " C " gives submenu C. The assertions expect w,
        // with the empty path, to be absent from root.
        AHSwingUtilities.createMenuHierarchy(root, Arrays.asList(
            AHSwingUtilities.createMenuHierarchyItem(new JMenuItem("x"), "A/B"),
            AHSwingUtilities.createMenuHierarchyItem(new JMenuItem("y"), "/A/"),
            AHSwingUtilities.createMenuHierarchyItem(new JMenuItem("z"), " C "),
            AHSwingUtilities.createMenuHierarchyItem(new JMenuItem("w"), "")));
        assertEquals(List.of("A", "C"), texts(root));
        JMenu a = (JMenu) root.getMenuComponent(0);
        assertEquals(List.of("B", "y"), texts(a));
        assertEquals(List.of("x"), texts((JMenu) a.getMenuComponent(0)));
        assertEquals(List.of("z"), texts((JMenu) root.getMenuComponent(1)));
    }

    @Test
    void fillMenuPutsOverflowIntoMoreAndShowsOnlySeparatorsBetweenItems() {
        // 27 items are one more than fit: the expected menu keeps 25 items plus "More", which
        // makes 26 children, and "More" holds items 25 and 26. With exactly 26 items, no "More" is
        // made.
        String[] names = new String[27];
        for (int i = 0; i < names.length; i++) {
            names[i] = "item " + i;
        }
        JMenu menu = new JMenu();
        AHSwingUtilities.fillMenu(menu, items(names));
        assertEquals(26, menu.getMenuComponentCount());
        JMenu more = (JMenu) menu.getMenuComponent(25);
        assertEquals("More", more.getText());
        assertEquals(List.of("item 25", "item 26"), texts(more));

        JMenu fits = new JMenu();
        AHSwingUtilities.fillMenu(fits, items(Arrays.copyOf(names, 26)));
        assertEquals(26, fits.getMenuComponentCount());

        JMenu separated = new JMenu();
        // The trailing "|" and the "|" just before the captioned separator are both dropped. The
        // caption shows as a disabled item. Only the "|" between b and c survives, as a real
        // JSeparator at index 3.
        AHSwingUtilities.fillMenu(separated, items("a", "|", "-Caption", "b", "|", "c", "|"));
        assertEquals(List.of("a", "Caption", "b", "|", "c"), texts(separated));
        assertTrue(separated.getMenuComponent(3) instanceof JSeparator);
        assertFalse(((JMenuItem) separated.getMenuComponent(1)).isEnabled());

        JMenu cut = new JMenu();
        // With a limit of 2, everything after "b" moves into "More". The separator that leads the
        // moved part is expected to stay as More's first entry.
        AHSwingUtilities.fillMenu(cut, items("a", "b", "|", "c", "d"), 2);
        assertEquals(List.of("a", "b", "More"), texts(cut));
        assertEquals(List.of("|", "c", "d"), texts((JMenu) cut.getMenuComponent(2)));
    }

    @Test
    void sortingPutsSubmenusFirstAndOrdersByTitle() {
        JMenu menu = new JMenu();
        JMenu sub = new JMenu("Sub");
        sub.add(new JMenuItem("b"));
        sub.add(new JMenuItem("a"));
        menu.add(new JMenuItem("zeta"));
        menu.add(sub);
        menu.add(new JMenuItem("alpha"));
        menu.add(new JMenu("Extra"));
        // fillMenu appends after the existing children rather than replacing them.
        AHSwingUtilities.fillMenu(menu, items("|", "beta"));
        // add returns the added item, which gives an item whose title is null.
        menu.add(new JMenuItem()).setText(null);
        // The expected order puts submenus first, sorted by title. Then come plain items, with the
        // null title ahead of the others. The separator is gone, and Sub's own children are sorted
        // too.
        AHSwingUtilities.sortMenuHierarchy(menu);
        assertEquals(Arrays.asList("Extra", "Sub", null, "alpha", "beta", "zeta"), texts(menu));
        assertEquals(List.of("a", "b"), texts(sub));
    }

    @Test
    void popupMenuShowsOnPopupTriggerUnlessItsValueIsNull() {
        JPanel panel = new JPanel();
        JPopupMenu popup = new JPopupMenu();
        popup.add(new JMenuItem("copy"));
        // The panel is put on screen because a popup can only be shown relative to a showing
        // component.
        JFrame frame = Ui.show(panel);
        try {
            // plain is a button-1 press without the popup flag, and trigger is a button-3 release
            // with the flag set. isPopupTrigger is expected to follow that flag.
            MouseEvent plain = new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1);
            MouseEvent trigger = new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3);
            assertFalse(AHSwingUtilities.isPopupTrigger(plain));
            assertTrue(AHSwingUtilities.isPopupTrigger(trigger));
            Ref<JPopupMenu> current = Ref.create();
            // The Value is asked on every event, so setting the Ref later changes which popup
            // appears.
            AHSwingUtilities.addPopupMenuMouseListener(panel, new Value<JPopupMenu>() {
                public JPopupMenu get() {
                    return current.get();
                }
            });
            // The Ref is still empty here, so a trigger with a null popup must show nothing and
            // throw nothing.
            AHSwingUtilities.invokeOnEDTSync(() -> panel.dispatchEvent(trigger));
            current.set(popup);
            AHSwingUtilities.invokeOnEDTSync(() -> panel.dispatchEvent(plain));
            assertFalse(popup.isVisible());
            AHSwingUtilities.invokeOnEDTSync(() -> panel.dispatchEvent(trigger));
            assertTrue(popup.isVisible());
            // The popup is hidden on the EDT before the frame is disposed.
            AHSwingUtilities.invokeOnEDTSync(() -> popup.setVisible(false));
        } finally {
            frame.dispose();
        }
    }
}
