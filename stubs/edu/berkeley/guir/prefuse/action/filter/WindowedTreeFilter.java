/* Stand-in for the prefuse alpha toolkit, which no registry serves:  makes the registry's filtered tree, from the tree root when one was set. */
package edu.berkeley.guir.prefuse.action.filter;

import edu.berkeley.guir.prefuse.ItemRegistry;
import edu.berkeley.guir.prefuse.action.Action;
import edu.berkeley.guir.prefuse.graph.GraphLib;
import edu.berkeley.guir.prefuse.graph.Node;

public class WindowedTreeFilter implements Action {
    private final int minDOI;
    private Node treeRoot;

    public WindowedTreeFilter(int minDOI) {
        this.minDOI = minDOI;
    }

    public void setTreeRoot(Node treeRoot) {
        this.treeRoot = treeRoot;
    }

    /** The tree is made again, since the registry may have made new items since. */
    public void run(ItemRegistry registry) {
        // minDOI is ignored; all reachable nodes are kept.
        Node root = treeRoot;
        if (root == null) root = (Node) registry.getFilteredGraph().getRoot().getEntity();
        registry.setFilteredGraph(GraphLib.breadthFirstTree(registry.getNodeItem(root)));
    }
}
