/*
 * Holds the normal-autofit settings, a font scale and a line spacing reduction, and converts them
 * between two attribute encodings. Reading accepts either a percentage with a trailing percent
 * sign or an integer in thousandths of a percent. writeTo picks the form from the writer's
 * strictMode flag and leaves out each attribute while it still equals its default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class NormAutofit extends XmlElementBase {

    /**
     * Font scale
     */
    private float fontScale;
    /**
     * Line spacing reduction
     */
    private float lnSpcReduction;
    private static final StringIndexMap KEYS = new StringIndexMap("fontScale", "lnSpcReduction");

    public NormAutofit(XmlReader reader) {
        initDefaults();
        parseAttributes(reader,
                new XmlElementBase.AttributeHandler() {
                    @Override
                    public boolean handleAttribute(String name, String val) {
                        switch (KEYS.indexOf(name)) {
                            default:
                                return false;

                            // a trailing '%' marks a percentage, otherwise the value is scaled by 1000
                            case 0: {
                                // Example: "62.5%" stores 62.5, and "62500" stores 62500 / 1000 =
                                // 62.5, so both forms give the same value. An empty string fails
                                // here on charAt(-1).
                                fontScale = (val.charAt(val.length() - 1) == '%') ?
                                        (float) ValueConverter.parseDouble(StringUtil.substring(val, 0, val.length() - 1)) :
                                        ValueConverter.parseInt(val) / 1000.f;
                                return true;
                            }

                            case 1: {
                                // Same two encodings as fontScale: "20000" and "20%" both store
                                // 20.
                                lnSpcReduction = (val.charAt(val.length() - 1) == '%') ?
                                        (float) ValueConverter.parseDouble(StringUtil.substring(val, 0, val.length() - 1)) :
                                        ValueConverter.parseInt(val) / 1000.f;
                                return true;
                            }
                        }
                    }
                });
        parseEmpty(reader);
    }

    public NormAutofit() {
        initDefaults();
    }


    private void initDefaults() {
        // 100 means no scaling and 0 means no reduction, and writeTo compares against exactly
        // these values to decide whether an attribute is needed.
        fontScale = 100F;
        lnSpcReduction = 0F;
    }

    @Override
    public void writeTo(String formatPrefix, TransitionalUriWriter writer, String tagName) {

        writer.addRelationship(formatPrefix, tagName, null);

        // This is an exact float comparison, so any value other than 100, however close, is
        // written.
        if (this.fontScale != 100F) {
            if (writer.strictMode) {
                writer.setAttribute("fontScale", StringUtil.concat(ValueConverter.floatToString(this.fontScale), "%"));
            } else {
                // The transitional form scales back to thousandths and rounds half to even, so
                // 62.5 becomes 62500; strict mode would write "62.5%" instead.
                writer.setAttribute("fontScale", ValueConverter.intToString(TypeUtil.toInt(MathUtils.roundHalfEven(this.fontScale * 1000F), 14)));
            }
        }

        if (this.lnSpcReduction != 0F) {
            if (writer.strictMode) {
                writer.setAttribute("lnSpcReduction", StringUtil.concat(ValueConverter.floatToString(this.lnSpcReduction), "%"));
            } else {
                // Same conversion as fontScale, so a reduction of 10 is written as 10000.
                writer.setAttribute("lnSpcReduction", ValueConverter.intToString(TypeUtil.toInt(MathUtils.roundHalfEven(this.lnSpcReduction * 1000F), 14)));
            }
        }

        writer.endElement();
    }

    public final float getFontScale() {
        return this.fontScale;
    }

    public final void setFontScale(float value) {
        this.fontScale = value;
    }

    public final float getLnSpcReduction() {
        return this.lnSpcReduction;
    }

    public final void setLnSpcReduction(float value) {
        this.lnSpcReduction = value;
    }

}
