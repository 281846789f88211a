/*
 * Holds a layout's settings on top of the inherited plot settings: name, tab order, paper limits
 * and extents, insertion base, elevation, a UCS frame and several handles to related records.
 * Annotations tie each of these to a group code under the AcDbLayout subclass name. The control
 * flag and the UCS orthographic type are kept as raw shorts behind internal accessors; public
 * wrappers forward to them, and the orthographic type is converted to and from an enum by ordinal.
 * The constructor sets the object type and gives every point field a fresh object. copyFrom runs
 * the base copy and then, when the source is also a CadLayout, copies every layout field by
 * assignment.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadLayoutUcsOrthographicType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadReadSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadPointSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * A Layout entity.
 */
public class CadLayout extends com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadPlotSettings {
    /**
     * A compile-time constant shared by every annotation in this class.
     */
    private final static String layoutType = "AcDbLayout";
    private String layoutName;
    /**
     * These fields have no "not set" marker, so an unset control flag, tab order, elevation or
     * orthographic type simply reads 0.
     */
    private short controlFlag;
    private short tabOrder;
    /**
     * The limits are 2D points read through CadReadSpec, while the base point, extents and UCS
     * vectors are 3D points read through CadPointSpec.
     */
    private Cad2DPoint minLimits;
    private Cad2DPoint maxLimits;
    private Cad3DPoint insertionBasePoint;
    private Cad3DPoint minExtents;
    private Cad3DPoint maxExtents;
    private double elevation;
    private Cad3DPoint ucsOrigin;
    private Cad3DPoint ucsXAxis;
    private Cad3DPoint ucsYAxis;
    /**
     * Holds the enum's ordinal. The default of 0 means a fresh layout maps to the first
     * CadLayoutUcsOrthographicType constant.
     */
    private short ucsOrthographicType;
    /**
     * Handles are kept as plain strings and are not resolved to objects here; the annotations map
     * codes 330, 331, 345, 346 and 333 onto them.
     */
    private String blockTableRecordHandle;
    private String lastActiveViewportHandle;
    private String ucsTableRecordHandleWhenUcsNamed;
    private String ucsTableRecordHandleWhenOrthographicUcs;
    private String shadePlotId;

    /**
     * Gets the The name of the layout.
     */
    @MemberName("getLayoutName")
    @CadValueMapping(code = 1, version = 0, dxfName = layoutType)
    public final String getLayoutName() {
        return this.layoutName;
    }

    /**
     * Sets the The name of the layout.
     */
    @MemberName("setLayoutName")
    @CadValueMapping(code = 1, version = 0, dxfName = layoutType)
    public final void setLayoutName(String value) {
        this.layoutName = value;
    }

    /**
     * Internal control flags.
     */
    @MemberName("getInternalControlFlag")
    @CadAttributeMapping(code = 70, version = 0, dxfName = layoutType)
    public short getInternalControlFlag() {
        // Non-final, so subclasses may override it; the annotation binds group code 70 to this raw
        // accessor rather than to the public wrapper.
        return controlFlag;
    }

    /**
     * Internal control flags.
     */
    @MemberName("setInternalControlFlag")
    @CadAttributeMapping(code = 70, version = 0, dxfName = layoutType)
    public void setInternalControlFlag(short value) {
        this.controlFlag = value;
    }

    /**
     * A final wrapper that forwards to the overridable internal getter, so a subclass overriding
     * getInternalControlFlag changes what this returns too.
     */
    public final short getControlFlag() {
        return this.getInternalControlFlag();
    }

    /**
     * Routes through the internal setter for the same reason, which keeps both names writing the
     * one field.
     */
    public final void setControlFlag(short value) {
        this.setInternalControlFlag(value);
    }

    /**
     * Gets the The number for the tab order of the layout.
     */
    @MemberName("getTabOrder")
    @CadAttributeMapping(code = 71, version = 0, dxfName = layoutType)
    public final short getTabOrder() {
        return this.tabOrder;
    }

    /**
     * Sets the The number for the tab order of the layout.
     */
    @MemberName("setTabOrder")
    @CadAttributeMapping(code = 71, version = 0, dxfName = layoutType)
    public final void setTabOrder(short value) {
        this.tabOrder = value;
    }

