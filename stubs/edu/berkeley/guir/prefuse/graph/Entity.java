/* Stand-in for the prefuse alpha toolkit, which no registry serves:  a node or edge with attributes. */
package edu.berkeley.guir.prefuse.graph;

public interface Entity {
    void setAttribute(String name, String value);

    String getAttribute(String name);
}
