/* Stand-in for the prefuse alpha toolkit, which no registry serves:  the component that paints the items, edges first, through the
 * registry's renderers, and tells the controls which item was clicked. */
package edu.berkeley.guir.prefuse;

import edu.berkeley.guir.prefuse.event.ControlListener;
import edu.berkeley.guir.prefuse.render.Renderer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

public class Display extends JComponent {
    private final List controls = new ArrayList();
    private ItemRegistry registry;

    public Display() {
        // Only clicks on node items reach the controls here; prefuse's Display also passes
        // presses, drags, moves and enter and exit events for items, edges included.
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                List items = registry.getNodeItems();
                for (int i = items.size() - 1; i >= 0; i--) {
                    VisualItem item = (VisualItem) items.get(i);
                    Renderer renderer = registry.getRendererFactory().getRenderer(item);
                    if (renderer != null && renderer.locatePoint(e.getPoint(), item)) {
                        for (Iterator it = new ArrayList(controls).iterator(); it.hasNext();)
                            ((ControlListener) it.next()).itemClicked(item, e);
                        return;
                    }
                }
            }
        });
    }

    public void setItemRegistry(ItemRegistry registry) {
        this.registry = registry;
        registry.display = this;
    }

    public void setSize(int width, int height) {
        super.setSize(width, height);
        setPreferredSize(new Dimension(width, height));
    }

    public void addControlListener(ControlListener control) {
        controls.add(control);
    }

    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(getBackground());
        g2.fillRect(0, 0, getWidth(), getHeight());
        if (registry == null) return;
        paint(g2, registry.getEdgeItems());
        paint(g2, registry.getNodeItems());
    }

    private void paint(Graphics2D g, List items) {
        for (Iterator it = items.iterator(); it.hasNext();) {
            VisualItem item = (VisualItem) it.next();
            Renderer renderer = registry.getRendererFactory().getRenderer(item);
            if (renderer != null) renderer.render(g, item);
        }
    }
}