    /**
     * Gets the The lower-left corner of the layout.
     */
    @MemberName("getMinLimits")
    @CadReadSpec(groupCode = 10, minCount = 20, maxCount = 0, name = layoutType)
    public final Cad2DPoint getMinLimits() {
        // Returns the stored reference, so mutating the returned point changes this layout's
        // limits directly.
        return this.minLimits;
    }

    /**
     * Sets the The lower-left corner of the layout.
     */
    @MemberName("setMinLimits")
    @CadReadSpec(groupCode = 10, minCount = 20, maxCount = 0, name = layoutType)
    public final void setMinLimits(Cad2DPoint value) {
        this.minLimits = value;
    }

    /**
     * Gets the The upper-right corner of the layout.
     */
    @MemberName("getMaxLimits")
    @CadReadSpec(groupCode = 11, minCount = 21, maxCount = 0, name = layoutType)
    public final Cad2DPoint getMaxLimits() {
        return this.maxLimits;
    }

    /**
     * Sets the The upper-right corner of the layout.
     */
    @MemberName("setMaxLimits")
    @CadReadSpec(groupCode = 11, minCount = 21, maxCount = 0, name = layoutType)
    public final void setMaxLimits(Cad2DPoint value) {
        this.maxLimits = value;
    }

    /**
     * Gets the The base insertion point for the layout.
     */
    @MemberName("getInsertionBasePoint")
    @CadPointSpec(groupCode = 12, minCount = 22, maxCount = 32, flags = 0, name = layoutType)
    public final Cad3DPoint getInsertionBasePoint() {
        return this.insertionBasePoint;
    }

    /**
     * Sets the The base insertion point for the layout.
     */
    @MemberName("setInsertionBasePoint")
    @CadPointSpec(groupCode = 12, minCount = 22, maxCount = 32, flags = 0, name = layoutType)
    public final void setInsertionBasePoint(Cad3DPoint value) {
        this.insertionBasePoint = value;
    }

    /**
     * Gets the The lower-left extents of the layout.
     */
    @MemberName("getMinExtents")
    @CadPointSpec(groupCode = 14, minCount = 24, maxCount = 34, flags = 0, name = layoutType)
    public final Cad3DPoint getMinExtents() {
        return this.minExtents;
    }

    /**
     * Sets the The lower-left extents of the layout.
     */
    @MemberName("setMinExtents")
    @CadPointSpec(groupCode = 14, minCount = 24, maxCount = 34, flags = 0, name = layoutType)
    public final void setMinExtents(Cad3DPoint value) {
        this.minExtents = value;
    }

    /**
     * Gets the The upper-right extents of the layout.
     */
    @MemberName("getMaxExtents")
    @CadPointSpec(groupCode = 15, minCount = 25, maxCount = 35, flags = 0, name = layoutType)
    public final Cad3DPoint getMaxExtents() {
        return this.maxExtents;
    }

    /**
     * Sets the The upper-right extents of the layout.
     */
    @MemberName("setMaxExtents")
    @CadPointSpec(groupCode = 15, minCount = 25, maxCount = 35, flags = 0, name = layoutType)
    public final void setMaxExtents(Cad3DPoint value) {
        this.maxExtents = value;
    }

    /**
     * Gets the The elevation.
     */
    @MemberName("getElevation")
    @CadCodeMapping(code = 146, version = 0, dxfName = layoutType)
    public final double getElevation() {
        return this.elevation;
    }

    /**
     * Sets the The elevation.
     */
    @MemberName("setElevation")
    @CadCodeMapping(code = 146, version = 0, dxfName = layoutType)
    public final void setElevation(double value) {
        this.elevation = value;
    }

    /**
     * Gets the UCS Origin.
     */
    @MemberName("getUcsOrigin")
    @CadPointSpec(groupCode = 13, minCount = 23, maxCount = 33, flags = 0, name = layoutType)
    public final Cad3DPoint getUcsOrigin() {
        return this.ucsOrigin;
    }

    /**
     * Sets the UCS Origin.
     */
    @MemberName("setUcsOrigin")
    @CadPointSpec(groupCode = 13, minCount = 23, maxCount = 33, flags = 0, name = layoutType)
    public final void setUcsOrigin(Cad3DPoint value) {
        this.ucsOrigin = value;
    }

    /**
     * Gets the UCS X-axis.
     */
    @MemberName("getUcsXAxis")
    @CadPointSpec(groupCode = 16, minCount = 26, maxCount = 36, flags = 0, name = layoutType)
    public final Cad3DPoint getUcsXAxis() {
        return this.ucsXAxis;
    }

