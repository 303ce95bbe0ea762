/* Stand-in for the prefuse alpha toolkit, which no registry serves:  the display is not dragged, panned or zoomed here. */
package edu.berkeley.guir.prefusex.controls;

import edu.berkeley.guir.prefuse.event.ControlAdapter;

public class DragControl extends ControlAdapter {
}
