/* Stand-in for the prefuse alpha toolkit, which no registry serves:  a graph of nodes and edges. */
package edu.berkeley.guir.prefuse.graph;

import java.util.Collection;

public interface Graph {
    void addNode(Node node);

    /** Adds the edge, and its nodes when the graph lacks them. */
    void addEdge(Edge edge);

    int getNodeCount();

    int getEdgeCount();

    Collection getNodes();

    Collection getEdges();
}
