/*
 * Gives nodes whose fixed attribute is yes constant 200 by 200 bounds at (100, 100); every other
 * node keeps the bounds the text renderer computes.
 */
import edu.berkeley.guir.prefuse.VisualItem;
import edu.berkeley.guir.prefuse.render.TextItemRenderer;

import java.awt.geom.Rectangle2D;

class FixedNodeRenderer extends TextItemRenderer {
    public Rectangle2D getBoundsRef(VisualItem item) {
        String s = item.getAttribute("fixed");
        if ("yes".equals(s)) return new Rectangle2D.Double(100, 100, 200, 200);
        return super.getBoundsRef(item);
    }
}
