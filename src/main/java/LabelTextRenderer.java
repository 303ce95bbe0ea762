/*
 * Text node renderer that shortens labels wider than 75 in the item's font, using a
 * StringAbbreviator.
 */
import edu.berkeley.guir.prefuse.VisualItem;
import edu.berkeley.guir.prefuse.render.Renderer;
import edu.berkeley.guir.prefuse.render.TextItemRenderer;
import edu.berkeley.guir.prefuse.util.StringAbbreviator;

import java.awt.Font;
import java.awt.FontMetrics;

/**
 * Abbreviates labels wider than maxWidth.
 */
class LabelTextRenderer extends TextItemRenderer {
    private int maxWidth;
    private StringAbbreviator abbrev;

    LabelTextRenderer() {
        this.maxWidth = 75;
        abbrev = new StringAbbreviator(null, null);
    }

    protected String getText(VisualItem item) {
        String s = item.getAttribute(m_labelName);
        // Items without a label attribute get null text and are not measured.
        if (s == null) return null;
        Font font = item.getFont();
        // Falls back to the renderer's default font when the item has none; widths are measured
        // with the shared default graphics.
        if (font == null) font = m_font;
        FontMetrics fm =
                Renderer.DEFAULT_GRAPHICS.getFontMetrics(font);
        if (fm.stringWidth(s) > maxWidth) {
            s = abbrev.abbreviate(s, 0, fm, maxWidth);
        }
        return s;

    }
}
