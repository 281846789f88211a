/*
 * Holds one block of section geometry settings, each stored value keyed by a numeric group code
 * that its getter and setter carry in the same mapping annotation. applyCodeValue fills the fields
 * from a stream of code values. It tests the current value against each code in a fixed order,
 * stores a match, and then takes the next value from the CadValueHolder. The first value that
 * fails all the remaining tests is handed back, so the caller keeps reading from that point.
 * CadSectionTypeSettings creates one instance in its constructor and calls applyCodeValue after it
 * reads code 2.
 */
package com.belvovio.viewer.internal.external.formats.cad.fileformats.cad.cadobjects.section;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadEntityMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueHolder;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * Has no base class or visitor hook of its own; CadSectionTypeSettings keeps one instance and
 * drives its parsing.
 */
public class CadSectionGeometrySettings {
    private static final String emptyValue = "";

    /**
     * Sets nothing, so before parsing the ints and shorts read 0, the doubles 0.0 and the strings
     * null; any field whose code never arrives keeps that default.
     */
    public CadSectionGeometrySettings()
    {

    }

    /**
     * Code 90; applyCodeValue tests this code first and against the value passed in, so it is
     * stored only when that very value carries code 90.
     */
    private int sectionType;

    @MemberName(value = "getSectionType")
    @CadEntityMapping(code = 90, version = 0, dxfName = "")
    public final int getSectionType() {
        return sectionType;
    }

    @MemberName(value = "setSectionType")
    @CadEntityMapping(code = 90, version = 0, dxfName = "")
    public final void setSectionType(int value) {
        this.sectionType = value;
    }

    /**
     * Code 91, stored as read; nothing here compares it with a number of geometry entries.
     */
    private int geometryCount;

    @MemberName(value = "getGeometryCount")
    @CadEntityMapping(code = 91, version = 0, dxfName = "")
    public final int getGeometryCount() {
        return geometryCount;
    }

    @MemberName(value = "setGeometryCount")
    @CadEntityMapping(code = 91, version = 0, dxfName = "")
    public final void setGeometryCount(int value) {
        this.geometryCount = value;
    }

    private int bitflags;

    @MemberName(value = "getBitflags")
    @CadEntityMapping(code = 92, version = 0, dxfName = "")
    public final int getBitflags() {
        return bitflags;
    }

    @MemberName(value = "setBitflags")
    @CadEntityMapping(code = 92, version = 0, dxfName = "")
    public final void setBitflags(int value) {
        this.bitflags = value;
    }

    /**
     * Code 63, read through getShortValue rather than getIntValue, like the other short fields
     * with codes 370, 70, 71 and 72.
     */
    private short colorData;

    @MemberName(value = "getColorData")
    @CadAttributeMapping(code = 63, version = 0, dxfName = "")
    public final short getColorData() {
        return colorData;
    }

    @MemberName(value = "setColorData")
    @CadAttributeMapping(code = 63, version = 0, dxfName = "")
    public final void setColorData(short value) {
        this.colorData = value;
    }

    /**
     * Code 8, stored as the raw string; it stays null until a code 8 value is applied.
     */
    private String layerName;

    @MemberName(value = "getLayerName")
    @CadValueMapping(code = 8, version = 0, dxfName = "")
    public final String getLayerName() {
        return layerName;
    }

    @MemberName(value = "setLayerName")
    @CadValueMapping(code = 8, version = 0, dxfName = "")
    public final void setLayerName(String value) {
        this.layerName = value;
    }

    private String linetypeName;

    @MemberName(value = "getLinetypeName")
    @CadValueMapping(code = 6, version = 0, dxfName = "")
    public final String getLinetypeName() {
        return linetypeName;
    }

    @MemberName(value = "setLinetypeName")
    @CadValueMapping(code = 6, version = 0, dxfName = "")
    public final void setLinetypeName(String value) {
        this.linetypeName = value;
    }

    /**
     * Code 40, read through getDoubleValue; it stays 0.0 if the code is absent.
     */
    private double linetypeScale;

    @MemberName(value = "getLinetypeScale")
    @CadCodeMapping(code = 40, version = 0, dxfName = "")
    public final double getLinetypeScale() {
        return linetypeScale;
    }

    @MemberName(value = "setLinetypeScale")
    @CadCodeMapping(code = 40, version = 0, dxfName = "")
    public final void setLinetypeScale(double value) {
        this.linetypeScale = value;
    }

    /**
     * Code 1 inside the geometry block lands here, because the enclosing CadSectionTypeSettings
     * tests code 1 only before it hands the stream over at code 2.
     */
    private String plotstyleName;

    @MemberName(value = "getPlotstyleName")
    @CadValueMapping(code = 1, version = 0, dxfName = "")
    public final String getPlotstyleName() {
        return plotstyleName;
    }

