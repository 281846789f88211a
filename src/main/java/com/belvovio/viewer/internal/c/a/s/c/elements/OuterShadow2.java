/*
 * Holds the attributes of an outer shadow element: blur, distance, direction, fade, scale, skew,
 * alignment and a rotate flag. The reader constructor first loads defaults, then overwrites each
 * attribute present by converting it from file units into points, degrees or percent, so the
 * getters and setters work in those units. writeTo reverses each conversion and emits an attribute
 * only when its value differs from the default set by initDefaults, so a freshly defaulted
 * instance writes an element with no attributes. The writer's strictMode decides whether
 * percentages go out as "n%" text or as thousandths of a percent.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class OuterShadow2 extends XmlElementBase {
    private double blurRadius;
    private float startAlpha;
    private float startPosition;
    private float endAlpha;
    private float endPosition;
    private double distance;
    private float direction;
    private float fadeDirection;
    private float scaleX;
    private float scaleY;
    private float skewX;
    private float skewY;
    private byte alignment;
    private boolean rotateWithShape;
    /**
     * Byte code that FunctionResolver.parse gives for "b"; it serves both as the initial alignment
     * and as the value writeTo leaves out, so the two always agree.
     */
    public static final byte DEFAULT_ALIGNMENT = FunctionResolver.parse("b");
    /**
     * The position of each name is its case number in the attribute handler, from blurRad at 0 to
     * rotWithShape at 13, so inserting or reordering a name shifts every case after it.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("blurRad", "stA", "stPos", "endA", "endPos", "dist", "dir", "fadeDir", "sx", "sy", "kx", "ky", "algn", "rotWithShape");

    /**
     * initDefaults must run before parseAttributes, because the handler only touches attributes
     * present in the element and every absent one keeps its default.
     */
    public OuterShadow2(XmlReader reader) {
        this.initDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            // Lengths are stored in points (12700 EMU each), angles in degrees (60000 units each),
            // percentages either as "n%" or in thousandths of a percent.
            @Override
            public boolean handleAttribute(String name, String string) {
                // A name outside the table gets an index that no case matches, so control falls
                // through to return false; a matched name sets exactly one field and returns true.
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        // Example: blurRad="50800" gives 50800 / 12700 = 4.0 points.
                        OuterShadow2.this.blurRadius = ValueConverter.toInt64(string) / 12700.0;
                        return true;
                    }
                    case 1: {
                        // Example: "50%" becomes 50.0 directly, and "50000" becomes 50000 / 1000 =
                        // 50.0 as well. An empty value throws StringIndexOutOfBoundsException from
                        // charAt before either branch runs.
                        OuterShadow2.this.startAlpha = string.charAt(string.length() - 1) == '%' ? (float)ValueConverter.toInt64(StringUtil.substring(string, 0, string.length() - 1)) : ValueConverter.toInt32(string) / 1000.0f;
                        return true;
                    }
                    case 2: {
                        OuterShadow2.this.startPosition = string.charAt(string.length() - 1) == '%' ? (float)ValueConverter.toInt64(StringUtil.substring(string, 0, string.length() - 1)) : ValueConverter.toInt32(string) / 1000.0f;
                        return true;
                    }
                    case 3: {
                        OuterShadow2.this.endAlpha = string.charAt(string.length() - 1) == '%' ? (float)ValueConverter.toInt64(StringUtil.substring(string, 0, string.length() - 1)) : ValueConverter.toInt32(string) / 1000.0f;
                        return true;
                    }
                    case 4: {
                        OuterShadow2.this.endPosition = string.charAt(string.length() - 1) == '%' ? (float)ValueConverter.toInt64(StringUtil.substring(string, 0, string.length() - 1)) : ValueConverter.toInt32(string) / 1000.0f;
                        return true;
                    }
                    case 5: {
                        OuterShadow2.this.distance = ValueConverter.toInt64(string) / 12700.0;
                        return true;
                    }
                    case 6: {
                        // Example: a parsed angle of 5400000 gives 5400000 / 60000 = 90 degrees.
                        OuterShadow2.this.direction = ValueConverter.parseAngle(string) / 60000.0f;
                        return true;
                    }
                    case 7: {
                        OuterShadow2.this.fadeDirection = ValueConverter.parseAngle(string) / 60000.0f;
                        return true;
                    }
                    case 8: {
                        OuterShadow2.this.scaleX = string.charAt(string.length() - 1) == '%' ? (float)ValueConverter.toInt64(StringUtil.substring(string, 0, string.length() - 1)) : ValueConverter.toInt32(string) / 1000.0f;
                        return true;
                    }
                    case 9: {
                        OuterShadow2.this.scaleY = string.charAt(string.length() - 1) == '%' ? (float)ValueConverter.toInt64(StringUtil.substring(string, 0, string.length() - 1)) : ValueConverter.toInt32(string) / 1000.0f;
                        return true;
                    }
                    case 10: {
                        OuterShadow2.this.skewX = ValueConverter.parseAngle(string) / 60000.0f;
                        return true;
                    }
                    case 11: {
                        OuterShadow2.this.skewY = ValueConverter.parseAngle(string) / 60000.0f;
                        return true;
                    }
                    case 12: {
                        // The text is turned into the same byte code space as DEFAULT_ALIGNMENT,
                        // which is what lets writeTo compare the two.
                        OuterShadow2.this.alignment = FunctionResolver.parse(string);
                        return true;
                    }
                    case 13: {
                        OuterShadow2.this.rotateWithShape = ValueConverter.toBoolean(string);
                        return true;
                    }
                }
                return false;
            }
        });
        // No child handler is given here, so no child element of the shadow is mapped to a field.
        this.parseEmpty(reader);
    }

    /**
     * Builds a shadow purely from defaults, for code that fills it through the setters and then
     * calls writeTo.
     */
    public OuterShadow2() {
        this.initDefaults();
    }

    /**
     * These values double as the omit markers in writeTo: each attribute there is compared against
     * exactly the number set here, so changing a default here needs the matching comparison
     * changed too, or the attribute is emitted or skipped at a different value.
     */
    private void initDefaults() {
        this.blurRadius = 0.0;
        this.startAlpha = 100.0f;
        this.startPosition = 0.0f;
        this.endAlpha = 0.0f;
        this.endPosition = 100.0f;
        this.distance = 0.0;
        this.direction = 0.0f;
        this.fadeDirection = 90.0f;
        this.scaleX = 100.0f;
        this.scaleY = 100.0f;
        this.skewX = 0.0f;
        this.skewY = 0.0f;
        this.alignment = DEFAULT_ALIGNMENT;
        this.rotateWithShape = true;
    }

    @Override
    public void writeTo(String string, TransitionalUriWriter writer, String string2) {
        // The first and last arguments carry the prefix and element name, as RuleEntry's calls
        // such as ("a", writer, "tailEnd") show; endElement at the end closes what this call
        // opens.
        writer.addRelationship(string, string2, null);
        if (this.blurRadius != 0.0) {
            // 4.0 points writes back as 4.0 * 12700 = "50800"; rounding is half-even, so a value
            // exactly between two EMU counts goes to the even one.
            writer.setAttribute("blurRad", ValueConverter.formatLong(TypeUtil.toLong(MathUtils.roundHalfEven(this.blurRadius * 12700.0), 14)));
        }
        if (this.startAlpha != 100.0f) {
            // strictMode picks the "n%" form; otherwise 50.0 becomes 50.0 * 1000 = "50000".
            if (writer.strictMode) {
                writer.setAttribute("stA", StringUtil.concat(ValueConverter.formatFloat(this.startAlpha), "%"));
            } else {
                writer.setAttribute("stA", ValueConverter.formatInt(TypeUtil.toInt(MathUtils.roundHalfEven(this.startAlpha * 1000.0f), 14)));
            }
        }
        if (this.startPosition != 0.0f) {
            if (writer.strictMode) {
                writer.setAttribute("stPos", StringUtil.concat(ValueConverter.formatFloat(this.startPosition), "%"));
            } else {
                writer.setAttribute("stPos", ValueConverter.formatInt(TypeUtil.toInt(MathUtils.roundHalfEven(this.startPosition * 1000.0f), 14)));
            }
        }
        if (this.endAlpha != 0.0f) {
            if (writer.strictMode) {
                writer.setAttribute("endA", StringUtil.concat(ValueConverter.formatFloat(this.endAlpha), "%"));
            } else {
                writer.setAttribute("endA", ValueConverter.formatInt(TypeUtil.toInt(MathUtils.roundHalfEven(this.endAlpha * 1000.0f), 14)));
            }
        }
        if (this.endPosition != 100.0f) {
            if (writer.strictMode) {
                writer.setAttribute("endPos", StringUtil.concat(ValueConverter.formatFloat(this.endPosition), "%"));
            } else {
                writer.setAttribute("endPos", ValueConverter.formatInt(TypeUtil.toInt(MathUtils.roundHalfEven(this.endPosition * 1000.0f), 14)));
            }
        }
        if (this.distance != 0.0) {
            writer.setAttribute("dist", ValueConverter.formatLong(TypeUtil.toLong(MathUtils.roundHalfEven(this.distance * 12700.0), 14)));
        }
        if (this.direction != 0.0f) {
            // Degrees go back to 60000ths: 90.0 * 60000 = "5400000".
            writer.setAttribute("dir", ValueConverter.formatInt(TypeUtil.toInt(MathUtils.roundHalfEven(this.direction * 60000.0f), 14)));
        }
        // The default fade direction is 90, so a 90-degree fade is left out rather than written.
        if (this.fadeDirection != 90.0f) {
            writer.setAttribute("fadeDir", ValueConverter.formatInt(TypeUtil.toInt(MathUtils.roundHalfEven(this.fadeDirection * 60000.0f), 14)));
        }
        if (this.scaleX != 100.0f) {
            if (writer.strictMode) {
                writer.setAttribute("sx", StringUtil.concat(ValueConverter.formatFloat(this.scaleX), "%"));
            } else {
                writer.setAttribute("sx", ValueConverter.formatInt(TypeUtil.toInt(MathUtils.roundHalfEven(this.scaleX * 1000.0f), 14)));
            }
        }
        if (this.scaleY != 100.0f) {
            if (writer.strictMode) {
                writer.setAttribute("sy", StringUtil.concat(ValueConverter.formatFloat(this.scaleY), "%"));
            } else {
                writer.setAttribute("sy", ValueConverter.formatInt(TypeUtil.toInt(MathUtils.roundHalfEven(this.scaleY * 1000.0f), 14)));
            }
        }
        if (this.skewX != 0.0f) {
            writer.setAttribute("kx", ValueConverter.formatInt(TypeUtil.toInt(MathUtils.roundHalfEven(this.skewX * 60000.0f), 14)));
        }
        if (this.skewY != 0.0f) {
            writer.setAttribute("ky", ValueConverter.formatInt(TypeUtil.toInt(MathUtils.roundHalfEven(this.skewY * 60000.0f), 14)));
        }
        // Alignment is written through FunctionResolver.format only when it differs from the "b"
        // code.
        if (this.alignment != DEFAULT_ALIGNMENT) {
            writer.setAttribute("algn", FunctionResolver.format(this.alignment));
        }
        // Only false is ever written, as "0", because true is the default.
        if (!this.rotateWithShape) {
            writer.setAttribute("rotWithShape", this.rotateWithShape ? "1" : "0");
        }
        writer.endElement();
    }

    public final double getBlurRadius() {
        return this.blurRadius;
    }

    /**
     * Takes points, not EMU; writeTo multiplies by 12700 when saving.
     */
    public final void setBlurRadius(double d) {
        this.blurRadius = d;
    }

    public final float getStartAlpha() {
        return this.startAlpha;
    }

    /**
     * Takes percent such as 50.0; whether it is saved as "50%"-style text or as thousandths is
     * chosen only at write time.
     */
    public final void setStartAlpha(float f) {
        this.startAlpha = f;
    }

    public final float getStartPosition() {
        return this.startPosition;
    }

    public final void setStartPosition(float f) {
        this.startPosition = f;
    }

    public final float getEndAlpha() {
        return this.endAlpha;
    }

    public final void setEndAlpha(float f) {
        this.endAlpha = f;
    }

    public final float getEndPosition() {
        return this.endPosition;
    }

    public final void setEndPosition(float f) {
        this.endPosition = f;
    }

    public final double getDistance() {
        return this.distance;
    }

    public final void setDistance(double d) {
        this.distance = d;
    }

    public final float getDirection() {
        return this.direction;
    }

    /**
     * Takes degrees; setDirection(45) is saved as dir = 45 * 60000 = "2700000".
     */
    public final void setDirection(float f) {
        this.direction = f;
    }

    public final float getFadeDirection() {
        return this.fadeDirection;
    }

    public final void setFadeDirection(float f) {
        this.fadeDirection = f;
    }

    public final float getScaleX() {
        return this.scaleX;
    }

    public final void setScaleX(float f) {
        this.scaleX = f;
    }

    public final float getScaleY() {
        return this.scaleY;
    }

    public final void setScaleY(float f) {
        this.scaleY = f;
    }

    public final float getSkewX() {
        return this.skewX;
    }

    public final void setSkewX(float f) {
        this.skewX = f;
    }

    public final float getSkewY() {
        return this.skewY;
    }

    public final void setSkewY(float f) {
        this.skewY = f;
    }

    public final byte getAlignment() {
        return this.alignment;
    }

    /**
     * Expects a byte code from FunctionResolver's space; storing DEFAULT_ALIGNMENT keeps the algn
     * attribute out of the output.
     */
    public final void setAlignment(byte by) {
        this.alignment = by;
    }

    public final boolean getRotateWithShape() {
        return this.rotateWithShape;
    }

    /**
     * Setting false is the only way this flag reaches the written element.
     */
    public final void setRotateWithShape(boolean bl) {
        this.rotateWithShape = bl;
    }
}
