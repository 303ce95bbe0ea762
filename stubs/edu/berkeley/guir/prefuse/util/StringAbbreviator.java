/* Stand-in for the prefuse alpha toolkit, which no registry serves:  shortens a text to a width, ending it with an ellipsis. */
package edu.berkeley.guir.prefuse.util;

import java.awt.FontMetrics;

public class StringAbbreviator {
    private final String ellipsis;

    /** A null ellipsis stands for "...". */
    public StringAbbreviator(String ellipsis, String unused) {
        this.ellipsis = ellipsis == null ? "..." : ellipsis;
    }

    /**
     * mode ignored: always cuts the end.
     */
    public String abbreviate(String text, int mode, FontMetrics fm, int width) {
        String s = text;
        while (s.length() > 0 && fm.stringWidth(s + ellipsis) > width)
            s = s.substring(0, s.length() - 1);
        return s + ellipsis;
    }
}
