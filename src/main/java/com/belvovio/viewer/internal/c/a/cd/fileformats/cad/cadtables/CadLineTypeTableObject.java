package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadOwnedObjectBase;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

import java.util.List;

/**
 * The line type table object consists of information from the table header,
 * table records, and references from table entries
 */
public class CadLineTypeTableObject extends CadOwnedObjectBase {
    /**
     * Scalar fields start at null or zero. Every list field is replaced by an empty ItemList in
     * the constructor, so the list getters on a new object never return null.
     */
    private static final String subClassName = "AcDbLinetypeTableRecord";
    private String handle;
    private String ownerHandle;
    /**
     * The three element-index lists are stored apart from the value lists. Nothing here checks
     * that their sizes or entries match the value lists or numberOfLinetypeElements.
     */
    private ItemList<Integer> offsetYElementIndexValues;
    private ItemList<Integer> offsetXElementIndexValues;
    private ItemList<Integer> scaleLinetypeElementIndexValues;
    private short alignmentCode;
    private ItemList<Double> dashDotLengthValues;
    private String description;
    private short flags;
    private ItemList<Short> lineTypeElementList;
    private String name;
    private short numberOfLinetypeElements;
    private ItemList<Double> offsetXValues;
    private ItemList<Double> offsetYValues;
    private double patternLength;
    private ItemList<Double> rotationAngleValues;
    private ItemList<Double> scaleValues;
    private ItemList<Short> shapeNumberValues;
    private ItemList<String> styleReferenceValues;
    private ItemList<String> textStringsValues;


    /**
     * Initializes a new instance of the CadLineTypeTableObject class
     */
    public CadLineTypeTableObject() {
        // Each list starts empty rather than null, so the List-form getters hand a non-null
        // ItemList to ItemList.toJava on a fresh object. The order of these calls does not matter,
        // because each one assigns only its own field.
        setDashDotLengthValues(new ItemList<Double>());
        setLineTypeElementValues(new ItemList<Short>());
        setShapeNumberValues(new ItemList<Short>());
        setStyleReferenceValues(new ItemList<String>());
        setScaleValues(new ItemList<Double>());
        setRotationAngleValues(new ItemList<Double>());
        setOffsetXValues(new ItemList<Double>());
        setOffsetYValues(new ItemList<Double>());
        setTextStringsValues(new ItemList<String>());
        setScaleLinetypeElementIndexValues(new ItemList<Integer>());
        setOffsetXElementIndexValues(new ItemList<Integer>());
        setOffsetYElementIndexValues(new ItemList<Integer>());
    }

    /**
     * Gets the value of the associated code
     */
    @MemberName(value = "getAttribute005")
    @CadValueMapping(code = 5, version = 1, dxfName = "AcDbSymbolTable")
    public final String getHandle() {
        // Tagged with group code 5, version 1 and subclass AcDbSymbolTable, unlike the record
        // fields below, which use version 0 and AcDbLinetypeTableRecord. The MemberName string,
        // not the Java method name, is what the annotation records, and here the two differ.
        return handle;
    }


    /**
     * Sets the value of the associated code
     */
    @MemberName(value = "setAttribute005")
    @CadValueMapping(code = 5, version = 1, dxfName = "AcDbSymbolTable")
    public final void setHandle(String value) {
        handle = value;
    }


    /**
     * Gets the value of the associated code
     */
    @MemberName(value = "getAttribute330")
    @CadValueMapping(code = 330, version = 1, dxfName = "AcDbSymbolTable")
    public final String getOwnerHandle() {
        // Group code 330, with the same subclass and version as the handle. The value is kept as
        // text, and this class does not parse or check it.
        return ownerHandle;
    }


    /**
     * Sets the value of the associated code
     */
    @MemberName(value = "setAttribute330")
    @CadValueMapping(code = 330, version = 1, dxfName = "AcDbSymbolTable")
    public final void setOwnerHandle(String value) {
        ownerHandle = value;
    }

    /**
     * Gets the attribute value, if more than one attribute is defined for this tag value
     */
    public final List<Integer> getOffsetYElementIndex() {
        // The List form goes through ItemList.toJava. getOffsetYElementIndexValues instead returns
        // the stored ItemList itself, so edits made through that list change this object directly.
        return ItemList.toJava(getOffsetYElementIndexValues());
    }

    public final ItemList<Integer> getOffsetYElementIndexValues() {
        return offsetYElementIndexValues;
    }


    /**
     * Sets an attribute value
     */
    public final void setOffsetYElementIndex(List<Integer> value) {
        // Replaces the whole list with the converted one; entries are never merged with the
        // previous list.
        setOffsetYElementIndexValues(ItemList.fromJava(value));
    }

    public final void setOffsetYElementIndexValues(ItemList<Integer> value) {
        // Stores the reference as given, including null. Later calls to getOffsetYElementIndex
        // pass that same value to ItemList.toJava.
        offsetYElementIndexValues = value;
    }


    /**
     * Gets a value of the attribute, if more than one attribute is defined for this tag value
     */
    public final List<Integer> getOffsetXElementIndex() {
        return ItemList.toJava(getOffsetXElementIndexValues());
    }

