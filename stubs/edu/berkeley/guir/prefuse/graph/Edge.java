/* Stand-in for the prefuse alpha toolkit, which no registry serves:  a graph edge between two nodes. */
package edu.berkeley.guir.prefuse.graph;

public interface Edge extends Entity {
    Node getFirstNode();

    Node getSecondNode();
}