    @MemberName(value = "setPlotstyleName")
    @CadValueMapping(code = 1, version = 0, dxfName = "")
    public final void setPlotstyleName(String value) {
        this.plotstyleName = value;
    }

    private short lineWeight;

    @MemberName(value = "getLineWeight")
    @CadAttributeMapping(code = 370, version = 0, dxfName = "")
    public final short getLineWeight() {
        return lineWeight;
    }

    @MemberName(value = "setLineWeight")
    @CadAttributeMapping(code = 370, version = 0, dxfName = "")
    public final void setLineWeight(short value) {
        this.lineWeight = value;
    }

    /**
     * Codes 70, 71 and 72 go to this field and the two after it, tested in that order; a stream of
     * 71 then 70 stores the edge value and returns the 70 unread, leaving this field at 0.
     */
    private short faceTransparency;

    @MemberName(value = "getFaceTransparency")
    @CadAttributeMapping(code = 70, version = 0, dxfName = "")
    public final short getFaceTransparency() {
        return faceTransparency;
    }

    @MemberName(value = "setFaceTransparency")
    @CadAttributeMapping(code = 70, version = 0, dxfName = "")
    public final void setFaceTransparency(short value) {
        this.faceTransparency = value;
    }

    private short edgeTransparency;

    @MemberName(value = "getEdgeTransparency")
    @CadAttributeMapping(code = 71, version = 0, dxfName = "")
    public final short getEdgeTransparency() {
        return edgeTransparency;
    }

    @MemberName(value = "setEdgeTransparency")
    @CadAttributeMapping(code = 71, version = 0, dxfName = "")
    public final void setEdgeTransparency(short value) {
        this.edgeTransparency = value;
    }

    private short hatchPatternType;

    @MemberName(value = "getHatchPatternType")
    @CadAttributeMapping(code = 72, version = 0, dxfName = "")
    public final short getHatchPatternType() {
        return hatchPatternType;
    }

    @MemberName(value = "setHatchPatternType")
    @CadAttributeMapping(code = 72, version = 0, dxfName = "")
    public final void setHatchPatternType(short value) {
        this.hatchPatternType = value;
    }

    private String hatchPatternName;

    @MemberName(value = "getHatchPatternName")
    @CadValueMapping(code = 2, version = 0, dxfName = "")
    public final String getHatchPatternName() {
        return hatchPatternName;
    }

    @MemberName(value = "setHatchPatternName")
    @CadValueMapping(code = 2, version = 0, dxfName = "")
    public final void setHatchPatternName(String value) {
        this.hatchPatternName = value;
    }

    private double hatchAngle;

    @MemberName(value = "getHatchAngle")
    @CadCodeMapping(code = 41, version = 0, dxfName = "")
    public final double getHatchAngle() {
        return hatchAngle;
    }

    @MemberName(value = "setHatchAngle")
    @CadCodeMapping(code = 41, version = 0, dxfName = "")
    public final void setHatchAngle(double value) {
        this.hatchAngle = value;
    }

    private double hatchScale;

    @MemberName(value = "getHatchScale")
    @CadCodeMapping(code = 42, version = 0, dxfName = "")
    public final double getHatchScale() {
        return hatchScale;
    }

    @MemberName(value = "setHatchScale")
    @CadCodeMapping(code = 42, version = 0, dxfName = "")
    public final void setHatchScale(double value) {
        this.hatchScale = value;
    }

    private double hatchSpacing;

    @MemberName(value = "getHatchSpacing")
    @CadCodeMapping(code = 43, version = 0, dxfName = "")
    public final double getHatchSpacing() {
        return hatchSpacing;
    }

    @MemberName(value = "setHatchSpacing")
    @CadCodeMapping(code = 43, version = 0, dxfName = "")
    public final void setHatchSpacing(double value) {
        this.hatchSpacing = value;
    }

    /**
     * Code 3; the geometry parser claims the first code 3 it meets, ahead of the end marker field
     * in the enclosing CadSectionTypeSettings.
     */
    private String sectionGeometrySettingsEndDataMarker;

    @MemberName(value = "getSectionGeometrySettingsEndDataMarker")
    @CadValueMapping(code = 3, version = 0, dxfName = "")
    public final String getSectionGeometrySettingsEndDataMarker() {
        return sectionGeometrySettingsEndDataMarker;
    }

    @MemberName(value = "setSectionGeometrySettingsEndDataMarker")
    @CadValueMapping(code = 3, version = 0, dxfName = "")
    public final void setSectionGeometrySettingsEndDataMarker(String value) {
        this.sectionGeometrySettingsEndDataMarker = value;
    }


