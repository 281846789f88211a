/*
 * Returns a CgmPoint's x coordinate as a Double, the value MinXSumSelector compares when picking
 * the smallest x in one polyline.
 */
package com.belvovio.viewer.internal.cgm.image;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.classes.CgmPoint;
import com.belvovio.viewer.internal.c.a.cd.g.functional.FunctionTask;

class MinPointXGetter extends FunctionTask<CgmPoint, Double> {
    final MinXSumSelector owner;

    MinPointXGetter(MinXSumSelector owner) {
        this.owner = owner;
    }

    @Override
    public Double process(CgmPoint p) {
        return p.getX();
    }
}
