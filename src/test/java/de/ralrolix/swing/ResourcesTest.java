/*
 * Checks that the spinner animation and a single spinner frame load as 16 by 16 icons, and that a
 * missing image name yields null. It also checks that the Resources demo window sizes its
 * IconComponent to the icon.
 */
package de.ralrolix.swing;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

class ResourcesTest {
    @Test
    void spinnerFramesLoadAndTheDemoWindowShowsTheSpinner() throws Exception {
        AnimatedIcon spinner = Resources.getSpinner();
        assertEquals(new Dimension(16, 16), new Dimension(spinner.getIconWidth(), spinner.getIconHeight()));
        Icon frame = Resources.getImageIcon(Resources.class, "spinner-11.png");
        assertEquals(16, frame.getIconWidth());
        assertNull(Resources.getImageIcon(Resources.class, "no-such-image.png"));

        // frameOf returns the frame that main newly shows, so the test can inspect it and dispose
        // it.
        JFrame demo = Ui.frameOf(() -> Resources.main(new String[0]));
        try {
            IconComponent component = Ui.find(demo, IconComponent.class).get(0);
            assertEquals(new Dimension(16, 16), component.getPreferredSize());
            assertEquals(new Dimension(16, 16), component.getSize());
        } finally {
            demo.dispose();
        }
    }
}
