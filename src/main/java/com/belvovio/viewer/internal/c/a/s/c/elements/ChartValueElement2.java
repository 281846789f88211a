/*
 * Holds one typed chart value child (boolVal, intVal, fltVal, strVal or clrVal) wrapped in an
 * ElementHolder keyed by element name. The reader constructor matches children by local name and
 * keeps the last recognized one. createValue fills an empty instance once, and writeTo emits the
 * held value under the "p" prefix. The positions in VALUE_NAMES must match the case labels in all
 * three switches.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ChartValueElement2 extends XmlElementBase {
    /**
     * Null until parsing or createValue sets it. Its holder name selects the cast used in writeTo.
     */
    private ElementHolder value;

    private static final com.belvovio.viewer.internal.chart.area.render.StringIndexMap VALUE_NAMES
            = new com.belvovio.viewer.internal.chart.area.render.StringIndexMap("boolVal", "intVal", "fltVal", "strVal", "clrVal");

    public ChartValueElement2(final com.belvovio.viewer.internal.xml3.XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final com.belvovio.viewer.internal.xml3.XmlReader child) {
                // Matching uses the local name, so the element is recognized whatever prefix it
                // carries in the source.
                switch (VALUE_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        value = new ElementHolder("boolVal", new BooleanValue(reader));
                        break;
                    case 1:
                        value = new ElementHolder("intVal", new IntValueElement3(reader));
                        break;
                    case 2:
                        value = new ElementHolder("fltVal", new FloatValElement(reader));
                        break;
                    case 3:
                        value = new ElementHolder("strVal", new ValueElement7(reader));
                        break;
                    case 4:
                        value = new ElementHolder("clrVal", new ColorChoice5(reader));
                        break;
                    // Unrecognized children return false so that parseChildren treats them as
                    // unhandled.
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Leaves value null, so writeTo then emits the element with no child.
     */
    public ChartValueElement2() {
    }

    /**
     * Only this element itself uses the caller's prefix p; the held child is always written with
     * prefix "p" under its stored holder name.
     */
    @Override
    public void writeTo(String p, com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter w, String name) {
        w.addRelationship(p, name, null);

        if (value != null) {
            switch (VALUE_NAMES.indexOf(value.getName())) {
                case 0:
                    ((BooleanValue) value.getTarget()).writeTo("p", w, value.getName());
                    break;
                case 1:
                    ((IntValueElement3) value.getTarget()).writeTo("p", w, value.getName());
                    break;
                case 2:
                    ((FloatValElement) value.getTarget()).writeTo("p", w, value.getName());
                    break;
                case 3:
                    ((ValueElement7) value.getTarget()).writeTo("p", w, value.getName());
                    break;
                case 4:
                    ((ColorChoice5) value.getTarget()).writeTo("p", w, value.getName());
                    break;
                // An unknown holder name is skipped, and the element is still closed.
                default:
                    break;
            }
        }

        w.writeEndElement();
    }

    /**
     * Throws if a value already exists. Otherwise it creates an empty value of the named kind and
     * returns its holder for the caller to populate; for example, createValue("fltVal") stores a
     * new FloatValElement under "fltVal". An unlisted name throws and leaves value unset.
     */
    public final ElementHolder createValue(String name) {
        if (value != null) {
            throw new com.belvovio.viewer.internal.shaded.library.presentation.exceptions.InvalidStateException("Value already is initialized.");
        }

        switch (VALUE_NAMES.indexOf(name)) {
            case 0:
                value = new ElementHolder("boolVal", new BooleanValue());
                break;
            case 1:
                value = new ElementHolder("intVal", new IntValueElement3());
                break;
            case 2:
                value = new ElementHolder("fltVal", new FloatValElement());
                break;
            case 3:
                value = new ElementHolder("strVal", new ValueElement7());
                break;
            case 4:
                value = new ElementHolder("clrVal", new ColorChoice5());
                break;
            default:
                throw new com.belvovio.viewer.internal.shaded.library.presentation.exceptions.InvalidStateException(StringUtil.concatAll("Wrong element: ", name));
        }

        return value;
    }

    public final ElementHolder getValue() {
        return value;
    }
}
