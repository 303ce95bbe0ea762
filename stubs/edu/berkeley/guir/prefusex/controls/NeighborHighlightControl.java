/* Stand-in for the prefuse alpha toolkit, which no registry serves:  neighbours are not highlighted here; the update list is held. */
package edu.berkeley.guir.prefusex.controls;

import edu.berkeley.guir.prefuse.activity.ActionList;
import edu.berkeley.guir.prefuse.event.ControlAdapter;

public class NeighborHighlightControl extends ControlAdapter {
    private final ActionList update;

    public NeighborHighlightControl(ActionList update) {
        this.update = update;
    }
}
