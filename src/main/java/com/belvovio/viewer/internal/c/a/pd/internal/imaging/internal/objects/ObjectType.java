/*
 * Holds one record of type code 65 as a container of fifty-three typed value holders of five
 * kinds: IntegerValue, StringValue, BooleanValue, ShortValue and DoubleValue. The constructor
 * gives every field its own new holder, built with a numeric argument, so no getter returns null
 * until a setter stores null. The getters and setters only read or replace holder references;
 * nothing in this class reads the values inside the holders or checks them. The accept override
 * lets a DxfEntityVisitor reach the ObjectType overload of visit even when the caller holds the
 * object only as a DwgObject2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.objects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.BooleanValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DwgObject2;

/**
 * Field names do not match the stored kinds. Names ending in Array hold one BooleanValue, names
 * ending in Dict hold one DoubleValue, names ending in Path hold one IntegerValue, and names
 * ending in Object hold one ShortValue. When changing a field, go by its declared type rather than
 * its name.
 */
public class ObjectType extends DwgObject2 {

    /**
     * Every Path field is an IntegerValue, and the constructor creates each one with the argument
     * 90.
     */
    private IntegerValue fillPath;
    /**
     * strokeStyle, blendMode, softMask and alphaMode are the only StringValue fields, and the
     * constructor creates all four with the argument 1.
     */
    private StringValue strokeStyle;
    /**
     * Every Array field is a single BooleanValue created with the argument 290, not a collection
     * of values.
     */
    private BooleanValue clipArray;
    private BooleanValue dashArray;
    private BooleanValue patternArray;
    private BooleanValue gradientArray;
    private StringValue blendMode;
    private StringValue softMask;
    private IntegerValue textPath;
    private IntegerValue shadowPath;
    private IntegerValue glyphPath;
    private IntegerValue outlinePath;
    private ShortValue layerObject;
    /**
     * Every Dict field is a single DoubleValue, and the constructor creates each one with the
     * argument 40.
     */
    private DoubleValue fontDict;
    private DoubleValue resourceDict;
    private DoubleValue colorDict;
    private DoubleValue shadingDict;
    private DoubleValue extGStateDict;
    private DoubleValue xObjectDict;
    private ShortValue annotationObject;
    private BooleanValue pageArray;
    private BooleanValue rectArray;
    private IntegerValue contentPath;
    private IntegerValue maskPath;
    private IntegerValue borderPath;
    private BooleanValue colorArray;
    private IntegerValue hatchPath;
    private BooleanValue widthArray;
    private DoubleValue encodingDict;
    private IntegerValue arcPath;
    private IntegerValue curvePath;
    private IntegerValue linePath;
    private IntegerValue fillRulePath;
    private BooleanValue kidsArray;
    private IntegerValue shapePath;
    private BooleanValue coordArray;
    private BooleanValue decodeArray;
    private BooleanValue filterArray;
    private DoubleValue actionDict;
    private DoubleValue metadataDict;
    private DoubleValue outlineDict;
    private ShortValue groupObject;
    private ShortValue sheetObject;
    private DoubleValue pageDict;
    private ShortValue fieldObject;
    private ShortValue annotObject;
    private ShortValue refObject;
    private StringValue alphaMode;
    private IntegerValue symbolPath;
    private ShortValue parentObject;
    private ShortValue nextObject;
    private BooleanValue offsetArray;
    private DoubleValue trailerDict;

