/* Stand-in for the prefuse alpha toolkit, which no registry serves:  items are drawn where the layout puts them, with no animation. */
package edu.berkeley.guir.prefuse.action.animate;

import edu.berkeley.guir.prefuse.ItemRegistry;
import edu.berkeley.guir.prefuse.action.Action;

public class LocationAnimator implements Action {
    public void run(ItemRegistry registry) {
    }
}
