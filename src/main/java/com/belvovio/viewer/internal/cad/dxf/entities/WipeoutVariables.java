package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;

/// <summary>
/// Represents wipeout variables object.
/// </summary>
public class WipeoutVariables extends DwgCompositeObject
{
	/// <summary>
	/// Initializes a new instance of the <see cref="WipeoutVariables"/> class.
	/// </summary>
	public WipeoutVariables()
	{
		// Set before the parameters are built, so the type code is in place when this object goes
		// to the factory.
		setTypeCode(80);
		// Group code 90 is in the 32-bit range and 70 in the 16-bit range, which is why these two
		// casts differ.
		this.frameFlags =
			(IntegerParameter) DxfParameterFactory.createFromObject(
				90, this, "AcDbWipeoutVariables");
		this.displayFrame =
			(ShortParameter) DxfParameterFactory.createFromObject(
				70, this, "AcDbWipeoutVariables");
	}

	private IntegerParameter frameFlags;

	/// <summary>
	/// Gets a frame flags value.
	/// </summary>
	/// <value>
	/// Frame flags value.
	/// </value>
	public final IntegerParameter getFrameFlags()
	{
		return frameFlags;
	}

	/// <summary>
	/// Sets a frame flags value.
	/// </summary>
	/// <value>
	/// Frame flags value.
	/// </value>
	public final void setFrameFlags(IntegerParameter value)
	{
		frameFlags = value;
	}

	private ShortParameter displayFrame;

	/// <summary>
	/// Gets display frame value.
	/// </summary>
	/// <value>
	/// Display frame value.
	/// </value>
	public final ShortParameter getDisplayFrame()
	{
		return displayFrame;
	}

	/// <summary>
	/// Sets display frame value.
	/// </summary>
	/// <value>
	/// Display frame value.
	/// </value>
	public final void setDisplayFrame(ShortParameter value)
	{
		displayFrame = value;
	}
}