    /**
     * Initializes a new instance of the {@code ObjectType} class.
     */
    public ObjectType() {
        // Records 65 as this object's type code through the inherited setter; this is the only
        // call the constructor makes on DwgObject2.
        this.setTypeCode(65);
        // Each field gets its own new holder, so no two fields share an instance, and changing one
        // holder's content leaves the others as they were. A later setter replaces the holder
        // built here, along with its construction argument, as far as this object is concerned.
        this.fillPath = new IntegerValue(90);
        this.strokeStyle = new StringValue(1);
        this.clipArray = new BooleanValue(290);
        this.dashArray = new BooleanValue(290);
        this.patternArray = new BooleanValue(290);
        this.gradientArray = new BooleanValue(290);
        this.blendMode = new StringValue(1);
        this.softMask = new StringValue(1);
        this.textPath = new IntegerValue(90);
        this.shadowPath = new IntegerValue(90);
        this.glyphPath = new IntegerValue(90);
        this.outlinePath = new IntegerValue(90);
        this.layerObject = new ShortValue(70);
        this.fontDict = new DoubleValue(40);
        this.resourceDict = new DoubleValue(40);
        this.colorDict = new DoubleValue(40);
        this.shadingDict = new DoubleValue(40);
        this.extGStateDict = new DoubleValue(40);
        this.xObjectDict = new DoubleValue(40);
        this.annotationObject = new ShortValue(70);
        this.pageArray = new BooleanValue(290);
        this.rectArray = new BooleanValue(290);
        this.contentPath = new IntegerValue(90);
        this.maskPath = new IntegerValue(90);
        this.borderPath = new IntegerValue(90);
        this.colorArray = new BooleanValue(290);
        this.hatchPath = new IntegerValue(90);
        this.widthArray = new BooleanValue(290);
        this.encodingDict = new DoubleValue(40);
        this.arcPath = new IntegerValue(90);
        this.curvePath = new IntegerValue(90);
        this.linePath = new IntegerValue(90);
        this.fillRulePath = new IntegerValue(90);
        this.kidsArray = new BooleanValue(290);
        this.shapePath = new IntegerValue(90);
        this.coordArray = new BooleanValue(290);
        this.decodeArray = new BooleanValue(290);
        this.filterArray = new BooleanValue(290);
        this.actionDict = new DoubleValue(40);
        this.metadataDict = new DoubleValue(40);
        this.outlineDict = new DoubleValue(40);
        this.groupObject = new ShortValue(70);
        this.sheetObject = new ShortValue(70);
        this.pageDict = new DoubleValue(40);
        this.fieldObject = new ShortValue(70);
        this.annotObject = new ShortValue(70);
        this.refObject = new ShortValue(290);
        this.alphaMode = new StringValue(1);
        this.symbolPath = new IntegerValue(90);
        this.parentObject = new ShortValue(70);
        this.nextObject = new ShortValue(90);
        this.offsetArray = new BooleanValue(290);
        // After this last assignment all fifty-three fields refer to non-null holders, so any
        // getter on a newly built ObjectType can be used without a null check.
        this.trailerDict = new DoubleValue(40);
    }

    /**
     * Gets the fill path.
     */
    public final IntegerValue getFillPath() {
        // Returns the live holder, not a copy, so changes made through the returned IntegerValue
        // are seen by every later call on this object.
        return this.fillPath;
    }

    /**
     * Stores the reference exactly as given, with no null check, so passing null makes getFillPath
     * return null, and later reads of its value must guard against that.
     */
    public final void setFillPath(IntegerValue fillPath) {
        this.fillPath = fillPath;
    }

    /**
     * Gets the stroke style.
     */
    public final StringValue getStrokeStyle() {
        return this.strokeStyle;
    }

    /**
     * Swaps the whole StringValue holder instead of changing the text inside it, so a reference
     * taken earlier from getStrokeStyle still points at the old holder and no longer reflects this
     * object.
     */
    public final void setStrokeStyle(StringValue strokeStyle) {
        this.strokeStyle = strokeStyle;
    }

    /**
     * Gets the array of clip values.
     */
    public final BooleanValue getClipArray() {
        return this.clipArray;
    }

    /**
     * Takes one BooleanValue, not a collection; the Array suffix does not change the stored kind,
     * so callers pass a single holder here.
     */
    public final void setClipArray(BooleanValue clipArray) {
        this.clipArray = clipArray;
    }

    /**
     * Gets the text path.
     */
    public final IntegerValue getTextPath() {
        return this.textPath;
    }

    /**
     * Passing one IntegerValue to two setters, for example the holder from getFillPath to
     * setTextPath, makes both getters return the same instance, so a later change through either
     * one shows through both.
     */
    public final void setTextPath(IntegerValue textPath) {
        this.textPath = textPath;
    }

    /**
     * Gets the array of pattern values.
     */
    public final BooleanValue getPatternArray() {
        return this.patternArray;
    }

