/*
 * Holds the properties shared by every CAD entity (layer, line type, material, color, line weight
 * and scale, transparency, shadow and space mode, proxy data, handles and flags) and exposes them
 * through accessors whose annotations pair each value with a group code and the SUBCLASS_MARKER
 * name. Most numeric fields use their type's MIN_VALUE, or NaN for the scale, to mean "not set".
 * Wrapper-typed getters turn that marker into null and their setters turn null back into it, while
 * other getters substitute a default instead. copyFrom relies on this split: it copies
 * marker-backed values through getter and setter pairs and copies defaulted values field to field,
 * so an unset value stays unset in the copy.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntitySpaceMode;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadShadowMode;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;
import com.belvovio.viewer.internal.cad.format.support.ByteBitSet;
import com.belvovio.viewer.internal.cad.format.support.PageLayout;
import com.belvovio.viewer.internal.cad.format.support.BoundsHelper;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadStringSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadBinaryEntry;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadEntityMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadFieldMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.core.exceptions.ArchiveException;

import java.util.List;

public abstract class CadEntityBase extends CadOwnedObjectBase {
    /**
     * Every mapping annotation in this class passes this constant as its dxfName or name.
     */
    private static final String SUBCLASS_MARKER = "AcDbEntity";
    /**
     * Stays null until getChildList first runs, which then creates an empty list.
     */
    private ItemList<CadEntityBase> childObjects;
    private String layerName;
    /**
     * The line type name
     */
    public String lineTypeName;
    /**
     * The material name
     */
    public String materialName;
    // MIN_VALUE sentinels below mark a value that has not been set
    private long attribute160 = Long.MIN_VALUE;
    /**
     * The color id
     */
    public short colorId = Short.MIN_VALUE;
    /**
     * Backs the group code 420 accessors; Integer.MIN_VALUE reads back as null.
     */
    private int colorValue = Integer.MIN_VALUE;
    /**
     * The line scale
     */
    public double lineScale = Double.NaN;
    /**
     * The line weight
     */
    public short lineWeight = Short.MIN_VALUE;
    /**
     * This is an int, matching the 32-bit group code, so the Integer accessors store it as is.
     */
    private int proxyBytesCount = Integer.MIN_VALUE;
    /**
     * Both mode fields are bytes, so their Short setters narrow on store and Byte.MIN_VALUE (-128)
     * is reserved as the unset marker.
     */
    private byte shadowModeValue = Byte.MIN_VALUE;
    private byte spaceModeValue = Byte.MIN_VALUE;
    private int transparency = Integer.MIN_VALUE;
    /**
     * Public and copied directly by copyFrom, so writes here skip setVisible's narrowing cast.
     */
    public byte visible = Byte.MIN_VALUE;

    /**
     * The bool fields
     */
    ByteBitSet boolFields_internalized = new ByteBitSet();
    private String attribute348;
    private String layoutTabName;
    private String colorName;
    private String secondaryHandle;
    private String colorHandle;
    private String plotStyle;
    /**
     * The constructor sets this to CadBinaryEntry.EMPTY_BYTES, so it is only null after an
     * explicit setProxyData(null).
     */
    private byte[] proxyData;
    /**
     * Unlike childObjects this is never created on demand, so getBoundsList returns null until a
     * setter runs.
     */
    private ItemList<Cad3DPoint> bounds;
    private byte byteFlags;
    private byte lType;
    private byte plotStyleFlag;
    private boolean assocFlag;
    private String assocViewPortHandle;

    public CadEntityBase() {
        setProxyData(CadBinaryEntry.EMPTY_BYTES);
    }

    /**
     * The id is the object handle from the superclass; the entity keeps no separate id.
     */
    public String getId() {
        return getObjectHandle();
    }

    public void setId(String value) {
        throw new NotImplementedException2();
    }


    @MemberName(value = "getAttribute348")
    @CadValueMapping(code = 348, version = 1, dxfName = SUBCLASS_MARKER)
    public final String getAttribute348() {
        return attribute348;
    }

    @MemberName(value = "setAttribute348")
    @CadValueMapping(code = 348, version = 1, dxfName = SUBCLASS_MARKER)
    public final void setAttribute348(String value) {
        attribute348 = value;
    }

    @MemberName(value = "getAttribute160")
    @CadFieldMapping(code = 160, version = 1, dxfName = SUBCLASS_MARKER)
    public final Long getAttribute160() {
        // An unset value reads back as null. As a consequence, a real Long.MIN_VALUE cannot be
        // stored, because it is indistinguishable from "unset".
        if (this.attribute160 == Long.MIN_VALUE) {
            return null;
        }
        return this.attribute160;
    }

    @MemberName(value = "setAttribute160")
    @CadFieldMapping(code = 160, version = 1, dxfName = SUBCLASS_MARKER)
    public final void setAttribute160(Long value) {
        // Null maps back to the marker, so getAttribute160(setAttribute160(null)) round-trips to
        // null.
        this.attribute160 = value == null ? Long.MIN_VALUE : value;
    }

    /**
     * Gets the type of the entity.
     */
    public CadEntityTypeName getTypeName() { return CadEntityTypeName.NONE; }

    /**
     * Gets the list of child objects.
     */
    public final List<CadEntityBase> getChildObjects() {
        // Goes through getChildList, so the lazily created list is returned even when no children
        // were ever set.
        return ItemList.toJava(this.getChildList());
    }

    public final ItemList<CadEntityBase> getChildList() {
        if (this.childObjects == null)
            this.childObjects = new ItemList<>();
        return this.childObjects;
    }

    /**
     * Sets the list of child objects.
     */
    public final void setChildObjects(List<CadEntityBase> value) {
        this.setChildList(ItemList.fromJava(value));
    }

    /**
     * Accepts null, and the next getChildList call then replaces it with a fresh empty list.
     */
    public final void setChildList(ItemList<CadEntityBase> value) {
        childObjects = value;
    }

    //
    // <summary>
    // Gets the color id.
    // </summary>
    //
    // <remarks>
    // Returns 256 if it is bylayer.
    // </remarks>
    //
    @MemberName(value = "getColorId")
    @CadAttributeMapping(code = 62, version = 1, dxfName = SUBCLASS_MARKER, optional = true)
    public final short getColorId() {
        // colorId is public, so a direct write of Short.MIN_VALUE also reads back as 256.
        if (this.colorId == Short.MIN_VALUE) {
            return 256;
        }

        return this.colorId;
    }

    @MemberName(value = "setColorId")
    @CadAttributeMapping(code = 62, version = 1, dxfName = SUBCLASS_MARKER, optional = true)
    public final void setColorId(short value) {
        this.colorId = value;
    }

    @MemberName(value = "getLayoutTabName")
    @CadValueMapping(code = 410, version = 1, dxfName = SUBCLASS_MARKER)
    public final String getLayoutTabName() {
        return this.layoutTabName;
    }

    @MemberName(value = "setLayoutTabName")
    @CadValueMapping(code = 410, version = 1, dxfName = SUBCLASS_MARKER)
    public final void setLayoutTabName(String value) {
        this.layoutTabName = value;
    }

    @MemberName(value = "getColorName")
    @CadValueMapping(code = 430, version = 1, dxfName = SUBCLASS_MARKER)
    public final String getColorName() {
        return this.colorName;
    }

    @MemberName(value = "setColorName")
    @CadValueMapping(code = 430, version = 1, dxfName = SUBCLASS_MARKER)
    public final void setColorName(String value) {
        this.colorName = value;
    }

    @MemberName(value = "getColorValue")
    @CadEntityMapping(code = 420, version = 1, dxfName = SUBCLASS_MARKER)
    public final Integer getColorValue() {
        // Unset reads as null rather than a default, unlike getColorId.
        if (this.colorValue == Integer.MIN_VALUE) {
            return null;
        }

        return this.colorValue;
    }

    @MemberName(value = "setColorValue")
    @CadEntityMapping(code = 420, version = 1, dxfName = SUBCLASS_MARKER)
    public final void setColorValue(Integer value) {
        this.colorValue = value == null ? Integer.MIN_VALUE : value;
    }

    /**
     * Gets the name of the layer.
     *
     * @return The name of the layer
     */
    @MemberName(value = "getLayerName")
    @CadValueMapping(code = 8, version = 0, dxfName = SUBCLASS_MARKER, optional = true)
    public final String getLayerName() {
        // A null layer reads as "0", so callers never get null here even before a layer is
        // assigned.
        return this.layerName == null ? "0" : this.layerName;
    }

    /**
     * Sets the name of the layer.
     */
    @MemberName(value = "setLayerName")
    @CadValueMapping(code = 8, version = 0, dxfName = SUBCLASS_MARKER, optional = true)
    public final void setLayerName(String value) {
        layerName = value;
    }

    /**
     * Gets the line scale.
     */
    @MemberName(value = "getLineScale")
    @CadCodeMapping(code = 48, version = 1, dxfName = SUBCLASS_MARKER, optional = true)
    public final double getLineScale() {
        // NaN marks "unset", so setLineScale(Double.NaN) makes later reads return 1.0.
        if (DoubleUtils.isNaN(this.lineScale)) {
            return 1d;
        }

        return this.lineScale;
    }

    /**
     * Sets the line scale.
     */
    @MemberName(value = "setLineScale")
    @CadCodeMapping(code = 48, version = 1, dxfName = SUBCLASS_MARKER, optional = true)
    public final void setLineScale(double value) {
        this.lineScale = value;
    }

    /**
     * Gets the type of the line.
     *
     * @return The type of the line
     */
    @MemberName(value = "getLineTypeName")
    @CadValueMapping(code = 6, version = 1, dxfName = SUBCLASS_MARKER, optional = true)
    public final String getLineTypeName() {
        // A null name reads as "BYLAYER"; getMaterial applies the same default to materialName.
        return this.lineTypeName == null ? "BYLAYER" : this.lineTypeName;
    }

    /**
     * Sets the type of the line.
     */
    @MemberName(value = "setLineTypeName")
    @CadValueMapping(code = 6, version = 1, dxfName = SUBCLASS_MARKER, optional = true)
    public final void setLineTypeName(String value) {
        this.lineTypeName = value;
    }

    //
    // <summary>
    // Gets the line weight.
    // </summary>
    //
    // <remarks>
    // -1 = bylayer; -2 = byblock; -3 = default
    // </remarks>
    //
    @MemberName(value = "getLineWeight")
    @CadAttributeMapping(code = 370, version = 1, dxfName = SUBCLASS_MARKER, optional = true)
    public final short getLineWeight() {
        // Unset reads as 0, a value distinct from the three negative codes listed above.
        if (this.lineWeight == Short.MIN_VALUE) {
            return 0;
        }

        return this.lineWeight;
    }

    @MemberName(value = "setLineWeight")
    @CadAttributeMapping(code = 370, version = 1, dxfName = SUBCLASS_MARKER, optional = true)
    public final void setLineWeight(short value) {
        this.lineWeight = value;
    }

    @MemberName(value = "getMaterial")
    @CadValueMapping(code = 347, version = 1, dxfName = SUBCLASS_MARKER, optional = true)
    public final String getMaterial() {
        return this.materialName == null ? "BYLAYER" : this.materialName;
    }

    @MemberName(value = "setMaterial")
    @CadValueMapping(code = 347, version = 1, dxfName = SUBCLASS_MARKER, optional = true)
    public final void setMaterial(String value) {
        this.materialName = value;
    }

    public final String getSecondaryHandle() {
        return secondaryHandle;
    }

    public final void setSecondaryHandle(String value) {
        secondaryHandle = value;
    }


    public final String getColorHandle() {
        return colorHandle;
    }

    public final void setColorHandle(String value) {
        colorHandle = value;
    }

    @MemberName(value = "getPlotStyle")
    @CadValueMapping(code = 390, version = 1, dxfName = SUBCLASS_MARKER)
    public final String getPlotStyle() {
        return this.plotStyle;
    }

    @MemberName(value = "setPlotStyle")
    @CadValueMapping(code = 390, version = 1, dxfName = SUBCLASS_MARKER)
    public final void setPlotStyle(String value) {
        this.plotStyle = value;
    }

    @MemberName(value = "getProxyBytesCount")
    @CadEntityMapping(code = 92, version = 1, dxfName = SUBCLASS_MARKER)
    public final Integer getProxyBytesCount() {
        // Unset reads as null; the count is stored independently and is not derived from
        // proxyData.
        if (this.proxyBytesCount == Integer.MIN_VALUE) {
            return null;
        }

        return this.proxyBytesCount;
    }

    @MemberName(value = "setProxyBytesCount")
    @CadEntityMapping(code = 92, version = 1, dxfName = SUBCLASS_MARKER)
    public final void setProxyBytesCount(Integer value) {
        this.proxyBytesCount = value == null ? Integer.MIN_VALUE : value;
    }


    @MemberName(value = "getProxyData")
    @CadStringSpec(groupCode = 310, minCount = 1, name = SUBCLASS_MARKER)
    public final byte[] getProxyData() {
        return this.proxyData;
    }

    @MemberName(value = "setProxyData")
    @CadStringSpec(groupCode = 310, minCount = 1, name = SUBCLASS_MARKER)
    public final void setProxyData(byte[] value) {
        // Stores the given array reference as is, so after copyFrom the source and copy share one
        // array.
        this.proxyData = value;
    }

    @MemberName(value = "getInternalShadowMode")
    @CadAttributeMapping(code = 284, version = 1, dxfName = SUBCLASS_MARKER)
    public final Short getInternalShadowMode() {
        if (this.shadowModeValue == Byte.MIN_VALUE) {
            return null;
        }
        // Widens the stored byte to short; the marker value -128 never reaches this line.
        return (short) this.shadowModeValue;
    }

    @MemberName(value = "setInternalShadowMode")
    @CadAttributeMapping(code = 284, version = 1, dxfName = SUBCLASS_MARKER)
    public final void setInternalShadowMode(Short value) {
        // The cast keeps only the low eight bits: for example, 300 is stored as 44, and -128 is
        // stored as the marker and then reads back as null.
        this.shadowModeValue = (byte) (value == null ? Byte.MIN_VALUE : value);
    }

    public final CadShadowMode getShadowMode() {
        // Uses the stored number as an enum ordinal: for example, a stored 2 yields values()[2].
        // Unset yields null, and a number outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        return getInternalShadowMode() != null ? CadShadowMode.values()[getInternalShadowMode()] : null;
    }

    public final void setShadowMode(CadShadowMode value) {
        // Stores the ordinal, so getShadowMode returns the same constant; a null argument throws
        // NullPointerException.
        setInternalShadowMode((short) value.ordinal());
    }

    @MemberName(value = "getInternalSpaceMode")
    @CadAttributeMapping(code = 67, version = 1, dxfName = SUBCLASS_MARKER)
    public final Short getInternalSpaceMode() {
        if (this.spaceModeValue == Byte.MIN_VALUE) {
            return null;
        }
        return (short) this.spaceModeValue;
    }

    @MemberName(value = "setInternalSpaceMode")
    @CadAttributeMapping(code = 67, version = 1, dxfName = SUBCLASS_MARKER)
    public final void setInternalSpaceMode(Short value) {
        this.spaceModeValue = (byte) (value == null ? Byte.MIN_VALUE : value);
    }

    public final CadEntitySpaceMode getSpaceMode() {
        // Unset coalesces to 0, so this returns the enum's first constant and, unlike
        // getShadowMode, never null. The stored number is used as an ordinal.
        return CadEntitySpaceMode.values()[Coalescer.coalesce(getInternalSpaceMode(), (short) 0).shortValue()];
    }

    public final void setSpaceMode(CadEntitySpaceMode value) {
        // Writes fixed numbers 0 and 1 rather than ordinals. A null argument throws
        // NullPointerException from the switch.
        switch (value) {
            case ModelSpace:
                setInternalSpaceMode((short) 0);
                break;
            case PaperSpace:
                setInternalSpaceMode((short) 1);
                break;
            default:
                // Any constant other than ModelSpace or PaperSpace is rejected here.
                throw new ArchiveException("Space mode is not valid");
        }
    }

    public final List<Cad3DPoint> getBounds() {
        return ItemList.toJava(getBoundsList());
    }

    public final ItemList<Cad3DPoint> getBoundsList() {
        // May be null, because bounds are only ever assigned through the setters.
        return this.bounds;
    }

    public final void setBounds(List<Cad3DPoint> value) {
        this.setBoundsList(ItemList.fromJava(value));
    }

    public final void setBoundsList(ItemList<Cad3DPoint> value) {
        this.bounds = value;
    }


    @MemberName(value = "getTransparency")
    @CadEntityMapping(code = 440, version = 1, dxfName = SUBCLASS_MARKER)
    public final Integer getTransparency() {
        // Unset reads as null, following the same pattern as the other Integer-backed accessors.
        if (this.transparency == Integer.MIN_VALUE) {
            return null;
        }

        return this.transparency;
    }

    @MemberName(value = "setTransparency")
    @CadEntityMapping(code = 440, version = 1, dxfName = SUBCLASS_MARKER)
    public final void setTransparency(Integer value) {
        this.transparency = value == null ? Integer.MIN_VALUE : value;
    }

    @MemberName(value = "getVisible")
    @CadAttributeMapping(code = 60, version = 1, dxfName = SUBCLASS_MARKER, optional = true)
    public short getVisible() {
        // Unset reads as 0, so an entity whose visibility was never set reports 0.
        if (this.visible == Byte.MIN_VALUE) {
            return 0;
        }

        return this.visible;
    }

    @MemberName(value = "setVisible")
    @CadAttributeMapping(code = 60, version = 1, dxfName = SUBCLASS_MARKER, optional = true)
    public void setVisible(short value) {
        // Narrows to byte, so values outside -127..127 wrap, and -128 reads back as 0.
        this.visible = (byte) value;
    }

    public final String getHyperlink() {
        // The hyperlink lives in the superclass's xdata container rather than in a field here.
        return this.getXdataContainer().getHyperlink();
    }

    public final void setHyperlink(String value) {
        this.getXdataContainer().setHyperlink(value);
    }

    public final byte getByteFlags() {
        return byteFlags;
    }

    public final void setByteFlags(byte value) {
        byteFlags = value;
    }


    public final boolean getXDirMissingFlag() {
        // Bits 0 to 3 of the shared bit set back the four boolean flags; each accessor pair must
        // keep its own bit index.
        return boolFields_internalized.isBitSet(0);
    }

    public final void setXDirMissingFlag(boolean value) {
        boolFields_internalized.setBit(0, value);
    }


    public final boolean getStorageFlag() {
        return boolFields_internalized.isBitSet(1);
    }

    public final void setStorageFlag(boolean value) {
        boolFields_internalized.setBit(1, value);
    }


    public final boolean isByLayer() {
        return boolFields_internalized.isBitSet(2);
    }

    public final void setByLayer(boolean value) {
        boolFields_internalized.setBit(2, value);
    }


    public final boolean isNoLinks() {
        return boolFields_internalized.isBitSet(3);
    }

    public final void setNoLinks(boolean value) {
        boolFields_internalized.setBit(3, value);
    }

    public final byte getLType() {
        return lType;
    }

    public final void setLType(byte value) {
        lType = value;
    }

    public final byte getPlotStyleFlag() {
        return plotStyleFlag;
    }

    public final void setPlotStyleFlag(byte value) {
        plotStyleFlag = value;
    }

    public final boolean isAssocFlag() {
        return assocFlag;
    }

    public final void setAssocFlag(boolean value) {
        assocFlag = value;
    }

    public final String getAssocViewPortHandle() {
        return assocViewPortHandle;
    }

    public final void setAssocViewPortHandle(String value) {
        assocViewPortHandle = value;
    }

    public final boolean isAssocViewPortHandleSet() {
        // Treats both null and the empty string as "not set".
        return !Strings.isNullOrEmpty(this.getAssocViewPortHandle());
    }

    protected final Vector4 toPoint3D(Cad3DPoint pt) {
        // Copies the point's three coordinates into a new Vector4 using the three-argument
        // constructor.
        return new Vector4(pt.getX(), pt.getY(), pt.getZ());
    }

    public final void applyToImage(CadImage image, int index) {
        // Always passes 0 to getPageLayout, whatever index is; index is only written into the
        // layout that comes back. A null layout makes the call do nothing, and the entity's own
        // state is never changed.
        PageLayout layout = BoundsHelper.getPageLayout(image, 0);
        if (layout != null) {
            layout.setIndex(index);
        }
    }

    @Override
    public void copyFrom(CadObjectBase source) {
        // The superclass part is copied first and even when source is not a CadEntityBase; in that
        // case tryCast yields null and nothing below runs.
        super.copyFrom(source);
        CadEntityBase cadEntityBase = TypeHelper.tryCast(source, CadEntityBase.class);
        if (cadEntityBase != null) {
            // Marker-backed values go through getter and setter, where the marker becomes null and
            // then the marker again, so "unset" survives the copy.
            setInternalSpaceMode(cadEntityBase.getInternalSpaceMode());
            // Defaulted values are copied field to field, because their getters would turn "unset"
            // into "0", "BYLAYER", 256, 1.0 or 0 and make the copy look set.
            layerName = cadEntityBase.layerName;
            lineTypeName = cadEntityBase.lineTypeName;
            materialName = cadEntityBase.materialName;
            colorId = cadEntityBase.colorId;
            lineWeight = cadEntityBase.lineWeight;
            lineScale = cadEntityBase.lineScale;
            visible = cadEntityBase.visible;
            setProxyBytesCount(cadEntityBase.getProxyBytesCount());
            setProxyData(cadEntityBase.getProxyData());
            setColorValue(cadEntityBase.getColorValue());
            setColorName(cadEntityBase.getColorName());
            setTransparency(cadEntityBase.getTransparency());
            setPlotStyle(cadEntityBase.getPlotStyle());
            setInternalShadowMode(cadEntityBase.getInternalShadowMode());
            setAttribute160(cadEntityBase.getAttribute160());
            // Children, bounds, handles, byte flags, the boolean bit set and the assoc fields are
            // not copied by this method.
            setAttribute348(cadEntityBase.getAttribute348());
        }
    }
}
