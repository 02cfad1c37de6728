/*
 * Paints icons from AHSwingUtilities into ARGB images and checks their sizes and chosen pixels. It
 * also checks that deactivated images and icons halve each color channel. Further checks cover
 * mini buttons, toolbar toggle groups, button panels, size variants and a border painted in the
 * component's background color. The last test checks that AnimatedIcon is as large as its largest
 * frame and picks the frame to paint from the clock.
 */
package de.ralrolix.swing;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.Border;

import org.junit.jupiter.api.Test;

class IconsTest {

    /**
     * Paints at 0,0 on an image exactly the icon's size; pixels the icon leaves untouched keep
     * alpha 0.
     */
    private static BufferedImage paint(Icon icon) {
        BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.getGraphics();
        icon.paintIcon(new JLabel(), g, 0, 0);
        g.dispose();
        return image;
    }

    @Test
    void arrowAndColorIconsHaveTheirSizesAndPaintTheirShapes() {
        // The down arrow is 10 by 6: pixel 5,2 must carry the color and pixel 5,5 must stay
        // transparent.
        BufferedImage down = paint(AHSwingUtilities.createDownArrowIcon(Color.RED));
        assertEquals(List.of(10, 6), List.of(down.getWidth(), down.getHeight()));
        assertEquals(Color.RED.getRGB(), down.getRGB(5, 2));
        // Shifting right by 24 leaves only the alpha byte.
        assertEquals(0, down.getRGB(5, 5) >>> 24);
        BufferedImage right = paint(AHSwingUtilities.createRightArrowIcon(Color.BLUE));
        // The right arrow swaps the dimensions to 6 by 10.
        assertEquals(List.of(6, 10), List.of(right.getWidth(), right.getHeight()));
        assertEquals(Color.BLUE.getRGB(), right.getRGB(2, 5));
        BufferedImage left = paint(AHSwingUtilities.createLeftArrowIcon(Color.BLUE));
        assertEquals(Color.BLUE.getRGB(), left.getRGB(4, 5));
        assertEquals(0, left.getRGB(1, 1) >>> 24);

        BufferedImage green = paint(AHSwingUtilities.getGreenIcon8x8());
        assertEquals(List.of(8, 8), List.of(green.getWidth(), green.getHeight()));
        assertEquals(Color.GREEN.getRGB(), green.getRGB(4, 4));
        // The 8x8 color icons are expected black at 2,2 and filled with their color at the centre
        // 4,4.
        assertEquals(Color.BLACK.getRGB(), green.getRGB(2, 2));
        assertEquals(Color.YELLOW.getRGB(), paint(AHSwingUtilities.getYellowIcon8x8()).getRGB(5, 5));
        assertEquals(Color.RED.getRGB(), paint(AHSwingUtilities.getRedIcon8x8()).getRGB(5, 5));
    }

    @Test
    void deactivatedIconsAreHalvedCopies() {
        BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, new Color(200, 100, 50).getRGB());
        // Each channel is halved, so 200, 100, 50 becomes 100, 50, 25, while the source image
        // keeps its pixel.
        assertEquals(new Color(100, 50, 25).getRGB(), AHSwingUtilities.createDeactivatedImage(image).getRGB(0, 0));
        assertEquals(new Color(200, 100, 50).getRGB(), image.getRGB(0, 0));

