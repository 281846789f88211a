/*
 * Models the attribute entity of a block reference: its text, style, geometry and flag values,
 * each tied to a group code and subclass name by annotations on its accessors. Numeric fields use
 * Short.MIN_VALUE or NaN to mean "not set". Getters turn that marker into a default (0, 1 or the
 * standard style) or, for boxed types, into null, and boxed setters map null back to the marker.
 * Setting the default text can move the text start point by measuring the old and new text with a
 * font taken from the style, so height, style, justification and both points should be in place
 * before the text is assigned. Visibility is computed from the attribute flags, and the xrecord
 * values, tag string and alignment point come from CadXrecordObject.
 */
package com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities;

import com.belvovio.viewer.internal.cad.fileformats.cad.cadconsts.CadCommon;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.font.truetype.FontFace;
import com.belvovio.viewer.internal.font.truetype.FontManager;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadPointSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
* The text attribute value of a block reference
 */
public class CadAttrib extends CadXrecordObject
{
    /**
     * Short.MIN_VALUE marks the field length as unread, and getFieldLength reports 0 in that case.
     */
    public short fieldLength = Short.MIN_VALUE;
    /**
     * Text generation flags.
     */
    public short textFlags = Short.MIN_VALUE;

    /**
     * Horizontal text justification type.
     */
    public short textJustH = Short.MIN_VALUE;

    /**
     * Vertical text justification type.
     */
    public short textJustV = Short.MIN_VALUE;
    /**
     * When null, getStyleType returns the standard style name, and that name is also used to look
     * up the font for measuring text.
     */
    public String styleName;
    /**
     * Holds the current text, which setDefaultText measures before replacing it so the start point
     * can be scaled.
     */
    public String defaultText;
    /**
     * Has no group-code annotation and is only read or written through getMultiText and
     * setMultiText.
     */
    private CadMText multiText;
    public String attributeTextStyleName;
    /**
     * Both rotations start as NaN, and their getters report 0 until a value is set.
     */
    public double textRotation = Double.NaN;
    public double attributeTextRotation = Double.NaN;

    /**
     * Thickness; default = 0.
     */
    public double thickness = Double.NaN;

    /**
     * Oblique angle; default = 0.
     */
    public double obliqueAngle = Double.NaN;

    /**
     * Relative scale; default = 1.
     */
    public double relativeScale = Double.NaN;

    /**
     * Fixed-length attribute relative x scale factor (optional; default=1)
     */
    public double attributeRelativeScale = Double.NaN;

    /**
     * Gets/Sets value for optional subclass marker ("AcDbText") code 51.
     */
    private double textSubClassAttribute51 = Double.NaN;

    /**
     * Short.MIN_VALUE means unset, and getLockPositionFlag turns it into null.
     */
    private short lockPositionFlag = Short.MIN_VALUE;

    /**
     * version number read
     */
    private short version = Short.MIN_VALUE;
    /**
     * attribute alignment point
     */
    private Cad3DPoint attribAlignmentPoint;
    /**
     * 1 = Attribute is invisible
     * 2 = This is a constant attribute
     * 4 = Verification is required on input of this attribute
     * 8 = Attribute is preset (no prompt during insertion)
     */
    private short attributeFlags;

    /**
     * Text height
     */
    private double textHeight;

    /**
     * Text start point
     */
    private Cad3DPoint textStartPoint;

    /**
     * Attribute string
     */
    private String attributeString;

    /**
     * Subclass name used by the AcDbText-side mapping annotations in this class.
     */
    private static final String SUBCLASS_MARKER3 = "AcDbText";

    /**
     * Initializes a new instance
     */
    public CadAttrib()
    {
        // Both points start non-null because adjustTextStartPoint reads their coordinates without
        // checking for null.
        setTextStartPoint(new Cad3DPoint());
        setAttribAlignmentPoint(new Cad3DPoint());
    }

    @Override
    public CadEntityTypeName getTypeName()
    {
        return CadEntityTypeName.ATTRIB;
    }

