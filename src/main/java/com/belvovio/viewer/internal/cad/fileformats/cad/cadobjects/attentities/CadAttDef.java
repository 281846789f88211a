/*
 * Holds one attribute definition entity: default value, prompt, tag id, flags, text height, two
 * alignment points and text formatting such as style, angles, width factor and justification.
 * Optional shorts start at -32768 and optional doubles at Double.NaN; their getters swap in a
 * default (0, or 1 for scaleX) when the stored value is that marker or G.c holds for it, while
 * setters store what they are given. A null style name reads as CadCommon.STANDARD_STYLE. The
 * public fields can be read directly, which gives the raw marker rather than the default. Copies
 * are made through clone(), and a(i) passes this object to a visitor.
 */
package com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadCommon;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
import com.belvovio.viewer.internal.cad.dxf.defaults.E;
import com.belvovio.viewer.internal.cad.dxf.defaults.b;
import com.belvovio.viewer.internal.cad.dxf.defaults.l;
import com.belvovio.viewer.internal.cad.dxf.defaults.q;
import com.belvovio.viewer.internal.cad.visitor2.i;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.G;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.O;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.s;

public class CadAttDef extends CadXrecordObject implements O, Cloneable {
    /**
     * Subclass string for the members specific to attribute definitions; the text-formatting
     * members use TEXT_SUBCLASS below.
     */
    private static final String ATTDEF_SUBCLASS = "AcDbAttributeDefinition";
    private static final String TEXT_SUBCLASS = "AcDbText";

    /**
     * Thickness, default 0
     */
    public double thickness = Double.NaN;
    /**
     * Rotation angle, default 0
     */
    public double rotationAngle = Double.NaN;
    /**
     * Relative X scale factor (width). Optional, default 1.
     */
    public double scaleX = Double.NaN;
    /**
     * Oblique angle, default 0
     */
    public double obliqueAngle = Double.NaN;
    /**
     * Text style name Optional, default STANDARD
     */
    public String styleName;
    /**
     * Text generation flags. Optional, default 0
     */
    public short generationFlag = -32768;
    /**
     * Horizontal alignment. Optional, default 0
     */
    public short horizontalAlignment = -32768;
    /**
     * Field length. Optional, default 0
     */
    public short fieldLength = -32768;
    /**
     * Vertical alignment. Optional, default 0
     */
    public short verticalJustification = -32768;
    /**
     * Lock position flag. Optional, default = 0
     */
    public short lockPositionFlag = -32768;
    /**
     * The constructor leaves this unset, so getMultiText returns null until setMultiText is
     * called.
     */
    private CadMText multiText;
    /**
     * Starts at the -32768 marker, which getVersionNumber reports as null, unlike the other short
     * fields, whose getters report 0.
     */
    private short versionNumber = -32768;
    private String defaultString;
    private Cad3DPoint firstAlignment;
    /**
     * No unset marker here: a value never set reads as Java's default 0.
     */
    private short flags;
    private String id;
    private String promptString;
    private Cad3DPoint secondAlignment;
    private double textHeight;

    /**
     * Only the two alignment points are created; id, prompt, default string and multiText stay
     * null until set.
     */
    public CadAttDef() {
        setFirstAlignment(new Cad3DPoint());
        setSecondAlignment(new Cad3DPoint());
    }

    @Override
    public CadEntityTypeName getTypeName() {
        return CadEntityTypeName.ATTDEF;
    }

    /**
     * Extrusion direction
     */
    @Override
    @s(a = "getExtrusionDirection")
    @E(a = 210, b = 220, c = 230, d = 1, e = TEXT_SUBCLASS)
    public Cad3DPoint getExtrusionDirection() {
        // Storage stays in the superclass; this override adds only its own annotations to the
        // member.
        return super.getExtrusionDirection();
    }

    /**
     * Extrusion direction
     */
    @Override
    @s(a = "setExtrusionDirection")
    @E(a = 210, b = 220, c = 230, d = 1, e = TEXT_SUBCLASS)
    public void setExtrusionDirection(Cad3DPoint value) {
        super.setExtrusionDirection(value);
    }

