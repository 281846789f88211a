/*
 * Describes one entry of the pattern list in IfcCurveStyleFont by two lengths, a visible segment
 * length and an invisible segment length, each with its own getter and setter numbered 0 to 3 in
 * Ordered.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcPositiveLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public class IfcCurveStyleFontPattern extends IfcPresentationItem
{
	/**
	 * Typed as IfcLengthMeasure while the invisible length is an IfcPositiveLengthMeasure, so the
	 * two setters take different wrapper types and the values cannot be swapped by mistake.
	 */
	private IfcLengthMeasure visibleSegmentLength;
	/**
	 * Null until setInvisibleSegmentLength runs; the setter stores the reference without a range
	 * check.
	 */
	private IfcPositiveLengthMeasure invisibleSegmentLength;
	
	@Ordered(order = 0)
	@Deprecatable
	@MemberName(value = "getVisibleSegmentLength")
	public final IfcLengthMeasure getVisibleSegmentLength()
	{
		return this.visibleSegmentLength;
	}
	
	@Ordered(order = 1)
	@Deprecatable
	@MemberName(value = "setVisibleSegmentLength")	
	public final void setVisibleSegmentLength(IfcLengthMeasure value)
	{
		this.visibleSegmentLength = value;
	}
	
	@Ordered(order = 2)
	@Deprecatable
	@MemberName(value = "getInvisibleSegmentLength")
	public final IfcPositiveLengthMeasure getInvisibleSegmentLength()
	{
		return this.invisibleSegmentLength;
	}
	
	@Ordered(order = 3)
	@Deprecatable
	@MemberName(value = "setInvisibleSegmentLength")	
	public final void setInvisibleSegmentLength(IfcPositiveLengthMeasure value)
	{
		this.invisibleSegmentLength = value;
	}
}
