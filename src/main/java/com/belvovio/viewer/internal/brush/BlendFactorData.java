package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/** 
 Represents precalculated multiple factors blend.
*/
public final class BlendFactorData extends BlendPositions {
	/** 
	 Factors for blend.
	*/
	private float[] factors;

	public final float[] getFactors() {
		return this.factors;
	}

	public final void setFactors(float[] value) {
		this.factors = value;
	}

	/** 
	 Returns a string that represents this instance.
	 
	 @return A string that represents the current instance.
	*/
	@Override
	public String toString() {
		MutableString factorStr = new MutableString();
		// Factors must be non-null here. Every factor is followed by ", ", so the list ends with a
		// trailing separator.
		for (float factor : this.factors) {
            factorStr.appendString(StringUtil.concat(FloatUtil.asString(factor), ", "));
        }

        return StringUtil.format("{0}, BlendFactors: [{1}]", super.toString(), factorStr);
	}

	/** 
	 Determines whether the specified object is equal to the current one.
	 
	 @param obj The object to compare with the current object.
	 @return true if the specified object is equal to the current; otherwise, false.
	*/
	private boolean matches(BlendFactorData obj) {
        // Inherited fields are compared first, so the array check is skipped when they already
        // differ.
        boolean baseResult = super.equalsFields(obj);
        return baseResult && GeometryHelper.arraysEqual(this.factors, obj.factors);
	}

	/** 
	 Determines whether the specified object is equal to the current one.
	 
	 @param obj The object to compare with the current object.
	 @return true if the specified object is equal to the current; otherwise, false.
	*/
	@Override
	public boolean equals(Object obj) {
        if (ObjectUtils.isReferenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.isReferenceEquals(this, obj)) {
            return true;
        }

		return (TypeUtil.isInstance(obj, BlendFactorData.class)) && matches((BlendFactorData) obj);
	}

	/** 
	 Returns a hash code for this instance.
	 
	 @return A hash code for this instance.
	*/
	@Override
	public int hashCode() {
        // The base hash is folded in so that instances differing only in inherited fields still
        // tend to hash differently.
        int baseHashCode = super.hashCode();
        return (baseHashCode * 397) ^
                ((this.factors != null) ? SystemArray.wrap(this.factors).hashCode() : 0);
	}

	/** 
	 Returns size of serialized struct (in bytes)
	 
	 @return Size of serialized struct (bytes)
	*/
	@Override
	public int getSerializedSize() {
		long baseSize = super.getSerializedSize();
        // The position count is read as unsigned 32-bit, and each position adds 4 bytes; for
        // example, a base size of 12 with 3 positions gives 12 + 12 = 24. The count comes from
        // getPositionCount, not factors.length.
        return (int) (baseSize + ((getPositionCount() & 0xFFFFFFFFL) * 4L)) & 0xFFFFFFFF;
	}
}
