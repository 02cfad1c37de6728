/*
 * Checks how TabularPanel places components cell by cell and maps its alignment options to
 * GridBagConstraints anchor and fill. It also checks two AHSwingUtilities split-pane helpers. One
 * sets the initial divider location from a ratio once the pane is shown; the other runs callbacks
 * on becoming visible, either once or every time.
 */
package de.ralrolix.swing;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.junit.jupiter.api.Test;

class LayoutTest {

    /**
     * Returns gridx, gridy, anchor and fill of the component at that index.
     */
    private static List<Integer> cell(TabularPanel panel, int index) {
        GridBagConstraints c = ((GridBagLayout) panel.getLayout()).getConstraints(panel.getComponent(index));
        return List.of(c.gridx, c.gridy, c.anchor, c.fill);
    }

    @Test
    void tabularPanelFillsCellsRowByRow() {
        TabularPanel panel = new TabularPanel();
        panel.add(new JLabel("a"));
        panel.add(new JLabel("b"), TabularPanel.HAlignFill.FILL, TabularPanel.VAlignFill.TOP);
        // skip leaves column 2 empty, so "c" lands in column 3; newLine restarts at column 0 on
        // row 1.
        panel.skip();
        panel.add(new JLabel("c"), TabularPanel.HAlignFill.RIGHT, TabularPanel.VAlignFill.BASELINE);
        panel.newLine();
        panel.add(new JLabel("d"), TabularPanel.HAlignFill.FILL, TabularPanel.VAlignFill.FILL);
        panel.add(new JLabel("e"), TabularPanel.HAlignFill.LEFT, TabularPanel.VAlignFill.FILL);
        panel.add(new JLabel("f"), TabularPanel.HAlignFill.CENTER, TabularPanel.VAlignFill.BOTTOM);
        // The plain add gives NORTHWEST without fill; FILL with TOP gives NORTH with HORIZONTAL
        // fill, and RIGHT with BASELINE gives BASELINE_TRAILING.
        assertEquals(List.of(0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE), cell(panel, 0));
        assertEquals(List.of(1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL), cell(panel, 1));
        assertEquals(List.of(3, 0, GridBagConstraints.BASELINE_TRAILING, GridBagConstraints.NONE), cell(panel, 2));
        // FILL in both directions gives CENTER with BOTH, LEFT with FILL gives WEST with VERTICAL
        // fill, and CENTER with BOTTOM gives SOUTH.
        assertEquals(List.of(0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH), cell(panel, 3));
        assertEquals(List.of(1, 1, GridBagConstraints.WEST, GridBagConstraints.VERTICAL), cell(panel, 4));
        assertEquals(List.of(2, 1, GridBagConstraints.SOUTH, GridBagConstraints.NONE), cell(panel, 5));
    }

    @Test
    void splitPaneDividerAndVisibilityCallbacksWaitForTheFirstShowing() {
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JPanel(), new JPanel());
        AHSwingUtilities.setupSplitPaneInitialDividerLocation(split, 0.25);
        AtomicInteger once = new AtomicInteger();
        AtomicInteger every = new AtomicInteger();
        // As asserted below, the first registration counts only the first showing and the second
        // counts every showing.
        AHSwingUtilities.onComponentBecomesVisible(split, false, true, once::incrementAndGet);
        AHSwingUtilities.onComponentBecomesVisible(split, true, false, every::incrementAndGet);
        JFrame frame = new JFrame();
        AHSwingUtilities.invokeOnEDTSync(() -> {
            frame.add(split);
            frame.setSize(405, 200);
            // Nothing has run before the frame is shown.
            assertEquals(0, once.get());
            frame.setVisible(true);
        });
        try {
            AHSwingUtilities.invokeOnEDTSync(() -> {
                frame.setVisible(false);
                // Hiding and showing again is the second showing: "every" reaches 2 while "once"
                // stays at 1.
                frame.setVisible(true);
            });
            // An empty task flushes the events queued by the visibility changes.
            AHSwingUtilities.invokeOnEDTSync(() -> { });
            assertEquals(1, once.get());
            assertEquals(2, every.get());
            assertEquals(0.25, split.getResizeWeight());
            // The divider sits at 0.25 of the width left after the divider; for example a split
            // width of 389 and a divider of 10 give (389 - 10) * 0.25 = 94.75, truncated to 94.
            int expected = (int) ((split.getWidth() - split.getDividerSize()) * 0.25);
            assertEquals(expected, split.getDividerLocation());
        } finally {
            frame.dispose();
        }
    }
}
