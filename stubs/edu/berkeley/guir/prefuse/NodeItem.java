/* Stand-in for the prefuse alpha toolkit, which no registry serves:  the item of a node, knowing the items of its neighbours. */
package edu.berkeley.guir.prefuse;

import edu.berkeley.guir.prefuse.graph.Node;

import java.util.ArrayList;
import java.util.List;

public class NodeItem extends VisualItem {
    private final List neighbors = new ArrayList();

    NodeItem(ItemRegistry registry, Node node) {
        super(registry, node);
    }

    public List getNeighbors() {
        return neighbors;
    }
}
