package de.ralrolix.swing;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * Grid-based panel which is filled cell by cell, row by row.
 */
public class TabularPanel extends JPanel
{
    /**
     * The kind of alignment/filling to be used for horizontal grid cells.
     */
    public enum HAlignFill
    {
        /**
         * aligns on left border; no horizontal filling.
         */
        LEFT,
        /**
         * aligns in center; no horizontal filling.
         */
        CENTER,
        /**
         * aligns on right border; no horizontal filling.
         */
        RIGHT,
        /**
         * fully occupies grid space (horizontally).
         */
        FILL
    }

    /**
     * The kind of alignment/filling to be used for vertical grid cells.
     */
    public enum VAlignFill
    {
        /**
         * aligns on top border; no vertical filling.
         */
        TOP,
        /**
         * aligns in the center; no vertical filling.
         */
        CENTER,
        /**
         * aligns on baseline; no vertical filling.
         */
        BASELINE,
        /**
         * aligns on bottom border; no vertical filling.
         */
        BOTTOM,
        /**
         * fully occupies grid space (vertically).
         */
        FILL
    }

    /**
     * One constraints object is reused for every add. GridBagLayout copies the constraints when a
     * component is added, so changing them afterwards does not affect components already placed.
     * Weights are never set and stay at their defaults.
     */
    private GridBagConstraints currentConstraints = new GridBagConstraints();

    /**
     * Constructs an empty TabularPanel.
     */
    public TabularPanel()
    {
        super (new GridBagLayout());

        // The default gridx and gridy are RELATIVE. Setting them to 0 makes placement start at the
        // top-left cell.
        currentConstraints.gridx = 0;
        currentConstraints.gridy = 0;
    }

    /**
     * Adds a component to the layout.
     * @param component the component to be inserted.
     */
    @Override
    public Component add(Component component)
    {
        // Overriding add(Component) means that plain add calls are also placed in the grid,
        // aligned top-left (NORTHWEST) with no filling.
        return add (component, HAlignFill.LEFT, VAlignFill.TOP);
    }

    /**
     * Adds a component to the layout.
     * @param component the component to be inserted.
     * @param hAlignFill the horizontal alignment/filling to be used.
     * @param vAlignFill the vertical alignment/filling to be used.
     */
    public Component add(Component component, HAlignFill hAlignFill, VAlignFill vAlignFill)
    {
        // A FILL value on one axis chooses the fill direction. The other axis then chooses the
        // anchor. Example: FILL with TOP gives NORTH and HORIZONTAL; FILL with FILL gives CENTER
        // and BOTH.
        switch (hAlignFill)
        {
            case LEFT:
                switch (vAlignFill)
                {
                    case TOP:
                        currentConstraints.anchor = GridBagConstraints.NORTHWEST;
                        currentConstraints.fill = GridBagConstraints.NONE;
                        break;
                    case CENTER:
                        currentConstraints.anchor = GridBagConstraints.WEST;
                        currentConstraints.fill = GridBagConstraints.NONE;
                        break;
                    case BASELINE:
                        // The baseline anchors are relative to component orientation, unlike WEST
                        // and EAST, which are absolute.
                        currentConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
                        currentConstraints.fill = GridBagConstraints.NONE;
                        break;
                    case BOTTOM:
                        currentConstraints.anchor = GridBagConstraints.SOUTHWEST;
                        currentConstraints.fill = GridBagConstraints.NONE;
                        break;
                    case FILL:
                        currentConstraints.anchor = GridBagConstraints.WEST;
                        currentConstraints.fill = GridBagConstraints.VERTICAL;
                        break;
                }
                break;

            case CENTER:
                switch (vAlignFill)
                {
                    case TOP:
                        currentConstraints.anchor = GridBagConstraints.NORTH;
                        currentConstraints.fill = GridBagConstraints.NONE;
                        break;
                    case CENTER:
                        currentConstraints.anchor = GridBagConstraints.CENTER;
                        currentConstraints.fill = GridBagConstraints.NONE;
                        break;
                    case BASELINE:
                        currentConstraints.anchor = GridBagConstraints.BASELINE;
                        currentConstraints.fill = GridBagConstraints.NONE;
                        break;
                    case BOTTOM:
                        currentConstraints.anchor = GridBagConstraints.SOUTH;
                        currentConstraints.fill = GridBagConstraints.NONE;
                        break;
                    case FILL:
                        currentConstraints.anchor = GridBagConstraints.CENTER;
                        currentConstraints.fill = GridBagConstraints.VERTICAL;
                        break;
                }
                break;

            case RIGHT:
                switch (vAlignFill)
                {
                    case TOP:
                        currentConstraints.anchor = GridBagConstraints.NORTHEAST;
                        currentConstraints.fill = GridBagConstraints.NONE;
                        break;
                    case CENTER:
                        currentConstraints.anchor = GridBagConstraints.EAST;
                        currentConstraints.fill = GridBagConstraints.NONE;
                        break;
                    case BASELINE:
                        currentConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
                        currentConstraints.fill = GridBagConstraints.NONE;
                        break;
                    case BOTTOM:
                        currentConstraints.anchor = GridBagConstraints.SOUTHEAST;
                        currentConstraints.fill = GridBagConstraints.NONE;
                        break;
                    case FILL:
                        currentConstraints.anchor = GridBagConstraints.EAST;
                        currentConstraints.fill = GridBagConstraints.VERTICAL;
                        break;
                }
                break;

            case FILL:
                switch (vAlignFill)
                {
                    case TOP:
                        currentConstraints.anchor = GridBagConstraints.NORTH;
                        currentConstraints.fill = GridBagConstraints.HORIZONTAL;
                        break;
                    case CENTER:
                        currentConstraints.anchor = GridBagConstraints.CENTER;
                        currentConstraints.fill = GridBagConstraints.HORIZONTAL;
                        break;
                    case BASELINE:
                        currentConstraints.anchor = GridBagConstraints.BASELINE;
                        currentConstraints.fill = GridBagConstraints.HORIZONTAL;
                        break;
                    case BOTTOM:
                        currentConstraints.anchor = GridBagConstraints.SOUTH;
                        currentConstraints.fill = GridBagConstraints.HORIZONTAL;
                        break;
                    case FILL:
                        currentConstraints.anchor = GridBagConstraints.CENTER;
                        currentConstraints.fill = GridBagConstraints.BOTH;
                        break;
                }
                break;
        }

        // The component goes into the current cell, and the cursor then moves one column to the
        // right.
        super.add(component, currentConstraints);

        currentConstraints.gridx += 1;

        return component;
    }

    /**
     * Skips a grid cell.
     */
    public void skip()
    {
        // Leaves the current cell empty; only the column advances.
        currentConstraints.gridx += 1;
    }

    /**
     * Starts a new line; the position is moved to the next row (at column 0).
     */
    public void newLine()
    {
        // Rows do not need the same number of cells; each row starts again at column 0.
        currentConstraints.gridx = 0;
        currentConstraints.gridy += 1;
    }
}
