/*
 * Holds the settings of one visual-style object, each stored as a typed parameter object that
 * DxfParameterFactory creates for a numeric code, with this instance as owner and
 * "AcDbVisualStyle" as the subclass string. The constructor sets the type code, builds every
 * parameter, and then gives the object an empty cached-item list. After construction the
 * parameters are reached and replaced only through the paired getters and setters, which add no
 * logic. acceptPrimary hands the object to a ContentVisitor, so processing of a visual style
 * happens in the visitor and not in this class.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.collections.dictionary.DictionaryEntry2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.cad.internal.properties.BooleanParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;

/// <summary>
/// Represents visual style object.
/// </summary>
public class VisualStyle extends DwgCompositeObject
{
	/**
	 * Pairs an Integer key with a DxfParameter; this class only creates the empty list, and
	 * filling or reading it is left to callers through the accessors.
	 */
	private ObjectList<DictionaryEntry2<Integer, DxfParameter>> cachedItems;

	/**
	 * Returns the list itself, so entries added through the result are seen by every other holder
	 * of this object.
	 */
	public final ObjectList<DictionaryEntry2<Integer, DxfParameter>> getCachedItems()
	{
		return cachedItems;
	}

	/**
	 * Replaces the whole list reference, with no null check, so passing null makes getCachedItems
	 * return null.
	 */
	public final void setCachedItems(ObjectList<DictionaryEntry2<Integer, DxfParameter>> value)
	{
		cachedItems = value;
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="VisualStyle"/> class.
	/// </summary>
	public VisualStyle()
	{
		// The type code is stored through the inherited setter before any parameter is built, so
		// it is already set on this instance when the factory receives it.
		setTypeCode(77);
		// Each factory call below differs only in the numeric code and the cast target: codes 40
		// to 44 are cast to DoubleParameter, 90 to 93 and 421 to IntegerParameter, 290 and 291 to
		// BooleanParameter, 2 to StringParameter, and all the others to ShortParameter. If the
		// factory returned another type for a code, the cast would throw ClassCastException here
		// and construction would fail.
		this.name = (StringParameter) DxfParameterFactory.createFromObject(2, this, "AcDbVisualStyle");
		this.type = (ShortParameter) DxfParameterFactory.createFromObject(70, this, "AcDbVisualStyle");
		this.shadowType = (ShortParameter) DxfParameterFactory.createFromObject(71, this, "AcDbVisualStyle");
		this.edgeModel = (ShortParameter) DxfParameterFactory.createFromObject(72, this, "AcDbVisualStyle");
		this.edgeStyle = (ShortParameter) DxfParameterFactory.createFromObject(73, this, "AcDbVisualStyle");
		// For example, code 90 becomes faceFlags and code 43 becomes edgeOffset; the creation
		// order follows the codes listed here, not the order in which the fields are declared.
		this.faceFlags = (IntegerParameter) DxfParameterFactory.createFromObject(90, this, "AcDbVisualStyle");
		this.faceOpacity = (DoubleParameter) DxfParameterFactory.createFromObject(40, this, "AcDbVisualStyle");
		this.edgeOpacity = (DoubleParameter) DxfParameterFactory.createFromObject(41, this, "AcDbVisualStyle");
		this.faceColor = (ShortParameter) DxfParameterFactory.createFromObject(62, this, "AcDbVisualStyle");
		this.edgeColor = (ShortParameter) DxfParameterFactory.createFromObject(63, this, "AcDbVisualStyle");
		this.trueColor = (IntegerParameter) DxfParameterFactory.createFromObject(421, this, "AcDbVisualStyle");
		this.silhouetteEnabled = (ShortParameter) DxfParameterFactory.createFromObject(74, this, "AcDbVisualStyle");
		this.edgeFlags = (IntegerParameter) DxfParameterFactory.createFromObject(91, this, "AcDbVisualStyle");
		this.specularColor = (ShortParameter) DxfParameterFactory.createFromObject(64, this, "AcDbVisualStyle");
		this.diffuseColor = (ShortParameter) DxfParameterFactory.createFromObject(65, this, "AcDbVisualStyle");
		this.edgeJitter = (ShortParameter) DxfParameterFactory.createFromObject(75, this, "AcDbVisualStyle");
		this.silhouetteWidth = (ShortParameter) DxfParameterFactory.createFromObject(175, this, "AcDbVisualStyle");
		this.specularScale = (DoubleParameter) DxfParameterFactory.createFromObject(42, this, "AcDbVisualStyle");
		this.displayFlags = (IntegerParameter) DxfParameterFactory.createFromObject(92, this, "AcDbVisualStyle");
		this.ambientColor = (ShortParameter) DxfParameterFactory.createFromObject(66, this, "AcDbVisualStyle");
		this.edgeOffset = (DoubleParameter) DxfParameterFactory.createFromObject(43, this, "AcDbVisualStyle");
		this.faceMode = (ShortParameter) DxfParameterFactory.createFromObject(76, this, "AcDbVisualStyle");
		this.edgeMode = (ShortParameter) DxfParameterFactory.createFromObject(77, this, "AcDbVisualStyle");
		this.overhangDisplay = (ShortParameter) DxfParameterFactory.createFromObject(78, this, "AcDbVisualStyle");
		this.ambientFlag = (ShortParameter) DxfParameterFactory.createFromObject(67, this, "AcDbVisualStyle");
		this.shadowFlag = (ShortParameter) DxfParameterFactory.createFromObject(79, this, "AcDbVisualStyle");
		this.shadowMode = (ShortParameter) DxfParameterFactory.createFromObject(170, this, "AcDbVisualStyle");
		this.shadowDepth = (ShortParameter) DxfParameterFactory.createFromObject(171, this, "AcDbVisualStyle");
		this.internalUse = (BooleanParameter) DxfParameterFactory.createFromObject(290, this, "AcDbVisualStyle");
		this.maskOpacity = (ShortParameter) DxfParameterFactory.createFromObject(174, this, "AcDbVisualStyle");
		this.maskFlags = (IntegerParameter) DxfParameterFactory.createFromObject(93, this, "AcDbVisualStyle");
		this.maskOffset = (DoubleParameter) DxfParameterFactory.createFromObject(44, this, "AcDbVisualStyle");
		this.maskMode = (ShortParameter) DxfParameterFactory.createFromObject(173, this, "AcDbVisualStyle");
		this.annotative = (BooleanParameter) DxfParameterFactory.createFromObject(291, this, "AcDbVisualStyle");
		// Set last, after all parameters exist, and non-null from the start, so callers can add
		// entries at once without checking for null.
		this.setCachedItems(new ObjectList<DictionaryEntry2<Integer, DxfParameter>>());
	}

	/**
	 * Declared first but created last in the constructor, from code 291.
	 */
	private BooleanParameter annotative;

	public final BooleanParameter getAnnotative()
	{
		return annotative;
	}

	/**
	 * Like every setter here, stores the given reference without a null check and without going
	 * through the factory, so the new parameter is whatever object the caller built.
	 */
	public final void setAnnotative(BooleanParameter value)
	{
		annotative = value;
	}

	/**
	 * Built from code 2; it is the only StringParameter this class creates.
	 */
	private StringParameter name;

	public final StringParameter getName()
	{
		return name;
	}

	public final void setName(StringParameter value)
	{
		name = value;
	}

	/**
	 * Unrelated to the type code 77 set in the constructor: this field holds the ShortParameter
	 * created for code 70.
	 */
	private ShortParameter type;

	public final ShortParameter getType()
	{
		return type;
	}

	public final void setType(ShortParameter value)
	{
		type = value;
	}

	private ShortParameter shadowType;

	public final ShortParameter getShadowType()
	{
		return shadowType;
	}

	public final void setShadowType(ShortParameter value)
	{
		shadowType = value;
	}

	private ShortParameter edgeModel;

	public final ShortParameter getEdgeModel()
	{
		return edgeModel;
	}

	public final void setEdgeModel(ShortParameter value)
	{
		edgeModel = value;
	}

	private ShortParameter edgeStyle;

	public final ShortParameter getEdgeStyle()
	{
		return edgeStyle;
	}

	public final void setEdgeStyle(ShortParameter value)
	{
		edgeStyle = value;
	}

	/**
	 * One of four IntegerParameter fields built from codes 90 to 93 (faceFlags, edgeFlags,
	 * displayFlags, maskFlags).
	 */
	private IntegerParameter faceFlags;

	public final IntegerParameter getFaceFlags()
	{
		return faceFlags;
	}

	public final void setFaceFlags(IntegerParameter value)
	{
		faceFlags = value;
	}

	/**
	 * Built from code 40 as a DoubleParameter, so it holds a fractional value, unlike maskOpacity,
	 * which is a ShortParameter.
	 */
	private DoubleParameter faceOpacity;

	public final DoubleParameter getFaceOpacity()
	{
		return faceOpacity;
	}

	public final void setFaceOpacity(DoubleParameter value)
	{
		faceOpacity = value;
	}

	private DoubleParameter edgeOpacity;

	public final DoubleParameter getEdgeOpacity()
	{
		return edgeOpacity;
	}

	public final void setEdgeOpacity(DoubleParameter value)
	{
		edgeOpacity = value;
	}

	private ShortParameter faceColor;

	public final ShortParameter getFaceColor()
	{
		return faceColor;
	}

	public final void setFaceColor(ShortParameter value)
	{
		faceColor = value;
	}

	private ShortParameter edgeColor;

	public final ShortParameter getEdgeColor()
	{
		return edgeColor;
	}

	public final void setEdgeColor(ShortParameter value)
	{
		edgeColor = value;
	}

	/**
	 * Built from code 421 as an IntegerParameter, while faceColor and edgeColor use codes 62 and
	 * 63 as ShortParameter, so a color value may be stored in either width.
	 */
	private IntegerParameter trueColor;

	public final IntegerParameter getTrueColor()
	{
		return trueColor;
	}

	public final void setTrueColor(IntegerParameter value)
	{
		trueColor = value;
	}

	/**
	 * Held as a ShortParameter from code 74 rather than a BooleanParameter, so its state is read
	 * as a short value.
	 */
	private ShortParameter silhouetteEnabled;

	public final ShortParameter getSilhouetteEnabled()
	{
		return silhouetteEnabled;
	}

	public final void setSilhouetteEnabled(ShortParameter value)
	{
		silhouetteEnabled = value;
	}

	private IntegerParameter edgeFlags;

	public final IntegerParameter getEdgeFlags()
	{
		return edgeFlags;
	}

	public final void setEdgeFlags(IntegerParameter value)
	{
		edgeFlags = value;
	}

	private ShortParameter specularColor;

	public final ShortParameter getSpecularColor()
	{
		return specularColor;
	}

	public final void setSpecularColor(ShortParameter value)
	{
		specularColor = value;
	}

	private ShortParameter diffuseColor;

	public final ShortParameter getDiffuseColor()
	{
		return diffuseColor;
	}

	public final void setDiffuseColor(ShortParameter value)
	{
		diffuseColor = value;
	}

	private ShortParameter edgeJitter;

	public final ShortParameter getEdgeJitter()
	{
		return edgeJitter;
	}

	public final void setEdgeJitter(ShortParameter value)
	{
		edgeJitter = value;
	}

	/**
	 * Built from code 175 as a ShortParameter, so the width is stored as a whole number.
	 */
	private ShortParameter silhouetteWidth;

	public final ShortParameter getSilhouetteWidth()
	{
		return silhouetteWidth;
	}

	public final void setSilhouetteWidth(ShortParameter value)
	{
		silhouetteWidth = value;
	}

	private DoubleParameter specularScale;

	public final DoubleParameter getSpecularScale()
	{
		return specularScale;
	}

	public final void setSpecularScale(DoubleParameter value)
	{
		specularScale = value;
	}

	private IntegerParameter displayFlags;

	public final IntegerParameter getDisplayFlags()
	{
		return displayFlags;
	}

	public final void setDisplayFlags(IntegerParameter value)
	{
		displayFlags = value;
	}

	private ShortParameter ambientColor;

	public final ShortParameter getAmbientColor()
	{
		return ambientColor;
	}

	public final void setAmbientColor(ShortParameter value)
	{
		ambientColor = value;
	}

	private DoubleParameter edgeOffset;

	public final DoubleParameter getEdgeOffset()
	{
		return edgeOffset;
	}

	public final void setEdgeOffset(DoubleParameter value)
	{
		edgeOffset = value;
	}

	/**
	 * faceMode (code 76) and edgeMode (code 77) are separate ShortParameter objects; changing one
	 * leaves the other unchanged.
	 */
	private ShortParameter faceMode;

	public final ShortParameter getFaceMode()
	{
		return faceMode;
	}

	public final void setFaceMode(ShortParameter value)
	{
		faceMode = value;
	}

	private ShortParameter edgeMode;

	public final ShortParameter getEdgeMode()
	{
		return edgeMode;
	}

	public final void setEdgeMode(ShortParameter value)
	{
		edgeMode = value;
	}

	private ShortParameter overhangDisplay;

	public final ShortParameter getOverhangDisplay()
	{
		return overhangDisplay;
	}

	public final void setOverhangDisplay(ShortParameter value)
	{
		overhangDisplay = value;
	}

	private ShortParameter ambientFlag;

	public final ShortParameter getAmbientFlag()
	{
		return ambientFlag;
	}

	public final void setAmbientFlag(ShortParameter value)
	{
		ambientFlag = value;
	}

	private ShortParameter shadowFlag;

	public final ShortParameter getShadowFlag()
	{
		return shadowFlag;
	}

	public final void setShadowFlag(ShortParameter value)
	{
		shadowFlag = value;
	}

	/**
	 * shadowMode (code 170) and shadowDepth (code 171) are held apart from shadowType (71) and
	 * shadowFlag (79), each in its own parameter object.
	 */
	private ShortParameter shadowMode;

	public final ShortParameter getShadowMode()
	{
		return shadowMode;
	}

	public final void setShadowMode(ShortParameter value)
	{
		shadowMode = value;
	}

	private ShortParameter shadowDepth;

	public final ShortParameter getShadowDepth()
	{
		return shadowDepth;
	}

	public final void setShadowDepth(ShortParameter value)
	{
		shadowDepth = value;
	}

	/**
	 * Built from code 290 as one of the two BooleanParameter fields; the other is annotative from
	 * code 291.
	 */
	private BooleanParameter internalUse;

	public final BooleanParameter getInternalUse()
	{
		return internalUse;
	}

	public final void setInternalUse(BooleanParameter value)
	{
		internalUse = value;
	}

	/**
	 * Built from code 174 as a ShortParameter, while maskOffset from code 44 is a DoubleParameter,
	 * so the two mask values are read in different types.
	 */
	private ShortParameter maskOpacity;

	public final ShortParameter getMaskOpacity()
	{
		return maskOpacity;
	}

	public final void setMaskOpacity(ShortParameter value)
	{
		maskOpacity = value;
	}

	private IntegerParameter maskFlags;

	public final IntegerParameter getMaskFlags()
	{
		return maskFlags;
	}

	public final void setMaskFlags(IntegerParameter value)
	{
		maskFlags = value;
	}

	/**
	 * The last of the five DoubleParameter fields, which come from codes 40 to 44.
	 */
	private DoubleParameter maskOffset;

	public final DoubleParameter getMaskOffset()
	{
		return maskOffset;
	}

	public final void setMaskOffset(DoubleParameter value)
	{
		maskOffset = value;
	}

	private ShortParameter maskMode;

	public final ShortParameter getMaskMode()
	{
		return maskMode;
	}

	public final void setMaskMode(ShortParameter value)
	{
		maskMode = value;
	}

	/// <summary>
	/// Accepts specific visitor.
	/// </summary>
	/// <param name="visitor">The visitor.</param>
	@Override
	public void acceptPrimary(ContentVisitor visitor)
	{
		// The visit overload is chosen at compile time from the static type VisualStyle, so the
		// visitor gets this object in its most specific matching method; no nested content is
		// visited from here.
		visitor.visit(this);
	}
}
