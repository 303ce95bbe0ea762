/* Stand-in for the prefuse alpha toolkit, which no registry serves:  the focused nodes; a change is told to the focus listeners. */
package edu.berkeley.guir.prefuse;

import edu.berkeley.guir.prefuse.event.FocusEvent;
import edu.berkeley.guir.prefuse.event.FocusListener;
import edu.berkeley.guir.prefuse.graph.Node;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps no focused node, unlike prefuse's focus set; set only notifies listeners.
 */
public class FocusSet {
    private final List listeners = new ArrayList();

    public void addFocusListener(FocusListener listener) {
        listeners.add(listener);
    }

    /** Makes the node the focus. */
    public void set(Node node) {
        FocusEvent event = new FocusEvent(node);
        for (Iterator it = new ArrayList(listeners).iterator(); it.hasNext();)
            ((FocusListener) it.next()).focusChanged(event);
    }
}
