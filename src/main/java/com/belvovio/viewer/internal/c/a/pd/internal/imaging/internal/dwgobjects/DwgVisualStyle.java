/*
 * Holds the settings of one visual style object as typed data values, grouped into face, edge and
 * silhouette settings, plus an open list of integer-keyed extra values. The constructor asks
 * DataValueFactory for every named value up front, passing a numeric code, this object and the
 * subclass name AcDbVisualStyle, so each field is assigned before any accessor is used. Callers
 * then read or swap whole value objects through the final accessors. A DxfEntityVisitor reaches
 * this concrete type through accept, which hands the object back to the visitor. No call order is
 * needed beyond construction.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.BooleanValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.AliasEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

/**
 * Visual style object; its values belong to the <b>AcDbVisualStyle</b> subclass.
 */
public class DwgVisualStyle extends DwgObject2 {

    /**
     * Face settings. Each field holds a value object rather than a primitive and is created in the
     * constructor from the code listed there: for example, description comes from code 2 and
     * faceStyleType from code 70.
     */
    private StringValue description;
    private ShortValue faceStyleType;
    private ShortValue faceLightingType;
    private ShortValue faceLightingQuality;
    private ShortValue faceColorMode;
    private IntegerValue faceModifiers;
    private DoubleValue faceOpacity;
    private DoubleValue faceSpecular;
    private ShortValue faceColor;
    private ShortValue faceHighlightColor;
    private IntegerValue faceAmbientColor;
    private ShortValue faceSpecularMode;
    private IntegerValue faceSpecularColor;
    private ShortValue faceDiffuseMode;
    private ShortValue faceDiffuseColorMode;
    private ShortValue faceOpacityMode;
    private ShortValue faceOpacityFlag;
    private DoubleValue faceOpacityValue;

    /**
     * Edge settings, created from codes such as 92 for edgeFlags and 171 for edgeColorType.
     * edgeFlags is the only IntegerValue in this group and edgeOpacity the only DoubleValue.
     */
    private IntegerValue edgeFlags;
    private ShortValue edgeModeType;
    private DoubleValue edgeOpacity;
    private ShortValue edgeColorMode;
    private ShortValue edgeStyle;
    private ShortValue edgeWidthMode;
    private ShortValue edgeHighlight;
    private ShortValue edgeOverhang;
    private ShortValue edgeJitter;
    private ShortValue edgeColorType;

    /**
     * Silhouette settings. hasSilhouette and silhouetteEnabled are the two BooleanValue fields of
     * the class, built from codes 290 and 291.
     */
    private BooleanValue hasSilhouette;
    private ShortValue silhouetteFlags;
    private IntegerValue silhouetteColor;
    private DoubleValue silhouetteWidth;
    private ShortValue silhouetteType;
    private BooleanValue silhouetteEnabled;
    /**
     * Pairs an Integer key with a DataValue. Unlike the named fields, the constructor does not
     * fill it; it only starts it as an empty list, and nothing in this class checks the list for
     * repeated keys.
     */
    private ItemList<AliasEntry<Integer, DataValue>> entries;

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from the result changes
     * this object's entries.
     */
    public final ItemList<AliasEntry<Integer, DataValue>> getEntries() {
        return entries;
    }

    /**
     * Replaces the whole list reference. The earlier list stays intact for anyone still holding
     * it, and null is stored as given.
     */
    public final void setEntries(ItemList<AliasEntry<Integer, DataValue>> value) {
        entries = value;
    }

