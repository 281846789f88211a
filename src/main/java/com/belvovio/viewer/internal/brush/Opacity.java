/*
 * Keeps an alpha value and an enabled flag that can only be written. Both are compared by value
 * within the exact same runtime class and hashed together, and the object always reports eight
 * bytes when serialized.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.core.engine.shared.system.runtime.BooleanUtil;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

/**
 * transparency properties
 */
public class Opacity extends ArrayBase {

    // alpha value
    private float alpha;
    // enable disable transparency
    private boolean enabled;

    /**
     * set alpha value
     */
    public final void setAlpha(float value) {
        this.alpha = value;
    }

    /**
     * set opacity state
     */
    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    protected final boolean sameState(Opacity obj) {
        // Alpha is compared through FloatUtil.isEqual and the flag through BooleanUtil.areEqual;
        // both must hold.
        return FloatUtil.isEqual(this.alpha, obj.alpha) && BooleanUtil.areEqual(this.enabled, obj.enabled);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;

        if (ObjectUtils.referenceEquals(this, obj))
            return true;

        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }

        return sameState((Opacity) obj);
    }

    @Override
    public int hashCode() {
        // Multiplies FloatUtil.hashOf(alpha) by 397 and XORs it with BooleanUtil.hashOf(enabled),
        // covering the same fields that sameState compares.
        return (FloatUtil.hashOf(this.alpha) * 397) ^ (BooleanUtil.hashOf(this.enabled));
    }

	@Override
	public int getSerializedSize() {
		return 4 +
		       4;
	}
}
