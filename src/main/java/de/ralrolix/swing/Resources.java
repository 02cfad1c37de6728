/*
 * Loads images from a "resources/" folder next to a reference class and wraps them in icons that
 * report and paint at logical size. On a display whose desktop reports a content scale factor
 * above 1, getImageIcon first tries a high-resolution variant of the image and then falls back to
 * the plain name. getImage builds the resource name from the base name and extension.
 * ImageIconImpl divides the reported size by the factor and scales drawing down to match.
 * getAnimatedIcon turns several names into frames the same way, and main shows the spinner in a
 * test window.
 */
package de.ralrolix.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class Resources {

    /**
     * Stays 0 when the desktop property is absent or is not a Number, so only plain resources are
     * tried.
     */
    private static int contentScaleFactor;

    static
    {
        Object contentScaleFactorProperty = Toolkit.getDefaultToolkit ().getDesktopProperty ("apple.awt.contentScaleFactor");
        if (contentScaleFactorProperty instanceof Number)
            contentScaleFactor = ((Number) contentScaleFactorProperty).intValue();
    }

    public static Icon getImageIcon (Class<?> referenceClass, String resourceName)
    {
        if (contentScaleFactor > 1)
        {
            Image image = getImage (referenceClass, resourceName, contentScaleFactor);
            if (image != null)
                return new ImageIconImpl (image, contentScaleFactor);
        }

        // Reached when the factor is 0 or 1, or when no scaled variant exists.
        Image image = getImage (referenceClass, resourceName, 1);

            // no contentScaleFactor-specific resource was found. just take the resource we have
        if (image != null)
            return new ImageIconImpl (image, 1);

            // no resource found at all
        return null;
    }

    public static AnimatedIcon getAnimatedIcon (Class<?> referenceClass, int interval, String... resourceNames)
    {
        Icon[] frames = new Icon[resourceNames.length];
        for (int i = 0; i < frames.length; i++)
            frames[i] = getImageIcon (referenceClass, resourceNames[i]);
        return new AnimatedIcon (frames, interval);
    }

    public static AnimatedIcon getSpinner()
    {
        return getAnimatedIcon(Resources.class, 100,
                "spinner-00.png",
                "spinner-01.png",
                "spinner-02.png",
                "spinner-03.png",
                "spinner-04.png",
                "spinner-05.png",
                "spinner-06.png",
                "spinner-07.png",
                "spinner-08.png",
                "spinner-09.png",
                "spinner-10.png",
                "spinner-11.png");
    }

    private static Image getImage (Class<?> referenceClass, String resourceName, int contentFactor)
    {
        String ext = "";
        String base = resourceName;
        // A name without a dot keeps ext empty, so a scaled lookup for "icon" becomes "icon@2x.".
        int index = resourceName.lastIndexOf ('.');
        if (index >= 0)
        {
            base = resourceName.substring (0, index);
            ext = resourceName.substring (index + 1);
        }

        if (contentFactor > 1) {
            // try to load a content-scale-factor-specific resource, e.g. "my-icon@2x.png"
            resourceName = base + "@" + contentFactor + "x." + ext;
            URL resource = referenceClass.getResource ("resources/" + resourceName);
            if (resource != null) {
                return getImage (resource);
            }
        } else {
            URL resource = referenceClass.getResource ("resources/" + resourceName);
            if (resource != null) {
                return getImage (resource);
            }
        }
        return null;
    }

    private static Image getImage (URL url)
    {
        if (url == null)
            return null;
        // ImageIcon waits for the image to load, so its width and height are known when the icon
        // is measured.
        return new ImageIcon (url).getImage();
    }

    private static class ImageIconImpl implements Icon
    {
        private final Image image;
        private final int contentScaleFactor;

        public ImageIconImpl (Image image, int contentScaleFactor)
        {
            this.image = image;
            this.contentScaleFactor = contentScaleFactor;
        }

        @Override
        public int getIconWidth()
        {
            // For example, a 32-pixel-wide image at factor 2 reports a width of 16.
            return image.getWidth (null) / contentScaleFactor;
        }

        @Override
        public int getIconHeight()
        {
            return image.getHeight (null) / contentScaleFactor;
        }

        @Override
        public void paintIcon (Component c, Graphics g, int x, int y)
        {
            if (contentScaleFactor > 1)
            {
                // Works on a copy so the translate and scale do not change the caller's Graphics,
                // and the copy is disposed afterwards.
                g = g.create();
                Graphics2D g2 = (Graphics2D) g;
                g2.translate (x, y);
                // Draws the full-resolution image at device pixels within the logical icon bounds.
                g2.scale (1.0 / contentScaleFactor, 1.0 / contentScaleFactor);

                g2.drawImage (image, 0, 0, c);

                g.dispose();
            }
            else
            {
                g.drawImage (image, x, y, c);
            }
        }

        @Override
        public String toString()
        {
            return "ImageIconImpl: " + image + " @" + contentScaleFactor + "x";
        }
    }

    public static void main (String[] args)
    {
        // Builds and shows the window on the event dispatch thread.
        SwingUtilities.invokeLater (new Runnable()
        {
            @Override
            public void run()
            {
                JFrame testFrame = new JFrame ("Retina test");
                testFrame.setDefaultCloseOperation (JFrame.EXIT_ON_CLOSE);
                testFrame.getContentPane().add (new IconComponent (getSpinner()));
                testFrame.pack();
                testFrame.setVisible (true);
            }
        });
    }
}
