/* Stand-in for the prefuse alpha toolkit, which no registry serves:  the order of items, which is not used here. */
package edu.berkeley.guir.prefuse.collections;

import java.util.Comparator;

public class DOIItemComparator implements Comparator {
    public int compare(Object a, Object b) {
        // Always equal here; prefuse orders items by degree of interest.
        return 0;
    }
}