    /**
     * The type code is set first and then every value is built, so each factory call receives an
     * object whose type code is already in place.
     */
    public DwgVisualStyle() {
        setTypeCode(77);
        // Each create call returns a DataValue that is cast to the field's declared subtype. If
        // the factory produced another subtype for a code, Java would throw ClassCastException
        // here and construction would fail. The same subclass name is passed to every call.
        description = (StringValue) DataValueFactory.create(2, this, "AcDbVisualStyle"); //$NON-NLS-1$
        faceStyleType = (ShortValue) DataValueFactory.create(70, this, "AcDbVisualStyle"); //$NON-NLS-1$
        faceLightingType = (ShortValue) DataValueFactory.create(71, this, "AcDbVisualStyle"); //$NON-NLS-1$
        faceLightingQuality = (ShortValue) DataValueFactory.create(72, this, "AcDbVisualStyle"); //$NON-NLS-1$
        faceColorMode = (ShortValue) DataValueFactory.create(73, this, "AcDbVisualStyle"); //$NON-NLS-1$
        // faceModifiers (code 90), faceAmbientColor (421) and faceSpecularColor (91) are the
        // IntegerValue fields among the face settings. faceOpacity (40), faceSpecular (41) and
        // faceOpacityValue (42) are the DoubleValue fields, and the rest are ShortValue fields.
        faceModifiers = (IntegerValue) DataValueFactory.create(90, this, "AcDbVisualStyle"); //$NON-NLS-1$
        faceOpacity = (DoubleValue) DataValueFactory.create(40, this, "AcDbVisualStyle"); //$NON-NLS-1$
        faceSpecular = (DoubleValue) DataValueFactory.create(41, this, "AcDbVisualStyle"); //$NON-NLS-1$
        faceColor = (ShortValue) DataValueFactory.create(62, this, "AcDbVisualStyle"); //$NON-NLS-1$
        faceHighlightColor = (ShortValue) DataValueFactory.create(63, this, "AcDbVisualStyle"); //$NON-NLS-1$
        faceAmbientColor = (IntegerValue) DataValueFactory.create(421, this, "AcDbVisualStyle"); //$NON-NLS-1$
        faceSpecularMode = (ShortValue) DataValueFactory.create(74, this, "AcDbVisualStyle"); //$NON-NLS-1$
        faceSpecularColor = (IntegerValue) DataValueFactory.create(91, this, "AcDbVisualStyle"); //$NON-NLS-1$
        faceDiffuseMode = (ShortValue) DataValueFactory.create(64, this, "AcDbVisualStyle"); //$NON-NLS-1$
        faceDiffuseColorMode = (ShortValue) DataValueFactory.create(65, this, "AcDbVisualStyle"); //$NON-NLS-1$
        faceOpacityMode = (ShortValue) DataValueFactory.create(75, this, "AcDbVisualStyle"); //$NON-NLS-1$
        faceOpacityFlag = (ShortValue) DataValueFactory.create(175, this, "AcDbVisualStyle"); //$NON-NLS-1$
        faceOpacityValue = (DoubleValue) DataValueFactory.create(42, this, "AcDbVisualStyle"); //$NON-NLS-1$

        edgeFlags = (IntegerValue) DataValueFactory.create(92, this, "AcDbVisualStyle"); //$NON-NLS-1$
        edgeModeType = (ShortValue) DataValueFactory.create(66, this, "AcDbVisualStyle"); //$NON-NLS-1$
        edgeOpacity = (DoubleValue) DataValueFactory.create(43, this, "AcDbVisualStyle"); //$NON-NLS-1$
        edgeColorMode = (ShortValue) DataValueFactory.create(76, this, "AcDbVisualStyle"); //$NON-NLS-1$
        edgeStyle = (ShortValue) DataValueFactory.create(77, this, "AcDbVisualStyle"); //$NON-NLS-1$
        edgeWidthMode = (ShortValue) DataValueFactory.create(78, this, "AcDbVisualStyle"); //$NON-NLS-1$
        edgeHighlight = (ShortValue) DataValueFactory.create(67, this, "AcDbVisualStyle"); //$NON-NLS-1$
        edgeOverhang = (ShortValue) DataValueFactory.create(79, this, "AcDbVisualStyle"); //$NON-NLS-1$
        edgeJitter = (ShortValue) DataValueFactory.create(170, this, "AcDbVisualStyle"); //$NON-NLS-1$
        edgeColorType = (ShortValue) DataValueFactory.create(171, this, "AcDbVisualStyle"); //$NON-NLS-1$

        // The two boolean silhouette values are created separately, so changing one later never
        // affects the other.
        hasSilhouette = (BooleanValue) DataValueFactory.create(290, this, "AcDbVisualStyle"); //$NON-NLS-1$
        silhouetteFlags = (ShortValue) DataValueFactory.create(174, this, "AcDbVisualStyle"); //$NON-NLS-1$
        silhouetteColor = (IntegerValue) DataValueFactory.create(93, this, "AcDbVisualStyle"); //$NON-NLS-1$
        silhouetteWidth = (DoubleValue) DataValueFactory.create(44, this, "AcDbVisualStyle"); //$NON-NLS-1$
        silhouetteType = (ShortValue) DataValueFactory.create(173, this, "AcDbVisualStyle"); //$NON-NLS-1$
        silhouetteEnabled = (BooleanValue) DataValueFactory.create(291, this, "AcDbVisualStyle"); //$NON-NLS-1$
        // Goes through setEntries rather than assigning the field directly. A new instance
        // therefore returns an empty, non-null list from getEntries until a caller replaces it.
        setEntries(new ItemList<AliasEntry<Integer, DataValue>>());
    }

