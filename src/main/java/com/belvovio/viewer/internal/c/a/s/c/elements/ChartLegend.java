/*
 * Models a chart legend element: one optional position, layout, overlay, shape properties, text
 * properties and extension list, plus any number of legend entries. The reading constructor sends
 * each child element by name to the matching element type. writeTo emits the children under the c
 * prefix in the same fixed order as legendChildNames, whatever order they were read in. Objects
 * built without a reader start empty and are filled through the add methods; each creates one
 * fresh child and refuses a second, except for legend entries, which pile up in a list.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class ChartLegend extends XmlElementBase {
    private ValueElement18 legendPos;
    /**
     * The only repeated child; entries are kept in the order added and written in that order.
     */
    private ItemList<LegendEntry> legendEntries;
    private ManualLayoutElement layout;
    private LineFormat overlay;
    private ShapeProperties2 shapeProps;
    private TextProperties textProps;
    private ConstructorLoader extensionList;

    private static final StringIndexMap legendChildNames = new StringIndexMap(
            "legendPos",
            "legendEntry",
            "layout",
            "overlay",
            "spPr",
            "txPr",
            "extLst");

    public ChartLegend(final XmlReader reader) {
        // The entry list must exist before parsing starts, because the child handler appends to
        // it.
        initFields();

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // A repeated single-valued child simply replaces the earlier one here; only the
                // add methods check for duplicates.
                switch (legendChildNames.indexOf(reader.getName())) {
                    case 0:
                        legendPos = new ValueElement18(reader);
                        break;
                    case 1:
                        LegendEntry entry = new LegendEntry(reader);
                        legendEntries.addItem(entry);
                        break;
                    case 2:
                        layout = new ManualLayoutElement(reader);
                        break;
                    case 3:
                        overlay = new LineFormat(reader);
                        break;
                    case 4:
                        shapeProps = new ShapeProperties2(reader);
                        break;
                    case 5:
                        textProps = new TextProperties(reader);
                        break;
                    case 6:
                        extensionList = new ConstructorLoader(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public ChartLegend() {
        initFields();
    }

    private void initFields() {
        this.legendEntries = new ItemList<LegendEntry>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // addRelationship comes first and endElement last, and everything written in between
        // belongs to this element.
        writer.addRelationship(prefix, name, null);

        if (this.legendPos != null) {
            this.legendPos.writeTo("c", writer, "legendPos");
        }
        // Entries go out between legendPos and layout, matching their place in legendChildNames.
        Iterator iterator = legendEntries.createIterator();
        try {
            while (iterator.hasNext()) {
                ((LegendEntry) iterator.next()).writeTo("c", writer, "legendEntry");
            }
        } finally {
            // the iterator may hold resources that must be released
            if (TypeUtil.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        if (this.layout != null) {
            this.layout.writeTo("c", writer, "layout");
        }
        if (this.overlay != null) {
            this.overlay.writeTo("c", writer, "overlay");
        }
        if (this.shapeProps != null) {
            this.shapeProps.writeTo("c", writer, "spPr");
        }
        if (this.textProps != null) {
            this.textProps.writeTo("c", writer, "txPr");
        }
        if (this.extensionList != null) {
            this.extensionList.writeTo("c", writer, "extLst");
        }

        writer.endElement();
    }

    /**
     * Throws InvalidStateException if a position already exists, whether it was parsed or added
     * earlier.
     */
    public final ValueElement18 addLegendPos() {
        if (this.legendPos != null) {
            throw new InvalidStateException("Only one <legendPos> element can be added.");
        }

        this.legendPos = new ValueElement18();
        return this.legendPos;
    }

    /**
     * Unlike the other add methods this never throws; each call appends one more empty entry and
     * returns it for filling.
     */
    public final LegendEntry addLegendEntry() {
        LegendEntry entry = new LegendEntry();
        this.legendEntries.addItem(entry);
        return entry;
    }

    public final ManualLayoutElement addLayout() {
        if (this.layout != null) {
            throw new InvalidStateException("Only one <layout> element can be added.");
        }

        this.layout = new ManualLayoutElement();
        return this.layout;
    }

    public final LineFormat addOverlay() {
        if (this.overlay != null) {
            throw new InvalidStateException("Only one <overlay> element can be added.");
        }

        this.overlay = new LineFormat();
        return this.overlay;
    }

    public final ShapeProperties2 addShapeProps() {
        if (this.shapeProps != null) {
            throw new InvalidStateException("Only one <spPr> element can be added.");
        }

        this.shapeProps = new ShapeProperties2();
        return this.shapeProps;
    }

    public final TextProperties addTextProps() {
        if (this.textProps != null) {
            throw new InvalidStateException("Only one <txPr> element can be added.");
        }

        this.textProps = new TextProperties();
        return this.textProps;
    }


    public final ValueElement18 getLegendPos() {
        return this.legendPos;
    }

    /**
     * Copies the entries into a LegendEntry array through the list's toArray.
     */
    public final LegendEntry[] getLegendEntries() {
        return this.legendEntries.toArray(new LegendEntry[0]);
    }

    public final ManualLayoutElement getLayout() {
        return this.layout;
    }

    public final LineFormat getOverlay() {
        return this.overlay;
    }

    public final ShapeProperties2 getShapeProps() {
        return this.shapeProps;
    }

    public final TextProperties getTextProps() {
        return this.textProps;
    }

    /**
     * Returned as DrawingContainer, a type the stored ConstructorLoader must be assignable to.
     */
    public final DrawingContainer getExtensionList() {
        return this.extensionList;
    }
}
