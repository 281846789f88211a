/*
 * Mutable pair of float width and height with value-style comparison, hashing, text form and
 * copying through DeepCloneable's Clone and CloneTo.
 */
package com.belvovio.viewer.internal.drawing3;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.NumberParser;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.sync.Marker;

	@Marker
	public class SizeF2 extends DeepCloneable
	{
		/**
		 * Shared zero size; getEmpty hands out copies so a caller changing the result through its
		 * setters cannot alter this instance.
		 */
		private static final SizeF2 empty = new SizeF2();
		private float width;
		private float height;

		public SizeF2()
		{
		}

		public SizeF2(float width, float height)
		{
			this.width = width;
			this.height = height;
		}

		/**
		 * Returns a copy of the empty size.
		 */
		public static SizeF2 getEmpty()
		{
			return empty.copy();
		}

		public boolean isEmpty()
		{
			// Both dimensions must be exactly zero; (0, 5) is not empty.
			return width == 0 && height == 0;
		}

		public float getWidth()
		{
			return width;
		}

		public void setWidth(float value)
		{
			width = value;
		}

		public float getHeight()
		{
			return height;
		}

		public void setHeight(float value)
		{
			height = value;
		}

		public static boolean opEquality(SizeF2 aSize, SizeF2 bSize)
		{
			// Compares dimensions only, without the runtime-type check that equals adds; a null
			// argument throws NullPointerException.
			return aSize.width == bSize.width && aSize.height == bSize.height;
		}

		public static boolean opInequality(SizeF2 aSize, SizeF2 bSize)
		{
			return !opEquality(aSize, bSize);
		}

		public static PointF2 toPointF(SizeF2 size)
		{
			return new PointF2(size.width, size.height);
		}

		public PointF2 toPointF()
		{
			return toPointF(this);
		}

		/**
		 * Equal when the other object has the same width, height and runtime type.
		 */
		@Override
		public boolean equals(Object obj)
		{
			if (obj == this)
			{
				return true;
			}
			if (!(obj instanceof SizeF2))
			{
				return false;
			}
			SizeF2 szf = (SizeF2)obj;
			return szf.width == width && szf.height == height && TypeNames.getType(szf).isSameAs(TypeNames.getType(this));
		}

		@Override
		public int hashCode()
		{
			// Truncates each dimension to int and XORs them; e.g. (3.7, 5.2) gives 3 ^ 5 = 6.
			// Sizes differing only in fractions share a hash, and equal sizes always hash alike.
			return (int) width ^ (int) height;
		}

		@Override
		public String toString()
		{
			return StringHelper.concat(new String[]{"{Width=", NumberParser.format(width, InvokeContext.getDefault()), ", Height=", NumberParser.format(height, InvokeContext.getDefault()), "}"});
		}

		public void copyTo(SizeF2 dest)
		{
			dest.width = this.width;
			dest.height = this.height;
		}
		
		public SizeF2 copy()
		{
			SizeF2 dest = new SizeF2();
			copyTo(dest);
			return dest;
		}
		
		@Override
		public Object Clone() {
			return copy();
		}
		
		@Override
		public void CloneTo(Object target) {
			// target must be a SizeF2, otherwise the cast throws ClassCastException.
			copyTo((SizeF2)target);
		}
	}