    public final void setPatternArray(BooleanValue patternArray) {
        this.patternArray = patternArray;
    }

    /**
     * Gets the array of dash values.
     */
    public final BooleanValue getDashArray() {
        return this.dashArray;
    }

    public final void setDashArray(BooleanValue dashArray) {
        this.dashArray = dashArray;
    }

    /**
     * Gets the gradient array.
     */
    public final BooleanValue getGradientArray() {
        return this.gradientArray;
    }

    /**
     * Like every setter in this class, this returns nothing and assigns only its own field;
     * gradientArray is the only field that changes.
     */
    public final void setGradientArray(BooleanValue gradientArray) {
        this.gradientArray = gradientArray;
    }

    /**
     * Gets the soft mask.
     */
    public final StringValue getSoftMask() {
        return this.softMask;
    }

    /**
     * No order between setters is required: each one writes a single field and none reads another,
     * so they can be called in any sequence after construction.
     */
    public final void setSoftMask(StringValue softMask) {
        this.softMask = softMask;
    }

    /**
     * Gets the blend mode.
     */
    public final StringValue getBlendMode() {
        return this.blendMode;
    }

    public final void setBlendMode(StringValue blendMode) {
        this.blendMode = blendMode;
    }

    /**
     * Gets the shadow path.
     */
    public final IntegerValue getShadowPath() {
        return this.shadowPath;
    }

    public final void setShadowPath(IntegerValue shadowPath) {
        this.shadowPath = shadowPath;
    }

    /**
     * Gets the glyph path.
     */
    public final IntegerValue getGlyphPath() {
        return this.glyphPath;
    }

    public final void setGlyphPath(IntegerValue glyphPath) {
        this.glyphPath = glyphPath;
    }

    /**
     * Gets the outline path.
     */
    public final IntegerValue getOutlinePath() {
        return outlinePath;
    }

    public final void setOutlinePath(IntegerValue outlinePath) {
        this.outlinePath = outlinePath;
    }

    /**
     * Gets the layer object.
     */
    public final ShortValue getLayerObject() {
        return layerObject;
    }

    /**
     * The constructor builds this holder with 70. A ShortValue from the caller replaces it
     * entirely, so that construction argument no longer applies to this field.
     */
    public final void setLayerObject(ShortValue layerObject) {
        this.layerObject = layerObject;
    }

    /**
     * Gets the font dictionary.
     */
    public final DoubleValue getFontDict() {
        return fontDict;
    }

    /**
     * Accepts any DoubleValue, including one built with an argument other than the 40 the
     * constructor uses for this field; nothing here compares or checks it.
     */
    public final void setFontDict(DoubleValue fontDict) {
        this.fontDict = fontDict;
    }

    /**
     * Gets the resource dictionary.
     */
    public final DoubleValue getResourceDict() {
        return resourceDict;
    }

    public final void setResourceDict(DoubleValue resourceDict) {
        this.resourceDict = resourceDict;
    }

    /**
     * Gets the color dictionary.
     */
    public final DoubleValue getColorDict() {
        return colorDict;
    }

    public final void setColorDict(DoubleValue colorDict) {
        this.colorDict = colorDict;
    }

    /**
     * Gets the shading dictionary.
     */
    public final DoubleValue getShadingDict() {
        return shadingDict;
    }

    public final void setShadingDict(DoubleValue shadingDict) {
        this.shadingDict = shadingDict;
    }

    /**
     * Gets the ExtGState dictionary.
     */
    public final DoubleValue getExtGStateDict() {
        return extGStateDict;
    }

    public final void setExtGStateDict(DoubleValue extGStateDict) {
        this.extGStateDict = extGStateDict;
    }

    /**
     * Gets the XObject dictionary.
     */
    public final DoubleValue getXObjectDict() {
        return xObjectDict;
    }

    public final void setXObjectDict(DoubleValue xObjectDict) {
        this.xObjectDict = xObjectDict;
    }

    /**
     * Gets the annotation object.
     */
    public final ShortValue getAnnotationObject() {
        return annotationObject;
    }

    public final void setAnnotationObject(ShortValue annotationObject) {
        this.annotationObject = annotationObject;
    }

    /**
     * Gets the page array.
     */
    public final BooleanValue getPageArray() {
        return pageArray;
    }

