package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.ShortHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/** 
 Represents point with its coordinates in short values.
*/
public final class ShortPointData extends DataRecordBase {
	/** 
	 Gets or sets the x-coord of the point.
	*/
	private short pointX;

	public final short getPointX() {
		return this.pointX;
	}

	public final void setPointX(short value) {
		this.pointX = value;
	}

	/** 
	 Gets or sets the y-coord of the point.
	*/
	private short pointY;

	public final short getPointY() {
		return this.pointY;
	}

	public final void setPointY(short value) {
		this.pointY = value;
	}

	/** 
	 Returns a string that represents this instance.
	 
	 @return A string that represents the current instance.
	*/
	@Override
	public String toString() {
        // Shorts are boxed so StringUtil.format receives objects.
        return StringUtil.format("X: {0}, Y: {1}", Short.valueOf(this.pointX), Short.valueOf(this.pointY));
	}

	/** 
	 Determines whether the specified object is equal to the current one.
	 
	 @param obj The object to compare with the current object.
	 @return true if the specified object is equal to the current; otherwise, false.
	*/
	private boolean matches(ShortPointData obj) {
        // Shorts compare exactly, so no tolerance is needed here, unlike the float point.
        return pointX == obj.pointX
                && pointY == obj.pointY;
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

		return (TypeUtil.isInstance(obj, ShortPointData.class)) && matches((ShortPointData) obj);
	}

	/** 
	 Returns a hash code for this instance.
	 
	 @return A hash code for this instance.
	*/
	@Override
	public int hashCode() {
        // Multiplying X's hash before the xor means swapping X and Y usually gives a different
        // hash.
        return ShortHelper.hashOf(pointX) * 397
                ^ ShortHelper.hashOf(pointY);
	}

    /**
     * Converts this instance to a FloatPoint structure
     *
     * @return This instance converted to a FloatPoint structure.
     */
    @Override
    public FloatPoint toPointF() {
        // Shorts widen to float exactly; for example, -5 becomes -5.0f.
        return new FloatPoint(this.pointX, this.pointY);
    }

    /** 
	 Returns size of serialized struct (in bytes)
	 
	 @return Size of serialized struct (bytes)
	*/
	@Override
	public int getSerializedSize() {
		// Two 2-byte shorts: 2 + 2 = 4.
		return 4;
	}
}