    public final ItemList<Integer> getOffsetXElementIndexValues() {
        return offsetXElementIndexValues;
    }


    /**
     * Sets an attribute value
     */
    public final void setOffsetXElementIndex(List<Integer> value) {
        setOffsetXElementIndexValues(ItemList.fromJava(value));
    }

    public final void setOffsetXElementIndexValues(ItemList<Integer> value) {
        offsetXElementIndexValues = value;
    }


    /**
     * Gets the attribute value, if more than one attribute is defined for this tag value
     */
    public final List<Integer> getScaleLinetypeElementIndex() {
        return ItemList.toJava(getScaleLinetypeElementIndexValues());
    }

    public final ItemList<Integer> getScaleLinetypeElementIndexValues() {
        return scaleLinetypeElementIndexValues;
    }


    /**
     * Sets an attribute value
     */
    public final void setScaleLinetypeElementIndex(List<Integer> value) {
        setScaleLinetypeElementIndexValues(ItemList.fromJava(value));
    }

    public final void setScaleLinetypeElementIndexValues(ItemList<Integer> value) {
        scaleLinetypeElementIndexValues = value;
    }


    /**
     * Gets the alignment code value
     */
    @MemberName(value = "getAlignmentCode")
    @CadAttributeMapping(code = 72, version = 0, dxfName = "AcDbLinetypeTableRecord")
    public final short getAlignmentCode() {
        // Kept as a raw short under code 72, with no range enforced here.
        return alignmentCode;
    }


    /**
     * Sets the alignment code value
     */
    @MemberName(value = "setAlignmentCode")
    @CadAttributeMapping(code = 72, version = 0, dxfName = "AcDbLinetypeTableRecord")
    public final void setAlignmentCode(short value) {
        alignmentCode = value;
    }

    /**
     * Gets the attribute value, if more than one attribute is defined for this tag value
     */
    public final List<Double> getDashDotLength() {
        return ItemList.toJava(getDashDotLengthValues());
    }

    public final ItemList<Double> getDashDotLengthValues() {
        return dashDotLengthValues;
    }


    /**
     * Sets an attribute value
     */
    public final void setDashDotLength(List<Double> value) {
        setDashDotLengthValues(ItemList.fromJava(value));
    }

    public final void setDashDotLengthValues(ItemList<Double> value) {
        dashDotLengthValues = value;
    }


    /**
     * Gets the descriptive text value
     */
    @MemberName(value = "getDescription")
    @CadValueMapping(code = 3, version = 0, dxfName = "AcDbLinetypeTableRecord")
    public final String getDescription() {
        return description;
    }


    /**
     * Sets the descriptive text value
     */
    @MemberName(value = "setDescription")
    @CadValueMapping(code = 3, version = 0, dxfName = "AcDbLinetypeTableRecord")
    public final void setDescription(String value) {
        description = value;
    }


    /**
     * Gets the flags
     */
    @MemberName(value = "getFlags")
    @CadAttributeMapping(code = 70, version = 0, dxfName = "AcDbLinetypeTableRecord")
    public final short getFlags() {
        // Kept as a raw short under code 70. This class does not interpret the value.
        return flags;
    }


    /**
     * Sets the flags
     */
    @MemberName(value = "setFlags")
    @CadAttributeMapping(code = 70, version = 0, dxfName = "AcDbLinetypeTableRecord")
    public final void setFlags(short value) {
        flags = value;
    }

    /**
     * Gets the attribute value, if more than one attribute is defined for this tag value
     */
    public final List<Short> getLineTypeElement() {
        return ItemList.toJava(getLineTypeElementValues());
    }

    public final ItemList<Short> getLineTypeElementValues() {
        return lineTypeElementList;
    }


    /**
     * Sets an attribute value
     */
    public final void setLineTypeElement(List<Short> value) {
        setLineTypeElementValues(ItemList.fromJava(value));
    }

    public final void setLineTypeElementValues(ItemList<Short> value) {
        lineTypeElementList = value;
    }


    /**
     * Gets the name
     */
    @MemberName(value = "getName")
    @CadValueMapping(code = 2, version = 0, dxfName = "AcDbLinetypeTableRecord")
    public final String getName() {
        return name;
    }


    /**
     * Sets the name
     */
    @MemberName(value = "setName")
    @CadValueMapping(code = 2, version = 0, dxfName = "AcDbLinetypeTableRecord")
    public final void setName(String value) {
        name = value;
    }


    /**
     * Gets the number of line type elements
     */
    @MemberName(value = "getNumberOfLinetypeElements")
    @CadAttributeMapping(code = 73, version = 0, dxfName = "AcDbLinetypeTableRecord")
    public final short getNumberOfLinetypeElements() {
        // Nothing here keeps this count in step with the sizes of the element lists. A caller that
        // adds or removes elements has to update it as well.
        return numberOfLinetypeElements;
    }