    public final void setPageArray(BooleanValue pageArray) {
        this.pageArray = pageArray;
    }

    /**
     * Gets the rectangle array.
     */
    public final BooleanValue getRectArray() {
        return rectArray;
    }

    public final void setRectArray(BooleanValue rectArray) {
        this.rectArray = rectArray;
    }

    /**
     * Gets the content path.
     */
    public final IntegerValue getContentPath() {
        return contentPath;
    }

    public final void setContentPath(IntegerValue contentPath) {
        this.contentPath = contentPath;
    }

    /**
     * Gets the mask path.
     */
    public final IntegerValue getMaskPath() {
        return maskPath;
    }

    public final void setMaskPath(IntegerValue maskPath) {
        this.maskPath = maskPath;
    }

    /**
     * Gets the border path.
     */
    public final IntegerValue getBorderPath() {
        return borderPath;
    }

    public final void setBorderPath(IntegerValue borderPath) {
        this.borderPath = borderPath;
    }

    /**
     * Gets the color array.
     */
    public final BooleanValue getColorArray() {
        return colorArray;
    }

    public final void setColorArray(BooleanValue colorArray) {
        this.colorArray = colorArray;
    }

    /**
     * Gets the hatch path.
     */
    public final IntegerValue getHatchPath() {
        return hatchPath;
    }

    public final void setHatchPath(IntegerValue hatchPath) {
        this.hatchPath = hatchPath;
    }

    /**
     * Gets the width array.
     */
    public final BooleanValue getWidthArray() {
        return widthArray;
    }

    public final void setWidthArray(BooleanValue widthArray) {
        this.widthArray = widthArray;
    }

    /**
     * Gets the encoding dictionary.
     */
    public final DoubleValue getEncodingDict() {
        return encodingDict;
    }

    /**
     * The field is not final, so the holder can be replaced at any time, even after a visitor has
     * read it. A visitor keeps whatever reference it already took.
     */
    public final void setEncodingDict(DoubleValue encodingDict) {
        this.encodingDict = encodingDict;
    }

    /**
     * Gets the arc path.
     */
    public final IntegerValue getArcPath() {
        return arcPath;
    }

    public final void setArcPath(IntegerValue arcPath) {
        this.arcPath = arcPath;
    }

    /**
     * Gets the curve path.
     */
    public final IntegerValue getCurvePath() {
        return curvePath;
    }

    public final void setCurvePath(IntegerValue curvePath) {
        this.curvePath = curvePath;
    }

    /**
     * Gets the line path.
     */
    public final IntegerValue getLinePath() {
        return linePath;
    }

    public final void setLinePath(IntegerValue linePath) {
        this.linePath = linePath;
    }

    /**
     * Gets the fill rule path.
     */
    public final IntegerValue getFillRulePath() {
        return fillRulePath;
    }

    public final void setFillRulePath(IntegerValue fillRulePath) {
        this.fillRulePath = fillRulePath;
    }

    /**
     * Gets the kids array.
     */
    public final BooleanValue getKidsArray() {
        return kidsArray;
    }

    public final void setKidsArray(BooleanValue kidsArray) {
        this.kidsArray = kidsArray;
    }

    /**
     * Gets the shape path.
     */
    public final IntegerValue getShapePath() {
        return shapePath;
    }

    public final void setShapePath(IntegerValue shapePath) {
        this.shapePath = shapePath;
    }

    /**
     * Gets the coordinate array.
     */
    public final BooleanValue getCoordArray() {
        return coordArray;
    }

    public final void setCoordArray(BooleanValue coordArray) {
        this.coordArray = coordArray;
    }

    /**
     * Gets the array of decode values.
     */
    public final BooleanValue getDecodeArray() {
        return decodeArray;
    }

    public final void setDecodeArray(BooleanValue decodeArray) {
        this.decodeArray = decodeArray;
    }

    /**
     * Gets the filter array.
     */
    public final BooleanValue getFilterArray() {
        return filterArray;
    }

    public final void setFilterArray(BooleanValue filterArray) {
        this.filterArray = filterArray;
    }

    /**
     * Gets the action dictionary.
     */
    public final DoubleValue getActionDict() {
        return actionDict;
    }

