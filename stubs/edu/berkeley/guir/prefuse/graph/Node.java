/* Stand-in for the prefuse alpha toolkit, which no registry serves:  a graph node. */
package edu.berkeley.guir.prefuse.graph;

public interface Node extends Entity {
}
