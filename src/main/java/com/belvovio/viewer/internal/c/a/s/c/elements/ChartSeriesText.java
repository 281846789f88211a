/*
 * Holds a chart series' text as exactly one of two alternatives: an "strRef" reference or a
 * literal "v" value. Both are stored in a single ElementHolder whose name decides how its target
 * is read back. The reading constructor fills the holder from child elements, while createText or
 * setText fill it in code. writeTo then emits the start element, the chosen child and the end
 * element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public final class ChartSeriesText extends XmlElementBase {

    /**
     * The name is "strRef" with a SeriesNameReference target or "v" with a String target; writeTo
     * casts by that name, so a holder passed to setText must keep this pairing.
     */
    private ElementHolder text;

    private static final StringIndexMap NAMES = new StringIndexMap("strRef", "v");

    public ChartSeriesText(final XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader childReader) {
                switch (NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        text = new ElementHolder("strRef", new SeriesNameReference(reader));
                        break;

                    case 1:
                        // An empty <v/> has no text node, so an empty string is stored without
                        // reading further.
                        if (reader.isEmptyElement()) {
                            text = new ElementHolder("v", "");
                        } else {
                            reader.read();
                            text = new ElementHolder("v", reader.getValue());
                        }

                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public ChartSeriesText() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String element) {
        writer.addRelationship(prefix, element, null);

        if (text != null) {
            // A holder whose name is neither entry produces the element with no child.
            switch (NAMES.indexOf(text.getName())) {
                case 0: {
                    ((SeriesNameReference) text.getTarget()).writeTo("c", writer, text.getName());
                    break;
                }

                case 1: {
                    writeText("c", writer, "v", (String) text.getTarget(), false);
                    break;
                }
            }
        }

        writer.writeEndElement();
    }

    public final ElementHolder createText(String elementName) {
        // Only one alternative may be created; a second call throws even when it asks for the same
        // name.
        if (text != null) {
            throw new InvalidStateException("Text already is initialized.");
        }

        switch (NAMES.indexOf(elementName)) {
            case 0: {
                text = new ElementHolder("strRef", new SeriesNameReference());
                break;
            }

            case 1: {
                text = new ElementHolder("v", StringUtil.DEFAULT_FONT);
                break;
            }

            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", elementName));
        }

        return text;
    }

    public final ElementHolder getText() {
        return text;
    }

    public final void setText(ElementHolder value) {
        text = value;
    }


}
