package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

/**
 * Represents affine vector with three values - X, Y, Z.
 */
class Vector3F3 extends AbstractValueProvider
{
	/**
	 * X value.
	 */
	public float posX;
	/**
	 * Y value.
	 */
	public float posY;
	/**
	 * Z value.
	 */
	public float posZ;

	/**
	 * Initializes a new instance of the {@link Vector3F3} class.
	 */
	public Vector3F3()
	{
	}

	/**
	 * Gets the sum of X and Y values.
	 *
	 * @return The sum of X and Y values.
	 */
	public final float sumXY()
	{
		// Z is not included.
		return this.posX + this.posY;
	}

	/**
	 * Performs the maximum operation on a specified vectors.
	 *
	 * @param vector 	The vector.
	 * @return 	The maximum vector.
	 */
	public final Vector3F3 add(Vector3F3 vector)
	{
		// Returns the component-wise maximum, not a sum, and neither operand changes. For example,
		// (1, 5, 2) and (3, 4, 2) give (3, 5, 2).
		Vector3F3 tmp = new Vector3F3();
		tmp.posX = MathUtils.maxFloat(this.posX, vector.posX);
		tmp.posY = MathUtils.maxFloat(this.posY, vector.posY);
		tmp.posZ = MathUtils.maxFloat(this.posZ, vector.posZ);
		return tmp;
	}

	/**
	 * Copies attributes of current instance to the destination vector.
	 *
	 * @param result 	The destination vector.
	 */
	public void copyTo(Vector3F3 result)
	{
		result.posX = this.posX;
		result.posY = this.posY;
		result.posZ = this.posZ;
	}

	/**
	 * Creates a new instance of the Vector3F3 class and initializes all the instance's fields with
	 * exactly the same values as the current object's fields.
	 *
	 * @return A copy of the current instance.
	 */
	public Vector3F3 copy()
	{
		Vector3F3 tmp = new Vector3F3();
		this.copyTo(tmp);
		return tmp;
	}

	/**
	 * clone and Clone both return a field-by-field copy made through copy().
	 */
	@Override
	public Object clone() {
		return copy();
	}

	private boolean equalsValues(Vector3F3 other)
	{
		// Floats are compared exactly, so a NaN component never matches and a copy of a vector
		// holding NaN is not equal to it. Only the reference check makes such an instance equal to
		// itself.
		return other.posX == this.posX && other.posY == this.posY && other.posZ == this.posZ;
	}

	@Override
	public int hashCode()
	{
		return HashUtil.combine(posX, posY, posZ);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.referenceEquals(null, obj))
		{
			return false;
		}
		if (ObjectUtils.referenceEquals(this, obj))
		{
			return true;
		}
		if (!(obj instanceof Vector3F3))
		{
			return false;
		}
		return this.equalsValues((Vector3F3) obj);
	}

	@Override
	public Object Clone() {
		return copy();
	}

}
