/*
 * Reads and writes a summary zoom list element. It holds any number of summary zoom objects, one
 * layout child that is either a grid or a fixed layout, and an optional extension list. Reading
 * wraps the chosen layout in an ElementHolder tagged with its element name, and writeTo uses that
 * name to cast the holder's target back to the matching type. On output the element goes under the
 * psuz prefix with its own namespace, and the other prefixes its children use are declared there
 * when the writer has not bound them yet.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.engine.shared.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class SummaryZoomList extends XmlElementBase {

    /**
     * Created in both constructors, so the loop in writeTo and addSummaryZoom never see null.
     */
    private ItemList<ZoomShapeElement> summaryZooms;
    /**
     * Holds either an EmptyElement9 named gridLayout or an EmptyElement8 named fixedLayout, and
     * the name decides which cast writeTo applies.
     */
    private ElementHolder layout;
    private ExtensionList7 extList;
    private static final StringIndexMap KEYS = new StringIndexMap("summaryZmObj", "gridLayout", "fixedLayout", "extLst");

    public SummaryZoomList(XmlReader reader) {
        initDefaults();
        parseChildren(reader,
                new XmlElementBase.ChildHandler() {
                    @Override
                    public boolean handleChild(XmlReader current) {
                        switch (KEYS.indexOf(reader.getName())) {
                            default:
                                return false;

                            case 0: {
                                ZoomShapeElement child = new ZoomShapeElement(reader);
                                summaryZooms.addItem(child);
                                break;
                            }

                            case 1: {
                                // A later gridLayout or fixedLayout child replaces an earlier one,
                                // so only the last layout read is kept.
                                layout = new ElementHolder("gridLayout", new EmptyElement9(reader));
                                break;
                            }

                            case 2: {
                                layout = new ElementHolder("fixedLayout", new EmptyElement8(reader));
                                break;
                            }

                            case 3: {
                                extList = new ExtensionList7(reader);
                                break;
                            }

                        }
                        // Every recognised child reaches this line, while unknown names take the
                        // default branch and return false.
                        return true;
                    }
                });
    }

    public SummaryZoomList() {
        initDefaults();
    }


    private void initDefaults() {
        this.summaryZooms = new ItemList<ZoomShapeElement>();
    }

    @Override
    public void writeTo(String formatPrefix, TransitionalUriWriter writer, String tagName) {

        writer.addRelationship("psuz", tagName, "http://schemas.microsoft.com/office/powerpoint/2016/summaryzoom");

        // Each of the four namespaces is declared only when resolveUri finds no prefix for it, so
        // a URI already bound does not get a second declaration.
        if (writer.resolveUri("http://schemas.microsoft.com/office/powerpoint/2016/6/main") == null) {
            writer.writeRelationship("xmlns", "p166", null, "http://schemas.microsoft.com/office/powerpoint/2016/6/main");
        }

        if (writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main") == null) {
            writer.writeRelationship("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");
        }

        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }

        if (writer.resolveUri("http://schemas.openxmlformats.org/presentationml/2006/main") == null) {
            writer.writeRelationship("xmlns", "p", null, "http://schemas.openxmlformats.org/presentationml/2006/main");
        }

        Iterator<ZoomShapeElement> iterator = this.summaryZooms.getIterator();
        try {
            while (iterator.hasNext()) {
                ZoomShapeElement it = iterator.next();
                it.writeTo("psuz", writer, "summaryZmObj");
            }
        } finally {
            // Disposes the iterator if it implements Disposable, even when writing a zoom object
            // throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        if (this.layout != null) {
            // Dispatches on the holder's name through the same key map, and any name other than
            // gridLayout or fixedLayout writes nothing.
            switch (KEYS.indexOf(this.layout.getName())) {
                case 1:
                    ((EmptyElement9) this.layout.getTarget()).writeTo("psuz", writer, this.layout.getName());
                    break;
                case 2:
                    ((EmptyElement8) this.layout.getTarget()).writeTo("psuz", writer, this.layout.getName());
                    break;
                default:
                    break;
            }
        }

        if (this.extList != null) {
            this.extList.writeTo("psuz", writer, "extLst");
        }

        writer.endElement();
    }


    public final ZoomShapeElement addSummaryZoom() {
        ZoomShapeElement child = new ZoomShapeElement();
        this.summaryZooms.addItem(child);
        return child;
    }

    public final ElementHolder createLayout(String elementName) {

        if (this.layout != null) {
            // The layout can be set only once, whether it came from reading or from an earlier
            // createLayout call.
            throw new InvalidStateException("SummaryZoom already is initialized.");
        }

        // Only gridLayout (1) and fixedLayout (2) are accepted; summaryZmObj and extLst are also
        // keys in the map, but they fall to the default branch and throw.
        switch (KEYS.indexOf(elementName)) {
            case 1:
                this.layout = new ElementHolder("gridLayout", new EmptyElement9());
                break;
            case 2:
                this.layout = new ElementHolder("fixedLayout", new EmptyElement8());
                break;
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", elementName));
        }

        return this.layout;
    }

    public final ZoomShapeElement[] getSummaryZooms() {
        return this.summaryZooms.toArray(new ZoomShapeElement[0]);
    }

    public final ElementHolder getLayout() {
        return this.layout;
    }

}
