/*
 * Models a light entity for DXF output: each property sits in a parameter object that the
 * constructor makes with a DXF group code, this entity as owner and the "AcDbLight" subclass name.
 * Position and target are Point3d objects attached to the same subclass. The typed getters and
 * setters read and write through those parameter objects rather than plain fields.
 * writeSubclassData reads everything back through the getters and writes it in a fixed sequence:
 * common entity data, the "100" subclass marker, the scalar fields, the two points, and a closing
 * writeEnd. The group codes used in the constructor are the same ones written out, so a code
 * changed in one place has to change in the other.
 */
package com.belvovio.viewer.internal.cad.dxf.core.internal.entities;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.cad.internal.properties.BooleanParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;

public class Container2 extends DwgEntity
{
	/**
	 * Each scalar property is held as a parameter object keyed by its group code, not as a raw
	 * value; getters unwrap it with getValueOrDefault and setters call setValue on it, so the
	 * object itself persists across edits.
	 */
	private IntegerParameter lightType;
	private StringParameter lightName;
	private ShortParameter lightFlags;
	private BooleanParameter isOn;
	private ShortParameter colorIndex;
	private IntegerParameter trueColor;
	private BooleanParameter shadowsEnabled;
	private DoubleParameter intensity;

	/**
	 * Position and target each carry three group codes, one per axis, and are attached to
	 * "AcDbLight" in the constructor; their setters swap the whole reference rather than editing
	 * the attached point.
	 */
	private Point3d position;
	private Point3d target;

	private ShortParameter attenuationType;
	private BooleanParameter useAttenuationLimits;

	private DoubleParameter attenuationStart;
	private DoubleParameter attenuationEnd;

	private DoubleParameter spotAngle;
	private DoubleParameter spotPenumbraAngle;

	private BooleanParameter castShadows;

	private ShortParameter shadowType;
	private IntegerParameter shadowMapSize;
	private ShortParameter shadowFlags;

	public Container2()
	{
		// Every parameter gets its code, this entity and the subclass name here; the codes match
		// writeSubclassData one for one, for example 90 is both created here for the light type
		// and written first after the marker.
		lightType = (IntegerParameter)DxfParameterFactory.createFromObject(90, this, "AcDbLight");
		lightName = (StringParameter)DxfParameterFactory.createFromObject(1, this, "AcDbLight");
		lightFlags = (ShortParameter)DxfParameterFactory.createFromObject(70, this, "AcDbLight");
		isOn = (BooleanParameter)DxfParameterFactory.createFromObject(290, this, "AcDbLight");
		colorIndex = (ShortParameter)DxfParameterFactory.createFromObject(63, this, "AcDbLight");
		trueColor = (IntegerParameter)DxfParameterFactory.createFromObject(421, this, "AcDbLight");
		shadowsEnabled = (BooleanParameter)DxfParameterFactory.createFromObject(291, this, "AcDbLight");
		intensity = (DoubleParameter)DxfParameterFactory.createFromObject(40, this, "AcDbLight");

		// create receives the X, Y and Z codes; writeSubclassData writes getX under 10, getY under
		// 20 and getZ under 30, and the target uses 11/21/31 the same way.
		position = Point3d.create(10, 20, 30);
		position.attachTo("AcDbLight", this);
		target = Point3d.create(11, 21, 31);
		target.attachTo("AcDbLight", this);

		attenuationType = (ShortParameter)DxfParameterFactory.createFromObject(72, this, "AcDbLight");
		useAttenuationLimits = (BooleanParameter)DxfParameterFactory.createFromObject(292, this, "AcDbLight");

		attenuationStart = (DoubleParameter)DxfParameterFactory.createFromObject(41, this, "AcDbLight");
		attenuationEnd = (DoubleParameter)DxfParameterFactory.createFromObject(42, this, "AcDbLight");

		spotAngle = (DoubleParameter)DxfParameterFactory.createFromObject(50, this, "AcDbLight");
		spotPenumbraAngle = (DoubleParameter)DxfParameterFactory.createFromObject(51, this, "AcDbLight");

		castShadows = (BooleanParameter)DxfParameterFactory.createFromObject(293, this, "AcDbLight");

		shadowType = (ShortParameter)DxfParameterFactory.createFromObject(73, this, "AcDbLight");

		shadowMapSize = (IntegerParameter)DxfParameterFactory.createFromObject(91, this, "AcDbLight");
		shadowFlags = (ShortParameter)DxfParameterFactory.createFromObject(280, this, "AcDbLight");

		setDxfType(19);
	}

