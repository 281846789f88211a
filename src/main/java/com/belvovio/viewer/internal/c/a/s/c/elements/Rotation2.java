/*
 * Reads and writes a rotation element with a single rad attribute. The value is divided by 12700
 * on input and multiplied by 12700, with half-even rounding, on output.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class Rotation2 extends XmlElementBase {

    /**
     * Rotation, stored scaled down by 12700
     */
    private double radians;
    private static final StringIndexMap KEYS = new StringIndexMap("rad");

    public Rotation2(XmlReader reader) {
        initDefaults();
        parseAttributes(reader,
                new XmlElementBase.AttributeHandler() {
                    @Override
                    public boolean handleAttribute(String name, String val) {
                        switch (KEYS.indexOf(name)) {
                            default:
                                return false;

                            case 0: {
                                // Example: rad="25400" stores 25400 / 12700 = 2.0, and writeTo
                                // turns 2.0 back into 25400.
                                radians = ValueConverter.parseDouble(val) / 12700.0;
                                return true;
                            }
                        }
                    }
                });
        parseEmpty(reader);
    }

    public Rotation2() {
        initDefaults();
    }


    private void initDefaults() {
        // Stays NaN when there is no rad attribute or the default constructor is used, and writeTo
        // writes rad regardless.
        radians = Double.NaN;
    }

    @Override
    public void writeTo(String formatPrefix, TransitionalUriWriter writer, String tagName) {

        writer.addRelationship(formatPrefix, tagName, null);

        // Rounding to a whole number is needed because a value set directly, such as 0.00001,
        // gives 0.127 after scaling, which is written as 0.
        writer.setAttribute("rad", ValueConverter.longToString(TypeUtil.toLong(MathUtils.roundHalfEven(this.radians * 12700.0), 14)));

        writer.endElement();
    }

    public final double getRadians() {
        return this.radians;
    }

    public final void setRadians(double value) {
        this.radians = value;
    }

}
