/* Stand-in for the prefuse alpha toolkit, which no registry serves:  told of focus changes. */
package edu.berkeley.guir.prefuse.event;

public interface FocusListener {
    void focusChanged(FocusEvent e);
}
