/*
 * Holds up to six optional child elements (lit, nor, scr, sty, brk, aln). The reader constructor
 * reads each child into its own field, and writeTo writes them back under the "m" prefix. writeTo
 * fixes the output order, whatever order the children had in the input, and skips any child left
 * null. The setters let code build or replace these children before writing.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DiagramTextProperties extends XmlElementBase {
    private MathIntValueElement literalProperty;
    private MathValueProperty scene;
    private MathValueElement2 style;
    private ElementHolder normalProperty;
    private MathAlignAttr breakProperty;
    private MathIntValueElement alignmentProperty;

    /**
     * Each local name's index selects its case in the child switch, and writeTo also uses "nor" at
     * index 1 to recognise the wrapped normal property.
     */
    private static final StringIndexMap childNames = new StringIndexMap(
            "lit",
            "nor",
            "scr",
            "sty",
            "brk",
            "aln");

    public DiagramTextProperties(XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 0:
                        // If a child name repeats, the later element replaces the earlier one.
                        literalProperty = new MathIntValueElement(reader);
                        break;
                    case 1:
                        // The nor child is wrapped in an ElementHolder tagged "nor", so writeTo
                        // can look up its kind by name and cast the target back to
                        // MathIntValueElement.
                        normalProperty = new ElementHolder("nor", new MathIntValueElement(reader));
                        break;
                    case 2:
                        scene = new MathValueProperty(reader);
                        break;
                    case 3:
                        style = new MathValueElement2(reader);
                        break;
                    case 4:
                        breakProperty = new MathAlignAttr(reader);
                        break;
                    case 5:
                        alignmentProperty = new MathIntValueElement(reader);
                        break;
                    // Unrecognised child names return false and leave every field unchanged.
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public DiagramTextProperties() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        if (literalProperty != null)
            literalProperty.writeTo("m", writer, "lit");
        if (normalProperty != null) {
            // Only a holder named "nor" is written; a holder passed to setNormalProperty under any
            // other name produces no output.
            switch (childNames.indexOf(normalProperty.getName())) {
                case 1:
                    ((MathIntValueElement) normalProperty.getTarget()).writeTo("m", writer, normalProperty.getName());
                    break;
                default:
                    break;
            }
        }
        if (scene != null)
            scene.writeTo("m", writer, "scr");
        if (style != null)
            style.writeTo("m", writer, "sty");
        if (breakProperty != null)
            breakProperty.writeTo("m", writer, "brk");
        if (alignmentProperty != null)
            alignmentProperty.writeTo("m", writer, "aln");
        writer.writeEndElement();
    }

    public final void setLiteralProperty(MathIntValueElement value) {
        literalProperty = value;
    }

    public final void setScene(MathValueProperty value) {
        scene = value;
    }

    public final void setStyle(MathValueElement2 value) {
        style = value;
    }

    public final void setBreakProperty(MathAlignAttr value) {
        breakProperty = value;
    }

    public final void setAlignmentProperty(MathIntValueElement value) {
        alignmentProperty = value;
    }

    public final void setNormalProperty(ElementHolder value) {
        normalProperty = value;
    }
}
