package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/** Shaped Matrix Scale Factors. */
public class ScaleFactors extends XmlElementBase {
    private Fraction scaleX;
    private Fraction scaleY;

    // a:sx (Fraction) [1,1]
    // a:sy (Fraction) [1,1]
    private static final StringIndexMap SCALE_KEYS = new StringIndexMap("sx", "sy");

    /** Initializes a new instance of the ScaleFactors class.
     * @param reader The reader. */
    public ScaleFactors(XmlReader reader) {
        // The reader constructor sets only the factors present in the input; a missing sx or sy
        // stays null.
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (SCALE_KEYS.indexOf(reader.getLocalName())) {
                    case 0: {
                        scaleX = new Fraction(reader);
                        break;
                    }
                    case 1: {
                        scaleY = new Fraction(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /** Initializes a new instance of the ScaleFactors class.*/
    public ScaleFactors() {
        // Both factors are created here because writeTo writes sx and sy unconditionally and needs
        // them non-null.
        scaleX = new Fraction();
        scaleY = new Fraction();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String tagName) {
        writer.addRelationship(prefix, tagName, null);
        // sx is written before sy, each with the a prefix, whatever prefix this element got.
        scaleX.writeTo("a", writer, "sx");
        scaleY.writeTo("a", writer, "sy");
        writer.endElement();
    }

    /** Gets the X Scale Factor.*/
    public final Fraction getScaleX() {
        return scaleX;
    }

    /** Gets the Y Scale Factor.*/
    public final Fraction getScaleY() {
        return scaleY;
    }
}
