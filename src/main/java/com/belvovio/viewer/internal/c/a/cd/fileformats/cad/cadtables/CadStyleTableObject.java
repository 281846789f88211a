package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadOwnedObjectBase;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * The text style table object consists of information from the table header,
 * table records, and references from table entries.
 */
public class CadStyleTableObject extends CadOwnedObjectBase {
    /**
     * There is no constructor, so strings start as null and numbers as zero. For example,
     * widthFactor and fixedHeight read as 0.0 until they are set.
     */
    private static final String subClassName = "AcDbTextStyleTableRecord";
    private String bigFontName;
    private double fixedHeight;
    private double lastHeight;
    private double obliqueAngle;
    private String primaryFontName;
    private short styleFlag;
    private String styleName;
    private short textGenerationFlag;
    private double widthFactor;


    /**
     * Gets the large font file name
     */
    @MemberName(value = "getBigFontName")
    @CadValueMapping(code = 4, version = 1, dxfName = "AcDbTextStyleTableRecord")
    public final String getBigFontName() {
        // Code 4 is tagged version 1, while the other fields of this record use version 0.
        return bigFontName;
    }


    /**
     * Sets the large font file name
     */
    @MemberName(value = "setBigFontName")
    @CadValueMapping(code = 4, version = 1, dxfName = "AcDbTextStyleTableRecord")
    public final void setBigFontName(String value) {
        bigFontName = value;
    }


    /**
     * Gets the fixed text height
     */
    @MemberName(value = "getFixedHeight")
    @CadCodeMapping(code = 40, version = 0, dxfName = "AcDbTextStyleTableRecord")
    public final double getFixedHeight() {
        // In these classes the double fields use CadCodeMapping (codes 40, 41, 42 and 50 here),
        // the shorts use CadAttributeMapping and the strings use CadValueMapping. A new field of
        // one of these types follows the same split.
        return fixedHeight;
    }


    /**
     * Sets the fixed text height
     */
    @MemberName(value = "setFixedHeight")
    @CadCodeMapping(code = 40, version = 0, dxfName = "AcDbTextStyleTableRecord")
    public final void setFixedHeight(double value) {
        fixedHeight = value;
    }


    /**
     * Gets the last height used
     */
    @MemberName(value = "getLastHeight")
    @CadCodeMapping(code = 42, version = 0, dxfName = "AcDbTextStyleTableRecord")
    public final double getLastHeight() {
        return lastHeight;
    }


    /**
     * Sets the last height used
     */
    @MemberName(value = "setLastHeight")
    @CadCodeMapping(code = 42, version = 0, dxfName = "AcDbTextStyleTableRecord")
    public final void setLastHeight(double value) {
        lastHeight = value;
    }


    /**
     * Gets the oblique angle value
     */
    @MemberName(value = "getObliqueAngle")
    @CadCodeMapping(code = 50, version = 0, dxfName = "AcDbTextStyleTableRecord")
    public final double getObliqueAngle() {
        // Stored as given, with no unit conversion or range check.
        return obliqueAngle;
    }


    /**
     * Sets the oblique angle value
     */
    @MemberName(value = "setObliqueAngle")
    @CadCodeMapping(code = 50, version = 0, dxfName = "AcDbTextStyleTableRecord")
    public final void setObliqueAngle(double value) {
        obliqueAngle = value;
    }


    /**
     * Gets the font file name
     */
    @MemberName(value = "getPrimaryFontName")
    @CadValueMapping(code = 3, version = 0, dxfName = "AcDbTextStyleTableRecord")
    public final String getPrimaryFontName() {
        return primaryFontName;
    }


    /**
     * Sets the font file name
     */
    @MemberName(value = "setPrimaryFontName")
    @CadValueMapping(code = 3, version = 0, dxfName = "AcDbTextStyleTableRecord")
    public final void setPrimaryFontName(String value) {
        primaryFontName = value;
    }


    /**
     * Gets the style flag
     */
    @MemberName(value = "getStyleFlag")
    @CadAttributeMapping(code = 70, version = 0, dxfName = "AcDbTextStyleTableRecord")
    public final short getStyleFlag() {
        // Codes 70 and 71 are both kept as raw shorts, and this class does not split them into
        // separate options.
        return styleFlag;
    }


    /**
     * Sets the style flag
     */
    @MemberName(value = "setStyleFlag")
    @CadAttributeMapping(code = 70, version = 0, dxfName = "AcDbTextStyleTableRecord")
    public final void setStyleFlag(short value) {
        styleFlag = value;
    }


    /**
     * Gets the text style name
     */
    @MemberName(value = "getStyleName")
    @CadValueMapping(code = 2, version = 0, dxfName = "AcDbTextStyleTableRecord")
    public final String getStyleName() {
        return styleName;
    }


    /**
     * Sets the text style name
     */
    @MemberName(value = "setStyleName")
    @CadValueMapping(code = 2, version = 0, dxfName = "AcDbTextStyleTableRecord")
    public final void setStyleName(String value) {
        styleName = value;
    }


    /**
     * Gets the text generation flag
     */
    @MemberName(value = "getTextGenerationFlag")
    @CadAttributeMapping(code = 71, version = 0, dxfName = "AcDbTextStyleTableRecord")
    public final short getTextGenerationFlag() {
        return textGenerationFlag;
    }


    /**
     * Sets the text generation flag
     */
    @MemberName(value = "setTextGenerationFlag")
    @CadAttributeMapping(code = 71, version = 0, dxfName = "AcDbTextStyleTableRecord")
    public final void setTextGenerationFlag(short value) {
        textGenerationFlag = value;
    }


    /**
     * Gets the width factor value
     */
    @MemberName(value = "getWidthFactor")
    @CadCodeMapping(code = 41, version = 0, dxfName = "AcDbTextStyleTableRecord")
    public final double getWidthFactor() {
        return widthFactor;
    }


    /**
     * Sets the width factor value
     */
    @MemberName(value = "setWidthFactor")
    @CadCodeMapping(code = 41, version = 0, dxfName = "AcDbTextStyleTableRecord")
    public final void setWidthFactor(double value) {
        widthFactor = value;
    }

    /**
     * Defines locally subclass type of current object
     *
     * @return The index of the class
     */
    @Override
    public int getTypeIndex() {
        // Fixed constant for this class. Unlike the line type and UCS classes, this class does not
        // override visit.
        return 53;
    }
}
