/*
 * Holds the values of a single-line TEXT entity and exposes each one through a getter/setter pair
 * whose annotations bind it to a DXF group code under the AcDbText name. Optional numeric values
 * are stored with a sentinel, NaN for doubles and -32768 for shorts. The getters turn that
 * sentinel into a default, so a value absent from input reads as 0, or as 1 for the X scale. Both
 * alignment points are created up front, which lets getTextWidth work on a freshly built object,
 * and visitors reach the entity through accept.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadCommon;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadPointSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * TEXT entity represents a line of text in a DXF file.
 */
public class CadText extends CadExtrudedEntityBase {
    private static final String typeName = "AcDbText";

    /**
     * Creates both alignment points at once, so neither getter returns null and getTextWidth can
     * read their X values without an earlier set.
     */
    public CadText() {
        this.setFirstAlignment(new Cad3DPoint());
        this.setSecondAlignmentPoint(new Cad3DPoint());
    }

    /**
     * Returns the TEXT entity type, the same for every instance.
     */
    @Override
    public CadEntityTypeName getTypeName() {
        return CadEntityTypeName.TEXT;
    }


    /**
     * Gets the extrusion direction.
     *
     * @return The extrusion direction.
     */
    @Override
    @CadPointSpec(groupCode = 210, minCount = 220, maxCount = 230, flags = 1, name = "AcDbText")
    @MemberName("getExtrusionDirection")
    public Cad3DPoint getExtrusionDirection() {
        // Adds no behavior of its own; it delegates to the base class, while the annotations bind
        // the value to group codes 210/220/230 under AcDbText with flags = 1.
        return super.getExtrusionDirection();
    }

    /**
     * Sets the extrusion direction.
     *
     * @param value The extrusion direction.
     */
    @Override
    @CadPointSpec(groupCode = 210, minCount = 220, maxCount = 230, flags = 1, name = "AcDbText")
    @MemberName("setExtrusionDirection")
    public void setExtrusionDirection(Cad3DPoint value) {
        // Stores the value through the base class, so this setter and the getter above share the
        // base field.
        super.setExtrusionDirection(value);
    }

    /**
     * The default text value.
     */
    private String defaultValue;


    /**
     * Gets the default value.
     *
     * @return String value.
     */
    @CadValueMapping(code = 1, version = 1, dxfName = "AcDbText")
    @MemberName("getDefaultValue")
    public final String getDefaultValue() {
        return this.defaultValue;
    }

    /**
     * Sets the default value.
     *
     * @param value value for set.
     */
    @CadValueMapping(code = 1, version = 1, dxfName = "AcDbText")
    @MemberName("setDefaultValue")
    public final void setDefaultValue(String value) {
        this.defaultValue = value;
    }


    /**
     * Insertion point of the text, group codes 10/20/30; it is never null after construction
     * unless a caller passes null to the setter.
     */
    private Cad3DPoint firstAlignment;

