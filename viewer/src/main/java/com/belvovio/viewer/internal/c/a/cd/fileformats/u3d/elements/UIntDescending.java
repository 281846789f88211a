/*
 * Orders Long values largest first by comparing them with swapped arguments, so 5 sorts before 3.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.u3d.elements;

import java.util.Comparator;

public class UIntDescending implements Comparator<Long> {
    
    @Override
    public final int compare(Long x, Long y) {
        return Long.compare(y.longValue(), x.longValue());
    }
    
}
