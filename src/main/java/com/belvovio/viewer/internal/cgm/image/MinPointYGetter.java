/*
 * Returns a CgmPoint's y coordinate as a Double, the value MinYSumSelector compares when picking
 * the smallest y in one polyline.
 */
package com.belvovio.viewer.internal.cgm.image;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.classes.CgmPoint;
import com.belvovio.viewer.internal.c.a.cd.g.functional.FunctionTask;

class MinPointYGetter extends FunctionTask<CgmPoint, Double> {
    final MinYSumSelector owner;

    MinPointYGetter(MinYSumSelector owner) {
        this.owner = owner;
    }

    @Override
    public Double process(CgmPoint p) {
        return p.getY();
    }
}
