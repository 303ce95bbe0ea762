/* Stand-in for the prefuse alpha toolkit, which no registry serves:  repaints the registry's display. */
package edu.berkeley.guir.prefuse.action;

import edu.berkeley.guir.prefuse.ItemRegistry;

public class RepaintAction implements Action {
    public void run(ItemRegistry registry) {
        if (registry.getDisplay() != null) registry.getDisplay().repaint();
    }
}
