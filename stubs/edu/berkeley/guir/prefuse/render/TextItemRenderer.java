/* Stand-in for the prefuse alpha toolkit, which no registry serves:  draws the item's label in a rounded box centred on the item. */
package edu.berkeley.guir.prefuse.render;

import edu.berkeley.guir.prefuse.VisualItem;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * Draws the label attribute in a rounded box that is the text's size plus 8 by 4 and centred on
 * the item. A null label leaves an empty box, and a point hits the item when it falls in the box.
 */
public class TextItemRenderer extends ShapeRenderer {
    protected String m_labelName = "label";
    protected Font m_font = new Font("SansSerif", Font.PLAIN, 10);
    private int arcWidth;
    private int arcHeight;

    public void setRoundedCorner(int arcWidth, int arcHeight) {
        this.arcWidth = arcWidth;
        this.arcHeight = arcHeight;
    }

    protected String getText(VisualItem item) {
        return item.getAttribute(m_labelName);
    }

    private Font getFont(VisualItem item) {
        return item.getFont() == null ? m_font : item.getFont();
    }

    public Rectangle2D getBoundsRef(VisualItem item) {
        String text = getText(item);
        FontMetrics fm = DEFAULT_GRAPHICS.getFontMetrics(getFont(item));
        double w = fm.stringWidth(text == null ? "" : text) + 8;
        double h = fm.getHeight() + 4;
        return new Rectangle2D.Double(item.getX() - w / 2, item.getY() - h / 2, w, h);
    }

    public void render(Graphics2D g, VisualItem item) {
        Rectangle2D b = getBoundsRef(item);
        RoundRectangle2D box = new RoundRectangle2D.Double(b.getX(), b.getY(), b.getWidth(), b.getHeight(),
                arcWidth, arcHeight);
        g.setPaint(item.getFillColor());
        g.fill(box);
        g.setPaint(item.getColor());
        g.draw(box);
        String text = getText(item);
        if (text == null) return;
        g.setFont(getFont(item));
        FontMetrics fm = g.getFontMetrics();
        g.drawString(text, (float) (b.getCenterX() - fm.stringWidth(text) / 2.0),
                (float) (b.getCenterY() + fm.getAscent() / 2.0 - 1));
    }

    public boolean locatePoint(Point2D p, VisualItem item) {
        return getBoundsRef(item).contains(p);
    }
}