        Icon dimmed = AHSwingUtilities.createDeactivatedIcon(AHSwingUtilities.getColorIcon8x8(new Color(200, 200, 200)));
        assertEquals(8, dimmed.getIconWidth());
        // The 200 grey at the centre becomes 100 after dimming; a null icon yields null.
        Color pixel = new Color(paint(dimmed).getRGB(4, 4), true);
        assertEquals(100, pixel.getRed());
        assertNull(AHSwingUtilities.createDeactivatedIcon(null));
    }

    @Test
    void buttonsAndPanels() {
        Icon icon = AHSwingUtilities.getRedIcon8x8();
        JButton mini = AHSwingUtilities.createMiniButton("Go", icon, new AbstractAction("action") {
            public void actionPerformed(ActionEvent e) { }
        });
        assertEquals("Go", mini.getText());
        assertSame(icon, mini.getIcon());
        assertNotNull(mini.getDisabledIcon());
        // Mini buttons get a 9-point font, 1-pixel margins and a disabled icon besides the given
        // one.
        assertEquals(9, mini.getFont().getSize());
        assertEquals(new Insets(1, 1, 1, 1), mini.getMargin());

        JToggleButton first = new JToggleButton("1");
        JToggleButton second = new JToggleButton("2");
        // The toggles are joined into one group with 1-pixel margins, so selecting second
        // deselects first.
        AHSwingUtilities.setupToolbarButtonGroup(first, second);
        assertEquals(new Insets(1, 1, 1, 1), second.getMargin());
        first.setSelected(true);
        second.setSelected(true);
        assertFalse(first.isSelected());

        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        JPanel panel = (JPanel) AHSwingUtilities.createButtonPanel(ok, cancel);
        assertSame(ok, panel.getComponent(0));
        assertSame(cancel, panel.getComponent(1));
        assertEquals(FlowLayout.CENTER, ((FlowLayout) panel.getLayout()).getAlignment());
        // A null button is skipped, leaving only cancel in the panel.
        assertEquals(1, AHSwingUtilities.createButtonPanel(null, cancel).getComponentCount());

        JLabel label = new JLabel("x");
        // A null variant is accepted; REGULAR keeps a font size other than 9, and MINI sets the
        // shared small system font object.
        AHSwingUtilities.setSizeVariant(label, null);
        AHSwingUtilities.setSizeVariant(label, AHSwingUtilities.SizeVariant.REGULAR);
        assertNotEquals(9, label.getFont().getSize());
        AHSwingUtilities.setSizeVariant(label, AHSwingUtilities.SizeVariant.MINI);
        assertSame(AHSwingUtilities.getSmallSystemFont(), label.getFont());

        JPanel colored = new JPanel();
        colored.setBackground(Color.MAGENTA);
        // The border fills a 3-pixel frame with colored's background: 2,10 on the left edge and
        // 17,19 on the bottom edge are magenta, and the centre stays clear.
        Border border = AHSwingUtilities.createBackgroundColorBorder(colored, 3);
        assertEquals(new Insets(3, 3, 3, 3), border.getBorderInsets(colored));
        BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.getGraphics();
        border.paintBorder(colored, g, 0, 0, 20, 20);
        assertEquals(Color.MAGENTA.getRGB(), image.getRGB(2, 10));
        assertEquals(Color.MAGENTA.getRGB(), image.getRGB(17, 19));
        assertEquals(0, image.getRGB(10, 10));
    }

    @Test
    void animatedIconIsAsLargeAsItsLargestFrameAndPicksFramesByTime() {
        int[] painted = new int[2];
        // The two frames override paintIcon to count calls, so the null Graphics passed below is
        // never used.
        Icon small = new AHSwingUtilities.PolygonIcon(new int[0], new int[0], 4, 9, Color.RED) {
            @Override
            public void paintIcon(java.awt.Component c, Graphics g, int x, int y) {
                painted[0]++;
            }
        };
        Icon wide = new AHSwingUtilities.PolygonIcon(new int[0], new int[0], 12, 3, Color.RED) {
            @Override
            public void paintIcon(java.awt.Component c, Graphics g, int x, int y) {
                painted[1]++;
            }
        };
        // A frame time of 1,000,000 ms makes it unlikely that the two paint calls fall on
        // different frames; the size is the widest width (12) and tallest height (9), taken from
        // different frames.
        AnimatedIcon animated = new AnimatedIcon(new Icon[] {small, wide}, 1000000);
        assertEquals(List.of(12, 9), List.of(animated.getIconWidth(), animated.getIconHeight()));
        JLabel label = new JLabel();
        animated.paintIcon(label, null, 0, 0);
        animated.paintIcon(label, null, 0, 0);
        // The frame index is the current time in ms divided by the frame time, modulo the frame
        // count of 2; the expected counts depend on which frame that selects.
        int frame = (int) (System.currentTimeMillis() / 1000000 % 2);
        assertArrayEquals(frame == 0 ? new int[] {2, 0} : new int[] {1, 1}, painted);
    }
}
