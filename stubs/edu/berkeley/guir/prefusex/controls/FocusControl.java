/* Stand-in for the prefuse alpha toolkit, which no registry serves:  a click on a node makes it the focus of the registry's default focus set. */
package edu.berkeley.guir.prefusex.controls;

import edu.berkeley.guir.prefuse.NodeItem;
import edu.berkeley.guir.prefuse.VisualItem;
import edu.berkeley.guir.prefuse.event.ControlAdapter;
import edu.berkeley.guir.prefuse.graph.Node;

import java.awt.event.MouseEvent;

public class FocusControl extends ControlAdapter {
    public void itemClicked(VisualItem item, MouseEvent e) {
        if (item instanceof NodeItem)
            item.getItemRegistry().getDefaultFocusSet().set((Node) item.getEntity());
    }
}
