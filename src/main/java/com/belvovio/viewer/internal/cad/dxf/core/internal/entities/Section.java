/*
 * Models a leader entity for DXF output: scalar properties are parameter objects registered under
 * the "AcDbLeader" subclass, and the geometry is a list of Point3d vertices plus four attached
 * three-code points. Getters and setters go through the parameters or return the live point and
 * list objects, so edits made to them show up in output. writeSubclassData writes common data, the
 * subclass marker, the style and scalar fields, the stored vertex count, and then each vertex. It
 * finishes with the annotation flag, the dimension style handle, the four points and writeEnd.
 * acceptPrimary dispatches the entity to a ContentVisitor.
 */
package com.belvovio.viewer.internal.cad.dxf.core.internal.entities;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.cad.dxf.core.internal.globalization.CultureSettings;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

public class Section extends DwgEntity
{
	/**
	 * Most parameters are final and created once in the constructor; arrowheadFlag is left
	 * non-final because setArrowheadFlag replaces the whole parameter object.
	 */
	private final StringParameter styleName;
	private final StringParameter dimStyleHandle;
	
	private ShortParameter arrowheadFlag;

	private final ShortParameter pathType;
	private final ShortParameter leaderCreationFlag;
	private final ShortParameter hookLineDirection;
	private final ShortParameter hookLineFlag;
	private final DoubleParameter annotationHeight;
	private final DoubleParameter annotationWidth;
	private final ShortParameter vertexCount;

	/**
	 * Vertices are kept in output order. The list's size is not linked to vertexCount, which is a
	 * separate parameter written as it stands.
	 */
	private ObjectList<Point3d> vertices;

	/**
	 * Each point holds three group codes, one per axis, and is attached to "AcDbLeader" in the
	 * constructor; the setters below replace the reference.
	 */
	private Point3d normal;
	private Point3d horizontalDirection;
	private Point3d blockOffset;
	private Point3d annotationOffset;

	private final ShortParameter textAnnotationFlag;

	private final ShortParameter annotationStyleCode;

	public Section()
	{
		setDxfType(18);

		styleName = (StringParameter) DxfParameterFactory.createFromObject(3, this, "AcDbLeader");

		// createFromValue is not given this entity, so addParameter registers the result under
		// "AcDbLeader" right after; 1 is the value it starts with.
		arrowheadFlag = (ShortParameter)DxfParameterFactory.createFromValue(71, 1);
		addParameter("AcDbLeader", arrowheadFlag);

		pathType = (ShortParameter)DxfParameterFactory.createFromObject(72, this, "AcDbLeader");
		// Built with its constructor instead of the factory, so it too is registered explicitly
		// through addParameter under the same subclass name.
		leaderCreationFlag = new ShortParameter(73, 0, (short)3);
		addParameter("AcDbLeader", leaderCreationFlag);
		
		hookLineDirection = (ShortParameter)DxfParameterFactory.createFromObject(74, this, "AcDbLeader");
		hookLineFlag = (ShortParameter)DxfParameterFactory.createFromObject(75, this, "AcDbLeader");
		annotationHeight = (DoubleParameter)DxfParameterFactory.createFromObject(40, this, "AcDbLeader");
		annotationWidth = (DoubleParameter)DxfParameterFactory.createFromObject(41, this, "AcDbLeader");
		vertexCount = (ShortParameter)DxfParameterFactory.createFromObject(76, this, "AcDbLeader");

		textAnnotationFlag = (ShortParameter)DxfParameterFactory.createFromObject(77, this, "AcDbLeader");
		dimStyleHandle = (StringParameter)DxfParameterFactory.createFromObject(340, this, "AcDbLeader");

		// The list starts empty, so a new Section writes no vertex lines until points are added.
		vertices = new ObjectList<Point3d>();
		// create receives the X, Y and Z codes for each point; writeSubclassData writes the same
		// triples, for example 210, 220, 230 for the normal.
		normal = Point3d.create(210, 220, 230);
		normal.attachTo("AcDbLeader", this);
		horizontalDirection = Point3d.create(211, 221, 231);
		horizontalDirection.attachTo("AcDbLeader", this);
		blockOffset = Point3d.create(212, 222, 232);
		blockOffset.attachTo("AcDbLeader", this);
		annotationOffset = Point3d.create(213, 223, 233);
		annotationOffset.attachTo("AcDbLeader", this);

		annotationStyleCode = (ShortParameter)DxfParameterFactory.createFromObject(1062, this, "AcDbLeader");
	}