    public final CadMText getMultiText() {
        return this.multiText;
    }

    public final void setMultiText(CadMText value) {
        this.multiText = value;
    }

    /**
     * Boxed return type lets an unset value come back as null instead of a number.
     */
    public final Short getVersionNumber() {
        if (-32768 == this.versionNumber) {
            return null;
        }
        return this.versionNumber;
    }

    public final void setVersionNumber(Short value) {
        // null is stored as -32768, and passing -32768 itself has the same effect:
        // getVersionNumber then returns null either way.
        this.versionNumber = value == null ? (short) -32768 : value;
    }

    /**
     * Lock position flag. Optional, default = 0
     */
    @s(a = "getLockPositionFlag")
    @l(a = 280, b = 1, c = ATTDEF_SUBCLASS, d = true)
    public final short getLockPositionFlag() {
        // Example: a fresh object reads 0; after setLockPositionFlag(1) it reads 1; after
        // setLockPositionFlag(-32768) it reads 0 again, since nothing else records whether a value
        // was set.
        if (-32768 == this.lockPositionFlag) {
            return 0;
        }
        return this.lockPositionFlag;
    }

    /**
     * Lock position flag. Optional, default = 0
     */
    @s(a = "setLockPositionFlag")
    @l(a = 280, b = 1, c = ATTDEF_SUBCLASS, d = true)
    public final void setLockPositionFlag(short value) {
        // Stored without range checks; -32768 is accepted and reads back as unset.
        this.lockPositionFlag = value;
    }

    /**
     * Default attribute value.
     */
    @s(a = "getDefaultString")
    @q(a = 1, b = 0, c = TEXT_SUBCLASS)
    public final String getDefaultString() {
        return this.defaultString;
    }

    /**
     * Default attribute value.
     */
    @s(a = "setDefaultString")
    @q(a = 1, b = 0, c = TEXT_SUBCLASS)
    public final void setDefaultString(String value) {
        this.defaultString = value;
    }

    /**
     * Optional. Set to 0 if DXF is missing this field.
     */
    @s(a = "getFieldLength")
    @l(a = 73, b = 1, c = ATTDEF_SUBCLASS, d = true)
    public final short getFieldLength() {
        // Same marker rule as getLockPositionFlag: a stored -32768 reads as 0.
        if (-32768 == this.fieldLength) {
            return 0;
        }
        return this.fieldLength;
    }

    /**
     * Optional. Set to 0 if DXF is missing this field.
     */
    @s(a = "setFieldLength")
    @l(a = 73, b = 1, c = ATTDEF_SUBCLASS, d = true)
    public final void setFieldLength(short value) {
        this.fieldLength = value;
    }

    /**
     * Text alignment point
     */
    @s(a = "getFirstAlignment")
    @E(a = 10, b = 20, c = 30, d = 0, e = TEXT_SUBCLASS)
    public final Cad3DPoint getFirstAlignment() {
        return this.firstAlignment;
    }

    /**
     * Text alignment point
     */
    @s(a = "setFirstAlignment")
    @E(a = 10, b = 20, c = 30, d = 0, e = TEXT_SUBCLASS)
    public final void setFirstAlignment(Cad3DPoint value) {
        this.firstAlignment = value;
    }

    /**
     * Field flags
     */
    @s(a = "getFlags")
    @l(a = 70, b = 0, c = ATTDEF_SUBCLASS)
    public final short getFlags() {
        return this.flags;
    }

    /**
     * Field flags
     */
    @s(a = "setFlags")
    @l(a = 70, b = 0, c = ATTDEF_SUBCLASS)
    public final void setFlags(short value) {
        this.flags = value;
    }

    /**
     * Text generation flags. Optional, default 0
     */
    @s(a = "getGenerationFlag")
    @l(a = 71, b = 1, c = TEXT_SUBCLASS, d = true)
    public final short getGenerationFlag() {
        // Same marker rule; a fresh object reads 0.
        if (-32768 == this.generationFlag) {
            return 0;
        }
        return this.generationFlag;
    }

