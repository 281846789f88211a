/*
 * Models a section entity of type 33 whose scalar values are DxfParameters registered under
 * AcDbSection, plus an origin point and two lists of points. Getters and setters read and write
 * through the parameters, while the origin and the lists are plain references. writeSubclassData
 * writes everything in a fixed group-code order: counts and name, origin, scalar values, the
 * sample count followed by one 11/21/31 triple per sample, the extra count followed by one
 * 12/22/32 triple per marker, then the 360 tag and the trailer.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

public class Section extends DwgEntity
{
	/**
	 * Field initialisers run before the constructor body, so these first three parameters and the
	 * origin exist before the parameters created in the constructor.
	 */
	private final IntegerParameter vertexCount = (IntegerParameter)DxfParameterFactory.createFromObject(90, this, "AcDbSection");
	private final IntegerParameter pointCount = (IntegerParameter)DxfParameterFactory.createFromObject(91, this, "AcDbSection");
	private final StringParameter name = (StringParameter)DxfParameterFactory.createFromObject(1, this, "AcDbSection");
	/**
	 * The origin uses codes 10, 20 and 30 and is registered with this object at the start of the
	 * constructor.
	 */
	private Point3d origin = Point3d.of1(10, 20, 30);
	/**
	 * These final parameters are assigned in the constructor; each is created by the factory with
	 * its code under AcDbSection and cast to the matching parameter type.
	 */
	private final DoubleParameter elevation;
	private final DoubleParameter thickness;
	private final ShortParameter state;
	private final ShortParameter lineCount;
	private final StringParameter title;
	/**
	 * Written as code 92 ahead of the samples; its value is whatever was last set, not
	 * samples.size(), so callers must keep the two in step.
	 */
	private final IntegerParameter sampleCount;
	private ObjectList<Point3d> samples;
	/**
	 * Same rule as sampleCount: written as code 93 ahead of the markers and never derived from
	 * markers.size().
	 */
	private final IntegerParameter extraCount;
	private ObjectList<Point3d> markers;
	private final StringParameter tag;

	public final int getVertexCount()
	{
		return Section.this.vertexCount.getValueOrDefault();
	}

	public final void setVertexCount(int value)
	{
		vertexCount.setValue(value);
	}

	public final int getPointCount()
	{
		return Section.this.pointCount.getValueOrDefault();
	}

	public final void setPointCount(int value)
	{
		pointCount.setValue(value);
	}

	public final String getName()
	{
		return Section.this.name.getValueOrDefault();
	}

	public final void setName(String value)
	{
		name.setValue(value);
	}

	public final Point3d getOrigin()
	{
		return Section.this.origin;
	}

	/**
	 * Replaces the reference without calling register, unlike the constructor's handling of the
	 * initial origin.
	 */
	public final void setOrigin(Point3d value)
	{
		origin = value;
	}

	public final double getElevation()
	{
		return Section.this.elevation.getValueOrDefault();
	}

	public final void setElevation(double value)
	{
		elevation.setValue(value);
	}

	public final double getThickness()
	{
		return Section.this.thickness.getValueOrDefault();
	}

	public final void setThickness(double value)
	{
		thickness.setValue(value);
	}

	public final short getState()
	{
		return Section.this.state.getValueOrDefault();
	}

	public final void setState(short value)
	{
		state.setValue(value);
	}

	public final short getLineCount()
	{
		return Section.this.lineCount.getValueOrDefault();
	}

	public final void setLineCount(short value)
	{
		lineCount.setValue(value);
	}

	public final String getTitle()
	{
		return Section.this.title.getValueOrDefault();
	}

	public final void setTitle(String value)
	{
		title.setValue(value);
	}

	public final int getSampleCount()
	{
		return Section.this.sampleCount.getValueOrDefault();
	}

	public final void setSampleCount(int value)
	{
		sampleCount.setValue(value);
	}

	public final ObjectList<Point3d> getSamples()
	{
		return samples;
	}

	/**
	 * Replacing the list does not touch sampleCount, and a null list makes writeSubclassData throw
	 * when it asks for an iterator.
	 */
	public final void setSamples(ObjectList<Point3d> value)
	{
		samples = value;
	}

	public final int getExtraCount()
	{
		return Section.this.extraCount.getValueOrDefault();
	}

	public final void setExtraCount(int value)
	{
		extraCount.setValue(value);
	}

	public final ObjectList<Point3d> getMarkers()
	{
		return markers;
	}

	public final void setMarkers(ObjectList<Point3d> value)
	{
		markers = value;
	}

	public final String getTag()
	{
		return Section.this.tag.getValueOrDefault();
	}

	public final void setTag(String value)
	{
		tag.setValue(value);
	}

	public Section()
	{
		// Registers the field-initialised origin with this object under AcDbSection before the
		// remaining parameters are created.
		origin.register("AcDbSection", this);
		elevation = (DoubleParameter)DxfParameterFactory.createFromObject(40, this, "AcDbSection");
		thickness = (DoubleParameter)DxfParameterFactory.createFromObject(41, this, "AcDbSection");
		state = (ShortParameter)DxfParameterFactory.createFromObject(70, this, "AcDbSection");
		lineCount = (ShortParameter)DxfParameterFactory.createFromObject(63, this, "AcDbSection");
		title = (StringParameter)DxfParameterFactory.createFromObject(411, this, "AcDbSection");
		sampleCount = (IntegerParameter)DxfParameterFactory.createFromObject(92, this, "AcDbSection");
		samples = new ObjectList<Point3d>();
		extraCount = (IntegerParameter)DxfParameterFactory.createFromObject(93, this, "AcDbSection");
		markers = new ObjectList<Point3d>();
		tag = (StringParameter)DxfParameterFactory.createFromObject(360, this, "AcDbSection");
		setEntityType(33);
	}

	@Override
	public void acceptPrimary(ContentVisitor visitor)
	{
		visitor.visit(this);
	}

	@Override
	public void writeSubclassData(DxfWriter writer, OffsetStream stream)
	{
		// Base entity data goes first; the AcDbSection marker then comes before every group
		// written for this subclass.
		writeEntity(writer, stream);
		writer.writeSubclassMarker(stream, "100", "AcDbSection");
		writer.writeValue(writeContext, stream, 90, getVertexCount(), "AcDbSection");
		writer.writeValue(writeContext, stream, 91, getPointCount(), "AcDbSection");
		writer.writeValue(writeContext, stream, 1, getName(), "AcDbSection");
		writer.writeValue(writeContext, stream, 10, origin.getX(), "AcDbSection");
		writer.writeValue(writeContext, stream, 20, origin.getY(), "AcDbSection");
		writer.writeValue(writeContext, stream, 30, origin.getZ(), "AcDbSection");
		writer.writeValue(writeContext, stream, 40, getElevation(), "AcDbSection");
		writer.writeValue(writeContext, stream, 41, getThickness(), "AcDbSection");
		writer.writeValue(writeContext, stream, 70, getState(), "AcDbSection");
		writer.writeValue(writeContext, stream, 63, getLineCount(), "AcDbSection");
		writer.writeValue(writeContext, stream, 411, getTitle(), "AcDbSection");
		writer.writeValue(writeContext, stream, 92, getSampleCount(), "AcDbSection");
		// With sampleCount 2 and two points, the output is 92 = 2 followed by 11, 21, 31 for the
		// first point and 11, 21, 31 for the second; an empty list writes only the 92 group.
		Iterator iterator = samples.iterator();
		try
		{
			while (iterator.hasNext())
			{
				// The raw Iterator needs this cast, and it holds because the list is typed as
				// Point3d.
				Point3d sample = (Point3d)iterator.next();
				writer.writeValue(writeContext, stream, 11, sample.getX(), "AcDbSection");
				writer.writeValue(writeContext, stream, 21, sample.getY(), "AcDbSection");
				writer.writeValue(writeContext, stream, 31, sample.getZ(), "AcDbSection");
			}
		}
		finally
		{
			// Iterators that hold resources are released after the loop
			if (TypeHelper.isInstance(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
		writer.writeValue(writeContext, stream, 93, getExtraCount(), "AcDbSection");
		// Markers follow the same pattern with codes 12, 22 and 32, and the iterator is released
		// in the finally block even if a write throws.
		Iterator markerIterator = markers.iterator();
		try
		{
			while (markerIterator.hasNext())
			{
				Point3d marker = (Point3d)markerIterator.next();
				writer.writeValue(writeContext, stream, 12, marker.getX(), "AcDbSection");
				writer.writeValue(writeContext, stream, 22, marker.getY(), "AcDbSection");
				writer.writeValue(writeContext, stream, 32, marker.getZ(), "AcDbSection");
			}
		}
		finally
		{
			if (TypeHelper.isInstance(markerIterator, Disposable.class))
			{
				((Disposable)markerIterator).dispose();
			}
		}
		// The tag is written after both lists, just before the trailer closes the entity.
		writer.writeValue(writeContext, stream, 360, getTag(), "AcDbSection");
		writer.writeTrailer(stream, getObjectFactory());
	}
}