    /**
     * Returns nothing, so calls cannot be chained; set each field with its own statement.
     */
    public final void setActionDict(DoubleValue actionDict) {
        this.actionDict = actionDict;
    }

    /**
     * Gets the metadata dictionary.
     */
    public final DoubleValue getMetadataDict() {
        return metadataDict;
    }

    public final void setMetadataDict(DoubleValue metadataDict) {
        this.metadataDict = metadataDict;
    }

    /**
     * Gets the outline dictionary.
     */
    public final DoubleValue getOutlineDict() {
        return outlineDict;
    }

    public final void setOutlineDict(DoubleValue outlineDict) {
        this.outlineDict = outlineDict;
    }

    /**
     * Gets the group object.
     */
    public final ShortValue getGroupObject() {
        return groupObject;
    }

    public final void setGroupObject(ShortValue groupObject) {
        this.groupObject = groupObject;
    }

    /**
     * Gets the sheet object.
     */
    public final ShortValue getSheetObject() {
        return sheetObject;
    }

    public final void setSheetObject(ShortValue sheetObject) {
        this.sheetObject = sheetObject;
    }

    /**
     * Gets the page dictionary.
     */
    public final DoubleValue getPageDict() {
        return pageDict;
    }

    public final void setPageDict(DoubleValue pageDict) {
        this.pageDict = pageDict;
    }

    /**
     * Gets the field object.
     */
    public final ShortValue getFieldObject() {
        return fieldObject;
    }

    public final void setFieldObject(ShortValue fieldObject) {
        this.fieldObject = fieldObject;
    }

    /**
     * Gets the annot object.
     */
    public final ShortValue getAnnotObject() {
        return annotObject;
    }

    /**
     * annotObject and annotationObject are separate fields with separate holders; setting one
     * leaves the other as it was.
     */
    public final void setAnnotObject(ShortValue annotObject) {
        this.annotObject = annotObject;
    }

    /**
     * Gets the ref object.
     */
    public final ShortValue getRefObject() {
        return refObject;
    }

    public final void setRefObject(ShortValue refObject) {
        this.refObject = refObject;
    }

    /**
     * Gets the alpha mode.
     */
    public final StringValue getAlphaMode() {
        return alphaMode;
    }

    public final void setAlphaMode(StringValue alphaMode) {
        this.alphaMode = alphaMode;
    }

    /**
     * Gets the symbol path.
     */
    public final IntegerValue getSymbolPath() {
        return symbolPath;
    }

    public final void setSymbolPath(IntegerValue symbolPath) {
        this.symbolPath = symbolPath;
    }

    /**
     * Gets the parent object.
     */
    public final ShortValue getParentObject() {
        return parentObject;
    }

    public final void setParentObject(ShortValue parentObject) {
        this.parentObject = parentObject;
    }

    /**
     * Gets the next object.
     */
    public final ShortValue getNextObject() {
        return nextObject;
    }

    public final void setNextObject(ShortValue nextObject) {
        // Stores only nextObject and does not touch parentObject or any other field, so nothing
        // here keeps related references in step.
        this.nextObject = nextObject;
    }

    /**
     * Gets the offset array.
     */
    public final BooleanValue getOffsetArray() {
        return offsetArray;
    }

    public final void setOffsetArray(BooleanValue offsetArray) {
        this.offsetArray = offsetArray;
    }

    /**
     * Gets the trailer dictionary.
     */
    public final DoubleValue getTrailerDict() {
        return trailerDict;
    }

    /**
     * Like every getter and setter here, this is final, so a subclass cannot add checks or side
     * effects to field reads or writes.
     */
    public final void setTrailerDict(DoubleValue trailerDict) {
        this.trailerDict = trailerDict;
    }

    /**
     * Java picks the visit overload from the static type of this, which is ObjectType here. A
     * caller holding the object as a DwgObject2 therefore still reaches the overload for this
     * class, through dynamic dispatch on accept.
     */
    @Override
    public void accept(DxfEntityVisitor visitor) {
        // Nothing is caught, so any exception the visitor throws passes straight to the caller of
        // accept.
        visitor.visit(this);
    }
}
