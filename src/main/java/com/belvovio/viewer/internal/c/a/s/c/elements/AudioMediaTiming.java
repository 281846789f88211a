/*
 * Reads and writes an audio timing element. The reader constructor fills volume, mute, slide count
 * and the show-when-stopped flag from attributes, and builds the cTn and tgtEl children. writeTo
 * emits only the attributes that differ from the defaults set in initDefaults, then writes the two
 * children. The no-argument constructor gives the same defaults plus empty children, and the
 * accessors let callers change the flat fields between parsing and writing.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class AudioMediaTiming extends XmlElementBase {

    private float volume;
    private boolean mute;
    private long slideNumber;
    private boolean showWhenStopped;
    private CommonTimeNode commonTiming;
    private AnimationTarget targetElement;
    /**
     * One lookup table serves both passes: indexes 0 to 3 are attribute names and 4 and 5 are
     * child element names, so the case numbers in the two handlers must stay in step with this
     * order.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
        "vol",
        "mute",
        "numSld",
        "showWhenStopped",
        "cTn",
        "tgtEl"
    );

    public AudioMediaTiming(final XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attributeName, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(attributeName)) {
                // Both forms end up in percent units: "50%" gives 50.0 and "50000" gives 50000 /
                // 1000 = 50.0, matching the 50.00 default.
                case 0:
                    // Either a percentage ("50%") or a value in thousandths.
                    volume = value.charAt((value.length() - 1)) == '%'
                        ? (float) ValueConverter.parseDouble(StringUtil.substring(value, 0, value.length() - 1))
                        : (float) ValueConverter.parseInt(value) / 1000;
                    return true;
                case 1:
                    mute = ValueConverter.toBoolean(value);
                    return true;
                case 2:
                    slideNumber = parseUnsignedLong(value);
                    return true;
                case 3:
                    showWhenStopped = ValueConverter.toBoolean(value);
                    return true;
                }
                // Unrecognised attribute names return false so the base parser handles them.
                return false;
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader child) {
                // Matches on the outer reader's current local name, and each child type is
                // constructed from that same reader.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                case 4:
                    commonTiming = new CommonTimeNode(reader);
                    break;
                case 5:
                    targetElement = new AnimationTarget(reader);
                    break;
                default:
                    return false;
                }
                return true;
            }
        });
    }

    public AudioMediaTiming() {
        initDefaults();
        commonTiming = new CommonTimeNode();
        targetElement = new AnimationTarget();
    }

    /**
     * Shared by both constructors so parsed and blank instances start from the same values that
     * writeTo treats as defaults.
     */
    private void initDefaults() {
        volume = 50.00f;
        mute = false;
        slideNumber = 1L;
        showWhenStopped = true;
    }

    /**
     Writes this element.
     @param namespacePrefix The prefix of the element.
     @param outputWriter The writer to write the element to.
     @param elementName The local name of the element.
     */
    @Override
    public void writeTo(final String namespacePrefix, final TransitionalUriWriter outputWriter, final String elementName) {
        outputWriter.addRelationship(namespacePrefix, elementName, null);
        // Volume is left out when it equals the 50 percent default; strict mode writes it as a
        // percentage such as "75%", otherwise as thousandths rounded half-even, so 75.0 becomes
        // 75000.
        if (volume != 50.00f) {
            if (outputWriter.strictMode) {
                outputWriter.setAttribute("vol", StringUtil.append(ValueConverter.formatFloat(volume), "%"));
            } else {
                outputWriter.setAttribute("vol", ValueConverter.formatInt(TypeUtil.toInt(MathUtils.roundHalfEven(volume * 1000), 14)));
            }
        }

        if (mute) {
            outputWriter.setAttribute("mute", mute ? "1" : "0");
        }

        // Only the low 32 bits are compared with the default 1, so the attribute is skipped for a
        // value of 1.
        if ((slideNumber & 4294967295L) != 1) {
            outputWriter.setAttribute("numSld", ValueConverter.formatLong(slideNumber));
        }

        if (!showWhenStopped) {
            outputWriter.setAttribute("showWhenStopped", showWhenStopped ? "1" : "0");
        }

        // Both children are written with the "p" prefix and no null check, which is why the
        // no-argument constructor creates empty ones.
        commonTiming.writeTo("p", outputWriter, "cTn");
        targetElement.writeTo("p", outputWriter, "tgtEl");
        outputWriter.writeEndElement();
    }

    public final float getVolume() {
        return volume;
    }

    public final void setVolume(float value) {
        volume = value;
    }

    public final boolean isMute() {
        return mute;
    }

    public final void setMute(boolean value) {
        mute = value;
    }

    public final long getSlideNumber() {
        return slideNumber;
    }

    public final void setSlideNumber(long value) {
        slideNumber = value;
    }

    public final boolean isShowWhenStopped() {
        return showWhenStopped;
    }

    public final void setShowWhenStopped(boolean value) {
        showWhenStopped = value;
    }

    public final CommonTimeNode getCommonTiming() {
        return commonTiming;
    }

    public final AnimationTarget getTargetElement() {
        return targetElement;
    }

}