	/**
	 * Gets the index of the color.
	 */
	public final ShortParameter getColorIndexParameter()
	{
		// Returns the live parameter object, not a number, so a change made through it reaches
		// writeSubclassData, which hands this very object to writeParameter.
		return colorIndex;
	}

	/**
	 * Sets the index of the color.
	 */
	public final void setColorIndexParameter(ShortParameter value)
	{
		colorIndex = value;
	}

	/**
	 * Gets the true color parameter.
	 */
	public final IntegerParameter getTrueColorParameter()
	{
		// Like the colour index, this returns the object that writeSubclassData passes to
		// writeParameter, so edits through it change what is written.
		return trueColor;
	}

	/**
	 * Sets the true color parameter.
	 */
	public final void setTrueColorParameter(IntegerParameter value)
	{
		trueColor = value;
	}

	public final int getLightType()
	{
		return lightType.getValueOrDefault();
	}

	public final void setLightType(int value)
	{
		lightType.setValue(value);
	}

	/**
	 * Gets the name of the light.
	 */
	public final String getLightName()
	{
		return lightName.getValueOrDefault();
	}

	/**
	 * Sets the name of the light.
	 */
	public final void setLightName(String value)
	{
		lightName.setValue(value);
	}

	public final short getLightFlags()
	{
		return (short)lightFlags.getValueOrDefault();
	}

	public final void setLightFlags(short value)
	{
		lightFlags.setValue(value);
	}

	public final boolean isOn()
	{
		return isOn.getValueOrDefault();
	}

	public final void setOn(boolean value)
	{
		isOn.setValue(value);
	}

	public final boolean isShadowsEnabled()
	{
		return shadowsEnabled.getValueOrDefault();
	}

	public final void setShadowsEnabled(boolean value)
	{
		shadowsEnabled.setValue(value);
	}

	public final double getIntensity()
	{
		return intensity.getValueOrDefault();
	}

	public final void setIntensity(double value)
	{
		intensity.setValue(value);
	}

	public final Point3d getPosition()
	{
		// Returns the point object itself, so changing its coordinates changes the 10/20/30 lines
		// of the next write.
		return position;
	}

	public final void setPosition(Point3d value)
	{
		// Only the reference changes; writeSubclassData calls getX, getY and getZ on whatever is
		// held, so a null set here only fails at write time.
		position = value;
	}

	public final Point3d getTarget()
	{
		return target;
	}

	public final void setTarget(Point3d value)
	{
		// Same as setPosition: writeSubclassData reads the 11/21/31 coordinates from this
		// reference, so a null fails only when writing.
		target = value;
	}

	public final short getAttenuationType()
	{
		return (short)attenuationType.getValueOrDefault();
	}

	public final void setAttenuationType(short value)
	{
		attenuationType.setValue(value);
	}

	public final boolean isUseAttenuationLimits()
	{
		return useAttenuationLimits.getValueOrDefault();
	}

	public final void setUseAttenuationLimits(boolean value)
	{
		useAttenuationLimits.setValue(value);
	}

	public final double getAttenuationStart()
	{
		return attenuationStart.getValueOrDefault();
	}

	public final void setAttenuationStart(double value)
	{
		attenuationStart.setValue(value);
	}

	public final double getAttenuationEnd()
	{
		return attenuationEnd.getValueOrDefault();
	}

	public final void setAttenuationEnd(double value)
	{
		attenuationEnd.setValue(value);
	}

	public final double getSpotAngle()
	{
		return spotAngle.getValueOrDefault();
	}
	
	public final void setSpotAngle(double value)
	{
		spotAngle.setValue(value);
	}
	
	public final double getSpotPenumbraAngle()
	{
		return (double)spotPenumbraAngle.getValueOrDefault();
	}
	
	public final void setSpotPenumbraAngle(double value)
	{
		spotPenumbraAngle.setValue(value);
	}

