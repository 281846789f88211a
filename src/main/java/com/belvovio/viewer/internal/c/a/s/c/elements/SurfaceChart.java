/*
 * Reads and writes a surface chart element. It holds an optional wireframe flag, a list of series,
 * optional band formats, axis ids and an optional extension list. The reading constructor walks
 * the element's child nodes itself, building each known child from the reader and skipping unknown
 * ones. writeTo emits the children in a fixed order (wireframe, series, bandFmts, three axId,
 * extLst), whatever order they were read in. The NodeVisitor methods expose and create these parts
 * under general names.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.core.common.support.exceptions.InvalidStateException;

import java.util.Iterator;

public class SurfaceChart extends ElementBase implements NodeVisitor {
    private VaryColors wireframe;
    private ItemList<SeriesElement> series;
    private TypedElement bandFormats;
    /**
     * writeTo reads positions 0, 1 and 2, so the list needs at least three ids before writing. The
     * no-argument constructor adds three, while the reading constructor adds one per axId child.
     */
    private ItemList<ValueElement6> axisIds;
    private ExtensionList4 extensionList;
    private static final StringIndexMap ELEMENT_NAMES;

    public SurfaceChart(XmlReader reader) {
        this.init();
        if (!reader.isEmptyElement()) {
            String elementName = reader.getName();

            // After a skip the reader already stands on the next node, so it is not read again.
            boolean skipped = false;
            // Each pass reads a new node unless the previous pass set skipped. The loop ends at
            // EOF, or at a node of type 15 with this element's own name.
            while ((skipped && !reader.isEOF() || reader.read())
                    && (reader.getNodeType() != 15 || !StringUtil.equals(reader.getName(), elementName))) {
                skipped = false;
                if (reader.getNodeType() == 1) {
                    // Series and axis ids accumulate in read order. A repeated wireframe, bandFmts
                    // or extLst replaces the one read earlier.
                    switch(ELEMENT_NAMES.indexOf(reader.getName())) {
                        case 0:
                            this.wireframe = new VaryColors(reader);
                            continue;
                        case 1: {
                            SeriesElement ser = new SeriesElement(reader);
                            this.series.addItem(ser);
                            continue;
                        }
                        case 2:
                            this.bandFormats = new TypedElement(reader);
                            skipped = true;
                            continue;
                        case 3: {
                            ValueElement6 axisId = new ValueElement6(reader);
                            this.axisIds.addItem(axisId);
                            continue;
                        }
                        case 4:
                            this.extensionList = new ExtensionList4(reader);
                            continue;
                        default:
                            // Unknown children are skipped whole. The flag stops the next pass
                            // from reading past the node that skip left the reader on.
                            reader.skip();
                            skipped = true;
                            continue;
                    }
                }
            }
        }

    }

    public SurfaceChart() {
        this.init();
        // Three default ids, so the three axId writes in writeTo find entries at positions 0 to 2.
        this.axisIds.addItem(new ValueElement6());
        this.axisIds.addItem(new ValueElement6());
        this.axisIds.addItem(new ValueElement6());
    }

    private void init() {
        this.series = new ItemList<>();
        this.axisIds = new ItemList<>();
    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String prefix) {
        writer.addRelationship(name, prefix, null);
        if (this.wireframe != null) {
            this.wireframe.writeTo("c", writer, "wireframe");
        }

        Iterator e = this.series.getEnumerator();

        try {
            while(e.hasNext()) {
                SeriesElement ser = (SeriesElement)e.next();
                ser.writeTo("c", writer, "ser");
            }
        } finally {
            if (TypeUtil.isAssignable(e, Disposable.class)) {
                ((Disposable)e).dispose();
            }

        }

        if (this.bandFormats != null) {
            this.bandFormats.writeTo("c", writer, "bandFmts");
        }

        // Only positions 0 to 2 are written. Any further ids in the list produce no output.
        this.getFirstSubElement().writeTo("c", writer, "axId");
        this.getSecondSubElement().writeTo("c", writer, "axId");
        this.getThirdSubElement().writeTo("c", writer, "axId");
        if (this.extensionList != null) {
            this.extensionList.writeTo("c", writer, "extLst");
        }

        writer.endElement();
    }

    @Override
    public VaryColors getBackgroundColor() {
        if (this.wireframe != null) {
            throw new InvalidStateException("Only one <wireframe> element can be added.");
        } else {
            this.wireframe = new VaryColors();
            return this.wireframe;
        }
    }

    @Override
    public ChartElementBase getItem_2() {
        SeriesElement ser = new SeriesElement();
        this.series.addItem(ser);
        return ser;
    }

    @Override
    public final void setBandFormats(NamespaceDeclarations value) {
        // The cast throws ClassCastException when value is not a TypedElement. setContent casts
        // the same way to ExtensionList4.
        this.bandFormats = (TypedElement)value;
    }

    @Override
    public void setContent(DrawingContainer value) {
        this.extensionList = (ExtensionList4)value;
    }

    @Override
    public VaryColors getForeground() {
        return this.wireframe;
    }

    @Override
    public ChartElementBase[] getItemArray() {
        // Returns the series as an array in list order.
        return this.series.toArray(new SeriesElement[0]);
    }

    @Override
    public TypedElement getLayout() {
        return this.bandFormats;
    }

    @Override
    public ValueElement6 getFirstSubElement() {
        return this.axisIds.get_Item(0);
    }

    @Override
    public ValueElement6 getSecondSubElement() {
        return this.axisIds.get_Item(1);
    }

    @Override
    public ValueElement6 getThirdSubElement() {
        return this.axisIds.get_Item(2);
    }

    @Override
    public DrawingContainer getContent() {
        return this.extensionList;
    }

    static {
        // Positions 0 to 4 drive the switch in the reading constructor.
        ELEMENT_NAMES = new StringIndexMap(new String[]{"wireframe", "ser", "bandFmts", "axId", "extLst"});
    }
}
