/*
 * Holds four style references: line, fill and effect as ColorChoice9, and font as ColorChoice,
 * each read from its own child element. The no-argument constructor creates all four as empty
 * objects, while the reading constructor sets only those present. writeTo writes all four without
 * null checks, in the fixed order lnRef, fillRef, effectRef, fontRef under the a prefix. Every
 * reference must therefore be non-null before writing.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/// <summary>
/// Shape style with line, fill, effect and font references
/// </summary>
public class ShapeStyle3 extends XmlElementBase {
    /**
     * Field lineRef corresponds to the lnRef element name used when reading and writing.
     */
    private ColorChoice9 lineRef;

    public final ColorChoice9 getLineRef() {
        return this.lineRef;
    }

    private ColorChoice9 fillRef;

    public final ColorChoice9 getFillRef() {
        return this.fillRef;
    }

    private ColorChoice9 effectRef;

    public final ColorChoice9 getEffectRef() {
        return this.effectRef;
    }

    private ColorChoice fontRef;

    public final ColorChoice getFontRef() {
        return this.fontRef;
    }

    private static final StringIndexMap styleRefNames = new StringIndexMap("lnRef", "fillRef", "effectRef", "fontRef");

    public ShapeStyle3(final XmlReader reader) {
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Indices follow the order of styleRefNames: 0 is lnRef, 1 fillRef, 2 effectRef
                // and 3 fontRef. Only index 3 builds a ColorChoice rather than a ColorChoice9, and
                // other names return false.
                switch (styleRefNames.indexOf(reader.getLocalName())) {
                    case 0:
                        lineRef = new ColorChoice9(reader);
                        break;
                    case 1:
                        fillRef = new ColorChoice9(reader);
                        break;
                    case 2:
                        effectRef = new ColorChoice9(reader);
                        break;
                    case 3:
                        fontRef = new ColorChoice(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * Builds all four references so writeTo has something to write for a style created in code.
     */
    public ShapeStyle3() {
        this.lineRef = new ColorChoice9();
        this.fillRef = new ColorChoice9();
        this.effectRef = new ColorChoice9();
        this.fontRef = new ColorChoice();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        // The output order is fixed here and does not follow the input order. If a child repeats
        // on input, only the last one read is kept and written.
        this.lineRef.writeTo("a", writer, "lnRef");
        this.fillRef.writeTo("a", writer, "fillRef");
        this.effectRef.writeTo("a", writer, "effectRef");
        this.fontRef.writeTo("a", writer, "fontRef");
        writer.writeEndElement();
    }
}
