/* Stand-in for the prefuse alpha toolkit, which no registry serves:  graph algorithms. */
package edu.berkeley.guir.prefuse.graph;

import edu.berkeley.guir.prefuse.NodeItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class GraphLib {
    /** The breadth-first tree of the items reachable from the root, edges taken both ways. */
    public static Tree breadthFirstTree(NodeItem root) {
        Tree tree = new Tree();
        Set seen = new HashSet();
        seen.add(root);
        List level = new ArrayList();
        level.add(root);
        while (!level.isEmpty()) {
            tree.getLevels().add(level);
            List next = new ArrayList();
            for (Iterator it = level.iterator(); it.hasNext();) {
                for (Iterator n = ((NodeItem) it.next()).getNeighbors().iterator(); n.hasNext();) {
                    Object neighbor = n.next();
                    if (seen.add(neighbor)) next.add(neighbor);
                }
            }
            level = next;
        }
        return tree;
    }
}
