/* Stand-in for the prefuse alpha toolkit, which no registry serves:  a change of focus. */
package edu.berkeley.guir.prefuse.event;

import edu.berkeley.guir.prefuse.graph.Node;

public class FocusEvent {
    private final Node firstAdded;

    public FocusEvent(Node firstAdded) {
        this.firstAdded = firstAdded;
    }

    /** The node that got the focus. */
    public Node getFirstAdded() {
        return firstAdded;
    }
}
