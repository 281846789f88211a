/*
 * Equality rule for CircleShape values, shared through INSTANCE: two shapes match when their kinds
 * compare equal with == and CommonUtil.doubleEquals accepts their radii. The hash mixes the kind's
 * hash with the radius hash using fixed multipliers. The Object overrides cast their arguments, so
 * anything other than a CircleShape throws ClassCastException.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.shapes3.system.arrays2.HashHelper;

class RadiusEqualityComparer extends EqualityComparerBase {
    public static final RadiusEqualityComparer INSTANCE = new RadiusEqualityComparer();

    protected boolean areEqualValues(CircleShape firstRadius, CircleShape secondRadius) {
        return (firstRadius.getKind() == secondRadius.getKind())
                && (CommonUtil.doubleEquals(firstRadius.getRadius(), secondRadius.getRadius()));
    }

    protected int hashOf(CircleShape radius) {
        return (-324743029 + HashHelper.getHashCode(radius.getKind())) * 486187739
                + DoubleHelper.hashCode2(radius.getRadius());
    }

    @Override
    protected int computeHash(Object item) {
        return this.hashOf((CircleShape) item);
    }

    @Override
    protected boolean compareValues(Object first, Object second) {
        return this.areEqualValues((CircleShape) first, (CircleShape) second);
    }
}