    /**
     * Text generation flags. Optional, default 0
     */
    @s(a = "setGenerationFlag")
    @l(a = 71, b = 1, c = TEXT_SUBCLASS, d = true)
    public final void setGenerationFlag(short value) {
        this.generationFlag = value;
    }

    /**
     * Horizontal alignment. Optional, default 0
     */
    @s(a = "getHorizontalAlignment")
    @l(a = 72, b = 1, c = TEXT_SUBCLASS, d = true)
    public final short getHorizontalAlignment() {
        // Same marker rule; a fresh object reads 0.
        if (-32768 == this.horizontalAlignment) {
            return 0;
        }
        return this.horizontalAlignment;
    }

    /**
     * Horizontal alignment. Optional, default 0
     */
    @s(a = "setHorizontalAlignment")
    @l(a = 72, b = 1, c = TEXT_SUBCLASS, d = true)
    public final void setHorizontalAlignment(short value) {
        this.horizontalAlignment = value;
    }

    /**
     * Overrides an inherited member, so callers holding the base type get this field, and final
     * stops subclasses from changing that.
     */
    @Override
    @s(a = "getId")
    @q(a = 2, b = 0, c = ATTDEF_SUBCLASS)
    public final String getId() {
        return this.id;
    }

    @Override
    @s(a = "setId")
    @q(a = 2, b = 0, c = ATTDEF_SUBCLASS)
    public final void setId(String value) {
        this.id = value;
    }

    /**
     * Oblique angle, default 0
     */
    @s(a = "getObliqueAngle")
    @b(a = 51, b = 1, c = TEXT_SUBCLASS, d = true)
    public final double getObliqueAngle() {
        // Falls back to 0 when G.c holds for the stored value; a fresh object starts at Double.NaN
        // in this field.
        if (G.c(this.obliqueAngle)) {
            return 0;
        }
        return this.obliqueAngle;
    }

    /**
     * Oblique angle, default 0
     */
    @s(a = "setObliqueAngle")
    @b(a = 51, b = 1, c = TEXT_SUBCLASS, d = true)
    public final void setObliqueAngle(double value) {
        this.obliqueAngle = value;
    }

    /**
     * Prompt string.
     */
    @s(a = "getPromptString")
    @q(a = 3, b = 0, c = ATTDEF_SUBCLASS)
    public final String getPromptString() {
        return this.promptString;
    }

    /**
     * Prompt string.
     */
    @s(a = "setPromptString")
    @q(a = 3, b = 0, c = ATTDEF_SUBCLASS)
    public final void setPromptString(String value) {
        this.promptString = value;
    }

    /**
     * Rotation angle, default 0
     */
    @s(a = "getRotationAngle")
    @b(a = 50, b = 1, c = TEXT_SUBCLASS, d = true)
    public final double getRotationAngle() {
        // Same fallback as getObliqueAngle, to 0.
        if (G.c(this.rotationAngle)) {
            return 0;
        }
        return this.rotationAngle;
    }

    /**
     * Rotation angle, default 0
     */
    @s(a = "setRotationAngle")
    @b(a = 50, b = 1, c = TEXT_SUBCLASS, d = true)
    public final void setRotationAngle(double value) {
        this.rotationAngle = value;
    }

    /**
     * Relative X scale factor—width. Optional, default 1.
     */
    @s(a = "getScaleX")
    @b(a = 41, b = 1, c = TEXT_SUBCLASS, d = true)
    public final double getScaleX() {
        // Unlike the other optional doubles, the fallback here is 1, the neutral width factor, not
        // 0.
        if (G.c(this.scaleX)) {
            return 1;
        }
        return this.scaleX;
    }

    /**
     * Relative X scale factor—width. Optional, default 1.
     */
    @s(a = "setScaleX")
    @b(a = 41, b = 1, c = TEXT_SUBCLASS, d = true)
    public final void setScaleX(double value) {
        this.scaleX = value;
    }

