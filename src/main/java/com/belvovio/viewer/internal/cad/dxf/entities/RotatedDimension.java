/*
 * Extends the aligned dimension with a rotation angle (code 50) and a second oblique angle (code
 * 52), both held as DoubleParameters created under AcDbRotatedDimension. The constructor sets the
 * entity and dimension types and registers the subclass name with three helper classes before it
 * creates the two parameters. copyFrom copies both values from another rotated dimension, and
 * writeSubclassData writes the inherited dimension data followed by these two values.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;

public class RotatedDimension extends AlignedDimension
{
	private DoubleParameter obliqueAngle2;

	private DoubleParameter rotationAngle;

	public final double getRotationAngle()
	{
		return RotatedDimension.this.rotationAngle.getValueOrDefault();
	}

	public final void setRotationAngle(double value)
	{
		rotationAngle.setValue(value);
	}

	public final double getObliqueAngle2()
	{
		return RotatedDimension.this.obliqueAngle2.getValueOrDefault();
	}

	public final void setObliqueAngle2(double value)
	{
		obliqueAngle2.setValue(value);
	}

	public RotatedDimension()
	{
		setEntityType(9);
		setDimensionType(0);
		Face3D.register("AcDbRotatedDimension", this);
		Point2D2.register("AcDbRotatedDimension", this);
		TwoLineAngularDimension.register("AcDbRotatedDimension", this);
		rotationAngle = (DoubleParameter)DxfParameterFactory.createFromObject(50, this, "AcDbRotatedDimension");
		obliqueAngle2 = (DoubleParameter)DxfParameterFactory.createFromObject(52, this, "AcDbRotatedDimension");
	}

	@Override
	public void copyFrom(CadObject obj)
	{
		super.copyFrom(obj);
		// tryCast yields null for a source of another type, and in that case only the base class
		// fields are copied.
		RotatedDimension entity = TypeHelper.tryCast(obj, RotatedDimension.class);
		if (entity != null)
		{
			// The source's values are copied into this entity's own parameters, so a later setter
			// on either changes only that entity.
			obliqueAngle2.setValue(entity.obliqueAngle2.getValueOrDefault());
			rotationAngle.setValue(entity.rotationAngle.getValueOrDefault());
		}
	}

	@Override
	public void writeSubclassData(DxfWriter writer, OffsetStream stream)
	{
		// Output order is the inherited dimension groups, the AcDbAlignedDimension marker and
		// body, codes 50 and 52, then the AcDbRotatedDimension marker and the trailer.
		writeDimension(writer, stream);
		writer.writeSubclassMarker(stream, "100", "AcDbAlignedDimension");
		writeDimensionBody(writer, stream);
		writer.writeValue(writeContext, stream, 50, getRotationAngle(), "AcDbRotatedDimension");
		writer.writeValue(writeContext, stream, 52, getObliqueAngle2(), "AcDbRotatedDimension");
		writer.writeSubclassMarker(stream, "100", "AcDbRotatedDimension");
		writer.writeTrailer(stream, getObjectFactory());
	}
}
