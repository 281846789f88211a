/*
 * Holds the group-coded values of an MText object-context-data record, alongside the fields it
 * inherits from CadAcDbObjectContextData. Each value sits in a primitive field preset to a
 * sentinel. Every getter turns that sentinel back into null, and every setter turns null into it,
 * so callers only ever see boxed values or null. Each getter and setter pair carries @MemberName
 * and a mapping annotation with the same group code and the shared class-name constant. The
 * constructor sets the object's type name after the base constructor has run.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.objectcontextdataclasses;

import com.belvovio.viewer.internal.codepages.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class CadAcDbMTextObjectContextDataClass extends CadAcDbObjectContextData {
    // Unset values are stored as (short) 0x8000 or NaN and reported as null.

    /// Attribute 71.
    private short attribute071 = (short) 0x8000;
    /// Attribute 43.
    private double attribute043 = Double.NaN;
    /// Attribute 42.
    private double attribute042 = Double.NaN;
    /// Attribute 41.
    private double attribute041 = Double.NaN;
    /// Attribute 40.
    private double attribute040 = Double.NaN;
    /// Attribute 31.
    private double attribute031 = Double.NaN;
    /// Attribute 30.
    private double attribute030 = Double.NaN;
    /// Attribute 21.
    private double attribute021 = Double.NaN;
    /// Attribute 11.
    private double attribute011 = Double.NaN;
    /// Attribute 20.
    private double attribute020 = Double.NaN;
    /// Attribute 10.
    private double attribute010 = Double.NaN;
    /// Attribute 70.
    private short mtextAttribute070 = (short) 0x8000;
    /**
     * Used as the dxfName on every accessor in this class, including attribute340 and the class's
     * own code 70, so all of them register under this one name rather than under the base class's
     * AcDbObjectContextData.
     */
    private static final String ANNOT_SCALE_CLASS = "AcDbAnnotScaleObjectContextData";
    /// <summary>
/// Attribute 340.
/// </summary>
    private String attribute340;
    /// <summary>
