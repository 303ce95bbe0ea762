/* Stand-in for the prefuse alpha toolkit, which no registry serves:  a control that does nothing on a click. */
package edu.berkeley.guir.prefuse.event;

import edu.berkeley.guir.prefuse.VisualItem;

import java.awt.event.MouseEvent;

public class ControlAdapter implements ControlListener {
    public void itemClicked(VisualItem item, MouseEvent e) {
    }
}
