package com.belvovio.viewer.internal.cad.objects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadOptionalSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

/**
 * Object contains attributes for CAD scaleobject.
 */
public class ScaleObject extends CadBaseObject {

    /**
     * 0x8000 marks the type as unset. Cast to short it equals -32768, the value getScaleType
     * compares against.
     */
    private short scaleType = (short) 0x8000;
    /**
     * NaN marks a scale bound as unset, since any real double could be a valid value; the getters
     * turn NaN into null.
     */
    private double scaleLow = Double.NaN;
    private double scaleHigh = Double.NaN;
    private String description;
    /**
     * Unlike the other fields, this flag uses a null Boolean rather than a sentinel to mean unset.
     */
    private Boolean enabled = null;

    /**
     * Initializes a new instance of the {@link ScaleObject} class.
     */
    public ScaleObject() {
        // The type name is set at construction, so every instance reports SCALE before any
        // attribute is filled.
        setTypeName(CadObjectTypeName.SCALE);
    }

    /**
     * Gets an attribute mapped to code 70.
     *
     * <remarks>
     * DXF name - AcDbScale
     * </remarks>
     *
     * @return the value, or {@code null} if it is not set.
     */
    @MemberName("getAttribute070")
    @CadAttributeMapping(code = 70, version = 1, dxfName = "AcDbScale")
    public final Short getScaleType() {
        // A stored -32768 cannot be told apart from unset, so explicitly setting Short.MIN_VALUE
        // also reads back as null.
        if (-32768 == scaleType) {
            return null;
        }

        return scaleType;
    }

    /**
     * Sets an attribute mapped to code 70.
     *
     * <remarks>
     * DXF name - AcDbScale
     * </remarks>
     *
     * @param value the value, or {@code null} to clear it.
     */
    @MemberName("setAttribute070")
    @CadAttributeMapping(code = 70, version = 1, dxfName = "AcDbScale")
    public final void setScaleType(Short value) {
        // Null stores the 0x8000 sentinel, so setting null and then getting the value returns
        // null.
        scaleType = (short) ((value == null) ? 0x8000 : value.shortValue());
    }


    /**
     * Gets attribute mapped to codes 300.
     *
     * <remarks>
     * DXF name - AcDbScale
     * </remarks>
     *
     * @return Returns {@link String}.
     */
    @MemberName("getAttribute300")
    @CadValueMapping(code = 300, version = 1, dxfName = "AcDbScale")
    public final String getDescription() {
        return description;
    }

    /**
     * Sets value of an attribute mapped to codes 300.
     *
     * <remarks>
     * DXF name - AcDbScale
     * </remarks>
     *
     * @param value {@link String}.
     */
    @MemberName("setAttribute300")
    @CadValueMapping(code = 300, version = 1, dxfName = "AcDbScale")
    public final void setDescription(String value) {
        description = value;
    }


    /**
     * Gets an attribute mapped to code 140.
     *
     * <remarks>
     * DXF name - AcDbScale
     * </remarks>
     *
     * @return the value, or {@code null} if it is not set.
     */
    @MemberName("getAttribute140")
    @CadCodeMapping(code = 140, version = 1, dxfName = "AcDbScale")
    public final Double getScaleLow() {
        if (DoubleUtils.isNaN(scaleLow)) {
            return null;
        }

        return scaleLow;
    }

    /**
     * Sets an attribute mapped to code 140.
     *
     * <remarks>
     * DXF name - AcDbScale
     * </remarks>
     *
     * @param value the value, or {@code null} to clear it.
     */
    @MemberName("setAttribute140")
    @CadCodeMapping(code = 140, version = 1, dxfName = "AcDbScale")
    public final void setScaleLow(Double value) {
        // Passing Double.NaN has the same effect as null and reads back as null.
        scaleLow = (value == null) ? Double.NaN : value;
    }


    /**
     * Gets an attribute mapped to code 141.
     *
     * <remarks>
     * DXF name - AcDbScale
     * </remarks>
     *
     * @return the value, or {@code null} if it is not set.
     */
    @MemberName("getAttribute141")
    @CadCodeMapping(code = 141, version = 1, dxfName = "AcDbScale")
    public final Double getScaleHigh() {
        if (DoubleUtils.isNaN(scaleHigh)) {
            return null;
        }

        return scaleHigh;
    }

    /**
     * Sets an attribute mapped to code 141.
     *
     * <remarks>
     * DXF name - AcDbScale
     * </remarks>
     *
     * @param value the value, or {@code null} to clear it.
     */
    @MemberName("setAttribute141")
    @CadCodeMapping(code = 141, version = 1, dxfName = "AcDbScale")
    public final void setScaleHigh(Double value) {
        // As with the low bound, NaN and null both clear the value.
        scaleHigh = (value == null) ? Double.NaN : value;
    }


    /**
     * Gets an attribute mapped to codes 290.
     *
     * <remarks>
     * DXF name - AcDbScale
     * </remarks>
     *
     * @return the value, or {@code null} if it is not set.
     */
    @MemberName("getAttribute290")
    @CadOptionalSpec(groupCode = 290, minCount = 1, name = "AcDbScale")
    public final Boolean getEnabled() {
        return enabled;
    }

    /**
     * Sets attribute mapped to codes 290.
     *
     * <remarks>
     * DXF name - AcDbScale
     * </remarks>
     *
     * @param value the value, or {@code null} to clear it.
     */
    @MemberName("setAttribute290")
    @CadOptionalSpec(groupCode = 290, minCount = 1, name = "AcDbScale")
    public final void setEnabled(Boolean value) {
        this.enabled = value;
    }

    /**
     * Gets an object type code.
     *
     * @return Returns the object type code.
     */
    @Override
    public int getTypeCode() {
        // Fixed type code for this class, returned whatever attributes are set.
        return 106;
    }

    @Override
    public void accept(
            CadObjectVisitor2 visitor) {
       // The visitor overload is chosen at compile time from the static type of this, so each
       // subclass needs its own accept.
       visitor.visit(this);
    }
}
