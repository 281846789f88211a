package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/** 
 Represents precalculated multiple factors blend.
*/
public final class BlendPatternData extends BrushBase {
	/** 
	 Gets the transform data.
	*/
	private Matrix2x3 transform;

	public final Matrix2x3 getTransform() {
		return this.transform;
	}

	public final void setTransform(Matrix2x3 value) {
		this.transform = value;
	}

	/** 
	 Gets the positions and factors data.
	*/
	private BlendPositions[] blendPattern;

	public final BlendPositions[] getBlendPattern() {
		return this.blendPattern;
	}

	public final void setBlendPattern(BlendPositions[] value) {
		this.blendPattern = value;
	}

	/** 
	 Determines whether the specified object is equal to the current one.
	 
	 @param obj The object to compare with the current object.
	 @return true if the specified object is equal to the current; otherwise, false.
	*/
	private boolean matches(BlendPatternData obj) {
        // The transform may be null on either side, so equalsValue is used for it.
        return ObjectUtils.equalsValue(transform, obj.transform)
                && GeometryHelper.arraysEqual(blendPattern, obj.blendPattern);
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

		return (TypeUtil.isInstance(obj, BlendPatternData.class)) && matches((BlendPatternData) obj);
	}

	/** 
	 Returns a hash code for this instance.
	 
	 @return A hash code for this instance.
	*/
	@Override
	public int hashCode() {
        // A null transform or null pattern array contributes 0 to the hash.
        return ((transform != null) ? transform.hashCode() : 0) * 397
                ^ ((blendPattern != null) ? SystemArray.wrap(blendPattern).hashCode() : 0);
	}

	/** 
	 Returns size of serialized struct (in bytes)
	 
	 @return Size of serialized struct (bytes)
	*/
	@Override
	public int getSerializedSize() {
        // The size is the transform size plus the size of every non-null blend position. Null
        // entries are skipped, and a null transform or null array adds nothing.
        int size = 0;
        size += (transform != null) ? transform.getSerializedSize() : 0;
        if (blendPattern != null) {
            for (BlendPositions blendPosition : getBlendPattern()) {
                if (blendPosition != null) {
                    size += blendPosition.getSerializedSize();
                }
            }
        }
        return size;
	}

    /**
     * Returns a string that represents this instance.
     */
    @Override
    public String toString() {
        MutableString blendPatternAsStr = new MutableString();
        // Unlike getSerializedSize, this needs a non-null array with no null entries.
        for (BlendPositions blendPosition : this.getBlendPattern()) {
            blendPatternAsStr.appendString(StringUtil.concat(blendPosition.toString(), ", "));
        }

        return StringUtil.format("{0}: {1}, {2}: {3}",
                "TransformMatrix", transform,
                "BlendPattern", blendPatternAsStr);
    }
}
