/* Stand-in for the prefuse alpha toolkit, which no registry serves:  chooses the renderer of each item. */
package edu.berkeley.guir.prefuse.render;

import edu.berkeley.guir.prefuse.VisualItem;

public interface RendererFactory {
    Renderer getRenderer(VisualItem item);
}
