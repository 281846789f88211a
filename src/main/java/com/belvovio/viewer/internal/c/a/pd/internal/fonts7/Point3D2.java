package com.belvovio.viewer.internal.c.a.pd.internal.fonts7;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueType;

// Represents a point in three-dimensional coordinate space.
class Point3D2 extends ValueType
{
	// Gets a value representing the origin of a Point3D object.
	public static Point3D2 getZero()
	{
		// Every caller gets the same instance, so a caller that changes it through the setters
		// changes the origin for all users.
		return zeroPoint;
	}
	private static final Point3D2 zeroPoint = new Point3D2(0, 0, 0);

	// Initializes a new instance of the Point3D struct.
	public Point3D2()
	{
	}

	// Initializes a new instance of the Point3D structure using specified coordinates.
	public Point3D2(double x, double y, double z)
	{
		setXCoord(x);
		setYCoord(y);
		setZCoord(z);
	}

	// Indicates whether the values of this Point3D instance are equal to the values of the specified Object.
	public boolean isEqualTo(Point3D2 obj)
	{
		// The == comparison treats 0.0 and -0.0 as equal and never matches NaN. equals() uses
		// Double.compare, which gives the opposite result in both cases.
		return
			getXCoord() == obj.getXCoord()
			&& getYCoord() == obj.getYCoord()
			&& getZCoord() == obj.getZCoord();
	}

	// Returns the hash code for this instance.
	@Override
	public int hashCode()
	{
		// The result is 17*23 + h(x), then the same step for y and z. When all three hashes are 0
		// this gives 391*23*23 = 206839.
		int hash = 17;
		hash = hash * 23 + DoubleHelper.hashCode(getXCoord());
		hash = hash * 23 + DoubleHelper.hashCode(getYCoord());
		hash = hash * 23 + DoubleHelper.hashCode(getZCoord());
		return hash;
	}

	// Compares two Point3D instances for value equality.
	public static boolean isEqual(Point3D2 a, Point3D2 b)
	{
		// Copying b does not change the result, since isEqualTo only reads its argument.
		return a.isEqualTo(b.copy());
	}

	// Compares two Point3D instances for value inequality.
	public static boolean isNotEqual(Point3D2 a, Point3D2 b)
	{
		return !a.isEqualTo(b.copy());
	}

	public void copyTo(Point3D2 clone)
	{
		clone.setXCoord(getXCoord());
		clone.setYCoord(getYCoord());
		clone.setZCoord(getZCoord());
	}

	public Point3D2 copy()
	{
		Point3D2 clone = new Point3D2();
		this.copyTo(clone);
		return clone;
	}

	@Override
	final public Object clone()
	{
		return copy();
	}

	private boolean isExactlyEqual(Point3D2 other)
	{
		return
			Double.compare(other.getXCoord(), getXCoord()) == 0
			&& Double.compare(other.getYCoord(), getYCoord()) == 0
			&& Double.compare(other.getZCoord(), getZCoord()) == 0;
	}

	@Override
	public boolean equals(Object obj)
	{
		assert obj != null;
		// Reached only when assertions are disabled. With -ea, a null argument fails the assert
		// above instead.
		if (ObjectHelper.referenceEquals(null, obj))
		{
			return false;
		}
		if (ObjectHelper.referenceEquals(this, obj))
		{
			return true;
		}
		if (!(obj instanceof Point3D2))
		{
			return false;
		}
		return isExactlyEqual((Point3D2)obj);
	}

	public static boolean areEqual(Point3D2 a, Point3D2 b)
	{
		return a.isEqualTo(b);
	}

	// Gets or sets the x-coordinate of a Point3D.
	public double getXCoord()
	{
		return xCoord;
	}
	public void setXCoord(double value)
	{
		xCoord = value;
	}
	private double xCoord;
	// Gets or sets the y-coordinate of a Point3D.
	public double getYCoord()
	{
		return yCoord;
	}
	public void setYCoord(double value)
	{
		yCoord = value;
	}
	private double yCoord;
	// Gets or sets the z-coordinate of a Point3D.
	public double getZCoord()
	{
		return zCoord;
	}
	public void setZCoord(double value)
	{
		zCoord = value;
	}
	private double zCoord;


		@Override
		public Object Clone()
		{
			return copy();
		}


		@Override
		public void CloneTo(Object target)
		{
			this.copyTo((Point3D2)target);
		}

}