	/**
	 * Gets the block offset.
	 */
	public final Point3d getBlockOffset()
	{
		// Returns the attached point itself, so edits to its coordinates appear in the next write
		// under 212/222/232.
		return blockOffset;
	}

	/**
	 * Sets the block offset.
	 */
	public final void setBlockOffset(Point3d value)
	{
		// writeSubclassData calls blockOffset.getX() directly, so a null stored here fails only at
		// write time; the other point setters behave the same.
		blockOffset = value;
	}

	/**
	 * Gets the horizontal direction.
	 */
	public final Point3d getHorizontalDirection()
	{
		return horizontalDirection;
	}

	/**
	 * Sets the horizontal direction.
	 */
	public final void setHorizontalDirection(Point3d value)
	{
		horizontalDirection = value;
	}

	public final short getTextAnnotationFlag()
	{
		return (short)textAnnotationFlag.getValueOrDefault();
	}

	public final void setTextAnnotationFlag(short value)
	{
		textAnnotationFlag.setValue(value);
	}

	public final String getStyleName()
	{
		if (styleName.isDefaultUsed())
		{
			return styleName.getValueOrDefault();
		}

		return "Standard"; //default value
	}

	public final void setStyleName(String value)
	{
		styleName.setValue(value);
	}

	public final String getDimStyleHandle()
	{
		return dimStyleHandle.getValueOrDefault();
	}

	public final void setDimStyleHandle(String value)
	{
		dimStyleHandle.setValue(value);
	}

	public final Point3d getNormal()
	{
		return normal;
	}
	public final void setNormal(Point3d value)
	{
		normal = value;
	}

	public final Point3d getAnnotationOffset()
	{
		return annotationOffset;
	}
	public final void setAnnotationOffset(Point3d value)
	{
		annotationOffset = value;
	}

	public final ShortParameter getArrowheadFlag()
	{
		// Unlike the other flag getters, this returns the parameter object rather than a short,
		// and writeSubclassData passes that object itself to writeValue.
		return arrowheadFlag;
	}
	public final void setArrowheadFlag(ShortParameter value)
	{
		arrowheadFlag = value;
	}

	public final short getPathType()
	{
		return (short)pathType.getValueOrDefault();
	}
	public final void setPathType(short value)
	{
		pathType.setValue(value);
	}

	public final short getLeaderCreationFlag()
	{
		return (short)leaderCreationFlag.getValueOrDefault();
	}

	public final void setLeaderCreationFlag(short value)
	{
		leaderCreationFlag.setValue(value);
	}

	public final short getHookLineDirection()
	{
		return (short)hookLineDirection.getValueOrDefault();
	}

	public final void setHookLineDirection(short value)
	{
		hookLineDirection.setValue(value);
	}

	public final short getHookLineFlag()
	{
		return (short)hookLineFlag.getValueOrDefault();
	}

	public final void setHookLineFlag(short value)
	{
		hookLineFlag.setValue(value);
	}

	public final double getAnnotationHeight()
	{
		return (double)annotationHeight.getValueOrDefault();
	}

	public final void setAnnotationHeight(double value)
	{
		annotationHeight.setValue(value);
	}

	public final double getAnnotationWidth()
	{
		return (double)annotationWidth.getValueOrDefault();
	}

	public final void setAnnotationWidth(double value)
	{
		annotationWidth.setValue(value);
	}

	public final short getVertexCount()
	{
		// Reports the stored parameter, not vertices.size(); both are written, so keep this in
		// step when adding or removing points.
		return (short)vertexCount.getValueOrDefault();
	}
	public final void setVertexCount(short value)
	{
		vertexCount.setValue(value);
	}

	public final ObjectList<Point3d> getVertices()
	{
		// Returns the live list, so adding or removing points through it changes the vertex lines
		// of the next write.
		return vertices;
	}
	public final void setVertices(ObjectList<Point3d> value)
	{
		// writeSubclassData iterates whatever list is held here, so a null list fails there when
		// iterator() is called.
		vertices = value;
	}

	public final short getAnnotationStyleCode()
	{
		return (short)annotationStyleCode.getValueOrDefault();
	}

	public final void setAnnotationStyleCode(short value)
	{
		annotationStyleCode.setValue(value);
	}

	@Override
	public int getTypeCode()
	{
		// Fixed for every instance and independent of the value passed to setDxfType in the
		// constructor.
		return 45;
	}

