/*
 * Converts between an EnumSet of range flags and an int bitmask: toBits sums the members' values,
 * and fromBits collects every flag whose bits are all present in the mask, then rejects masks with
 * leftover bits that no flag covers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import java.util.EnumSet;
import java.util.Iterator;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Flags;

@Flags
public enum RangeGaspBehaviorFlags {
    neither(0),
    GASP_GRIDFIT(1),
    GASP_DOGRAY(2),
    GASP_SYMMETRIC_GRIDFIT(4),
    GASP_SYMMETRIC_SMOOTHING(8),
    Reserved(65520);
    
    private int value;

    RangeGaspBehaviorFlags(int value) {
        this.value = value;
    }

    /**
     * Summing gives the same result as OR here because the values share no bits and an EnumSet
     * holds no duplicates; an empty set gives 0.
     */
    public static int toBits(EnumSet<RangeGaspBehaviorFlags> enumSet) {
        int i = 0;
        Iterator<RangeGaspBehaviorFlags> it = enumSet.iterator();
        while (it.hasNext()) {
            i += it.next().value;
        }
        return i;
    }

    public static EnumSet<RangeGaspBehaviorFlags> fromBits(int i) throws IllegalArgumentException {
        EnumSet<RangeGaspBehaviorFlags> set = EnumSet.noneOf(RangeGaspBehaviorFlags.class);
        // A flag matches only when all its bits are set, so neither (0) matches every mask, and
        // Reserved needs all of 65520. For example, fromBits(3) gives {neither, GASP_GRIDFIT,
        // GASP_DOGRAY}.
        for (RangeGaspBehaviorFlags flag : cloneValues()) {
            if ((flag.value & i) == flag.value) {
                set.add(flag);
            }
        }
        // Clears the matched bits so that only unclaimed bits remain; for example, 16 matches only
        // neither, so 16 remains and the call throws.
        Iterator<RangeGaspBehaviorFlags> it = set.iterator();
        while (it.hasNext()) {
            i &= ~it.next().value;
        }
        if (i == 0) {
            return set;
        }
        throw new IllegalArgumentException("No element such element (" + i + ") in the RangeGaspBehaviorFlags enum.");
    }

    public static RangeGaspBehaviorFlags fromName(String str) {
        return Enum.valueOf(RangeGaspBehaviorFlags.class, str);
    }

    public static RangeGaspBehaviorFlags[] cloneValues() {
        return (RangeGaspBehaviorFlags[]) values().clone();
    }
}