    /**
     * Like every accessor here, this is final, so subclasses cannot override it, and it returns
     * the stored value object itself.
     */
    public final BooleanValue getSilhouetteEnabled() {
        return silhouetteEnabled;
    }

    /**
     * Each setter stores the reference as given, with no type-code or null check. Passing null
     * makes the matching getter return null from then on.
     */
    public final void setSilhouetteEnabled(BooleanValue value) {
        silhouetteEnabled = value;
    }

    /**
     * Returns the value created from code 2 unless setDescription has replaced it.
     */
    public final StringValue getDescription() {
        return description;
    }

    public final void setDescription(StringValue value) {
        description = value;
    }

    public final ShortValue getFaceStyleType() {
        return faceStyleType;
    }

    public final void setFaceStyleType(ShortValue value) {
        faceStyleType = value;
    }

    public final ShortValue getFaceLightingType() {
        return faceLightingType;
    }

    public final void setFaceLightingType(ShortValue value) {
        faceLightingType = value;
    }

    public final ShortValue getFaceLightingQuality() {
        return faceLightingQuality;
    }

    public final void setFaceLightingQuality(ShortValue value) {
        faceLightingQuality = value;
    }

    public final ShortValue getFaceColorMode() {
        return faceColorMode;
    }

    public final void setFaceColorMode(ShortValue value) {
        faceColorMode = value;
    }

    public final IntegerValue getFaceModifiers() {
        return faceModifiers;
    }

    public final void setFaceModifiers(IntegerValue value) {
        faceModifiers = value;
    }

    /**
     * faceOpacity and faceOpacityValue are distinct DoubleValue objects from codes 40 and 42.
     * Replacing one leaves the other unchanged.
     */
    public final DoubleValue getFaceOpacity() {
        return faceOpacity;
    }

    public final void setFaceOpacity(DoubleValue value) {
        faceOpacity = value;
    }

    public final DoubleValue getFaceSpecular() {
        return faceSpecular;
    }

    public final void setFaceSpecular(DoubleValue value) {
        faceSpecular = value;
    }

    public final ShortValue getFaceColor() {
        return faceColor;
    }

    public final void setFaceColor(ShortValue value) {
        faceColor = value;
    }

    public final ShortValue getFaceHighlightColor() {
        return faceHighlightColor;
    }

    public final void setFaceHighlightColor(ShortValue value) {
        faceHighlightColor = value;
    }

    public final IntegerValue getFaceAmbientColor() {
        return faceAmbientColor;
    }

    public final void setFaceAmbientColor(IntegerValue value) {
        faceAmbientColor = value;
    }

    public final ShortValue getFaceSpecularMode() {
        return faceSpecularMode;
    }

    public final void setFaceSpecularMode(ShortValue value) {
        faceSpecularMode = value;
    }

    public final IntegerValue getFaceSpecularColor() {
        return faceSpecularColor;
    }

    public final void setFaceSpecularColor(IntegerValue value) {
        faceSpecularColor = value;
    }

    public final ShortValue getFaceDiffuseMode() {
        return faceDiffuseMode;
    }

    public final void setFaceDiffuseMode(ShortValue value) {
        faceDiffuseMode = value;
    }

    public final ShortValue getFaceDiffuseColorMode() {
        return faceDiffuseColorMode;
    }

    public final void setFaceDiffuseColorMode(ShortValue value) {
        faceDiffuseColorMode = value;
    }