    /**
     * Gets the extrusionDirection cad point
     */
    @Override
    @MemberName("getExtrusionDirection")
    @CadPointSpec(groupCode = 210, minCount = 220, maxCount = 230, flags = 1, name = SUBCLASS_MARKER3)
    public Cad3DPoint getExtrusionDirection()
    {
        // Overridden only to attach this class's point mapping under the AcDbText marker; the
        // value itself is still stored by the base class.
        return super.getExtrusionDirection();
    }

    /**
     * Sets the extrusionDirection cad point
     */
    @Override
    @MemberName("setExtrusionDirection")
    @CadPointSpec(groupCode = 210, minCount = 220, maxCount = 230, flags = 1, name = SUBCLASS_MARKER3)
    public void setExtrusionDirection(Cad3DPoint value)
    {
        super.setExtrusionDirection(value);
    }

    /**
     * Gets value of definitionTagString. Group code 2.
     */
    @Override
    @MemberName("getDefinitionTagString")
    @CadValueMapping(code = 2, version = 1, dxfName = "AcDbAttribute")
    public String getDefinitionTagString()
    {
        // Delegates to the base field; the override only changes the mapping to the AcDbAttribute
        // subclass.
        return super.getDefinitionTagString();
    }


    /**
     * Sets value of definitionTagString. Group code 2.
     */
    @Override
    @MemberName("setDefinitionTagString")
    @CadValueMapping(code = 2, version = 1, dxfName = "AcDbAttribute")
    public void setDefinitionTagString(String value)
    {
        super.setDefinitionTagString(value);
    }


    /**
     * Gets value of optional subclass marker ("AcDbText") code 51.
     */
    @MemberName(value = "getTextSubClassAttribute51")
    @CadCodeMapping(code = 51, version = 1, dxfName = SUBCLASS_MARKER3)
    public final Double getTextSubClassAttribute51()
    {
        // NaN means absent, so null is returned. This code 51 value belongs to AcDbText and is
        // separate from the oblique angle, which is also code 51 but under AcDbAttribute.
        if (DoubleUtils.isNaN(textSubClassAttribute51)) return null;
        return textSubClassAttribute51;
    }

    /**
     * Sets value of optional subclass marker ("AcDbText") code 51.
     */
    @MemberName(value = "setTextSubClassAttribute51")
    @CadCodeMapping(code = 51, version = 1, dxfName = SUBCLASS_MARKER3)
    public final void setTextSubClassAttribute51(Double value)
    {
        textSubClassAttribute51 = value == null ? Double.NaN : value.doubleValue();
    }

    @Override
    public short getVisible()
    {
        // Computed from bit 0x01 of the attribute flags, not from a stored value. For example,
        // flags 9 (1 | 8) give 1 and flags 8 give 0.
        if ((getAttributeFlags() & 0x01) > 0)
        {
            return 1;
        }
        return 0;
    }

    @Override
    public void setVisible(short value)
    {
        // Stores the value in the base class, but getVisible above does not read it back, so the
        // visibility this class reports changes only through setAttributeFlags.
        super.setVisible(value);
    }

    /**
     * Field length (optional; default = 0) this value is not currently used.
     * Group code: 73
     */
    @MemberName(value = "getFieldLength")
    @CadAttributeMapping(code = 73, version = 1, dxfName = "AcDbAttribute", optional = true)
    public final short getFieldLength()
    {
        // An unset length is reported as 0, so callers cannot tell "absent" from an explicit 0.
        if (Short.MIN_VALUE == fieldLength)
        {
            return 0;
        }
        return this.fieldLength;
    }
    @MemberName(value = "setFieldLength")
    @CadAttributeMapping(code = 73, version = 1, dxfName = "AcDbAttribute", optional = true)
    public final void setFieldLength(short value)
    {
        // Passing Short.MIN_VALUE here cannot be told apart from never setting the value.
        this.fieldLength = value;
    }