	@Override
	public void acceptPrimary(ContentVisitor visitor)
	{
		// Passes this with static type Section, so overload resolution selects the visitor's visit
		// method that accepts this entity.
		visitor.visit(this);
	}

	/**
	 * Writes the sub-class data.
	 */
	@Override
	public void writeSubclassData(DxfWriter writer, OffsetStream stream)
	{
		// Common entity data first, then the "100" marker, so the fields that follow are read as
		// AcDbLeader data.
		writeCommonData(writer, stream);
		writer.writeString(stream, "100", "AcDbLeader");
		// The group code is turned into its key text by IntFormatter with the invariant culture
		// settings before writeString is called; the count and vertex lines below are built the
		// same way.
		writer.writeString(stream, IntFormatter.format(3, CultureSettings.getInvariant()), getStyleName());
		writer.writeValue(OPEN_PAREN, stream, 71, arrowheadFlag, "AcDbLeader");
		writer.writeValue(OPEN_PAREN, stream, 72, getPathType(), "AcDbLeader");
		writer.writeValue(OPEN_PAREN, stream, 73, getLeaderCreationFlag(), "AcDbLeader");
		writer.writeValue(OPEN_PAREN, stream, 74, getHookLineDirection(), "AcDbLeader");
		writer.writeValue(OPEN_PAREN, stream, 75, getHookLineFlag(), "AcDbLeader");
		writer.writeValue(OPEN_PAREN, stream, 40, getAnnotationHeight(), "AcDbLeader");
		writer.writeValue(OPEN_PAREN, stream, 41, getAnnotationWidth(), "AcDbLeader");
		// The count line precedes the points; for example, with two vertices and a count of 2 this
		// writes one count line followed by six coordinate lines.
		writer.writeString(stream, IntFormatter.format(76, CultureSettings.getInvariant()), getVertexCount());
		// Each vertex writes three lines under 10, 20 and 30; an empty list writes none, yet the
		// count line above is still present.
		Iterator iterator = vertices.iterator();
		try
		{
			while (iterator.hasNext())
			{
				Point3d v = (Point3d)iterator.next();
				writer.writeString(stream, IntFormatter.format(10, CultureSettings.getInvariant()), v.getX());
				writer.writeString(stream, IntFormatter.format(20, CultureSettings.getInvariant()), v.getY());
				writer.writeString(stream, IntFormatter.format(30, CultureSettings.getInvariant()), v.getZ());
			}
		}
		finally
		{
			// release the iterator if it holds resources
			if (TypeHelper.isInstance(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
		// After the vertices come the annotation flag and style handle, then the normal,
		// horizontal direction, block offset and annotation offset, each written as three lines
		// read directly from the fields.
		writer.writeValue(OPEN_PAREN, stream, 77, getTextAnnotationFlag(), "AcDbLeader");
		writer.writeValue(OPEN_PAREN, stream, 340, getDimStyleHandle(), "AcDbLeader");
		writer.writeValue(OPEN_PAREN, stream, 210, normal.getX(), "AcDbLeader");
		writer.writeValue(OPEN_PAREN, stream, 220, normal.getY(), "AcDbLeader");
		writer.writeValue(OPEN_PAREN, stream, 230, normal.getZ(), "AcDbLeader");
		writer.writeValue(OPEN_PAREN, stream, 211, horizontalDirection.getX(), "AcDbLeader");
		writer.writeValue(OPEN_PAREN, stream, 221, horizontalDirection.getY(), "AcDbLeader");
		writer.writeValue(OPEN_PAREN, stream, 231, horizontalDirection.getZ(), "AcDbLeader");
		writer.writeValue(OPEN_PAREN, stream, 212, blockOffset.getX(), "AcDbLeader");
		writer.writeValue(OPEN_PAREN, stream, 222, blockOffset.getY(), "AcDbLeader");
		writer.writeValue(OPEN_PAREN, stream, 232, blockOffset.getZ(), "AcDbLeader");
		writer.writeValue(OPEN_PAREN, stream, 213, annotationOffset.getX(), "AcDbLeader");
		writer.writeValue(OPEN_PAREN, stream, 223, annotationOffset.getY(), "AcDbLeader");
		writer.writeValue(OPEN_PAREN, stream, 233, annotationOffset.getZ(), "AcDbLeader");
		writer.writeEnd(stream, getVisualStyle());
	}
}
