/* Stand-in for the prefuse alpha toolkit, which no registry serves:  a list of actions run in turn on a registry. */
package edu.berkeley.guir.prefuse.activity;

import edu.berkeley.guir.prefuse.ItemRegistry;
import edu.berkeley.guir.prefuse.action.Action;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActionList {
    private final ItemRegistry registry;
    private final List actions = new ArrayList();
    private final long duration;
    private final long stepTime;
    private SlowInSlowOutPacer pacer;

    public ActionList(ItemRegistry registry) {
        this(registry, 0L, 0L);
    }

    public ActionList(ItemRegistry registry, long duration, long stepTime) {
        this.registry = registry;
        this.duration = duration;
        this.stepTime = stepTime;
    }

    public void add(Action action) {
        actions.add(action);
    }

    public void setPacingFunction(SlowInSlowOutPacer pacer) {
        this.pacer = pacer;
    }

    /** Runs each action once, now. */
    public void runNow() {
        // Runs once, synchronously; prefuse repeats the actions each step time through the
        // duration.
        for (Iterator it = actions.iterator(); it.hasNext();)
            ((Action) it.next()).run(registry);
    }

    /** Nothing is left scheduled: runNow runs at once. */
    public boolean isScheduled() {
        return false;
    }

    public void cancel() {
    }
}
