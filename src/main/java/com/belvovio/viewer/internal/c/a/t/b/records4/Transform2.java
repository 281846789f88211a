package com.belvovio.viewer.internal.c.a.t.b.records4;

import com.belvovio.viewer.internal.c.a.t.b.model.PackedHeader;

/// <summary>
/// Represents transformation configuration.
/// </summary>
public class Transform2 extends VariantRecord
{
	/**
	 * Scale and rotation are plain ints with no range check. They are not tied to the identity
	 * flag, which is bit 0 of the flags.
	 */
	private int scaleX;
	private int scaleY;
	private int rotation;
	/**
	 * Null until setMatrix is called. Holds the same reference that was passed in.
	 */
	private PackedHeader matrix;
	/// <summary>
	/// Initializes new class instance from raw style data.
	/// </summary>
	/// <param name="data">The raw style data.</param>
	public Transform2(StyleBase data) {super(data);}
	/// <summary>
	/// Gets flag indicating whether this transformation is identity transformation.
	/// </summary>
	public final boolean isIdentity(){ return hasFlag(0);}
/// <summary>
/// Sets X-scale.
/// </summary>
public final void setScaleX(int value){ scaleX=value;}
/// <summary>
/// Gets Y-scale.
/// </summary>
public final int getScaleY(){ return scaleY;}
/// <summary>
/// Sets Y-scale.
/// </summary>
public final void setScaleY(int value){ scaleY=value;}
/// <summary>
/// Gets rotation angle.
/// </summary>
public final int getRotation(){ return rotation;}
/// <summary>
/// Sets rotation angle.
/// </summary>
public final void setRotation(int value){ rotation=value;}
/// <summary>
/// Gets transformation matrix.
/// </summary>
public final PackedHeader getMatrix(){ return matrix;}
/// <summary>
/// Sets transformation matrix.
/// </summary>
public final void setMatrix(PackedHeader value){ matrix=(value);}
}
