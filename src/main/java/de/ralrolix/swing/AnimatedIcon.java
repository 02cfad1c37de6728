/*
 * Icon that shows one of several icons, chosen by wall-clock time, and keeps asking its component
 * to repaint. Its size is the largest width and the largest height among all the icons.
 */
package de.ralrolix.swing;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Simple icon that cycles through a list of icons over time.
 *
 */
public class AnimatedIcon implements Icon {

    private final Icon[]    icons;
    private final int delayMS;
    private final int width;
    private final int height;
    private int    currentIndex = 0;

    
    public AnimatedIcon(Icon[] icons, int delayMS) {
        // The array is cloned, so later changes to the caller's array do not affect which icons
        // are shown.
        this.icons = icons.clone();
        this.delayMS = delayMS;
        
        int width = 0;
        int height = 0;
        for (Icon icon : icons) {
            width = Math.max(width, icon.getIconWidth());
            height = Math.max(height, icon.getIconHeight());
        }
        this.width = width;
        this.height = height;
    }

    
    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        icons[currentIndex].paintIcon(c, g, x, y);
        // The next index is time divided by delay, modulo the count: with delay 100 and 3 icons,
        // time ending in 1234 ms gives 12 % 3 = 0. The frame painted here was picked at the
        // previous paint.
        currentIndex = (int) Math.abs((System.currentTimeMillis() / delayMS) % icons.length);
        // Requests a repaint within delayMS ms, so the animation keeps running while the component
        // is painted.
        c.repaint(delayMS);
    }

    @Override
    public int getIconWidth() {
        return width;
    }

    @Override
    public int getIconHeight() {
        return height;
    }
    
    
    
    
}
