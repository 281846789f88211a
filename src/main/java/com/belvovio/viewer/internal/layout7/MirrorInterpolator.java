/*
 * Alignment strategy: computeFirst gives 2·value − margin and computeFourth gives 2·(margin −
 * value). For example, value 3 and margin 5 give 1 and 4. The other two methods return value and
 * margin unchanged.
 */
package com.belvovio.viewer.internal.layout7;

final class MirrorInterpolator extends AlignStrategy {
    public MirrorInterpolator(boolean isRtl) {
        super(isRtl);
    }

    @Override
    protected final float computeFirst(float value, float margin) {
        return margin - 2.0F * (margin - value);
    }

    @Override
    protected final float computeSecond(float value, float margin) {
        return value;
    }

    @Override
    protected final float computeThird(float value, float margin) {
        return margin;
    }

    @Override
    protected final float computeFourth(float value, float margin) {
        return 2.0F * (margin - value);
    }
}