    // Consumes the group codes in their fixed order and returns the first value not handled here.
    public final CadCodeValue applyCodeValue(CadCodeValue codeValue, CadValueHolder valueHolder)
    {
        // Cursor over the stream: it starts at the caller's value and is replaced after each
        // match, so every later check sees the next unread value.
        CadCodeValue attributeCodeValue = codeValue;
        // Each step is a single if in a fixed order, so codes must arrive in this order and at
        // most once each. For example, 8 followed by 63 stores the layer from 8, but the check for
        // 63 has already passed, so the 63 is returned unread. A repeated code such as 8, 8 is
        // returned the same way after the first is stored.
        if (attributeCodeValue.getAttribute() == 90)
        {
            // A new value is pulled only after a match; when the current code fails a test nothing
            // is consumed, which lets an absent code be skipped without losing the value that
            // follows it.
            this.setSectionType(attributeCodeValue.getIntValue());
            attributeCodeValue = valueHolder.getValue();
        }
        if (attributeCodeValue.getAttribute() == 91)
        {
            this.setGeometryCount(attributeCodeValue.getIntValue());
            attributeCodeValue = valueHolder.getValue();
        }
        if (attributeCodeValue.getAttribute() == 92)
        {
            this.setBitflags(attributeCodeValue.getIntValue());
            attributeCodeValue = valueHolder.getValue();
        }
        if (attributeCodeValue.getAttribute() == 63)
        {
            this.setColorData(attributeCodeValue.getShortValue());
            attributeCodeValue = valueHolder.getValue();
        }
        if (attributeCodeValue.getAttribute() == 8)
        {
            this.setLayerName(attributeCodeValue.getStringValue());
            attributeCodeValue = valueHolder.getValue();
        }
        if (attributeCodeValue.getAttribute() == 6)
        {
            this.setLinetypeName(attributeCodeValue.getStringValue());
            attributeCodeValue = valueHolder.getValue();
        }
        if (attributeCodeValue.getAttribute() == 40)
        {
            // Doubles, for codes 40, 41, 42 and 43, are read through getDoubleValue.
            this.setLinetypeScale(attributeCodeValue.getDoubleValue());
            attributeCodeValue = valueHolder.getValue();
        }
        if (attributeCodeValue.getAttribute() == 1)
        {
            this.setPlotstyleName(attributeCodeValue.getStringValue());
            attributeCodeValue = valueHolder.getValue();
        }
        if (attributeCodeValue.getAttribute() == 370)
        {
            this.setLineWeight(attributeCodeValue.getShortValue());
            attributeCodeValue = valueHolder.getValue();
        }
        if (attributeCodeValue.getAttribute() == 70)
        {
            this.setFaceTransparency(attributeCodeValue.getShortValue());
            attributeCodeValue = valueHolder.getValue();
        }
        if (attributeCodeValue.getAttribute() == 71)
        {
            this.setEdgeTransparency(attributeCodeValue.getShortValue());
            attributeCodeValue = valueHolder.getValue();
        }
        if (attributeCodeValue.getAttribute() == 72)
        {
            this.setHatchPatternType(attributeCodeValue.getShortValue());
            attributeCodeValue = valueHolder.getValue();
        }
        if (attributeCodeValue.getAttribute() == 2)
        {
            // A code 2 here is a second one, because the enclosing parser already consumed the
            // code 2 that started this block.
            this.setHatchPatternName(attributeCodeValue.getStringValue());
            attributeCodeValue = valueHolder.getValue();
        }
        if (attributeCodeValue.getAttribute() == 41)
        {
            this.setHatchAngle(attributeCodeValue.getDoubleValue());
            attributeCodeValue = valueHolder.getValue();
        }
        if (attributeCodeValue.getAttribute() == 42)
        {
            this.setHatchScale(attributeCodeValue.getDoubleValue());
            attributeCodeValue = valueHolder.getValue();
        }
        if (attributeCodeValue.getAttribute() == 43)
        {
            this.setHatchSpacing(attributeCodeValue.getDoubleValue());
            attributeCodeValue = valueHolder.getValue();
        }
        if (attributeCodeValue.getAttribute() == 3)
        {
            // Takes the first code 3 even when the caller also expects one. With ..., 43, 3 "X", 3
            // "Y", this method keeps "X" and returns the "Y" value, which CadSectionTypeSettings
            // then stores as its own end marker.
            this.setSectionGeometrySettingsEndDataMarker(attributeCodeValue.getStringValue());
            attributeCodeValue = valueHolder.getValue();
        }


        // If no check matched, codeValue comes back unchanged and the holder is never read.
        // codeValue must be non-null, since its attribute is read before anything else.
        return attributeCodeValue;
    }

}