    /**
     * Lock position flag. Lock/unlock indicator for locking
     * position of an instance whithin the insert.
     * Group code: 280
     */
    @MemberName(value = "getLockPositionFlag")
    @CadAttributeMapping(code = 280, version = 1, dxfName = "AcDbAttribute")
    public final Short getLockPositionFlag()
    {
        // Boxed return, so an unset flag comes back as null rather than 0.
        if (Short.MIN_VALUE == lockPositionFlag)
        {
            return null;
        }
        return this.lockPositionFlag;
    }
    @MemberName(value = "setLockPositionFlag")
    @CadAttributeMapping(code = 280, version = 1, dxfName = "AcDbAttribute")
    public final void setLockPositionFlag(Short value)
    {
        this.lockPositionFlag = value == null ? Short.MIN_VALUE : value.shortValue();
    }


    @MemberName(value = "getAttribAlignmentPoint")
    @CadPointSpec(groupCode = 11, minCount = 21, maxCount = 31, flags = 1, name = SUBCLASS_MARKER3)
    public final Cad3DPoint getAttribAlignmentPoint()
    {
        // Acts as the fixed pivot when adjustTextStartPoint rescales the start point.
        return this.attribAlignmentPoint;
    }
    @MemberName(value = "setAttribAlignmentPoint")
    @CadPointSpec(groupCode = 11, minCount = 21, maxCount = 31, flags = 1, name = SUBCLASS_MARKER3)
    public final void setAttribAlignmentPoint(Cad3DPoint value)
    {
        // A null point here would make a later setDefaultText with non-left justification throw
        // when it reads the coordinates.
        attribAlignmentPoint = value;
    }


    @MemberName(value = "getAttributeFlags")
    @CadAttributeMapping(code = 70, version = 0, dxfName = "AcDbAttribute")
    public final short getAttributeFlags()
    {
        // Has no unset marker and is 0 until set. Bit 0x01 drives getVisible.
        return this.attributeFlags;
    }
    @MemberName(value = "setAttributeFlags")
    @CadAttributeMapping(code = 70, version = 0, dxfName = "AcDbAttribute")
    public final void setAttributeFlags(short value)
    {
        this.attributeFlags = value;
    }


    @MemberName(value = "getStyleType")
    @CadValueMapping(code = 7, version = 1, dxfName = SUBCLASS_MARKER3, optional = true)
    public final String getStyleType()
    {
        // Falls back to the standard style name when none was set; adjustTextStartPoint uses this
        // value, not the attribute style name, for its font lookup.
        if (styleName == null)
        {
            return CadCommon.STANDARD_STYLE;
        }
        return this.styleName;
    }

    @MemberName(value="setStyleType")
    @CadValueMapping(code = 7, version = 1, dxfName = SUBCLASS_MARKER3, optional = true)
    public final void setStyleType(String styleName)
    {
        this.styleName = styleName;
    }

    /**
     * @return style's text name (optional; default = STANDARD). Anonymous block attributes may contain STANDARD style name.
     */
    @MemberName(value = "getAttributeTextStyleName")
    @CadValueMapping(code = 7, version = 1, dxfName = "AcDbAttribute", optional = true)
    public final String getAttributeTextStyleName()
    {
        // Kept apart from styleName: this maps code 7 under AcDbAttribute while getStyleType maps
        // code 7 under AcDbText.
        if (this.attributeTextStyleName == null)
        {
            return CadCommon.STANDARD_STYLE;
        }
        return this.attributeTextStyleName;
    }

    @MemberName(value = "setAttributeTextStyleName")
    @CadValueMapping(code = 7, version = 1, dxfName = "AcDbAttribute", optional = true)
    public final void setAttributeTextStyleName(String value)
    {
        this.attributeTextStyleName = value;
    }

