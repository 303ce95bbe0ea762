/*
 * Draws edges whose type attribute is from with line width 2 and all other edges with width 1.
 */
import edu.berkeley.guir.prefuse.VisualItem;
import edu.berkeley.guir.prefuse.render.DefaultEdgeRenderer;

class EdgeWidthRenderer extends DefaultEdgeRenderer {
    protected int getLineWidth(VisualItem item) {
        String t = item.getAttribute("type");
        if ("from".equals(t)) return 2;
        return 1;
    }
}
