/* Stand-in for the prefuse alpha toolkit, which no registry serves:  a node holding its attributes. */
package edu.berkeley.guir.prefuse.graph;

import java.util.HashMap;
import java.util.Map;

public class DefaultNode implements Node {
    private final Map attributes = new HashMap();

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public String getAttribute(String name) {
        return (String) attributes.get(name);
    }
}