/// Initializes a new instance of the <see cref="CadAcDbMTextObjectContextDataClass"/> class.
/// </summary>
    public CadAcDbMTextObjectContextDataClass()
    {
        super();
        // Runs after super() so it replaces any type name the base constructor may have assigned.
        this.setTypeName(CadObjectTypeName.ACDB_MTEXTOBJECTCONTEXTDATA_CLASS);
    }

    @MemberName(value = "getAttribute340")
    @CadValueMapping(code = 340, dxfName = ANNOT_SCALE_CLASS, version = 1)
    public final String getAttribute340()
    {
        return this.attribute340;
    }

    @MemberName(value = "setAttribute340")
    @CadValueMapping(code = 340, dxfName = ANNOT_SCALE_CLASS, version = 1)
    public final void setAttribute340(String value)
    {
        this.attribute340 = value;
    }

    /**
     * This accessor needs its own name because getAttribute070 is final in
     * CadAcDbObjectContextData and cannot be overridden; the two code-70 values therefore coexist,
     * this one in mtextAttribute070 and the base's in its own field.
     */
    @MemberName(value = "getAcDbMTextObjectContextDataAttribute070")
    @CadAttributeMapping(code = 70, dxfName = ANNOT_SCALE_CLASS, version = 1)
    public final Short getAcDbMTextObjectContextDataAttribute070()
    {
        // (short) 0x8000 is -32768, the lowest short, so a stored -32768 cannot be told apart from
        // unset and reads back as null.
        if (((short)0x8000) == mtextAttribute070)
        {
            return null;
        }
        return mtextAttribute070;
    }

    @MemberName(value = "setAcDbMTextObjectContextDataAttribute070")
    @CadAttributeMapping(code = 70, dxfName = ANNOT_SCALE_CLASS, version = 1)
    public final void setAcDbMTextObjectContextDataAttribute070(Short value)
    {
        // The null test comes before the (short) unboxing, which would otherwise throw a
        // NullPointerException; for example, null stores -32768 and 5 stores 5.
        mtextAttribute070 = (value == null) ? (short) (0x8000) : (short) value;
    }

    /**
     * Codes 10, 20 and 30 map to three separate double fields, each with its own null handling, so
     * one coordinate may be set while the others still read null.
     */
    @MemberName(value = "getAttribute010")
    @CadCodeMapping(code = 10, dxfName = ANNOT_SCALE_CLASS, version = 1)
    public final Double getAttribute010()
    {
        // A NaN passed in directly is stored as is and is reported as null here, just as an
        // explicit null would be.
        if (DoubleUtils.isNaN(attribute010))
        {
            return null;
        }
        return attribute010;
    }

    @MemberName(value = "setAttribute010")
    @CadCodeMapping(code = 10, dxfName = ANNOT_SCALE_CLASS, version = 1)
    public final void setAttribute010(Double value)
    {
        // Null becomes NaN and a non-null Double is unboxed into the primitive field, so
        // setAttribute010(2.5) followed by getAttribute010() returns 2.5.
        attribute010 = (value == null) ? (Double.NaN) : (Double) value;
    }

    @MemberName(value = "getAttribute020")
    @CadCodeMapping(code = 20, dxfName = ANNOT_SCALE_CLASS, version = 1)
    public final Double getAttribute020()
    {
        if (DoubleUtils.isNaN(attribute020))
        {
            return null;
        }
        return attribute020;
    }

    @MemberName(value = "setAttribute020")
    @CadCodeMapping(code = 20, dxfName = ANNOT_SCALE_CLASS, version = 1)
    public final void setAttribute020(Double value)
    {
        attribute020 = (value == null) ? (Double.NaN) : (Double) value;
    }

    @MemberName(value = "getAttribute030")
    @CadCodeMapping(code = 30, dxfName = ANNOT_SCALE_CLASS, version = 1)
    public final Double getAttribute030()
    {
        if (DoubleUtils.isNaN(attribute030))
        {
            return null;
        }
        return attribute030;
    }

    @MemberName(value = "setAttribute030")
    @CadCodeMapping(code = 30, dxfName = ANNOT_SCALE_CLASS, version = 1)
    public final void setAttribute030(Double value)
    {
        attribute030 = (value == null) ? (Double.NaN) : (Double) value;
    }

    /**
     * Codes 11, 21 and 31 follow the same NaN rule as 10, 20 and 30 and are stored independently
     * of them.
     */
    @MemberName(value = "getAttribute011")
    @CadCodeMapping(code = 11, dxfName = ANNOT_SCALE_CLASS, version = 1)
    public final Double getAttribute011()
    {
        if (DoubleUtils.isNaN(attribute011))
        {
            return null;
        }
        return attribute011;
    }

    @MemberName(value = "setAttribute011")
    @CadCodeMapping(code = 11, dxfName = ANNOT_SCALE_CLASS, version = 1)
    public final void setAttribute011(Double value)
    {
        attribute011 = (value == null) ? (Double.NaN) : (Double) value;
    }

    @MemberName(value = "getAttribute021")
    @CadCodeMapping(code = 21, dxfName = ANNOT_SCALE_CLASS, version = 1)
    public final Double getAttribute021()
    {
        if (DoubleUtils.isNaN(attribute021))
        {
            return null;
        }
        return attribute021;
    }

    @MemberName(value = "setAttribute021")
    @CadCodeMapping(code = 21, dxfName = ANNOT_SCALE_CLASS, version = 1)
    public final void setAttribute021(Double value)
    {
        attribute021 = (value == null) ? (Double.NaN) : (Double) value;
    }

    @MemberName(value = "getAttribute031")
    @CadCodeMapping(code = 31, dxfName = ANNOT_SCALE_CLASS, version = 1)
    public final Double getAttribute031()
    {
        if (DoubleUtils.isNaN(attribute031))
        {
            return null;
        }
        return attribute031;
    }

    @MemberName(value = "setAttribute031")
    @CadCodeMapping(code = 31, dxfName = ANNOT_SCALE_CLASS, version = 1)
    public final void setAttribute031(Double value)
    {
        attribute031 = (value == null) ? (Double.NaN) : (Double) value;
    }

    /**
     * Codes 40 to 43 are four independent doubles with the NaN sentinel; no setter checks range or
     * sign, so negative and infinite values are stored and returned unchanged.
     */
    @MemberName(value = "getAttribute040")
    @CadCodeMapping(code = 40, dxfName = ANNOT_SCALE_CLASS, version = 1)
    public final Double getAttribute040()
    {
        if (DoubleUtils.isNaN(attribute040))
        {
            return null;
        }
        return attribute040;
    }

    @MemberName(value = "setAttribute040")
    @CadCodeMapping(code = 40, dxfName = ANNOT_SCALE_CLASS, version = 1)
    public final void setAttribute040(Double value)
    {
        attribute040 = (value == null) ? (Double.NaN) : (Double) value;
    }

    @MemberName(value = "getAttribute041")
    @CadCodeMapping(code = 41, dxfName = ANNOT_SCALE_CLASS, version = 1)
    public final Double getAttribute041()
    {
        if (DoubleUtils.isNaN(attribute041))
        {
            return null;
        }
        return attribute041;
    }

    @MemberName(value = "setAttribute041")
    @CadCodeMapping(code = 41, dxfName = ANNOT_SCALE_CLASS, version = 1)
    public final void setAttribute041(Double value)
    {
        attribute041 = (value == null) ? (Double.NaN) : (Double) value;
    }

    @MemberName(value = "getAttribute042")
    @CadCodeMapping(code = 42, dxfName = ANNOT_SCALE_CLASS, version = 1)
    public final Double getAttribute042()
    {
        if (DoubleUtils.isNaN(attribute042))
        {
            return null;
        }
        return attribute042;
    }

    @MemberName(value = "setAttribute042")
    @CadCodeMapping(code = 42, dxfName = ANNOT_SCALE_CLASS, version = 1)
    public final void setAttribute042(Double value)
    {
        attribute042 = (value == null) ? (Double.NaN) : (Double) value;
    }

    @MemberName(value = "getAttribute043")
    @CadCodeMapping(code = 43, dxfName = ANNOT_SCALE_CLASS, version = 1)
    public final Double getAttribute043()
    {
        if (DoubleUtils.isNaN(attribute043))
        {
            return null;
        }
        return attribute043;
    }

    @MemberName(value = "setAttribute043")
    @CadCodeMapping(code = 43, dxfName = ANNOT_SCALE_CLASS, version = 1)
    public final void setAttribute043(Double value)
    {
        attribute043 = (value == null) ? (Double.NaN) : (Double) value;
    }

    @MemberName(value = "getAttribute071")
    @CadAttributeMapping(code = 71, dxfName = ANNOT_SCALE_CLASS, version = 1)
    public final Short getAttribute071()
    {
        if (((short)0x8000) == attribute071)
        {
            return null;
        }
        return attribute071;
    }

    @MemberName(value = "setAttribute071")
    @CadAttributeMapping(code = 71, dxfName = ANNOT_SCALE_CLASS, version = 1)
    public final void setAttribute071(Short value)
    {
        // As with code 70, setAttribute071((short) -32768) leaves the value reading as null.
        attribute071 = (value == null) ? (short) (0x8000) : (short) value;
    }

}