    @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, flags = 0, name = "AcDbText")
    @MemberName("getFirstAlignment")
    public final Cad3DPoint getFirstAlignment() {
        return this.firstAlignment;
    }

    @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, flags = 0, name = "AcDbText")
    @MemberName("setFirstAlignment")
    public final void setFirstAlignment(Cad3DPoint value) {
        this.firstAlignment = value;
    }


    /**
     * The value -32768 marks the flag as never set; because the field is public, code that reads
     * it directly sees the sentinel rather than the 0 that the getter reports.
     */
    public short generationFlag = -32768;

    /**
     * Gets the generation flag.
     *
     * @return short value.
     */
    @CadAttributeMapping(code = 71, version = 1, dxfName = "AcDbText", optional = true)
    @MemberName("getGenerationFlag")
    public final short getGenerationFlag() {

        // The sentinel stands for an absent group code 71 and reads as 0; an explicitly stored
        // -32768 cannot be told apart from it, so it also reads back as 0.
        if (-32768 == this.generationFlag) {
            return 0;
        }

        return this.generationFlag;
    }

    /**
     * Sets the generation flag.
     *
     * @param value value for set.
     */
    @CadAttributeMapping(code = 71, version = 1, dxfName = "AcDbText", optional = true)
    @MemberName("setGenerationFlag")
    public final void setGenerationFlag(short value) {
        this.generationFlag = value;
    }


    /**
     * Uses the same -32768 sentinel scheme as generationFlag.
     */
    public short horizontalJustification = -32768;

    /**
     * Gets the horizontal justification.
     *
     * @return short value.
     */
    @CadAttributeMapping(code = 72, version = 1, dxfName = "AcDbText", optional = true)
    @MemberName("getHorizontalJustification")
    public final short getHorizontalJustification() {

        // An unset justification (code 72) reads as 0.
        if (-32768 == this.horizontalJustification) {
            return 0;
        }

        return this.horizontalJustification;
    }


    /**
     * Sets the horizontal justification.
     *
     * @param value value for set.
     */
    @CadAttributeMapping(code = 72, version = 1, dxfName = "AcDbText", optional = true)
    @MemberName("setHorizontalJustification")
    public final void setHorizontalJustification(short value) {
        this.horizontalJustification = value;
    }


    /**
     * NaN marks an oblique angle that was never set.
     */
    public double obliqueAngle = Double.NaN;

    @CadCodeMapping(code = 51, version = 1, dxfName = "AcDbText", optional = true)
    @MemberName("getObliqueAngle")
    public final double getObliqueAngle() {
        // A missing angle (code 51) reads as 0.0.
        if (DoubleUtils.isNaN(this.obliqueAngle)) {
            return 0.0d;
        }

        return this.obliqueAngle;
    }


    @CadCodeMapping(code = 51, version = 1, dxfName = "AcDbText", optional = true)
    @MemberName("setObliqueAngle")
    public final void setObliqueAngle(double value) {
        this.obliqueAngle = value;
    }


    /**
     * NaN marks an unset X scale; unlike the other NaN fields, its default is 1.0, the neutral
     * factor for a scale, rather than 0.
     */
    public double scaleX = Double.NaN;

    /**
     * Gets the scale of the x coordinate.
     */
    @CadCodeMapping(code = 41, version = 1, dxfName = "AcDbText", optional = true)
    @MemberName("getScaleX")
    public final double getScaleX() {
        if (DoubleUtils.isNaN(this.scaleX)) {
            return 1.0D;
        }

        return this.scaleX;
    }


    @CadCodeMapping(code = 41, version = 1, dxfName = "AcDbText", optional = true)
    @MemberName("setScaleX")
    public final void setScaleX(double value) {
        this.scaleX = value;
    }


    /**
     * Second alignment point, group codes 11/21/31, mapped with flags = 1 where the first point
     * uses 0.
     */
    private Cad3DPoint secondAlignmentPoint;

    @CadPointSpec(groupCode = 11, minCount = 21, maxCount = 31, flags = 1, name = "AcDbText")
    @MemberName("getSecondAlignmentPoint")
    public final Cad3DPoint getSecondAlignmentPoint() {
        return this.secondAlignmentPoint;
    }

    @CadPointSpec(groupCode = 11, minCount = 21, maxCount = 31, flags = 1, name = "AcDbText")
    @MemberName("setSecondAlignmentPoint")
    public final void setSecondAlignmentPoint(Cad3DPoint value) {
        this.secondAlignmentPoint = value;
    }


    /**
     * Null or empty means no style was given, and the getter then substitutes
     * CadCommon.STANDARD_STYLE.
     */
    public String styleType;

    @CadValueMapping(code = 7, version = 1, dxfName = "AcDbText", optional = true)
    @MemberName("getStyleType")
    public final String getStyleType() {
        // Both null and an empty string fall through to the standard style name, so callers get
        // that name whenever no style was stored.
        if (!Strings.isNullOrEmpty(this.styleType)) {
            return this.styleType;
        }

        return CadCommon.STANDARD_STYLE;
    }


    @CadValueMapping(code = 7, version = 1, dxfName = "AcDbText", optional = true)
    @MemberName("setStyleType")
    public final void setStyleType(String value) {
        this.styleType = value;
    }


    /**
     * Text height has no sentinel: it maps to code 40 at version 0 without the optional mark, and
     * it starts at 0.0.
     */
    private double textHeight;

    @CadCodeMapping(code = 40, version = 0, dxfName = "AcDbText")
    @MemberName("getTextHeight")
    public final double getTextHeight() {
        return this.textHeight;
    }


    @CadCodeMapping(code = 40, version = 0, dxfName = "AcDbText")
    @MemberName("setTextHeight")
    public final void setTextHeight(double value) {
        this.textHeight = value;
    }


    /**
     * NaN marks an unset rotation, which the getter reports as 0.0.
     */
    public double textRotation = Double.NaN;

    /**
     * Gets the text rotation
     *
     * @return double value
     */
    @CadCodeMapping(code = 50, version = 1, dxfName = "AcDbText", optional = true)
    @MemberName("getTextRotation")
    public final double getTextRotation() {
        if (DoubleUtils.isNaN(this.textRotation)) {
            return 0.0D;
        }

        return this.textRotation;
    }


    @CadCodeMapping(code = 50, version = 1, dxfName = "AcDbText", optional = true)
    @MemberName("setTextRotation")
    public final void setTextRotation(double value) {
        this.textRotation = value;
    }


    /**
     * Measures the horizontal distance between the two alignment points from X only, ignoring Y
     * and Z. The swap puts the larger X in value1x: a first X of 2 and a second X of 5 become 5
     * and 2, giving 3, and the order 5 then 2 also gives 3. A null point, possible only after a
     * setter receives null, throws NullPointerException.
     */
    public final double getTextWidth() {
        double value1x = this.getFirstAlignment().getX(), value2x = this.getSecondAlignmentPoint().getX();
        if (value1x < value2x) {
            double t = value1x;
            value1x = value2x;
            value2x = t;
        }

        return MathOps.abs(value1x - value2x);
    }


    /**
     * NaN marks an unset thickness.
     */
    public double thickness = Double.NaN;

    @CadCodeMapping(code = 39, version = 1, dxfName = "AcDbText", optional = true)
    @MemberName("getThickness")
    public final double getThickness() {

        // An absent thickness (code 39) reads as 0.0.
        if (DoubleUtils.isNaN(this.thickness)) {
            return 0.0D;
        }

        return this.thickness;
    }


    @CadCodeMapping(code = 39, version = 1, dxfName = "AcDbText", optional = true)
    @MemberName("setThickness")
    public final void setThickness(double value) {
        this.thickness = value;
    }


    /**
     * Uses the same -32768 sentinel scheme as the other justification; it reads as 0 when unset.
     */
    public short verticalJustification = -32768;

    /**
     * Gets vertical justification
     */
    @CadAttributeMapping(code = 73, version = 1, dxfName = "AcDbText", optional = true)
    @MemberName("getVerticalJustification")
    public final short getVerticalJustification() {

        if (-32768 == this.verticalJustification) {
            return 0;
        }

        return this.verticalJustification;
    }


    @CadAttributeMapping(code = 73, version = 1, dxfName = "AcDbText", optional = true)
    @MemberName("setVerticalJustification")
    public final void setVerticalJustification(short value) {
        this.verticalJustification = value;
    }


    /**
     * Numeric type code for TEXT, the constant 1.
     */
    @Override
    public int getCode() {
        return 1;
    }

    /**
     * Double dispatch: the visitor overload taking CadText is chosen from the static type of this.
     */
    @Override
    public void accept(CadObjectVisitor2 visitor) {
        visitor.visit(this);
    }
}