    /**
     * Sets the UCS X-axis.
     */
    @MemberName("setUcsXAxis")
    @CadPointSpec(groupCode = 16, minCount = 26, maxCount = 36, flags = 0, name = layoutType)
    public final void setUcsXAxis(Cad3DPoint value) {
        this.ucsXAxis = value;
    }

    /**
     * Gets the UCS Y-axis.
     */
    @MemberName("getUcsYAxis")
    @CadPointSpec(groupCode = 17, minCount = 27, maxCount = 37, flags = 0, name = layoutType)
    public final Cad3DPoint getUcsYAxis() {
        return this.ucsYAxis;
    }

    /**
     * Sets the UCS Y-axis.
     */
    @MemberName("setUcsYAxis")
    @CadPointSpec(groupCode = 17, minCount = 27, maxCount = 37, flags = 0, name = layoutType)
    public final void setUcsYAxis(Cad3DPoint value) {
        this.ucsYAxis = value;
    }

    /**
     * Internal UCS Orthographic type.
     */
    @MemberName("getInternalUcsOrthographicType")
    @CadAttributeMapping(code = 76, version = 0, dxfName = layoutType)
    public short getInternalUcsOrthographicType() {
        // The raw ordinal as stored; use this instead of getUcsOrthographicType when the value may
        // be outside the enum's range.
        return ucsOrthographicType;
    }

    /**
     * Internal UCS Orthographic type.
     */
    @MemberName("setInternalUcsOrthographicType")
    @CadAttributeMapping(code = 76, version = 0, dxfName = layoutType)
    public void setInternalUcsOrthographicType(short value) {
        this.ucsOrthographicType = value;
    }

    /**
     * Gets the UCS Orthographic type.
     */
    public final com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadLayoutUcsOrthographicType getUcsOrthographicType() {
        // The stored short indexes the enum's values() array. For example, a stored 2 returns
        // values()[2]. A negative value, or one at or past the number of constants, throws
        // ArrayIndexOutOfBoundsException, so the raw value must be in range before this is called.
        return com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadLayoutUcsOrthographicType.values()[this.getInternalUcsOrthographicType()];
    }

    /**
     * Sets the UCS Orthographic type.
     */
    public final void setUcsOrthographicType(com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadLayoutUcsOrthographicType value) {
        // Stores the ordinal as a short, the inverse of the getter above. A null argument throws
        // NullPointerException at ordinal(), and reordering the enum constants changes which
        // number each one stores.
        this.setInternalUcsOrthographicType((short) value.ordinal());
    }

    /**
     * Gets the Block table record handle.
     */
    @MemberName("getBlockTableRecordHandle")
    @CadValueMapping(code = 330, version = 0, dxfName = layoutType)
    public final String getBlockTableRecordHandle() {
        return this.blockTableRecordHandle;
    }

    /**
     * Sets the Block table record handle.
     */
    @MemberName("setBlockTableRecordHandle")
    @CadValueMapping(code = 330, version = 0, dxfName = layoutType)
    public final void setBlockTableRecordHandle(String value) {
        this.blockTableRecordHandle = value;
    }

    /**
     * Gets the Last active viewport handle.
     */
    @MemberName("getLastActiveViewportHandle")
    @CadValueMapping(code = 331, version = 1, dxfName = layoutType)
    public final String getLastActiveViewportHandle() {
        return this.lastActiveViewportHandle;
    }

    /**
     * Sets the Last active viewport handle.
     */
    @MemberName("setLastActiveViewportHandle")
    @CadValueMapping(code = 331, version = 1, dxfName = layoutType)
    public final void setLastActiveViewportHandle(String value) {
        this.lastActiveViewportHandle = value;
    }

    /**
     * Gets the Named UCS table record handle.
     */
    @MemberName("getUcsTableRecordHandleWhenUcsNamed")
    @CadValueMapping(code = 345, version = 1, dxfName = layoutType)
    public final String getUcsTableRecordHandleWhenUcsNamed() {
        return this.ucsTableRecordHandleWhenUcsNamed;
    }

    /**
     * Sets the Named UCS table record handle.
     */
    @MemberName("setUcsTableRecordHandleWhenUcsNamed")
    @CadValueMapping(code = 345, version = 1, dxfName = layoutType)
    public final void setUcsTableRecordHandleWhenUcsNamed(String value) {
        this.ucsTableRecordHandleWhenUcsNamed = value;
    }

