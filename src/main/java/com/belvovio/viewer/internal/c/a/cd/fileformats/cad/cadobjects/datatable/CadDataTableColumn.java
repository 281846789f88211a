/*
 * Holds one column of a data table and reads it from a stream of code/value pairs. A column has a
 * type code, a name, typed value slots (short, int, double and string), and a 2-D and a 3-D point.
 * The numeric slots use sentinels instead of nullable fields: -32768, Integer.MIN_VALUE and NaN
 * mean unset. The boxed getters turn a sentinel back into null, and the setters turn null into the
 * sentinel. readValue checks codes in a fixed order, takes each match from the holder and returns
 * the first pair it does not use.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.datatable;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadEntityMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadPointSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadReadSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueHolder;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class CadDataTableColumn {

    /**
     * Used as the dxfName of every annotation in this class.
     */
    private final static String defaultText = "";
    /**
     * -32768 equals Short.MIN_VALUE and marks no value, so a real stored -32768 reads back as
     * null.
     */
    private short booleanValue = -32768;
    /**
     * Integer.MIN_VALUE marks no value, so setIntValue(Integer.MIN_VALUE) also reads back as null.
     */
    private int intValue = Integer.MIN_VALUE;
    /**
     * NaN marks no value, so any NaN passed in reads back as null.
     */
    private double doubleValue = Double.NaN;

    public CadDataTableColumn() {
        // Both points start as fresh objects, so the point getters return non-null before any data
        // is read.
        setPoint2D(new Cad2DPoint());
        setPoint3D(new Cad3DPoint());
    }

    /**
     * Returns the column type.
     */

    @MemberName(value = "getColumnType")
    @CadEntityMapping(code = (short) 92, version = (short) 0, dxfName = defaultText)
    public final int getColumnType() {
        return columnType;
    }

    /**
     * Sets the column type.
     */

    @MemberName(value = "setColumnType")
    @CadEntityMapping(code = (short) 92, version = (short) 0, dxfName = defaultText)
    public final void setColumnType(int value) {
        columnType = value;
    }

    private int columnType;

    /**
     * Returns the column name.
     */

    @MemberName(value = "getName")
    @CadValueMapping(code = (short) 2, version = (short) 0, dxfName = defaultText)
    public final String getName() {
        return name;
    }

    /**
     * Sets the column name.
     */

    @MemberName(value = "setName")
    @CadValueMapping(code = (short) 2, version = (short) 0, dxfName = defaultText)
    public final void setName(String value) {
        name = value;
    }

    private String name;

    /**
     * Returns the boolean values.
     */

    @MemberName(value = "getBooleanValue")
    @CadAttributeMapping(code = (short) 71, version = (short) 1, dxfName = defaultText)
    public final Short getBooleanValue() {
        // Example: after setBooleanValue(null) the field holds -32768 and this returns null; after
        // setBooleanValue((short) 1) it returns 1.
        if (-32768 == booleanValue) {
            return null;
        }
        return booleanValue;
    }

    /**
     * Sets the boolean values.
     */

    @MemberName(value = "setBooleanValue")
    @CadAttributeMapping(code = (short) 71, version = (short) 1, dxfName = defaultText)
    public final void setBooleanValue(Short value) {
        // Null is stored as the sentinel; any other value is unboxed and stored as is.
        booleanValue = value != null ? value : (short) -32768;
    }

    /**
     * Returns the integer values.
     */

    @MemberName(value = "getIntValue")
    @CadEntityMapping(code = (short) 93, version = (short) 1, dxfName = defaultText)
    public final Integer getIntValue() {
        if (Integer.MIN_VALUE == intValue) {
            return null;
        }
        return intValue;
    }

    /**
     * Sets the integer values.
     */

    @MemberName(value = "setIntValue")
    @CadEntityMapping(code = (short) 93, version = (short) 1, dxfName = defaultText)
    public final void setIntValue(Integer value) {
        intValue = value != null ? value : Integer.MIN_VALUE;
    }

    /**
     * Returns the floating point values.
     */

    @MemberName(value = "getDoubleValue")
    @CadAttributeMapping(code = (short) 40, version = (short) 1, dxfName = defaultText)
    public final Double getDoubleValue() {
        // NaN never equals itself under ==, so the helper is needed to detect the sentinel.
        if (DoubleUtils.isNaN(doubleValue)) {
            return null;
        }
        return doubleValue;
    }

    /**
     * Sets the floating point values.
     */

    @MemberName(value = "setDoubleValue")
    @CadAttributeMapping(code = (short) 40, version = (short) 1, dxfName = defaultText)
    public final void setDoubleValue(Double value) {
        this.doubleValue = value != null ? value : Double.NaN;
    }

    /**
     * Returns the string values.
     */

    @MemberName(value = "getStringValue")
    @CadValueMapping(code = (short) 3, version = (short) 1, dxfName = defaultText)
    public final String getStringValue() {
        return stringValue;
    }

    /**
     * Sets the string values.
     */

    @MemberName(value = "setStringValue")
    @CadValueMapping(code = (short) 3, version = (short) 1, dxfName = defaultText)
    public final void setStringValue(String value) {
        stringValue = value;
    }

    private String stringValue;

    /**
     * Returns the 2-D point values.
     */

    @MemberName(value = "getPoint2D")
    @CadReadSpec(groupCode = 10, minCount = 20, maxCount = 0, name = defaultText)
    public final Cad2DPoint getPoint2D() {
        return point2D;
    }

    /**
     * Sets the 2-D point values.
     */

    @MemberName(value = "setPoint2D")
    @CadReadSpec(groupCode = 10, minCount = 20, maxCount = 0, name = defaultText)
    public final void setPoint2D(Cad2DPoint value) {
        point2D = value;
    }

    private Cad2DPoint point2D;

    /**
     * Returns the 3-D point values.
     */

    @MemberName(value = "getPoint3D")
    @CadPointSpec(groupCode = 11, minCount = 21, maxCount = 31, flags = 0, name = defaultText)
    public final Cad3DPoint getPoint3D() {
        return point3D;
    }

    /**
     * Sets the 3-D point values.
     */

    @MemberName(value = "setPoint3D")
    @CadPointSpec(groupCode = 11, minCount = 21, maxCount = 31, flags = 0, name = defaultText)
    public final void setPoint3D(Cad3DPoint value) {
        point3D = value;
    }

    private Cad3DPoint point3D;

    /**
     * Expects value to be the current pair, and each holder.getValue call to supply the next pair.
     * Codes are tried in the order 92, 2, 71, 93, 40, 3, 10, 11, and each match is stored and then
     * replaced by the next pair. All of a column's pairs are read only if they arrive in that
     * order; a code that comes after a later code in the sequence is left for the caller.
     */
    public final CadCodeValue readValue(CadCodeValue value, CadValueHolder holder) {
        if (value.getAttribute() == (short) 92) {
            setColumnType(value.getIntValue());
            // Advancing here lets the next check see the following pair; without it, the same pair
            // would be tested against every later code.
            value = holder.getValue();
        }
        if (value.getAttribute() == (short) 2) {
            setName(value.getStringValue());
            value = holder.getValue();
        }
        if (value.getAttribute() == (short) 71) {
            setBooleanValue(value.getShortValue());
            value = holder.getValue();
        }
        if (value.getAttribute() == (short) 93) {
            setIntValue(value.getIntValue());
            value = holder.getValue();
        }
        if (value.getAttribute() == (short) 40) {
            setDoubleValue(value.getDoubleValue());
            value = holder.getValue();
        }
        if (value.getAttribute() == (short) 3) {
            setStringValue(value.getStringValue());
            value = holder.getValue();
        }
        // Code 10 starts a 2-D point: X comes from this pair and Y from the very next pair, whose
        // code is not checked. Example: pairs (10, 1.5), (20, 2.0), (11, …) give the point (1.5,
        // 2.0) and leave the code 11 pair current.
        if (value.getAttribute() == (short) 10) {
            Cad2DPoint point = new Cad2DPoint();
            point.setX(value.getDoubleValue());
            point.setY((holder.getValue()).getDoubleValue());
            // This third fetch moves past Y, so the following check sees a new pair.
            value = holder.getValue();
            setPoint2D(point);
        }
        // Code 11 takes three pairs in turn for X, Y and Z; again, the codes of the Y and Z pairs
        // are not checked.
        if (value.getAttribute() == (short) 11) {
            Cad3DPoint point = new Cad3DPoint();
            point.setX(value.getDoubleValue());
            point.setY((holder.getValue()).getDoubleValue());
            point.setZ((holder.getValue()).getDoubleValue());
            value = holder.getValue();
            setPoint3D(point);
        }
        // This is either a pair with none of these codes or the pair after the last one consumed.
        // It has already been taken from the holder, so the caller must handle it.
        return value;
    }
}
