/* Stand-in for the prefuse alpha toolkit, which no registry serves:  a breadth-first spanning tree of node items, level by level from its root. */
package edu.berkeley.guir.prefuse.graph;

import edu.berkeley.guir.prefuse.NodeItem;

import java.util.ArrayList;
import java.util.List;

public class Tree {
    private final List levels = new ArrayList();

    public NodeItem getRoot() {
        return (NodeItem) ((List) levels.get(0)).get(0);
    }

    /** The lists of node items at depth 0, 1, 2... */
    public List getLevels() {
        return levels;
    }
}