    /**
     * Gets the Orthographic UCS table record handle.
     */
    @MemberName("getUcsTableRecordHandleWhenOrthographicUcs")
    @CadValueMapping(code = 346, version = 1, dxfName = layoutType)
    public final String getUcsTableRecordHandleWhenOrthographicUcs() {
        return this.ucsTableRecordHandleWhenOrthographicUcs;
    }

    /**
     * Sets the Orthographic UCS table record handle.
     */
    @MemberName("setUcsTableRecordHandleWhenOrthographicUcs")
    @CadValueMapping(code = 346, version = 1, dxfName = layoutType)
    public final void setUcsTableRecordHandleWhenOrthographicUcs(String value) {
        this.ucsTableRecordHandleWhenOrthographicUcs = value;
    }

    /**
     * Gets the Shade plot ID.
     */
    @MemberName("getShadePlotId")
    @CadValueMapping(code = 333, version = 1, dxfName = layoutType)
    public final String getShadePlotId() {
        return this.shadePlotId;
    }

    /**
     * Sets the Shade plot ID.
     */
    @MemberName("setShadePlotId")
    @CadValueMapping(code = 333, version = 1, dxfName = layoutType)
    public final void setShadePlotId(String value) {
        this.shadePlotId = value;
    }

    /**
     * @return the type code.
     */
    @Override
    public int getTypeCode() {
        return 82;
    }

    /**
     * Initializes a new instance of the CadLayout class.
     */
    public CadLayout() {
        // Tags the object with LAYOUT as its object type, then gives all eight point fields their
        // own instances so each point getter starts non-null. Strings start null and numbers start
        // at 0.
        this.setObjectType(CadObjectTypeName.LAYOUT);
        this.setMinLimits(new Cad2DPoint());
        this.setMaxLimits(new Cad2DPoint());
        this.setInsertionBasePoint(new Cad3DPoint());
        this.setMinExtents(new Cad3DPoint());
        this.setMaxExtents(new Cad3DPoint());
        this.setUcsOrigin(new Cad3DPoint());
        this.setUcsXAxis(new Cad3DPoint());
        this.setUcsYAxis(new Cad3DPoint());
    }

    @Override
    public void copyFrom(CadObjectBase obj) {
        // The base copy runs first, so the inherited plot settings are taken over even when obj is
        // not a layout.
        super.copyFrom(obj);
        // When TypeHelper.as gives null, the block below is skipped and only the base copy
        // applies.
        CadLayout cadLayout = TypeHelper.as(obj, CadLayout.class);
        if (cadLayout != null) {
            this.setLayoutName(cadLayout.getLayoutName());
            // Copies the raw short rather than going through a wrapper. For the orthographic type
            // below, the raw copy also skips the enum lookup, so an out-of-range value is copied
            // without throwing.
            this.setInternalControlFlag(cadLayout.getInternalControlFlag());
            this.setTabOrder(cadLayout.getTabOrder());
            // Point fields are assigned by reference, so after the copy both layouts share the
            // same point objects and a change to one shows in the other.
            this.setMinLimits(cadLayout.getMinLimits());
            this.setMaxLimits(cadLayout.getMaxLimits());
            this.setInsertionBasePoint(cadLayout.getInsertionBasePoint());
            this.setMinExtents(cadLayout.getMinExtents());
            this.setMaxExtents(cadLayout.getMaxExtents());
            this.setElevation(cadLayout.getElevation());
            this.setUcsOrigin(cadLayout.getUcsOrigin());
            this.setUcsXAxis(cadLayout.getUcsXAxis());
            this.setUcsYAxis(cadLayout.getUcsYAxis());
            this.setInternalUcsOrthographicType(cadLayout.getInternalUcsOrthographicType());
            // Handle strings are shared with the source; strings are immutable, so a later set on
            // either layout replaces its own reference without touching the other.
            this.setBlockTableRecordHandle(cadLayout.getBlockTableRecordHandle());
            this.setLastActiveViewportHandle(cadLayout.getLastActiveViewportHandle());
            this.setUcsTableRecordHandleWhenUcsNamed(cadLayout.getUcsTableRecordHandleWhenUcsNamed());
            this.setUcsTableRecordHandleWhenOrthographicUcs(cadLayout.getUcsTableRecordHandleWhenOrthographicUcs());
            this.setShadePlotId(cadLayout.getShadePlotId());
        }
    }
}
