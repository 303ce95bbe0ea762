/* Stand-in for the prefuse alpha toolkit, which no registry serves:  a renderer of shapes; the render type is held only. */
package edu.berkeley.guir.prefuse.render;

public abstract class ShapeRenderer implements Renderer {
    protected int m_renderType;

    public void setRenderType(int type) {
        m_renderType = type;
    }
}
