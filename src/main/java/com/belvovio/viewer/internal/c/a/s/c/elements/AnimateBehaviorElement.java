/*
 * Reads and writes an animation-behavior element. The by, from and to attributes are kept as text,
 * calcmode and valueType are stored as byte codes, and p14:bounceEnd is stored as a float. The
 * parsing constructor fills fields from the reader's attributes and from the cBhvr and tavLst
 * children, while the no-argument constructor starts with an empty AnimationBehavior. writeTo
 * emits only the attributes that differ from their unset markers (null, -1 or NaN), then the cBhvr
 * child and, if present, the tavLst child, and closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;

public class AnimateBehaviorElement extends XmlElementBase {
    private String by;
    private String from;
    private String to;
    /**
     * -1 marks an unset calcmode and writeTo skips it, so any real code must differ from -1.
     */
    private byte calcMode;
    private byte valueType;
    /**
     * Held in the unit of the percent form; NaN means unset and suppresses the attribute on write.
     */
    private float bounceEnd;

    private AnimationBehavior cBhvr;
    private ContainerElement tavLst;

    /**
     * Indices 0 to 5 name attributes and 6 and 7 name child elements; the switch cases below
     * depend on this order.
     */
    private static final StringIndexMap behaviorAttributeNames = new StringIndexMap(
        "by",
        "from",
        "to",
        "calcmode",
        "valueType",
        "p14:bounceEnd",
        "cBhvr",
        "tavLst"
    );

    public AnimateBehaviorElement(XmlReader reader) {
        // Defaults are set before parsing so that attributes absent from the input keep their
        // unset markers.
        resetDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (behaviorAttributeNames.indexOf(name)) {
                    case 0:
                        by = value;
                        return true;
                    case 1:
                        from = value;
                        return true;
                    case 2:
                        to = value;
                        return true;
                    case 3:
                        calcMode = InterpolationMapper.parseInterpolation(value);
                        return true;
                    case 4:
                        valueType = ValueTypeCodes.codeOf(value);
                        return true;
                    case 5:
                        // A value ending in '%' is read as the number before the sign, so "50%"
                        // gives 50; otherwise the number is divided by 1000, so "50000" also gives
                        // 50. The value must be non-empty because charAt reads its last character.
                        bounceEnd =
                            value.charAt(value.length() - 1) == '%'
                                ? (float)ValueConverter.parseDouble(StringUtil.substring(value, 0, value.length() - 1))
                                : ValueConverter.parseFloat(value) / 1000f;
                        return true;
                    default:
                        return false;
                }
            }
        });

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Known child names build the matching object; any other name returns false and
                // nothing is stored.
                switch (behaviorAttributeNames.indexOf(reader.getName())) {
                    case 6:
                        cBhvr = new AnimationBehavior(reader);
                        break;
                    case 7:
                        tavLst = new ContainerElement(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * Unlike the parsing constructor, this one always supplies a cBhvr, which writeTo writes
     * without a null check.
     */
    public AnimateBehaviorElement() {
        resetDefaults();
        cBhvr = new AnimationBehavior();
    }

    private void resetDefaults() {
        calcMode = -1;
        valueType = -1;
        bounceEnd = Float.NaN;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter stw, String name) {
        stw.addRelationship(prefix, name, null);

        if (by != null)
            stw.setAttribute("by", by);

        if (from != null)
            stw.setAttribute("from", from);

        if (to != null)
            stw.setAttribute("to", to);

        if (calcMode != -1)
            stw.setAttribute("calcmode", InterpolationMapper.formatInterpolation(calcMode));

        if (valueType != -1)
            stw.setAttribute("valueType", ValueTypeCodes.nameOf(valueType));

        // Strict mode writes the stored value with a "%" suffix; otherwise it multiplies by 1000
        // and rounds half to even, so 50 becomes "50000", the reverse of the parsing rule.
        if (!FloatUtil.isNaN(bounceEnd))
            if (stw.strictMode)
                stw.setAttribute(
                    "p14:bounceEnd",
                    StringUtil.appendSuffix(ValueConverter.absFloat(bounceEnd), "%")
                );
            else
                stw.setAttribute(
                    "p14:bounceEnd",
                    ValueConverter.formatInt(
                        TypeUtil.toInt(
                            MathUtils.roundHalfEven(bounceEnd * 1000f),
                            14
                        )
                    )
                );

        // cBhvr is written with the "p" prefix whatever prefix was passed in, and always before
        // tavLst, so child order stays fixed.
        cBhvr.writeTo("p", stw, "cBhvr");

        if (tavLst != null)
            tavLst.writeTo("p", stw, "tavLst");

        stw.endElement();
    }

    /**
     * Allows one tavLst per element; a second call throws InvalidStateException rather than
     * replacing the list. The new list is stored and returned for the caller to fill.
     */
    public final ContainerElement createTavLst() {
        if (tavLst != null)
            throw new InvalidStateException("Only one <tavLst> element can be added.");

        return tavLst = new ContainerElement();
    }

    public final String getBy() {
        return by;
    }

    public final void setBy(String value) {
        by = value;
    }

    public final String getFrom() {
        return from;
    }

    public final void setFrom(String value) {
        from = value;
    }

    public final String getTo() {
        return to;
    }

    public final void setTo(String value) {
        to = value;
    }

    public final byte getCalcMode() {
        return calcMode;
    }

    public final void setCalcMode(byte value) {
        calcMode = value;
    }

    public final byte getValueType() {
        return valueType;
    }

    public final void setValueType(byte value) {
        valueType = value;
    }

    public final AnimationBehavior getCBhvr() {
        return cBhvr;
    }

    public final ContainerElement getTavLst() {
        return tavLst;
    }

}
