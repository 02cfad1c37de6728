/*
 * Sizes itself to the wrapped icon and paints that icon at its top-left corner.
 */
package de.ralrolix.swing;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * A component that shows one icon at its own size.
 */
public class IconComponent extends JComponent {
    private final Icon icon;

    public IconComponent(Icon icon) {
        this.icon = icon;
    }

    @Override
    public Dimension getPreferredSize() {
        // Width and height are read from the icon on every call, so an icon whose size changes is
        // followed.
        return new Dimension(icon.getIconWidth(), icon.getIconHeight());
    }

    @Override
    protected void paintComponent(Graphics g) {
        icon.paintIcon(this, g, 0, 0);
    }
}