    /**
     * Sets the number of line type elements
     */
    @MemberName(value = "setNumberOfLinetypeElements")
    @CadAttributeMapping(code = 73, version = 0, dxfName = "AcDbLinetypeTableRecord")
    public final void setNumberOfLinetypeElements(short value) {
        numberOfLinetypeElements = value;
    }

    /**
     * Gets the attribute value, if more than one attribute is defined for this tag value
     */
    public final List<Double> getOffsetX() {
        return ItemList.toJava(getOffsetXValues());
    }

    public final ItemList<Double> getOffsetXValues() {
        return offsetXValues;
    }


    /**
     * Sets an attribute value
     */
    public final void setOffsetX(List<Double> value) {
        setOffsetXValues(ItemList.fromJava(value));
    }

    public final void setOffsetXValues(ItemList<Double> value) {
        offsetXValues = value;
    }


    /**
     * Gets the attribute value, if more than one attribute is defined for this tag value
     */
    public final List<Double> getOffsetY() {
        return ItemList.toJava(getOffsetYValues());
    }

    public final ItemList<Double> getOffsetYValues() {
        return offsetYValues;
    }


    /**
     * Sets an attribute value
     */
    public final void setOffsetY(List<Double> value) {
        setOffsetYValues(ItemList.fromJava(value));
    }

    public final void setOffsetYValues(ItemList<Double> value) {
        offsetYValues = value;
    }


    /**
     * Gets the total pattern length value
     */
    @MemberName(value = "getPatternLength")
    @CadCodeMapping(code = 40, version = 0, dxfName = "AcDbLinetypeTableRecord")
    public final double getPatternLength() {
        // Not computed from dashDotLengthValues, so setting one leaves the other unchanged. Like
        // the other double fields in these classes, it uses CadCodeMapping rather than
        // CadValueMapping or CadAttributeMapping.
        return patternLength;
    }


    /**
     * Sets the total pattern length value
     */
    @MemberName(value = "setPatternLength")
    @CadCodeMapping(code = 40, version = 0, dxfName = "AcDbLinetypeTableRecord")
    public final void setPatternLength(double value) {
        patternLength = value;
    }

    /**
     * Gets the attribute value, if more than one attribute is defined for this tag value
     */
    public final List<Double> getRotationAngle() {
        return ItemList.toJava(getRotationAngleValues());
    }

    public final ItemList<Double> getRotationAngleValues() {
        return rotationAngleValues;
    }


    /**
     * Sets an attribute value
     */
    public final void setRotationAngle(List<Double> value) {
        setRotationAngleValues(ItemList.fromJava(value));
    }

    public final void setRotationAngleValues(ItemList<Double> value) {
        rotationAngleValues = value;
    }


    /**
     * Gets value of the attribute, if more than one attribute is defined for this tag value
     */
    public final List<Double> getScale() {
        return ItemList.toJava(getScaleValues());
    }

    public final ItemList<Double> getScaleValues() {
        return scaleValues;
    }


    /**
     * Sets an attribute value
     */
    public final void setScale(List<Double> value) {
        setScaleValues(ItemList.fromJava(value));
    }

    public final void setScaleValues(ItemList<Double> value) {
        scaleValues = value;
    }


    /**
     * Gets the attribute value, if more than one attribute is defined for this tag value
     */
    public final List<Short> getShapeNumber() {
        return ItemList.toJava(getShapeNumberValues());
    }

    public final ItemList<Short> getShapeNumberValues() {
        return shapeNumberValues;
    }


    /**
     * Sets an attribute value
     */
    public final void setShapeNumber(List<Short> value) {
        setShapeNumberValues(ItemList.fromJava(value));
    }

    public final void setShapeNumberValues(ItemList<Short> value) {
        shapeNumberValues = value;
    }


    /**
     * Gets the attribute value, if more than one attribute is defined for this tag value
     */
    public final List<String> getStyleReference() {
        return ItemList.toJava(getStyleReferenceValues());
    }

    public final ItemList<String> getStyleReferenceValues() {
        return styleReferenceValues;
    }


    /**
     * Sets an attribute value
     */
    public final void setStyleReference(List<String> value) {
        setStyleReferenceValues(ItemList.fromJava(value));
    }

    public final void setStyleReferenceValues(ItemList<String> value) {
        styleReferenceValues = value;
    }


    /**
     * Gets the attribute value, if more than one attribute is defined for this tag value
     */
    public final List<String> getTextStrings() {
        return ItemList.toJava(getTextStringsValues());
    }

    public final ItemList<String> getTextStringsValues() {
        return textStringsValues;
    }


    /**
     * Sets an attribute value
     */
    public final void setTextStrings(List<String> value) {
        setTextStringsValues(ItemList.fromJava(value));
    }

    public final void setTextStringsValues(ItemList<String> value) {
        textStringsValues = value;
    }

    @Override
    public int getTypeIndex() {
        // Fixed constant for this class that does not depend on any field.
        return 57;
    }

    @Override
    public void visit(CadObjectVisitor2 visitor) {
        // Overridden here so that this, with static type CadLineTypeTableObject, selects the
        // visitor overload for this class at compile time.
        visitor.visit(this);
    }
}
