/* Stand-in for the prefuse alpha toolkit, which no registry serves:  the pacing of an animation, which is not animated here. */
package edu.berkeley.guir.prefuse.activity;

public class SlowInSlowOutPacer {
}
