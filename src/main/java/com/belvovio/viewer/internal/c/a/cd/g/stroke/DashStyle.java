/*
 * Holds dash and gap arrays plus phase and scale, copying each non-null array into a newly
 * allocated one through ArrayUtils2.copy; null arrays stay null.
 */
package com.belvovio.viewer.internal.c.a.cd.g.stroke;

import com.belvovio.viewer.internal.core.common.graphics.support.paths.SubItem;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;

public class DashStyle implements SubItem {

    private Double[] dashArray;
    private Double[] gapArray;
    private Double phase;
    private Double scale;

    public DashStyle(Double[] dashArray, Double[] gapArray, double phase, double scale) {
        // A caller's later writes to its own arrays do not reach the new arrays kept here.
        if (dashArray != null) {
            this.dashArray = new Double[dashArray.length];
            ArrayUtils2.copy(this.dashArray, dashArray, dashArray.length);
        }
        if (gapArray != null) {
            this.gapArray = new Double[gapArray.length];
            ArrayUtils2.copy(this.gapArray, gapArray, gapArray.length);
        }
        this.phase = phase;
        this.scale = scale;
    }
}
