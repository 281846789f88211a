/*
 * Material object model: a flat set of get/set pairs over rendering attributes (colour methods and
 * factors, map sources, file names, mapper settings and transforms), plus visitor dispatch and a
 * fixed type id. Every short field and the twelve double fields above the plain references hold a
 * sentinel, Short.MIN_VALUE or NaN. Most of their getters turn that sentinel into null, and their
 * setters produce it from null. The remaining fields are boxed or reference types where null means
 * unset. Each list-valued field has an ItemList getter and setter and a java.util List pair that
 * converts through ItemList.toJava and ItemList.fromJava over the same field.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.components.graphics.cad.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.components.graphics.cad.core.helpers.NullableUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

import java.util.List;

public class CadMaterial extends CadBaseObject
{
	private static final String typeName = "AcDbMaterial";

	// Short.MIN_VALUE and NaN mark unset values
	private short ambientColorMethod = Short.MIN_VALUE;
	private short diffuseColorMethod = Short.MIN_VALUE;
	private short diffuseMapSource = Short.MIN_VALUE;
	private short diffuseMapMapperProjectionMethod = Short.MIN_VALUE;
	private short tilingMethod = Short.MIN_VALUE;
	private short autoTransformMethod = Short.MIN_VALUE;
	private short specularColorMethod = Short.MIN_VALUE;
	private short specularMapSource = Short.MIN_VALUE;
	private short specularMapMapperProjectionMethod = Short.MIN_VALUE;
	private short specularMapMapperTilingMethod = Short.MIN_VALUE;
	private short specularMapMapperAutoTransformMethod = Short.MIN_VALUE;
	private short reflectionMapSource = Short.MIN_VALUE;
	private short reflectionMapMapperProjectionMethod = Short.MIN_VALUE;
	private short reflectionMapMapperTilingMethod = Short.MIN_VALUE;
	private short reflectionMapMapperAutoTransformMethod = Short.MIN_VALUE;
	private short opacityMapSource = Short.MIN_VALUE;
	private short opacityMapMapperProjectionMethod = Short.MIN_VALUE;
	private short opacityMapMapperTilingMethod = Short.MIN_VALUE;
	private short opacityMapMapperAutoTransformMethod = Short.MIN_VALUE;
	private short bumpMapSource = Short.MIN_VALUE;
	private short bumpMapMapperProjectionMethod = Short.MIN_VALUE;
	private short bumpMapMapperTilingMethod = Short.MIN_VALUE;
	private short bumpMapMapperAutoTransformMethod = Short.MIN_VALUE;
	private short refractionMapSource = Short.MIN_VALUE;
	private short refractionMapMapperProjectionMethod = Short.MIN_VALUE;
	private short refractionMapMapperTilingMethod = Short.MIN_VALUE;
	private short refractionMapMapperAutoTransformMethod = Short.MIN_VALUE;

	/**
	 * An explicit NaN passed to any of these setters is stored as is, and so reads back as null
	 * exactly like an unset value.
	 */
	private double ambientColorFactor = Double.NaN;
	private double diffuseColorFactor = Double.NaN;
	private double diffuseMapBlendFactor = Double.NaN;
	private double specularGlossFactor = Double.NaN;
	private double specularColorFactor = Double.NaN;
	private double specularMapBlendFactor = Double.NaN;
	private double reflectionMapBlendFactor = Double.NaN;
	private double opacityPercent = Double.NaN;
	private double opacityMapBlendFactor = Double.NaN;
	private double bumpMapBlendFactor = Double.NaN;
	private double refractionIndex = Double.NaN;
	private double refractionMapBlendFactor = Double.NaN;

	/**
	 * From here on there is no sentinel translation: reference fields are null until set, and the
	 * three int colour values start at 0, so their getters cannot report unset.
	 */
	private String materialName;
	private String description;
	private int ambientColorValue;
	private int diffuseColorValue;
	private String diffuseMapFileName;
	/**
	 * The constructor gives each of the six transform lists an empty ItemList; attribute466
	 * further down gets none.
	 */
	private ItemList<Double> diffuseTransform;
	private int specularColorValue;
	private String specularMapFileName;
	private ItemList<Double> specularMapMapperTransform;
	private String reflectionMapFileName;
	private ItemList<Double> reflectionMapMapperTransform;
	private String opacityMapFileName;
	private ItemList<Double> opacityMapMapperTransform;
	private String bumpMapFileName;
	private ItemList<Double> bumpMapMapperTransform;
	private String refractionMapFileName;
	private ItemList<Double> refractionMapMapperTransform;
	private Double colorBleedScale;
	private Double indirectDumpScale;

	private Double reflectanceScale;
	private Double transmittanceScale;
	private Boolean twoSidedMaterial;
	private Double luminance;
	private Short luminanceMode;
	private Short normalMapMethod;
	private Double normalMapStrength;
	private Double normalMapBlendFactor;
	private Short normalMapSource;
	private String normalMapSourceFileName;
	private Short normalMapperProjection;
	private Short normalMapperTiling;
	private Short normalMapperAutoTransform;
	private Double normalMapperTransform;
	private Boolean materialsAnonymous;
	private Short globalIlluminationMode;
	private Short finalGatherMode;
	private String genProcName;
	private Boolean genProcValBool;
	private Short genProcValInt;
	private Double genProcValReal;
	private String genProcValText;
	private Boolean genProcTableEnd;
	private Integer genProcValColorIndex;
	private Integer genProcValColorRGB;
	private String genProcValColorName;
	private Short mapUTile;
	private Double translucence;
	private Integer selfIllumination;
	private Double reflectivity;
	private Integer illuminationModel;
	private Integer channelFlags;
	private Short attribute282;
	private Short attribute277;
	private Short attribute280;
	private Long attribute097;
	private Long attribute098;
	private Short attribute281;
	/**
	 * Not set by the constructor, so it stays null until one of its two setters runs.
	 */
	private ItemList<Double> attribute466;
	private Double attribute467;

	/**
	 * Each empty list is installed through its setter, which only stores the reference, so the
	 * transform getters have a list to hand back before any value has been read in.
	 */
	public CadMaterial()
	{
		setTypeName(CadObjectTypeName.MATERIAL);
		setDiffuseTransform(new ItemList<Double>());
		setSpecularMapMapperTransform(new ItemList<Double>());
		setReflectionMapMapperTransform(new ItemList<Double>());
		setOpacityMapMapperTransform(new ItemList<Double>());
		setBumpMapMapperTransform(new ItemList<Double>());
		setRefractionMapMapperTransform(new ItemList<Double>());
	}

	public final String getMaterialName()
	{
		return materialName;
	}

	public final void setMaterialName(String value)
	{
		materialName = value;
	}

	public final String getDescription()
	{
		return description;
	}

	public final void setDescription(String value)
	{
		description = value;
	}

	/**
	 * Sentinel-backed Short getter: after setAmbientColorMethod(null) the field holds
	 * Short.MIN_VALUE and this returns null; after setAmbientColorMethod((short) 2) it returns 2
	 * boxed.
	 */
	public final Short getAmbientColorMethod()
	{
		if (Short.MIN_VALUE == this.ambientColorMethod)
		{
			return null;
		}
		return ambientColorMethod;
	}

	public final void setAmbientColorMethod(Short value)
	{
		// The conditional has type short, so value is unboxed only in the non-null branch and a
		// null never reaches unboxing. An explicit Short.MIN_VALUE is stored unchanged and then
		// read back as null.
		ambientColorMethod = value == null ? Short.MIN_VALUE : value;
	}

	public final Double getAmbientColorFactor()
	{
		// NaN is tested through a helper because NaN == NaN is false in Java; an equality test
		// against Double.NaN would never match, and unset would leak out as NaN instead of null.
		if (DoubleUtils.isNaN(this.ambientColorFactor))
		{
			return null;
		}
		return this.ambientColorFactor;
	}

	public final void setAmbientColorFactor(Double value)
	{
		// Null maps to NaN; any other value, including infinity, a negative or zero, is stored
		// unchanged with no range check.
		ambientColorFactor = value == null ? Double.NaN : value;
	}

	/**
	 * Plain int with no marker: a fresh object returns 0, which cannot be told apart from an
	 * explicit 0.
	 */
	public final int getAmbientColorValue()
	{
		return ambientColorValue;
	}

	public final void setAmbientColorValue(int value)
	{
		ambientColorValue = value;
	}

	public final Short getDiffuseColorMethod()
	{
		if (Short.MIN_VALUE == this.diffuseColorMethod)
		{
			return null;
		}
		return diffuseColorMethod;
	}

	public final void setDiffuseColorMethod(Short value)
	{
		diffuseColorMethod = value == null ? Short.MIN_VALUE : value;
	}

	public final Double getDiffuseColorFactor()
	{
		if (DoubleUtils.isNaN(this.diffuseColorFactor))
		{
			return null;
		}
		return diffuseColorFactor;
	}

	public final void setDiffuseColorFactor(Double value)
	{
		diffuseColorFactor = value == null ? Double.NaN : value;
	}

	public final int getDiffuseColorValue()
	{
		return diffuseColorValue;
	}

	public final void setDiffuseColorValue(int value)
	{
		diffuseColorValue = value;
	}

	public final Double getDiffuseMapBlendFactor()
	{
		if (DoubleUtils.isNaN(this.diffuseMapBlendFactor))
		{
			return null;
		}
		return this.diffuseMapBlendFactor;
	}

	public final void setDiffuseMapBlendFactor(Double value)
	{
		// Uses NullableUtils.coalesce with NaN as the fallback, where the sibling setters use an
		// explicit null check.
		diffuseMapBlendFactor = NullableUtils.coalesce(value, Double.NaN);
	}

	public final Short getDiffuseMapSource()
	{
		if (Short.MIN_VALUE == this.diffuseMapSource)
		{
			return null;
		}
		return diffuseMapSource;
	}

	public final void setDiffuseMapSource(Short value)
	{
		diffuseMapSource = value == null ? Short.MIN_VALUE : value;
	}

	/**
	 * Returned exactly as stored; this class does no path check or normalisation on map file
	 * names.
	 */
	public final String getDiffuseMapFileName()
	{
		return diffuseMapFileName;
	}

	public final void setDiffuseMapFileName(String value)
	{
		diffuseMapFileName = value;
	}

	public final Short getDiffuseMapMapperProjectionMethod()
	{
		if (Short.MIN_VALUE == this.diffuseMapMapperProjectionMethod)
		{
			return null;
		}
		return diffuseMapMapperProjectionMethod;
	}

	public final void setDiffuseMapMapperProjectionMethod(Short value)
	{
		diffuseMapMapperProjectionMethod = value == null ? Short.MIN_VALUE : value;
	}

	public final Short getTilingMethod()
	{
		if (Short.MIN_VALUE == this.tilingMethod)
		{
			return null;
		}
		return tilingMethod;
	}

	public final void setTilingMethod(Short value)
	{
		tilingMethod = value == null ? Short.MIN_VALUE : value;
	}

	public final Short getAutoTransformMethod()
	{
		if (Short.MIN_VALUE == this.autoTransformMethod)
		{
			return null;
		}
		return autoTransformMethod;
	}

	public final void setAutoTransformMethod(Short value)
	{
		autoTransformMethod = value == null ? Short.MIN_VALUE : value;
	}

	/**
	 * Builds the java.util List view with ItemList.toJava from the same field that
	 * getDiffuseTransform returns, so both getters read the one stored diffuseTransform.
	 */
	public final List<Double> getDiffuseTransformMatrix()
	{
		return ItemList.toJava(getDiffuseTransform());
	}

	public final ItemList<Double> getDiffuseTransform()
	{
		return diffuseTransform;
	}

	/**
	 * Converts with ItemList.fromJava and stores the result through setDiffuseTransform. The field
	 * is replaced, not appended to, so the empty list from the constructor is dropped.
	 */
	public final void setDiffuseTransformMatrix(List<Double> value)
	{
		setDiffuseTransform(ItemList.fromJava(value));
	}

	/**
	 * Stores the reference as given; passing null replaces the constructor's empty list with null.
	 */
	public final void setDiffuseTransform(ItemList<Double> value)
	{
		diffuseTransform = value;
	}

	/**
	 * Same NaN-to-null mapping as the ambient colour factor: a fresh object returns null here, not
	 * 0.0.
	 */
	public final Double getSpecularGlossFactor()
	{
		if (DoubleUtils.isNaN(this.specularGlossFactor))
		{
			return null;
		}
		return specularGlossFactor;
	}

	public final void setSpecularGlossFactor(Double value)
	{
		specularGlossFactor = value == null ? Double.NaN : value;
	}

	public final Short getSpecularColorMethod()
	{
		if (Short.MIN_VALUE == this.specularColorMethod)
		{
			return null;
		}
		return specularColorMethod;
	}

	public final void setSpecularColorMethod(Short value)
	{
		specularColorMethod = value == null ? Short.MIN_VALUE : value;
	}

	public final Double getSpecularColorFactor()
	{
		if (DoubleUtils.isNaN(this.specularColorFactor))
		{
			return null;
		}
		return specularColorFactor;
	}

	public final void setSpecularColorFactor(Double value)
	{
		specularColorFactor = value == null ? Double.NaN : value;
	}

	public final int getSpecularColorValue()
	{
		return specularColorValue;
	}

	public final void setSpecularColorValue(int value)
	{
		specularColorValue = value;
	}

	public final Double getSpecularMapBlendFactor()
	{
		if (DoubleUtils.isNaN(this.specularMapBlendFactor))
		{
			return null;
		}
		return specularMapBlendFactor;
	}

	public final void setSpecularMapBlendFactor(Double value)
	{
		specularMapBlendFactor = value == null ? Double.NaN : value;
	}

	/**
	 * Map source fields start at Short.MIN_VALUE, so on a new material this returns null until a
	 * reader or caller sets it.
	 */
	public final Short getSpecularMapSource()
	{
		if (Short.MIN_VALUE == this.specularMapSource)
		{
			return null;
		}
		return specularMapSource;
	}

	public final void setSpecularMapSource(Short value)
	{
		specularMapSource = value == null ? Short.MIN_VALUE : value;
	}

	public final String getSpecularMapFileName()
	{
		return specularMapFileName;
	}

	public final void setSpecularMapFileName(String value)
	{
		specularMapFileName = value;
	}

	public final Short getSpecularMapMapperProjectionMethod()
	{
		if (Short.MIN_VALUE == this.specularMapMapperProjectionMethod)
		{
			return null;
		}
		return specularMapMapperProjectionMethod;
	}

	public final void setSpecularMapMapperProjectionMethod(Short value)
	{
		specularMapMapperProjectionMethod = value == null ? Short.MIN_VALUE : value;
	}

	public final Short getSpecularMapMapperTilingMethod()
	{
		if (Short.MIN_VALUE == this.specularMapMapperTilingMethod)
		{
			return null;
		}
		return specularMapMapperTilingMethod;
	}

	public final void setSpecularMapMapperTilingMethod(Short value)
	{
		specularMapMapperTilingMethod = value == null ? Short.MIN_VALUE : value;
	}

	public final Short getSpecularMapMapperAutoTransformMethod()
	{
		if (Short.MIN_VALUE == this.specularMapMapperAutoTransformMethod)
		{
			return null;
		}
		return specularMapMapperAutoTransformMethod;
	}

	public final void setSpecularMapMapperAutoTransformMethod(Short value)
	{
		specularMapMapperAutoTransformMethod = value == null ? Short.MIN_VALUE : value;
	}

	/**
	 * Same List and ItemList pairing as the diffuse transform, over specularMapMapperTransform.
	 */
	public final List<Double> getSpecularMapMapperTransformMatrix()
	{
		return ItemList.toJava(getSpecularMapMapperTransform());
	}

	public final ItemList<Double> getSpecularMapMapperTransform()
	{
		return specularMapMapperTransform;
	}

	public final void setSpecularMapMapperTransformMatrix(List<Double> value)
	{
		setSpecularMapMapperTransform(ItemList.fromJava(value));
	}

	public final void setSpecularMapMapperTransform(ItemList<Double> value)
	{
		specularMapMapperTransform = value;
	}

	public final Double getReflectionMapBlendFactor()
	{
		if (DoubleUtils.isNaN(reflectionMapBlendFactor))
		{
			return null;
		}
		return reflectionMapBlendFactor;
	}

	public final void setReflectionMapBlendFactor(Double value)
	{
		reflectionMapBlendFactor = value == null ? Double.NaN : value;
	}

	/**
	 * Reflection map settings repeat the specular pattern: source, file name, projection, tiling
	 * and auto transform each stored independently, with no check that they agree.
	 */
	public final Short getReflectionMapSource()
	{
		if (Short.MIN_VALUE == this.reflectionMapSource)
		{
			return null;
		}
		return reflectionMapSource;
	}

	public final void setReflectionMapSource(Short value)
	{
		reflectionMapSource = value == null ? Short.MIN_VALUE : value;
	}

	public final String getReflectionMapFileName()
	{
		return reflectionMapFileName;
	}

	public final void setReflectionMapFileName(String value)
	{
		reflectionMapFileName = value;
	}

	public final Short getReflectionMapMapperProjectionMethod()
	{
		if (Short.MIN_VALUE == this.reflectionMapMapperProjectionMethod)
		{
			return null;
		}
		return reflectionMapMapperProjectionMethod;
	}

	public final void setReflectionMapMapperProjectionMethod(Short value)
	{
		reflectionMapMapperProjectionMethod = value == null ? Short.MIN_VALUE : value;
	}

	public final Short getReflectionMapMapperTilingMethod()
	{
		if (Short.MIN_VALUE == this.reflectionMapMapperTilingMethod)
		{
			return null;
		}
		return reflectionMapMapperTilingMethod;
	}

	public final void setReflectionMapMapperTilingMethod(Short value)
	{
		reflectionMapMapperTilingMethod = value == null ? Short.MIN_VALUE : value;
	}

	public final Short getReflectionMapMapperAutoTransformMethod()
	{
		if (Short.MIN_VALUE == this.reflectionMapMapperAutoTransformMethod)
		{
			return null;
		}
		return reflectionMapMapperAutoTransformMethod;
	}

	public final void setReflectionMapMapperAutoTransformMethod(Short value)
	{
		reflectionMapMapperAutoTransformMethod = value == null ? Short.MIN_VALUE : value;
	}

	/**
	 * List view of reflectionMapMapperTransform, paired with the ItemList getter below.
	 */
	public final List<Double> getReflectionMapMapperTransformMatrix()
	{
		return ItemList.toJava(getReflectionMapMapperTransform());
	}

	public final ItemList<Double> getReflectionMapMapperTransform()
	{
		return reflectionMapMapperTransform;
	}

	public final void setReflectionMapMapperTransformMatrix(List<Double> value)
	{
		setReflectionMapMapperTransform(ItemList.fromJava(value));
	}

	public final void setReflectionMapMapperTransform(ItemList<Double> value)
	{
		reflectionMapMapperTransform = value;
	}

	/**
	 * No range is checked: any non-null double, such as 150.0 or -1.0, is stored and returned as
	 * given.
	 */
	public final Double getOpacityPercent()
	{
		if (DoubleUtils.isNaN(this.opacityPercent))
		{
			return null;
		}
		return opacityPercent;
	}

	public final void setOpacityPercent(Double value)
	{
		opacityPercent = value == null ? Double.NaN : value;
	}

	public final Double getOpacityMapBlendFactor()
	{
		if (DoubleUtils.isNaN(this.opacityMapBlendFactor))
		{
			return null;
		}
		return opacityMapBlendFactor;
	}

	public final void setOpacityMapBlendFactor(Double value)
	{
		opacityMapBlendFactor = value == null ? Double.NaN : value;
	}

	/**
	 * Like the other map sources, an unset opacity source reads as null.
	 */
	public final Short getOpacityMapSource()
	{
		if (Short.MIN_VALUE == this.opacityMapSource)
		{
			return null;
		}
		return opacityMapSource;
	}

	public final void setOpacityMapSource(Short value)
	{
		opacityMapSource = value == null ? Short.MIN_VALUE : value;
	}

	public final String getOpacityMapFileName()
	{
		return opacityMapFileName;
	}

	public final void setOpacityMapFileName(String value)
	{
		opacityMapFileName = value;
	}

	public final Short getOpacityMapMapperProjectionMethod()
	{
		if (Short.MIN_VALUE == this.opacityMapMapperProjectionMethod)
		{
			return null;
		}
		return opacityMapMapperProjectionMethod;
	}

	public final void setOpacityMapMapperProjectionMethod(Short value)
	{
		opacityMapMapperProjectionMethod = value == null ? Short.MIN_VALUE : value;
	}

	public final Short getOpacityMapMapperTilingMethod()
	{
		if (Short.MIN_VALUE == this.opacityMapMapperTilingMethod)
		{
			return null;
		}
		return opacityMapMapperTilingMethod;
	}

	public final void setOpacityMapMapperTilingMethod(Short value)
	{
		opacityMapMapperTilingMethod = value == null ? Short.MIN_VALUE : value;
	}

	public final Short getOpacityMapMapperAutoTransformMethod()
	{
		if (Short.MIN_VALUE == this.opacityMapMapperAutoTransformMethod)
		{
			return null;
		}
		return opacityMapMapperAutoTransformMethod;
	}

	public final void setOpacityMapMapperAutoTransformMethod(Short value)
	{
		opacityMapMapperAutoTransformMethod = value == null ? Short.MIN_VALUE : value;
	}

	/**
	 * List view of opacityMapMapperTransform, converted by ItemList.toJava.
	 */
	public final List<Double> getOpacityMapMapperTransformMatrix()
	{
		return ItemList.toJava(getOpacityMapMapperTransform());
	}

	public final ItemList<Double> getOpacityMapMapperTransform()
	{
		return opacityMapMapperTransform;
	}

	public final void setOpacityMapMapperTransformMatrix(List<Double> value)
	{
		setOpacityMapMapperTransform(ItemList.fromJava(value));
	}

	public final void setOpacityMapMapperTransform(ItemList<Double> value)
	{
		opacityMapMapperTransform = value;
	}

	/**
	 * Bump map fields follow the same sentinel scheme, except the auto transform method below.
	 */
	public final Double getBumpMapBlendFactor()
	{
		if (DoubleUtils.isNaN(this.bumpMapBlendFactor))
		{
			return null;
		}
		return bumpMapBlendFactor;
	}

	public final void setBumpMapBlendFactor(Double value)
	{
		bumpMapBlendFactor = value == null ? Double.NaN : value;
	}

	public final Short getBumpMapSource()
	{
		if (Short.MIN_VALUE == this.bumpMapSource)
		{
			return null;
		}
		return bumpMapSource;
	}

	public final void setBumpMapSource(Short value)
	{
		bumpMapSource = value == null ? Short.MIN_VALUE : value;
	}

	public final String getBumpMapFileName()
	{
		return bumpMapFileName;
	}

	public final void setBumpMapFileName(String value)
	{
		bumpMapFileName = value;
	}

	public final Short getBumpMapMapperProjectionMethod()
	{
		if (Short.MIN_VALUE == this.bumpMapMapperProjectionMethod)
		{
			return null;
		}
		return bumpMapMapperProjectionMethod;
	}

	public final void setBumpMapMapperProjectionMethod(Short value)
	{
		bumpMapMapperProjectionMethod = value == null ? Short.MIN_VALUE : value;
	}

	public final Short getBumpMapMapperTilingMethod()
	{
		if (Short.MIN_VALUE == this.bumpMapMapperTilingMethod)
		{
			return null;
		}
		return bumpMapMapperTilingMethod;
	}

	public final void setBumpMapMapperTilingMethod(Short value)
	{
		bumpMapMapperTilingMethod = value == null ? Short.MIN_VALUE : value;
	}

	/**
	 * Unlike the sibling Short getters, this returns a primitive short and yields 0 while the
	 * field still holds Short.MIN_VALUE. So a never-set value and an explicit 0 both read as 0.
	 */
	public final short getBumpMapMapperAutoTransformMethod()
	{
		if (Short.MIN_VALUE == this.bumpMapMapperAutoTransformMethod)
		{
			return 0;
		}
		return bumpMapMapperAutoTransformMethod;
	}

	/**
	 * Takes a primitive, so there is no null path. Passing Short.MIN_VALUE is the only way back to
	 * the unset state, and the getter then reports 0, not the stored value.
	 */
	public final void setBumpMapMapperAutoTransformMethod(short value)
	{
		bumpMapMapperAutoTransformMethod = value;
	}

	/**
	 * List view of bumpMapMapperTransform, converted by ItemList.toJava.
	 */
	public final List<Double> getBumpMapMapperTransformMatrix()
	{
		return ItemList.toJava(getBumpMapMapperTransform());
	}

	public final ItemList<Double> getBumpMapMapperTransform()
	{
		return bumpMapMapperTransform;
	}

	public final void setBumpMapMapperTransformMatrix(List<Double> value)
	{
		setBumpMapMapperTransform(ItemList.fromJava(value));
	}

	public final void setBumpMapMapperTransform(ItemList<Double> value)
	{
		bumpMapMapperTransform = value;
	}

	/**
	 * NaN marks unset; for example setRefractionIndex(null) followed by getRefractionIndex() gives
	 * null, while setRefractionIndex(1.5) gives 1.5.
	 */
	public final Double getRefractionIndex()
	{
		if (DoubleUtils.isNaN(this.refractionIndex))
		{
			return null;
		}
		return refractionIndex;
	}

	public final void setRefractionIndex(Double value)
	{
		refractionIndex = value == null ? Double.NaN : value;
	}

	public final Double getRefractionMapBlendFactor()
	{
		if (DoubleUtils.isNaN(this.refractionMapBlendFactor))
		{
			return null;
		}
		return refractionMapBlendFactor;
	}

	public final void setRefractionMapBlendFactor(Double value)
	{
		refractionMapBlendFactor = value == null ? Double.NaN : value;
	}

	/**
	 * Returns 0 instead of null when unset, like the bump map auto transform getter. Callers
	 * cannot tell an unset source from source 0.
	 */
	public final short getRefractionMapSource()
	{
		if (Short.MIN_VALUE == this.refractionMapSource)
		{
			return 0;
		}
		return refractionMapSource;
	}

	/**
	 * Primitive parameter: only an explicit Short.MIN_VALUE restores the unset marker, which the
	 * getter then shows as 0.
	 */
	public final void setRefractionMapSource(short value)
	{
		refractionMapSource = value;
	}

	public final String getRefractionMapFileName()
	{
		return refractionMapFileName;
	}

	public final void setRefractionMapFileName(String value)
	{
		refractionMapFileName = value;
	}

	/**
	 * Back to the null-returning pattern used by the other mapper settings.
	 */
	public final Short getRefractionMapMapperProjectionMethod()
	{
		if (Short.MIN_VALUE == this.refractionMapMapperProjectionMethod)
		{
			return null;
		}
		return refractionMapMapperProjectionMethod;
	}

	public final void setRefractionMapMapperProjectionMethod(Short value)
	{
		refractionMapMapperProjectionMethod = value == null ? Short.MIN_VALUE : value;
	}

	public final Short getRefractionMapMapperTilingMethod()
	{
		if (Short.MIN_VALUE == this.refractionMapMapperTilingMethod)
		{
			return null;
		}
		return refractionMapMapperTilingMethod;
	}

	public final void setRefractionMapMapperTilingMethod(Short value)
	{
		refractionMapMapperTilingMethod = value == null ? Short.MIN_VALUE : value;
	}

	public final Short getRefractionMapMapperAutoTransformMethod()
	{
		if (Short.MIN_VALUE == this.refractionMapMapperAutoTransformMethod)
		{
			return null;
		}
		return refractionMapMapperAutoTransformMethod;
	}

	public final void setRefractionMapMapperAutoTransformMethod(Short value)
	{
		refractionMapMapperAutoTransformMethod = value == null ? Short.MIN_VALUE : value;
	}

	/**
	 * List view of refractionMapMapperTransform, converted by ItemList.toJava.
	 */
	public final List<Double> getRefractionMapMapperTransformMatrix()
	{
		return ItemList.toJava(getRefractionMapMapperTransform());
	}

	public final ItemList<Double> getRefractionMapMapperTransform()
	{
		return refractionMapMapperTransform;
	}

	public final void setRefractionMapMapperTransformMatrix(List<Double> value)
	{
		setRefractionMapMapperTransform(ItemList.fromJava(value));
	}

	public final void setRefractionMapMapperTransform(ItemList<Double> value)
	{
		refractionMapMapperTransform = value;
	}

	/**
	 * From here the boxed getters and setters pass values straight through, with null as the only
	 * unset state and no sentinel conversion.
	 */
	public final Double getColorBleedScale()
	{
		return colorBleedScale;
	}

	public final void setColorBleedScale(Double value)
	{
		colorBleedScale = value;
	}

	public final Double getIndirectDumpScale()
	{
		return indirectDumpScale;
	}

	public final void setIndirectDumpScale(Double value)
	{
		indirectDumpScale = value;
	}

	public final Double getReflectanceScale()
	{
		return reflectanceScale;
	}

	public final void setReflectanceScale(Double value)
	{
		reflectanceScale = value;
	}

	public final Double getTransmittanceScale()
	{
		return transmittanceScale;
	}

	public final void setTransmittanceScale(Double value)
	{
		transmittanceScale = value;
	}

	/**
	 * Three states: null when never set, otherwise true or false as stored.
	 */
	public final Boolean getTwoSidedMaterial()
	{
		return twoSidedMaterial;
	}

	public final void setTwoSidedMaterial(Boolean value)
	{
		twoSidedMaterial = value;
	}

	public final Double getLuminance()
	{
		return luminance;
	}

	public final void setLuminance(Double value)
	{
		luminance = value;
	}

	/**
	 * Stored as a boxed Short, so any short value, including Short.MIN_VALUE, is kept and
	 * returned; only null means unset here.
	 */
	public final Short getLuminanceMode()
	{
		return luminanceMode;
	}

	public final void setLuminanceMode(Short value)
	{
		luminanceMode = value;
	}

	public final Short getNormalMapMethod()
	{
		return normalMapMethod;
	}

	public final void setNormalMapMethod(Short value)
	{
		normalMapMethod = value;
	}

	public final Double getNormalMapStrength()
	{
		return normalMapStrength;
	}

	public final void setNormalMapStrength(Double value)
	{
		normalMapStrength = value;
	}

	public final Double getNormalMapBlendFactor()
	{
		return normalMapBlendFactor;
	}

	public final void setNormalMapBlendFactor(Double value)
	{
		normalMapBlendFactor = value;
	}

	public final Short getNormalMapSource()
	{
		return normalMapSource;
	}

	public final void setNormalMapSource(Short value)
	{
		normalMapSource = value;
	}

	public final String getNormalMapSourceFileName()
	{
		return normalMapSourceFileName;
	}

	public final void setNormalMapSourceFileName(String value)
	{
		normalMapSourceFileName = value;
	}

	public final Short getNormalMapperProjection()
	{
		return normalMapperProjection;
	}

	public final void setNormalMapperProjection(Short value)
	{
		normalMapperProjection = value;
	}

	public final Short getNormalMapperTiling()
	{
		return normalMapperTiling;
	}

	public final void setNormalMapperTiling(Short value)
	{
		normalMapperTiling = value;
	}

	public final Short getNormalMapperAutoTransform()
	{
		return normalMapperAutoTransform;
	}

	public final void setNormalMapperAutoTransform(Short value)
	{
		normalMapperAutoTransform = value;
	}

	/**
	 * Holds a single Double rather than a list like the other mapper transforms, so it has no List
	 * and ItemList conversion pair.
	 */
	public final Double getNormalMapperTransform()
	{
		return normalMapperTransform;
	}

	public final void setNormalMapperTransform(Double value)
	{
		normalMapperTransform = value;
	}

	public final Boolean getMaterialsAnonymous()
	{
		return materialsAnonymous;
	}

	public final void setMaterialsAnonymous(Boolean value)
	{
		materialsAnonymous = value;
	}

	public final Short getGlobalIlluminationMode()
	{
		return globalIlluminationMode;
	}

	public final void setGlobalIlluminationMode(Short value)
	{
		globalIlluminationMode = value;
	}

	public final Short getFinalGatherMode()
	{
		return finalGatherMode;
	}

	public final void setFinalGatherMode(Short value)
	{
		finalGatherMode = value;
	}

	/**
	 * The generic procedure fields are stored independently. This class does not tie the name, the
	 * typed values and the table-end flag to one another.
	 */
	public final String getGenProcName()
	{
		return genProcName;
	}

	public final void setGenProcName(String value)
	{
		genProcName = value;
	}

	public final Boolean getGenProcValBool()
	{
		return genProcValBool;
	}

	public final void setGenProcValBool(Boolean value)
	{
		genProcValBool = value;
	}

	public final Short getGenProcValInt()
	{
		return genProcValInt;
	}

	public final void setGenProcValInt(Short value)
	{
		genProcValInt = value;
	}

	public final Double getGenProcValReal()
	{
		return genProcValReal;
	}

	public final void setGenProcValReal(Double value)
	{
		genProcValReal = value;
	}

	public final String getGenProcValText()
	{
		return genProcValText;
	}

	public final void setGenProcValText(String value)
	{
		genProcValText = value;
	}

	public final Boolean getGenProcTableEnd()
	{
		return genProcTableEnd;
	}

	public final void setGenProcTableEnd(Boolean value)
	{
		genProcTableEnd = value;
	}

	/**
	 * Boxed Integer; null rather than 0 means unset, unlike the int colour values near the top.
	 */
	public final Integer getGenProcValColorIndex()
	{
		return genProcValColorIndex;
	}

	public final void setGenProcValColorIndex(Integer value)
	{
		genProcValColorIndex = value;
	}

	public final Integer getGenProcValColorRGB()
	{
		return genProcValColorRGB;
	}

	public final void setGenProcValColorRGB(Integer value)
	{
		genProcValColorRGB = value;
	}

	public final String getGenProcValColorName()
	{
		return genProcValColorName;
	}

	public final void setGenProcValColorName(String value)
	{
		genProcValColorName = value;
	}

	public final Short getMapUTile()
	{
		return mapUTile;
	}

	public final void setMapUTile(Short value)
	{
		mapUTile = value;
	}

	public final Double getTranslucence()
	{
		return translucence;
	}

	public final void setTranslucence(Double value)
	{
		translucence = value;
	}

	/**
	 * Backed by selfIllumination and passed through unchanged.
	 */
	public final Integer getSelfIlluminaton()
	{
		return selfIllumination;
	}

	public final void setSelfIlluminaton(Integer value)
	{
		selfIllumination = value;
	}

	public final Double getReflectivity()
	{
		return reflectivity;
	}

	public final void setReflectivity(Double value)
	{
		reflectivity = value;
	}

	public final Integer getIlluminationModel()
	{
		return illuminationModel;
	}

	public final void setIlluminationModel(Integer value)
	{
		illuminationModel = value;
	}

	public final Integer getChannelFlags()
	{
		return channelFlags;
	}

	public final void setChannelFlags(Integer value)
	{
		channelFlags = value;
	}

	public final Short getAttribute282()
	{
		return attribute282;
	}

	public final void setAttribute282(Short value)
	{
		attribute282 = value;
	}

	public final Short getAttribute277()
	{
		return attribute277;
	}

	public final void setAttribute277(Short value)
	{
		attribute277 = value;
	}

	public final Short getAttribute280()
	{
		return attribute280;
	}

	public final void setAttribute280(Short value)
	{
		attribute280 = value;
	}

	/**
	 * Long-valued attribute; null when unset, with no narrowing or range check.
	 */
	public final Long getAttribute097()
	{
		return attribute097;
	}

	public final void setAttribute097(Long value)
	{
		attribute097 = value;
	}

	public final Long getAttribute098()
	{
		return attribute098;
	}

	public final void setAttribute098(Long value)
	{
		attribute098 = value;
	}

	public final Short getAttribute281()
	{
		return attribute281;
	}

	public final void setAttribute281(Short value)
	{
		attribute281 = value;
	}

	/**
	 * The naming is the reverse of the transform pairs: here the plain name gives the java.util
	 * List and the Matrix suffix gives the ItemList. Both read attribute466, which is null until
	 * set.
	 */
	public final List<Double> getAttribute466()
	{
		return ItemList.toJava(getAttribute466Matrix());
	}

	public final ItemList<Double> getAttribute466Matrix()
	{
		return attribute466;
	}

	/**
	 * Converts with ItemList.fromJava and stores through setAttribute466Matrix, replacing any
	 * earlier list.
	 */
	public final void setAttribute466(List<Double> value)
	{
		setAttribute466Matrix(ItemList.fromJava(value));
	}

	public final void setAttribute466Matrix(ItemList<Double> value)
	{
		attribute466 = value;
	}

	public final Double getAttribute467()
	{
		return attribute467;
	}

	public final void setAttribute467(Double value)
	{
		attribute467 = value;
	}

	/**
	 * Returns the same constant for every instance, overriding the base class, and it does not
	 * depend on the type name set in the constructor.
	 */
	@Override
	public int getTypeId()
	{
		return 98;
	}

	/**
	 * Double dispatch: the visit overload for CadMaterial is chosen at compile time from the
	 * static type of this.
	 */
	@Override
	public void accept(CadObjectVisitor2 visitor)
	{
		visitor.visit(this);
	}
}
