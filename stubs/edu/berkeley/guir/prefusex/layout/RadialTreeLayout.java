/* Stand-in for the prefuse alpha toolkit, which no registry serves:  places the filtered tree in rings around the display's centre,
 * the root in the middle and each level one ring further out. */
package edu.berkeley.guir.prefusex.layout;

import edu.berkeley.guir.prefuse.Display;
import edu.berkeley.guir.prefuse.ItemRegistry;
import edu.berkeley.guir.prefuse.NodeItem;
import edu.berkeley.guir.prefuse.action.Action;

import java.util.List;

public class RadialTreeLayout implements Action {
    public void run(ItemRegistry registry) {
        Display display = registry.getDisplay();
        double cx = display.getWidth() / 2.0;
        double cy = display.getHeight() / 2.0;
        List levels = registry.getFilteredGraph().getLevels();
        double ring = (Math.min(cx, cy) - 50) / Math.max(1, levels.size() - 1);
        for (int depth = 0; depth < levels.size(); depth++) {
            List level = (List) levels.get(depth);
            for (int i = 0; i < level.size(); i++) {
                // Spaced evenly per ring; prefuse instead gives each subtree a wedge.
                double angle = 2 * Math.PI * i / level.size();
                ((NodeItem) level.get(i)).setLocation(cx + depth * ring * Math.cos(angle),
                        cy + depth * ring * Math.sin(angle));
            }
        }
    }
}
