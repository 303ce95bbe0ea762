/* Stand-in for the prefuse alpha toolkit, which no registry serves:  a graph keeping its nodes and edges in the order added. */
package edu.berkeley.guir.prefuse.graph;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class DefaultGraph implements Graph {
    private final Set nodes = new LinkedHashSet();
    private final Set edges = new LinkedHashSet();

    public void addNode(Node node) {
        nodes.add(node);
    }

    public void addEdge(Edge edge) {
        nodes.add(edge.getFirstNode());
        nodes.add(edge.getSecondNode());
        edges.add(edge);
    }

    public int getNodeCount() {
        return nodes.size();
    }

    public int getEdgeCount() {
        return edges.size();
    }

    public Collection getNodes() {
        return nodes;
    }

    public Collection getEdges() {
        return edges;
    }
}
