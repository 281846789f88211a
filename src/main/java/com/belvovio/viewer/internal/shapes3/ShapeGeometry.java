/*
 * Stores a shape's geometry type and adjustment entries for an owning format source, along with a
 * version counter. Each change through setGeometryType or copyFrom raises the version and asks the
 * owner to resolve when it is a FormatNode, so readers can compare getVersion values to detect
 * changes.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class ShapeGeometry implements Copyable
{
	EmptyEntry[] adjustments;
	Dictionary2<String, Integer> nameIndex;
	private IFormatEffectiveSource owner;
	/**
	 * Starts at -1, which isStandard counts as standard.
	 */
	private byte geometryType;

	private long version;

	ShapeGeometry(IFormatEffectiveSource owner)
	{
		this.owner = owner;
		geometryType = -1;
	}

	public final byte getGeometryType()
	{
		return geometryType;
	}

	public final void setGeometryType( byte value )
	{
		geometryType = value;
		bumpVersion();
	}

	/**
	 * False only for types 9 to 12.
	 */
	public final boolean isStandard()
	{
		return geometryType != 9
			&& geometryType != 10 && geometryType != 11 && geometryType != 12;
	}

	/**
	 * Each adjustment is copied into a new EmptyEntry, so the two geometries share no entries;
	 * nameIndex is not copied.
	 */
	final void copyFrom(ShapeGeometry geometry)
	{
		if ( geometry.adjustments != null )
		{
			adjustments = new EmptyEntry[ geometry.adjustments.length ];
			for ( int i = 0; i < adjustments.length; ++i )
			{
				adjustments[i] = new EmptyEntry(geometry.adjustments[i]);
			}
		}
		else
		{
			adjustments = null;
		}
		geometryType = geometry.geometryType;
		bumpVersion();
	}

	/**
	 * Compares adjustments by position, value and name, plus the geometry type; owner, nameIndex
	 * and version are ignored.
	 */
	@Override
	public boolean equals(Object obj)
	{
		ShapeGeometry another = TypeUtil.cast(obj, ShapeGeometry.class);

		if ( another == null )
		{
			return false;
		}

		if ( ( adjustments == null && another.adjustments != null ) || ( adjustments != null && another.adjustments == null ) )
		{
			return false;
		}

		if ( adjustments != null && another.adjustments != null )
		{
			if ( adjustments.length != another.adjustments.length )
			{
				return false;
			}

			for ( int i = 0; i < adjustments.length; ++i )
			{
				if ( adjustments[i].getValue() != another.adjustments[i].getValue() || !StringUtil.equals( adjustments[i].getName(), another.adjustments[i].getName() ) )
				{
					return false;
				}
			}
		}

		if ( geometryType != another.geometryType )
		{
			return false;
		}

		return true;
	}

	@Override
	public int hashCode()
	{
		// A constant value keeps hashCode consistent with equals whatever the fields hold.
		return 23454;
	}

	/**
	 * Returns the owner rather than a copy of this geometry.
	 */
	@Override
	public final Copyable copy()
	{
		return (Copyable) owner;
	}

	private void bumpVersion()
	{
		version++;
		if ( TypeUtil.isInstance( owner, FormatNode.class ) )
		{
			( (FormatNode) owner ).resolve();
		}
	}

	final long getVersion()
	{
		return version;
	}
}
