/* Stand-in for the prefuse alpha toolkit, which no registry serves:  an edge holding its two nodes and its attributes. */
package edu.berkeley.guir.prefuse.graph;

import java.util.HashMap;
import java.util.Map;

public class DefaultEdge implements Edge {
    private final Map attributes = new HashMap();
    private final Node first;
    private final Node second;

    public DefaultEdge(Node first, Node second) {
        this.first = first;
        this.second = second;
    }

    public Node getFirstNode() {
        return first;
    }

    public Node getSecondNode() {
        return second;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public String getAttribute(String name) {
        return (String) attributes.get(name);
    }
}
