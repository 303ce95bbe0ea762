/* Stand-in for the prefuse alpha toolkit, which no registry serves:  sets the colours of every item. */
package edu.berkeley.guir.prefuse.action.assignment;

import edu.berkeley.guir.prefuse.ItemRegistry;
import edu.berkeley.guir.prefuse.VisualItem;
import edu.berkeley.guir.prefuse.action.Action;

import java.awt.Paint;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Sets the colours of every edge item, then of every node item, from the two abstract getters.
 */
public abstract class ColorFunction implements Action {
    public abstract Paint getColor(VisualItem item);

    public abstract Paint getFillColor(VisualItem item);

    public void run(ItemRegistry registry) {
        List items = new ArrayList(registry.getEdgeItems());
        items.addAll(registry.getNodeItems());
        for (Iterator it = items.iterator(); it.hasNext();) {
            VisualItem item = (VisualItem) it.next();
            item.setColor(getColor(item));
            item.setFillColor(getFillColor(item));
        }
    }
}
