/* Stand-in for the prefuse alpha toolkit, which no registry serves:  draws an edge as a line between its nodes. */
package edu.berkeley.guir.prefuse.render;

import edu.berkeley.guir.prefuse.EdgeItem;
import edu.berkeley.guir.prefuse.VisualItem;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

public class DefaultEdgeRenderer implements Renderer {
    protected int getLineWidth(VisualItem item) {
        return 1;
    }

    public void render(Graphics2D g, VisualItem item) {
        EdgeItem edge = (EdgeItem) item;
        g.setStroke(new BasicStroke(getLineWidth(item)));
        g.setPaint(item.getColor());
        g.draw(new Line2D.Double(edge.getFirstNode().getX(), edge.getFirstNode().getY(),
                edge.getSecondNode().getX(), edge.getSecondNode().getY()));
    }

    /** Edges are not clicked. */
    public boolean locatePoint(Point2D p, VisualItem item) {
        return false;
    }
}
