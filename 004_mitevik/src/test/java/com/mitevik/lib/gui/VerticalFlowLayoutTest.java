/*
 * Lays out two canvases with a top-aligned vertical flow layout. Checks both the preferred panel
 * size and the bounds that each child is given.
 */
package com.mitevik.lib.gui;

import static org.junit.Assert.assertEquals;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.Rectangle;
import org.junit.Test;

public class VerticalFlowLayoutTest {
    private static Canvas canvas(int width, int height) {
        Canvas canvas = new Canvas();
        canvas.setPreferredSize(new Dimension(width, height));
        return canvas;
    }

    @Test
    public void stacksComponentsTopToBottomAsWideAsTheWidest() {
        // The assertions below treat 3 as the horizontal gap and 4 as the vertical gap.
        VerticalFlowLayout layout = new VerticalFlowLayout(VerticalFlowLayout.TOP, 3, 4);
        Panel panel = new Panel(layout);
        Canvas narrow = canvas(40, 10);
        Canvas wide = canvas(60, 20);
        panel.add(narrow);
        panel.add(wide);
        // The width is the widest child plus a gap on each side, 60 + 6 = 66. The height is 10 + 4
        // + 20, plus a gap above and below, which gives 42.
        assertEquals(new Dimension(60 + 2 * 3, 10 + 4 + 20 + 2 * 4), layout.preferredLayoutSize(panel));
        layout.layoutContainer(panel);
        // Each child is stretched to the widest width, 60, at x = 3. The first child starts at y =
        // 0, and the second at 10 + 4 = 14.
        assertEquals(new Rectangle(3, 0, 60, 10), narrow.getBounds());
        assertEquals(new Rectangle(3, 14, 60, 20), wide.getBounds());
    }
}