    /**
     * @return Attribute text rotation (optional; default = 0);
     * angle is always stored in radians but in CAD editors is represented as degrees
     */
    @MemberName(value = "getAttributeTextRotation")
    @CadCodeMapping(code = 50, version = 0, dxfName = "AcDbAttribute")
    public final double getAttributeTextRotation()
    {
        // NaN means the value was never set, and 0 is returned instead.
        if (DoubleUtils.isNaN(this.attributeTextRotation))
        {
            return 0;
        }
        return this.attributeTextRotation;
    }

    @MemberName(value = "setAttributeTextRotation")
    @CadCodeMapping(code = 50, version = 0, dxfName = "AcDbAttribute")
    public final void setAttributeTextRotation(double value)
    {
        this.attributeTextRotation = value;
    }

    /**
     * @return Text rotation (optional; default = 0)
     * angle is stored in radians and represented in editors as degrees
     */
    @MemberName(value = "getTextRotation")
    @CadCodeMapping(code = 50, version = 1, dxfName = SUBCLASS_MARKER3, optional = true)
    public final double getTextRotation()
    {
        // Unset (NaN) rotation is reported as 0.
        if (DoubleUtils.isNaN(this.textRotation))
        {
            return 0;
        }
        return this.textRotation;
    }
    @MemberName(value = "setTextRotation")
    @CadCodeMapping(code = 50, version = 1, dxfName = SUBCLASS_MARKER3, optional = true)
    public final void setTextRotation(double value)
    {
        this.textRotation = value;
    }

    /**
     * @return the text attribute value.
     */
    @MemberName(value = "getDefaultText")
    @CadValueMapping(code = 1, version = 0, dxfName = SUBCLASS_MARKER3)
    public final String getDefaultText()
    {
        // Returned as stored and may be null; no default is applied.
        return this.defaultText;
    }

    /**
     * Sets the default text attribute value.
     *
     * @param value The value.
     */
    @MemberName(value = "setDefaultText")
    @CadValueMapping(code = 1, version = 0, dxfName = SUBCLASS_MARKER3)
    public final void setDefaultText(String value)
    {
        // Null or empty text skips the adjustment, so clearing the text leaves the start point
        // where it was.
        if (!Strings.isNullOrEmpty(value))
        {
            // Must run before the assignment below, because the adjustment measures the old text
            // through getDefaultText.
            this.adjustTextStartPoint(value);
        }

        this.defaultText = value;
    }

    /**
     * Scales the offset from the alignment point to the start point by the ratio of new to old
     * text width. For example, alignment x 10, start x 4, old width 6 and new width 9 give a ratio
     * of 1.5, so the new x is 10 + 1.5 * (4 - 10) = 1.
     */
    private void adjustTextStartPoint(String newText)
    {
        //possible start point is depending from text width.
        if (this.getTextJustH() == 0)
        {
            return; //left, don't need an adjusting
        }

        // The font comes from the AcDbText style name, and the measurer uses the current text
        // height as its size.
        FontFace font = FontManager.getInstance().lookupFont(this.getStyleType(), 0, null);
        TextMeasure measure = new TextMeasure((float)this.getTextHeight(), 0, font);

        float currTextWidth = measure.measureString(this.getDefaultText());
        // A zero old width would make the ratio divide by zero, so the start point is left
        // unchanged.
        if (currTextWidth == 0)
        {
            return; //no previous width to scale from
        }
        float newTextWidth = measure.measureString(newText);

        // A new width of 0 gives a ratio of 0, which moves the start point onto the alignment
        // point.
        float ratio = newTextWidth / currTextWidth;

        // The same interpolation from the alignment point is applied to x, y and z in turn.
        double stX = this.getAttribAlignmentPoint().getX() + ratio * (this.getTextStartPoint().getX() - this.getAttribAlignmentPoint().getX());
        double stY = this.getAttribAlignmentPoint().getY() + ratio * (this.getTextStartPoint().getY() - this.getAttribAlignmentPoint().getY());
        double stZ = this.getAttribAlignmentPoint().getZ() + ratio * (this.getTextStartPoint().getZ() - this.getAttribAlignmentPoint().getZ());

        // A new point object replaces the old one instead of changing it, so a point a caller
        // fetched earlier keeps its old coordinates.
        this.setTextStartPoint(new Cad3DPoint(stX, stY, stZ));
    }

