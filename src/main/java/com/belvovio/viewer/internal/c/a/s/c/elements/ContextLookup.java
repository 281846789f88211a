/*
 * Holds at most one document body element, named by one of six fixed names and built from matching
 * child XML or created empty, and writes it back out under the "office" prefix. The reading
 * constructor and createBody both fill the single body field, pairing the name with a new content
 * object of the matching type. writeTo reads that name back to pick the same type for the cast.
 * The name list's order ties all three switches together.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

/// <summary>
/// Document body element holding one kind of content: text, drawing, presentation,
/// spreadsheet, chart or image. It is written with the "office" prefix.
/// </summary>
public class ContextLookup extends XmlElementBase {
    /**
     * Null until a matching child is parsed or createBody is called; its name is always one of
     * elementNames, set in the same step as its target, so the casts in writeTo match.
     */
    private ElementHolder body;

    /**
     * Each name's position is the case number used in every switch below, e.g. "chart" is 4;
     * reordering this list without the switches pairs names with the wrong types.
     */
    private final static StringIndexMap elementNames = new StringIndexMap("text", "drawing", "presentation", "spreadsheet", "chart", "image");

    public ContextLookup(final XmlReader reader) {
        parseChildren(
                reader,
                new ChildHandler() {
                    @Override
                    public boolean handleChild(XmlReader element) {
                        // Looks up the reader's local name; each match overwrites body, so if
                        // several body children appear only the last one is kept.
                        switch (ContextLookup.elementNames.indexOf(reader.getLocalName())) {
                            case 0:
                                body = new ElementHolder("text", new TextBody(reader));
                                break;
                            case 1:
                                body = new ElementHolder("drawing", new SheetContent(reader));
                                break;
                            case 2:
                                body = new ElementHolder("presentation", new SpreadsheetDecls(reader));
                                break;
                            case 3:
                                body = new ElementHolder("spreadsheet", new TableSettings2(reader));
                                break;
                            case 4:
                                body = new ElementHolder("chart", new ContentDeclarationsElement(reader));
                                break;
                            case 5:
                                body = new ElementHolder("image", new DrawingFrame(reader));
                                break;
                            default:
                                // Unknown child names are reported as unhandled rather than
                                // stored.
                                return false;
                        }

                        return true;
                    }
                }
        );
    }

    /**
     * Starts with no body; call createBody to add one.
     */
    public ContextLookup() {
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final java.lang.String name) {
        // Opens the element that the writeEndElement call at the end closes; both run even when
        // body is null, giving an empty element.
        writer.addRelationship(prefix, name, null);

        if (this.body != null) {
            // The stored name picks the cast; a name outside the list matches no case and nothing
            // is written inside the element.
            switch (ContextLookup.elementNames.indexOf(this.body.getName())) {
                case 0:
                    ((TextBody) this.body.getTarget()).writeTo("office", writer, this.body.getName());
                    break;
                case 1:
                    ((SheetContent) this.body.getTarget()).writeTo("office", writer, this.body.getName());
                    break;
                case 2:
                    ((SpreadsheetDecls) this.body.getTarget()).writeTo("office", writer, this.body.getName());
                    break;
                case 3:
                    ((TableSettings2) this.body.getTarget()).writeTo("office", writer, this.body.getName());
                    break;
                case 4:
                    ((ContentDeclarationsElement) this.body.getTarget()).writeTo("office", writer, this.body.getName());
                    break;
                case 5:
                    ((DrawingFrame) this.body.getTarget()).writeTo("office", writer, this.body.getName());
                    break;
            }
        }

        writer.writeEndElement();
    }

    /**
     * One-time setup: a second call throws even with the same name, and an unknown name throws
     * with the name in the message; e.g. "image" yields a holder wrapping a new DrawingFrame.
     */
    public final ElementHolder createBody(final java.lang.String name) {
        if (this.body != null)
            throw new InvalidStateException("Body already is initialized.");

        switch (ContextLookup.elementNames.indexOf(name)) {
            case 0:
                this.body = new ElementHolder("text", new TextBody());
                return this.body;
            case 1:
                this.body = new ElementHolder("drawing", new SheetContent());
                return this.body;
            case 2:
                this.body = new ElementHolder("presentation", new SpreadsheetDecls());
                return this.body;
            case 3:
                this.body = new ElementHolder("spreadsheet", new TableSettings2());
                return this.body;
            case 4:
                this.body = new ElementHolder("chart", new ContentDeclarationsElement());
                return this.body;
            case 5:
                this.body = new ElementHolder("image", new DrawingFrame());
                return this.body;
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
        }
    }

    /**
     * Returns null until parsing or createBody has set the body.
     */
    public final ElementHolder getBody() {
        return body;
    }
}