    /**
     * Second alignment point.
     */
    @s(a = "getSecondAlignment")
    @E(a = 11, b = 21, c = 31, d = 1, e = TEXT_SUBCLASS)
    public final Cad3DPoint getSecondAlignment() {
        return this.secondAlignment;
    }

    /**
     * Second alignment point.
     */
    @s(a = "setSecondAlignment")
    @E(a = 11, b = 21, c = 31, d = 1, e = TEXT_SUBCLASS)
    public final void setSecondAlignment(Cad3DPoint value) {
        this.secondAlignment = value;
    }

    /**
     * Text style name. Optional, default STANDARD
     */
    @s(a = "getStyleName")
    @q(a = 7, b = 1, c = TEXT_SUBCLASS, d = true)
    public final String getStyleName() {
        // A null value, including one passed to setStyleName, reads back as
        // CadCommon.STANDARD_STYLE; any non-null string is returned unchanged.
        if (this.styleName != null)
            return this.styleName;

        return CadCommon.STANDARD_STYLE;
    }

    /**
     * Text style name. Optional, default STANDARD
     */
    @s(a = "setStyleName")
    @q(a = 7, b = 1, c = TEXT_SUBCLASS, d = true)
    public final void setStyleName(String value) {
        this.styleName = value;
    }

    /**
     * No unset marker: a height never set reads as 0.
     */
    @s(a = "getTextHeight")
    @b(a = 40, b = 0, c = TEXT_SUBCLASS)
    public final double getTextHeight() {
        return this.textHeight;
    }

    @s(a = "setTextHeight")
    @b(a = 40, b = 0, c = TEXT_SUBCLASS)
    public final void setTextHeight(double value) {
        this.textHeight = value;
    }

    /**
     * Thickness, default 0
     */
    @s(a = "getThickness")
    @b(a = 39, b = 1, c = TEXT_SUBCLASS, d = true)
    public final double getThickness() {
        // Same fallback as the angle getters: 0 when G.c holds for the stored value.
        if (G.c(this.thickness))
            return 0;

        return this.thickness;
    }

    /**
     * Thickness, default 0
     */
    @s(a = "setThickness")
    @b(a = 39, b = 1, c = TEXT_SUBCLASS, d = true)
    public final void setThickness(double value) {
        this.thickness = value;
    }

    /**
     * Vertical alignment. Optional, default 0
     */
    @s(a = "getVerticalJustification")
    @l(a = 74, b = 1, c = ATTDEF_SUBCLASS, d = true)
    public final short getVerticalJustification() {
        // Same marker rule; a fresh object reads 0.
        if (-32768 == this.verticalJustification) {
            return 0;
        }
        return this.verticalJustification;
    }

    /**
     * Vertical alignment. Optional, default 0
     */
    @s(a = "setVerticalJustification")
    @l(a = 74, b = 1, c = ATTDEF_SUBCLASS, d = true)
    public final void setVerticalJustification(short value) {
        this.verticalJustification = value;
    }

    /**
     * Constant for every instance; no field affects the result.
     */
    @Override
    public int a() {
        return 3;
    }

    /**
     * The deep clone is a memberwise copy of this object.
     *
     * @return Cloned object
     */
    @Override
    public final Object deepClone() {
        // Depth of the copy is that of clone(): with Object.clone, reference fields such as the
        // alignment points and multiText would be shared with the original rather than copied.
        return memberwiseClone();
    }

    @Override
    public void a(i visitor) {
        // Java picks the visitor overload from the static type CadAttDef, so a subclass without
        // its own override still reaches the CadAttDef overload.
        visitor.a(this);
    }

    protected Object memberwiseClone() {
        try {
            // The class implements Cloneable, so Object.clone does not refuse it; the catch runs
            // only if some clone() up the chain throws that exception.
            return this.clone();
        } catch (CloneNotSupportedException e) {
            // Wraps the checked exception so callers of deepClone need not handle one.
            throw new IllegalStateException(e);
        }
    }
}
