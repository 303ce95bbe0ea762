/* Stand-in for the prefuse alpha toolkit, which no registry serves:  told by the display of the item clicked. */
package edu.berkeley.guir.prefuse.event;

import edu.berkeley.guir.prefuse.VisualItem;

import java.awt.event.MouseEvent;

public interface ControlListener {
    void itemClicked(VisualItem item, MouseEvent e);
}
