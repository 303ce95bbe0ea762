/* Stand-in for the prefuse alpha toolkit, which no registry serves:  items are drawn in the colours given, with no animation. */
package edu.berkeley.guir.prefuse.action.animate;

import edu.berkeley.guir.prefuse.ItemRegistry;
import edu.berkeley.guir.prefuse.action.Action;

public class ColorAnimator implements Action {
    public void run(ItemRegistry registry) {
    }
}
