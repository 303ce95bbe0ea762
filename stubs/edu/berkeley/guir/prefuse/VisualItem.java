/* Stand-in for the prefuse alpha toolkit, which no registry serves:  the drawn view of a graph node or edge, with its place and colours. */
package edu.berkeley.guir.prefuse;

import edu.berkeley.guir.prefuse.graph.Entity;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;

public abstract class VisualItem {
    private final ItemRegistry registry;
    private final Entity entity;
    private double x;
    private double y;
    private Paint color = Color.BLACK;
    private Paint fillColor = Color.WHITE;

    VisualItem(ItemRegistry registry, Entity entity) {
        this.registry = registry;
        this.entity = entity;
    }

    public String getAttribute(String name) {
        return entity.getAttribute(name);
    }

    /** The item's own font: none, so renderers use theirs. */
    public Font getFont() {
        return null;
    }

    /** No control highlights items here. */
    public boolean isHighlighted() {
        return false;
    }

    public Entity getEntity() {
        return entity;
    }

    public ItemRegistry getItemRegistry() {
        return registry;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public void setLocation(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public Paint getColor() {
        return color;
    }

    public void setColor(Paint color) {
        this.color = color;
    }

    public Paint getFillColor() {
        return fillColor;
    }

    public void setFillColor(Paint fillColor) {
        this.fillColor = fillColor;
    }
}
