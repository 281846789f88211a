/*
 * Orders object loaders for sorting by a rank. A fixed set of object indices get negative ranks
 * and come first; layouts (index 82) rank at 1000 plus their sort index; every other object ranks
 * by its own object index.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.exceptions2.BaseException;

import java.util.Comparator;

class CadObjectComparer implements Comparator {
    public final int compareObjects(CadObjectLoader obj1, CadObjectLoader obj2) {
        // Null arguments throw BaseException instead of sorting to one end.
        if (obj1 == null)
            throw new BaseException("First object to compare is null.");
        if (obj2 == null)
            throw new BaseException("Second object to compare is null.");

        if (obj1 == obj2)
            return 0; // same object

        int type1 = getTypeOrder(obj1);
        int type2 = getTypeOrder(obj2);

        // For example, index 4 ranks -19 and index 66 ranks -21, so 66 sorts before 4, and both
        // sort before an object with index 30.
        if (type1 == 0)
            type1 = obj1.getObjectIndex();

        if (type2 == 0)
            type2 = obj2.getObjectIndex();

        // Equal ranks compare as 0, so two distinct objects with the same index count as equal.
        return type1 == type2 ? 0 : (type1 < type2 ? -1 : 1);
    }

    private int getTypeOrder(CadObjectLoader obj) {
        switch (obj.getObjectIndex()) {
            case 4:
                return -19;
            case 5:
                return -18;
            case 66:
                return -21;
            case 56:
                return -20;
            case 51:
                return -22;
            case 48:
                return -16;
            case 49:
                return -17;
            case 7:
                return -15;
            case 82:
                // Index 82 must be a CadLayoutBase or the cast throws; a layout with sort index 2
                // ranks 1002, after ordinary objects with lower indices.
                return 1000 + ((CadLayoutBase) obj).getSortIndex();
            default:
                return 0;
        }
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareObjects((CadObjectLoader) obj1, (CadObjectLoader) obj2);
    }
}