    /**
     * Unlike most accessors here, this pair carries no mapping annotation.
     */
    public final CadMText getMultiText()
    {
        return this.multiText;
    }

    public final void setMultiText(CadMText value)
    {
        this.multiText = value;
    }

    /**
     * @return Text height
     */
    @MemberName(value = "getTextHeight")
    @CadCodeMapping(code = 40, version = 0, dxfName = SUBCLASS_MARKER3)
    public final double getTextHeight()
    {
        // Has no unset marker, so it is 0 until set; it is also the font size used when text
        // widths are measured.
        return this.textHeight;
    }
    @MemberName(value = "setTextHeight")
    @CadCodeMapping(code = 40, version = 0, dxfName = SUBCLASS_MARKER3)
    public final void setTextHeight(double value)
    {
        this.textHeight = value;
    }

    /**
     * @return Text start point
     */
    @MemberName(value = "getTextStartPoint")
    @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, flags = 0, name = SUBCLASS_MARKER3)
    public final Cad3DPoint getTextStartPoint()
    {
        // Uses codes 10/20/30 under AcDbText, and setDefaultText may replace this point when
        // justification is not left.
        return this.textStartPoint;
    }
    @MemberName(value ="setTextStartPoint")
    @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, flags = 0, name = SUBCLASS_MARKER3)
    public final void setTextStartPoint(Cad3DPoint value)
    {
        this.textStartPoint = value;
    }

    /**
     * @return Thickness (optional; default = 0)
     */
    @MemberName(value = "getThickness")
    @CadCodeMapping(code = 39, version = 1, dxfName = SUBCLASS_MARKER3, optional = true)
    public final double getThickness()
    {
        // Unset (NaN) thickness is reported as 0.
        if (DoubleUtils.isNaN(this.thickness))
        {
            return 0;
        }
        return this.thickness;
    }
    @MemberName(value = "setThickness")
    @CadCodeMapping(code = 39, version = 1, dxfName = SUBCLASS_MARKER3, optional = true)
    public final void setThickness(double value)
    {
        this.thickness = value;
    }

    /**
     * @return Oblique angle (optional; default = 0).
     * the angle is always represented in radians
     */
    @MemberName(value = "getObliqueAngle")
    @CadCodeMapping(code = 51, version = 1, dxfName = "AcDbAttribute", optional = true)
    public final double getObliqueAngle()
    {
        // Unset is reported as 0. This code 51 is mapped under AcDbAttribute, unlike the AcDbText
        // code 51 value above.
        if (DoubleUtils.isNaN(this.obliqueAngle))
        {
            return 0;
        }
        return this.obliqueAngle;
    }

    @MemberName(value = "setObliqueAngle")
    @CadCodeMapping(code = 51, version = 1, dxfName = "AcDbAttribute", optional = true)
    public final void setObliqueAngle(double value)
    {
        this.obliqueAngle = value;
    }

    /**
     * @return Relative scale (optional; default = 1)
     */
    @MemberName(value = "getRelativeScale")
    @CadCodeMapping(code = 41, version = 1, dxfName = SUBCLASS_MARKER3, optional = true)
    public final double getRelativeScale()
    {
        // A scale factor, so an unset value is reported as 1, not 0. For example, a fresh instance
        // returns 1.0.
        if (DoubleUtils.isNaN(this.relativeScale))
        {
            return 1;
        }
        return this.relativeScale;
    }
    @MemberName(value = "setRelativeScale")
    @CadCodeMapping(code = 41, version = 1, dxfName = SUBCLASS_MARKER3, optional = true)
    public final void setRelativeScale(double value)
    {
        this.relativeScale = value;
    }

    /**
     * @return Fixed-length attribute relative x scale factor (optional; default=1)
     */
    @MemberName(value = "getAttributeRelativeScale")
    @CadCodeMapping(code = 41, version = 1, dxfName = "AcDbAttribute", optional = true)
    public final double getAttributeRelativeScale()
    {
        // Unset (NaN) is reported as 1, in the same way as getRelativeScale.
        if (DoubleUtils.isNaN(this.attributeRelativeScale))
        {
            return 1;
        }
        return this.attributeRelativeScale;
    }
    @MemberName(value = "setAttributeRelativeScale")
    @CadCodeMapping(code = 41, version = 1, dxfName = "AcDbAttribute", optional = true)
    public final void setAttributeRelativeScale(double value)
    {
        this.attributeRelativeScale = value;
    }

    /**
     * @return the text flags.
     */
    @MemberName(value = "getTextFlags")
    @CadAttributeMapping(code = 71, version = 1, dxfName = SUBCLASS_MARKER3, optional = true)
    public final short getTextFlags()
    {
        // Unset flags are reported as 0.
        if (Short.MIN_VALUE == textFlags)
        {
            return 0;
        }
        return this.textFlags;
    }
    @MemberName(value = "setTextFlags")
    @CadAttributeMapping(code = 71, version = 1, dxfName = SUBCLASS_MARKER3, optional = true)
    public final void setTextFlags(short value)
    {
        this.textFlags = value;
    }

    /**
     * @return the text justify flag.
     */
    @MemberName(value = "getTextJustH")
    @CadAttributeMapping(code = 72, version = 1, dxfName = SUBCLASS_MARKER3, optional = true)
    public final short getTextJustH()
    {
        // Unset reads as 0, which is also the value that makes adjustTextStartPoint skip any
        // repositioning.
        if (Short.MIN_VALUE == textJustH)
        {
            return 0;
        }
        return this.textJustH;
    }

    @MemberName(value = "setTextJustH")
    @CadAttributeMapping(code = 72, version = 1, dxfName = SUBCLASS_MARKER3, optional = true)
    public final void setTextJustH(short value)
    {
        this.textJustH = value;
    }

    /**
     * @return the text justify (V) flag.
     */
    @MemberName(value = "getTextJustV")
    @CadAttributeMapping(code = 74, version = 1, dxfName = "AcDbAttribute", optional = true)
    public final short getTextJustV()
    {
        // Unset vertical justification is reported as 0.
        if (Short.MIN_VALUE == textJustV)
        {
            return 0;
        }
        return this.textJustV;
    }
    @MemberName(value = "setTextJustV")
    @CadAttributeMapping(code = 74, version = 1, dxfName = "AcDbAttribute", optional = true)
    public final void setTextJustV(short value)
    {
        this.textJustV = value;
    }


    /**
     * @return version number.
     */
    public final Short getVersion()
    {
        // Has no mapping annotation; Short.MIN_VALUE means no version was read, and null is
        // returned.
        if (Short.MIN_VALUE == version)
        {
            return null;
        }
        return this.version;
    }

    /**
     * Sets the version number.
     *
     * @param value value to set.
     */
    public final void setVersion(Short value)
    {
        // Null maps back to Short.MIN_VALUE, which getVersion then reports as null.
        this.version = value == null ? Short.MIN_VALUE : value.shortValue();
    }

    /**
     * @return Attribute string
     */
    public final String getAttributeString()
    {
        // Has no mapping annotation and no default, so it is null until set.
        return this.attributeString;
    }
    public final void setAttributeString(String value)
    {
        this.attributeString = value;
    }

    /**
     * @return subclass count
     */
    @Override
    public int getSubclassCount()
    {
        // A fixed count that does not depend on which optional values are set.
        return 2;
    }

    @Override
    public void accept(CadObjectVisitor2 visitor)
    {
        // Dispatches to the visitor's generic visitOther entry.
        visitor.visitOther(this);
    }

}
