/* Stand-in for the prefuse alpha toolkit, which no registry serves:  a step run on the registry's items. */
package edu.berkeley.guir.prefuse.action;

import edu.berkeley.guir.prefuse.ItemRegistry;

public interface Action {
    void run(ItemRegistry registry);
}
