/* Stand-in for the prefuse alpha toolkit, which no registry serves:  the item of an edge, between the items of its nodes. */
package edu.berkeley.guir.prefuse;

import edu.berkeley.guir.prefuse.graph.Edge;

public class EdgeItem extends VisualItem {
    private final NodeItem first;
    private final NodeItem second;

    EdgeItem(ItemRegistry registry, Edge edge, NodeItem first, NodeItem second) {
        super(registry, edge);
        this.first = first;
        this.second = second;
        first.getNeighbors().add(second);
        second.getNeighbors().add(first);
    }

    public NodeItem getFirstNode() {
        return first;
    }

    public NodeItem getSecondNode() {
        return second;
    }
}