    public final ShortValue getFaceOpacityMode() {
        return faceOpacityMode;
    }

    public final void setFaceOpacityMode(ShortValue value) {
        faceOpacityMode = value;
    }

    public final ShortValue getFaceOpacityFlag() {
        return faceOpacityFlag;
    }

    public final void setFaceOpacityFlag(ShortValue value) {
        faceOpacityFlag = value;
    }

    /**
     * Set independently of faceOpacityMode and faceOpacityFlag; no accessor in this class keeps
     * these three in step.
     */
    public final DoubleValue getFaceOpacityValue() {
        return faceOpacityValue;
    }

    public final void setFaceOpacityValue(DoubleValue value) {
        faceOpacityValue = value;
    }

    /**
     * Returns the IntegerValue built from code 92, in contrast to the ShortValue edge settings
     * around it.
     */
    public final IntegerValue getEdgeFlags() {
        return edgeFlags;
    }

    public final void setEdgeFlags(IntegerValue value) {
        edgeFlags = value;
    }

    public final ShortValue getEdgeModeType() {
        return edgeModeType;
    }

    public final void setEdgeModeType(ShortValue value) {
        edgeModeType = value;
    }

    public final DoubleValue getEdgeOpacity() {
        return edgeOpacity;
    }

    public final void setEdgeOpacity(DoubleValue value) {
        edgeOpacity = value;
    }

    public final ShortValue getEdgeColorMode() {
        return edgeColorMode;
    }

    public final void setEdgeColorMode(ShortValue value) {
        edgeColorMode = value;
    }

    public final ShortValue getEdgeStyle() {
        return edgeStyle;
    }

    public final void setEdgeStyle(ShortValue value) {
        edgeStyle = value;
    }

    public final ShortValue getEdgeWidthMode() {
        return edgeWidthMode;
    }

    public final void setEdgeWidthMode(ShortValue value) {
        edgeWidthMode = value;
    }

    public final ShortValue getEdgeHighlight() {
        return edgeHighlight;
    }

    public final void setEdgeHighlight(ShortValue value) {
        edgeHighlight = value;
    }

    public final ShortValue getEdgeOverhang() {
        return edgeOverhang;
    }

    public final void setEdgeOverhang(ShortValue value) {
        edgeOverhang = value;
    }

    public final ShortValue getEdgeJitter() {
        return edgeJitter;
    }

    public final void setEdgeJitter(ShortValue value) {
        edgeJitter = value;
    }

    public final ShortValue getEdgeColorType() {
        return edgeColorType;
    }

    public final void setEdgeColorType(ShortValue value) {
        edgeColorType = value;
    }

    /**
     * Reading this does not consult silhouetteEnabled. The two flags are separate objects, and
     * each accessor pair touches only its own field.
     */
    public final BooleanValue getHasSilhouette() {
        return hasSilhouette;
    }

    public final void setHasSilhouette(BooleanValue value) {
        hasSilhouette = value;
    }

    public final ShortValue getSilhouetteFlags() {
        return silhouetteFlags;
    }

    public final void setSilhouetteFlags(ShortValue value) {
        silhouetteFlags = value;
    }

    public final IntegerValue getSilhouetteColor() {
        return silhouetteColor;
    }

    public final void setSilhouetteColor(IntegerValue value) {
        silhouetteColor = value;
    }

    public final DoubleValue getSilhouetteWidth() {
        return silhouetteWidth;
    }

    public final void setSilhouetteWidth(DoubleValue value) {
        silhouetteWidth = value;
    }

    /**
     * Returns the ShortValue built from code 173 unless setSilhouetteType has replaced it.
     */
    public final ShortValue getSilhouetteType() {
        return silhouetteType;
    }

    public final void setSilhouetteType(ShortValue value) {
        silhouetteType = value;
    }

    /**
     * Unlike the accessors, accept is not final, so a subclass may redirect how a visitor reaches
     * it.
     */
    @Override
    public void accept(DxfEntityVisitor visitor) {
        // Java picks the visit overload from the static type of this, which is DwgVisualStyle
        // here, so the visitor receives the object as this concrete class rather than as the base
        // type.
        visitor.visit(this);
    }
}
