/*
 * Holds a grid-format CAD object whose numeric attributes read as nullable boxed values. Each
 * getter maps its field's sentinel to null, and each setter maps null back to that sentinel before
 * unboxing. attribute340 is a plain String whose unset state is null. A list of CadCodeValue
 * entries is kept in an ItemList with a java.util.List view. All mappings use group version 1 and
 * an empty subclass marker, and visit dispatches to the visitor's CadGridFormat overload.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadEntityMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.List;

/**
 * These accessors are not final, so a subclass can override the null-to-sentinel conversion of any
 * attribute.
 */
public class CadGridFormat extends CadBaseObject {
    private ItemList<CadCodeValue> values;
    // NaN and MIN_VALUE mark an attribute that is not set
    private double attribute040 = Double.NaN;
    private int attribute093 = Integer.MIN_VALUE;
    /**
     * Short.MIN_VALUE equals -32768, the literal that getAttribute062 compares against and
     * setAttribute062 stores. The field initializer and those two literals must stay in step.
     */
    private short attribute062 = Short.MIN_VALUE;
    private int attribute092 = Integer.MIN_VALUE;
    private int attribute091 = Integer.MIN_VALUE;
    private int attribute090 = Integer.MIN_VALUE;
    /**
     * No sentinel is needed, because a String field can hold null directly.
     */
    private String attribute340;

    public CadGridFormat() {
        setTypeName(CadObjectTypeName.GRIDFORMAT);
        setValueItems(new ItemList<CadCodeValue>());
    }

    @MemberName("getAttribute090")
    @CadEntityMapping(groupCode = 90, groupVersion = 1, subclassMarker = "")
    public Integer getAttribute090() {
        // For example, setAttribute090(null) stores Integer.MIN_VALUE and this test returns null,
        // while setAttribute090(7) stores 7 and 7 comes back boxed. A real value of
        // Integer.MIN_VALUE reads back as null.
        if (Integer.MIN_VALUE == this.attribute090) {
            return null;
        }
        return this.attribute090;
    }

    @MemberName("setAttribute090")
    @CadEntityMapping(groupCode = 90, groupVersion = 1, subclassMarker = "")
    public void setAttribute090(Integer value) {
        // Mapping null to the sentinel before assignment avoids the NullPointerException that
        // unboxing a null Integer would throw.
        this.attribute090 = value == null ? Integer.MIN_VALUE
                : value;
    }

    @MemberName("getAttribute091")
    @CadEntityMapping(groupCode = 91, groupVersion = 1, subclassMarker = "")
    public Integer getAttribute091() {
        if (Integer.MIN_VALUE == this.attribute091) {
            return null;
        }
        return this.attribute091;
    }

    @MemberName("setAttribute091")
    @CadEntityMapping(groupCode = 91, groupVersion = 1, subclassMarker = "")
    public void setAttribute091(Integer value) {
        this.attribute091 = value == null ? Integer.MIN_VALUE
                : value;
    }

    @MemberName("getAttribute092")
    @CadEntityMapping(groupCode = 92, groupVersion = 1, subclassMarker = "")
    public Integer getAttribute092() {
        if (Integer.MIN_VALUE == this.attribute092) {
            return null;
        }
        return this.attribute092;
    }

    @MemberName("setAttribute092")
    @CadEntityMapping(groupCode = 92, groupVersion = 1, subclassMarker = "")
    public void setAttribute092(Integer value) {
        this.attribute092 = value == null ? Integer.MIN_VALUE
                : value;
    }

    @MemberName("getAttribute062")
    @CadAttributeMapping(groupCode = 62, groupVersion = 1, subclassMarker = "")
    public Short getAttribute062() {
        // A stored Short.MIN_VALUE, whether from null or passed in explicitly, reads back as null.
        if (-32768 == this.attribute062) {
            return null;
        }
        return this.attribute062;
    }

    @MemberName("setAttribute062")
    @CadAttributeMapping(groupCode = 62, groupVersion = 1, subclassMarker = "")
    public void setAttribute062(Short value) {
        this.attribute062 = value == null ? -32768
                : value;
    }

    @MemberName("getAttribute340")
    @CadValueMapping(groupCode = 340, groupVersion = 1, subclassMarker = "")
    public String getAttribute340() {
        return this.attribute340;
    }

    @MemberName("setAttribute340")
    @CadValueMapping(groupCode = 340, groupVersion = 1, subclassMarker = "")
    public void setAttribute340(String value) {
        this.attribute340 = value;
    }

    @MemberName("getAttribute093")
    @CadEntityMapping(groupCode = 93, groupVersion = 1, subclassMarker = "")
    public Integer getAttribute093() {
        if (Integer.MIN_VALUE == this.attribute093) {
            return null;
        }
        return this.attribute093;
    }

    @MemberName("setAttribute093")
    @CadEntityMapping(groupCode = 93, groupVersion = 1, subclassMarker = "")
    public void setAttribute093(Integer value) {
        this.attribute093 = value == null ? Integer.MIN_VALUE
                : value;
    }

    @MemberName("getAttribute040")
    @CadCodeMapping(groupCode = 40, groupVersion = 1, subclassMarker = "")
    public Double getAttribute040() {
        // A == comparison could never match the sentinel because NaN is unequal to itself, so the
        // field is tested with DoubleUtils.isNaN.
        if (DoubleUtils.isNaN(this.attribute040)) {
            return null;
        }
        return this.attribute040;
    }

    @MemberName("setAttribute040")
    @CadCodeMapping(groupCode = 40, groupVersion = 1, subclassMarker = "")
    public void setAttribute040(Double value) {
        // Passing Double.NaN has the same effect as passing null: both store NaN and read back as
        // null.
        this.attribute040 = value == null ? Double.NaN
                : value;
    }

    /**
     * The CadCodeValue entries have no mapping annotation; they are reached only through this List
     * view and the raw ItemList accessors below.
     */
    public final List<CadCodeValue> getValues() {
        return ItemList.toJava(getValueItems());
    }

    public final ItemList<CadCodeValue> getValueItems() {
        return this.values;
    }

    public final void setValues(List<CadCodeValue> value) {
        setValueItems(ItemList.fromJava(value));
    }

    public final void setValueItems(ItemList<CadCodeValue> value) {
        this.values = value;
    }

    /**
     * Dispatches with the static type CadGridFormat, selecting the visitor's overload for this
     * class.
     */
    @Override
    public void visit(CadObjectVisitor2 visitor) {
        visitor.visit(this);
    }
}