	public final boolean isCastShadows()
	{
		return (boolean)castShadows.getValueOrDefault();
	}

	public final void setCastShadows(boolean value)
	{
		castShadows.setValue(value);
	}

	public final short getShadowType()
	{
		return (short)shadowType.getValueOrDefault();
	}

	public final void setShadowType(short value)
	{
		shadowType.setValue(value);
	}

	public final int getShadowMapSize()
	{
		return (int)shadowMapSize.getValueOrDefault();
	}

	public final void setShadowMapSize(int value)
	{
		shadowMapSize.setValue(value);
	}

	public final short getShadowFlags()
	{
		return (short)shadowFlags.getValueOrDefault();
	}

	public final void setShadowFlags(short value)
	{
		shadowFlags.setValue(value);
	}

	/**
	 * Writes the sub-class data.
	 */
	@Override
	public void writeSubclassData(DxfWriter writer, OffsetStream stream)
	{
		// Common entity data comes first, then the "100" marker, so every field written after it
		// belongs to the AcDbLight subclass.
		writeCommonData(writer, stream);
		writer.writeString(stream, "100", "AcDbLight");
		// Scalar fields are written through the getters, each tagged with its group code and
		// subclass name, in the same order the constructor creates them.
		writer.writeValue(OPEN_PAREN, stream, 90, getLightType(), "AcDbLight");
		writer.writeValue(OPEN_PAREN, stream, 1, getLightName(), "AcDbLight");
		writer.writeValue(OPEN_PAREN, stream, 70, getLightFlags(), "AcDbLight");
		writer.writeValue(OPEN_PAREN, stream, 290, isOn(), "AcDbLight");
		// Colour index and true colour go out through writeParameter with the parameter objects
		// themselves, while every other field is passed as an unwrapped value to writeValue.
		writer.writeParameter(stream, getColorIndexParameter());
		writer.writeParameter(stream, getTrueColorParameter());
		writer.writeValue(OPEN_PAREN, stream, 291, isShadowsEnabled(), "AcDbLight");
		writer.writeValue(OPEN_PAREN, stream, 40, getIntensity(), "AcDbLight");
		// Position then target, one axis per line: six lines in all, under 10, 20, 30 and then 11,
		// 21, 31.
		writer.writeValue(OPEN_PAREN, stream, 10, getPosition().getX(), "AcDbLight");
		writer.writeValue(OPEN_PAREN, stream, 20, getPosition().getY(), "AcDbLight");
		writer.writeValue(OPEN_PAREN, stream, 30, getPosition().getZ(), "AcDbLight");
		writer.writeValue(OPEN_PAREN, stream, 11, getTarget().getX(), "AcDbLight");
		writer.writeValue(OPEN_PAREN, stream, 21, getTarget().getY(), "AcDbLight");
		writer.writeValue(OPEN_PAREN, stream, 31, getTarget().getZ(), "AcDbLight");
		// Attenuation, spot angle and shadow settings follow the points, matching the order in
		// which the constructor declares them after the target.
		writer.writeValue(OPEN_PAREN, stream, 72, getAttenuationType(), "AcDbLight");
		writer.writeValue(OPEN_PAREN, stream, 292, isUseAttenuationLimits(), "AcDbLight");
		writer.writeValue(OPEN_PAREN, stream, 41, getAttenuationStart(), "AcDbLight");
		writer.writeValue(OPEN_PAREN, stream, 42, getAttenuationEnd(), "AcDbLight");
		writer.writeValue(OPEN_PAREN, stream, 50, getSpotAngle(), "AcDbLight");
		writer.writeValue(OPEN_PAREN, stream, 51, getSpotPenumbraAngle(), "AcDbLight");
		writer.writeValue(OPEN_PAREN, stream, 293, isCastShadows(), "AcDbLight");
		writer.writeValue(OPEN_PAREN, stream, 73, getShadowType(), "AcDbLight");
		writer.writeValue(OPEN_PAREN, stream, 91, getShadowMapSize(), "AcDbLight");
		writer.writeValue(OPEN_PAREN, stream, 280, getShadowFlags(), "AcDbLight");
		// writeEnd follows the last AcDbLight field and receives the entity's visual style.
		writer.writeEnd(stream, getVisualStyle());
	}
}
