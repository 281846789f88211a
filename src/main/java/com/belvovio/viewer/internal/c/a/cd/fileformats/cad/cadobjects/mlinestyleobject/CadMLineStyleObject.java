/*
 * Holds a multiline style: name, flag bits, description, fill color, start and end angles, an
 * element count, and the list of CadMLineStyleElement entries. Each accessor pair is annotated
 * with a group code and the subclass name "AcDbMlineStyle", and getter and setter always carry
 * identical mappings. Optional fill color and angles are stored as sentinel primitives and surface
 * as null through boxed accessors. The element list lives in an ItemList, with methods to convert
 * to and from java.util.List. accept hands the object to a visitor.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.mlinestyleobject;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.List;

public class CadMLineStyleObject extends CadBaseObject {

    private String styleName;
    private short flags;
    private String styleDescription;
    /**
     * -32768 means "no fill color"; getFillColor turns it into null and setFillColor(null) stores
     * it back, so a real value of -32768 cannot be kept.
     */
    private short fillColor = -32768;
    /**
     * NaN means "angle not set"; the getters report any NaN as null, and passing null to a setter
     * stores NaN.
     */
    private double startAngle = Double.NaN;
    private double endAngle = Double.NaN;
    /**
     * Kept independently of the elements list; replacing the list does not change this count, so
     * the two must be kept in step by the caller.
     */
    private short elementsNumber;
    private ItemList<CadMLineStyleElement> elements;

    public CadMLineStyleObject() {
        setTypeName(CadObjectTypeName.MLINESTYLE);
        // Starts with an empty list, so getElementsInternal and getMLineStyleElements have a list
        // to work on before any setter is called.
        setElements(new ItemList<CadMLineStyleElement>());
    }

    private static final String ACDB_TYPE_NAME = "AcDbMlineStyle";

    @MemberName(value = "getStyleName")
    @CadValueMapping(code = 2, version = 0, dxfName = ACDB_TYPE_NAME)
    public final String getStyleName() {
        return styleName;
    }

    @MemberName(value = "setStyleName")
    @CadValueMapping(code = 2, version = 0, dxfName = ACDB_TYPE_NAME)
    public final void setStyleName(String value) {
        styleName = value;
    }

    @MemberName(value = "getFlags")
    @CadAttributeMapping(code = 70, version = 0, dxfName = ACDB_TYPE_NAME)
    public final short getFlags() {
        return flags;
    }

    @MemberName(value = "setFlags")
    @CadAttributeMapping(code = 70, version = 0, dxfName = ACDB_TYPE_NAME)
    public final void setFlags(short value) {
        flags = value;
    }

    @MemberName(value = "getStyleDescription")
    @CadValueMapping(code = 3, version = 0, dxfName = ACDB_TYPE_NAME)
    public final String getStyleDescription() {
        return styleDescription;
    }

    @MemberName(value = "setStyleDescription")
    @CadValueMapping(code = 3, version = 0, dxfName = ACDB_TYPE_NAME)
    public final void setStyleDescription(String value) {
        styleDescription = value;
    }

    @MemberName(value = "getFillColor")
    @CadAttributeMapping(code = 62, version = 1, dxfName = ACDB_TYPE_NAME)
    public final Short getFillColor() {
        if (-32768 == fillColor) {
            return null;
        }
        return fillColor;
    }

    @MemberName(value = "setFillColor")
    @CadAttributeMapping(code = 62, version = 1, dxfName = ACDB_TYPE_NAME)
    public final void setFillColor(Short value) {
        fillColor = value == null ? (short) -32768 : value;
    }

    @MemberName(value = "getStartAngle")
    @CadCodeMapping(code = 51, version = 1, dxfName = ACDB_TYPE_NAME)
    public final Double getStartAngle() {
        if (DoubleUtils.isNaN(startAngle)) {
            return null;
        }
        return startAngle;
    }

    @MemberName(value = "setStartAngle")
    @CadCodeMapping(code = 51, version = 1, dxfName = ACDB_TYPE_NAME)
    public final void setStartAngle(Double value) {
        startAngle = value == null ? Double.NaN : value;
    }

    @MemberName(value = "getEndAngle")
    @CadCodeMapping(code = 52, version = 1, dxfName = ACDB_TYPE_NAME)
    public final Double getEndAngle() {
        if (DoubleUtils.isNaN(endAngle)) {
            return null;
        }
        return endAngle;
    }

    @MemberName(value = "setEndAngle")
    @CadCodeMapping(code = 52, version = 1, dxfName = ACDB_TYPE_NAME)
    public final void setEndAngle(Double value) {
        endAngle = value == null ? Double.NaN : value;
    }

    @MemberName(value = "getElementsNumber")
    @CadAttributeMapping(code = 71, version = 0, dxfName = ACDB_TYPE_NAME)
    public final short getElementsNumber() {
        return elementsNumber;
    }

    @MemberName(value = "setElementsNumber")
    @CadAttributeMapping(code = 71, version = 0, dxfName = ACDB_TYPE_NAME)
    public final void setElementsNumber(short value) {
        elementsNumber = value;
    }

    /**
     * Converts the internal ItemList into a java.util.List; setMLineStyleElements converts the
     * other way and then replaces the stored list.
     */
    public final List<CadMLineStyleElement> getMLineStyleElements() {
        return ItemList.toJava(getElementsInternal());
    }

    public final ItemList<CadMLineStyleElement> getElementsInternal() {
        return elements;
    }

    public final void setMLineStyleElements(List<CadMLineStyleElement> value) {
        setElements(ItemList.fromJava(value));
    }

    public final void setElements(ItemList<CadMLineStyleElement> value) {
        elements = value;
    }

    @Override
    public void accept(CadObjectVisitor2 visitor) {
        // Calls the visitor overload for this concrete type, so visitors handle multiline styles
        // separately from other objects.
        visitor.visit(this);

    }

    @Override
    public int getObjectTypeCode() {
        // A fixed object type code reported for every multiline style instance.
        return 73;
    }
}
