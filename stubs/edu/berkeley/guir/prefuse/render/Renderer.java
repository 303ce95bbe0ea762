/* Stand-in for the prefuse alpha toolkit, which no registry serves:  draws an item and tells whether a point falls on it. */
package edu.berkeley.guir.prefuse.render;

import edu.berkeley.guir.prefuse.VisualItem;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

public interface Renderer {
    /** A graphics context for measuring text off screen. */
    Graphics2D DEFAULT_GRAPHICS = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

    void render(Graphics2D g, VisualItem item);

    boolean locatePoint(Point2D p, VisualItem item);
}
