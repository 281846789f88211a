package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Point with float coordinates, stored on disk as two 4-byte floats.
 */
public final class PointFData extends DataRecordBase {
	private float pointX;
	private float pointY;

	public PointFData() {
	}

    /**
     * Copies both coordinates at construction, so the point must not be null.
     */
    public PointFData(final FloatPoint point) {
        this.pointX = point.getX();
        this.pointY = point.getY();
    }

	/** 
	 Returns or sets the y -coordinate of the point contained in this {@code PointFData}.
	*/
	public final float getPointY() {
		return this.pointY;
	}

	public final void setPointY(float value) {
		this.pointY = value;
	}

	/** 
	 Returns or sets the x -coordinate of the point contained in this {@code PointFData}.
	*/
	public final float getPointX() {
		return this.pointX;
	}

	public final void setPointX(float value) {
		this.pointX = value;
	}

	/** 
	 Returns a string that represents this {@code PointFData}.
	 
	 @return A string that represents the current instance.
	*/
	@Override
	public String toString() {
        return StringUtil.format("X: {0}, Y: {1}", Float.valueOf(this.pointX), Float.valueOf(this.pointY));
	}

	/** 
	 Determines whether the specified object is equal to the current one.
	 
	 @param obj The object to compare with the current object.
	 @return true if the specified object is equal to the current; otherwise, false.
	*/
	private boolean matches(PointFData obj) {
        // Coordinates are compared with FloatUtil.areEqual rather than ==, and hashCode has to
        // agree with whatever that treats as equal.
        return FloatUtil.areEqual(pointX, obj.pointX)
                && FloatUtil.areEqual(pointY, obj.pointY);
    }

	@Override
	public boolean equals(Object obj) {
        if (ObjectUtils.isReferenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.isReferenceEquals(this, obj)) {
            return true;
        }

		return (TypeUtil.isInstance(obj, PointFData.class)) && matches((PointFData) obj);
	}

	/** 
	 Returns a hash code for this instance.
	 
	 @return A hash code for this instance.
	*/
	@Override
	public int hashCode() {
        // Multiplying X's hash before the xor means swapping X and Y usually gives a different
        // hash.
        return (FloatUtil.hashOf(this.pointX) * 397) ^ FloatUtil.hashOf(this.pointY);
	}

    /**
     * Converts this PointFData instance to a {@link FloatPoint}
     */
    @Override
    public FloatPoint toPointF() {
        return new FloatPoint(pointX, pointY);
    }

    /** 
	 Returns size of serialized struct (in bytes)
	 
	 @return Size of serialized struct (bytes)
	*/
	@Override
	public int getSerializedSize() {
		// Two 4-byte floats: 4 + 4 = 8.
		return 8;
	}
}
