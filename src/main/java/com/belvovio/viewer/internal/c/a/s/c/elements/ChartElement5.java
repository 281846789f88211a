/*
 * Reads and writes a chart element whose children are one optional wireframe, a list of series,
 * optional band formats, a list of axis ids and an optional extension list. The reading
 * constructor walks the child elements and routes each one by its name through ATTRIBUTES. writeTo
 * emits them again in a fixed order with the "c" prefix, whatever order they were read in. The
 * NodeVisitor and NodeProvider methods let callers build the same tree in code:
 * getBackgroundColor, getItem2 and getNode create children, appending to the shared lists or
 * filling the single slot, and the setters and getters reach the remaining slots.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class ChartElement5 extends ElementBase implements NodeVisitor, NodeProvider {

    /**
     * wireframe element
     */
    private VaryColors wireframe;
    /**
     * ser
     */
    private ItemList<SeriesElement> series;
    private TypedElement bandFormats;
    private ItemList<ValueElement6> axisIds;
    private ExtensionList4 extensions;
    /**
     * Indexes 0 to 4 match the switch cases in the reading constructor, so reordering these names
     * changes which child each case builds.
     */
    private static final StringIndexMap ATTRIBUTES =
            new StringIndexMap(
                    "wireframe", "ser", "bandFmts", "axId", "extLst"
            );

    /**
     * Initializes a new instance of the ChartElement5 class.
     *
     * @param context Instance of xml reader
     */
    public ChartElement5(XmlReader context) {
        // initialize lists
        initLists();
        // Return if element is empty
        if (context.isEmpty()) {
            // An empty element still leaves both lists allocated, because initLists ran first, so
            // writeTo can iterate them without null checks.
            return;
        }
        String name = context.getName();
        // set when the child parser has already moved the reader on
        boolean isStarted = false;
        // Loops until the reader stands on a node of type 15 carrying this element's own name, or
        // until input runs out; while isStarted is true, the atEndOfElement test is used in place
        // of hasNext.
        while (((isStarted && !context.atEndOfElement()) || context.hasNext()) && (context.getNodeType() != 15
                || !StringUtil.equals(context.getName(), name))) {
            isStarted = false;
            // Nodes whose type is not 1 are passed over, and continue re-tests the loop condition
            // with isStarted already false.
            if (context.getNodeType() != 1) {
                continue;
            }

            // A repeated wireframe, bandFmts or extLst replaces the earlier one, while each ser
            // and axId is appended in document order.
            switch (ATTRIBUTES.indexOf(context.getName())) {
                case 0:
                    wireframe = new VaryColors(context);
                    break;
                case 1:
                    SeriesElement seriesItem = new SeriesElement(context);
                    series.addItem(seriesItem);
                    break;
                case 2:
                    bandFormats = new TypedElement(context);
                    // Unlike the wireframe, ser, axId and extLst cases, this case and the default
                    // set isStarted, so the next pass tests the current node without calling
                    // hasNext first.
                    isStarted = true;
                    break;
                case 3:
                    ValueElement6 axisId = new ValueElement6(context);
                    axisIds.addItem(axisId);
                    break;
                case 4:
                    extensions = new ExtensionList4(context);
                    break;
                default:
                    context.skipElement();
                    isStarted = true;
                    break;
            }

        }
    }

    /**
     * Initializes a new instance of the ChartElement5 class.
     */
    public ChartElement5() {
        // initialize lists
        initLists();
    }

    private void initLists() {
        series = new ItemList<SeriesElement>();
        axisIds = new ItemList<ValueElement6>();
    }

    /**
     * Writes the content of the object to an XmlWriter
     *
     * @param prefix The prefix.
     * @param writer The writer.
     * @param name   The name.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        //Current element
        writer.addRelationship(prefix, name, null);
        //Nested elements
        if (wireframe != null) {
            wireframe.writeTo("c", writer, "wireframe");
        }
        Iterator<SeriesElement> enumerator = series.iterator();
        try {
            while (enumerator.hasNext()) {
                SeriesElement el = enumerator.next();
                el.writeTo("c", writer, "ser");
            }
        } finally {
            // The iterator is disposed only when it implements Disposable, and the finally block
            // does this even if writing a series throws.
            if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
        if (bandFormats != null) {
            bandFormats.writeTo("c", writer, "bandFmts");
        }
        Iterator<ValueElement6> enumerator2 = axisIds.iterator();
        try {
            while (enumerator2.hasNext()) {
                ValueElement6 el = enumerator2.next();
                el.writeTo("c", writer, "axId");
            }
        } finally {
            if (TypeUtil.isAssignable(enumerator2, Disposable.class)) {
                ((Disposable) enumerator2).dispose();
            }
        }
        if (extensions != null) {
            extensions.writeTo("c", writer, "extLst");
        }
        // Close current tag
        writer.endElement();
    }

    /**
     * Creates the wireframe on the first call and throws InvalidStateException on any later call,
     * so this method never replaces an existing wireframe.
     */
    @Override
    public VaryColors getBackgroundColor() {
        if (wireframe != null) {
            throw new InvalidStateException("Only one <wireframe> element can be added.");
        }
        wireframe = new VaryColors();
        return wireframe;
    }

    @Override
    public ChartElementBase getItem2() {
        SeriesElement seriesItem = new SeriesElement();
        series.addItem(seriesItem);
        return seriesItem;
    }

    /**
     * The value is cast to TypedElement, so any other NamespaceDeclarations type throws
     * ClassCastException; null clears the band formats.
     */
    @Override
    public final void setBandFormats(NamespaceDeclarations value) {
        bandFormats = (TypedElement) value;
    }

    @Override
    public final ValueElement6 getNode() {
        ValueElement6 axisId = new ValueElement6();
        axisIds.addItem(axisId);
        return axisId;
    }

    /**
     * Same casting rule as setBandFormats, here with ExtensionList4.
     */
    @Override
    public void setContent(DrawingContainer value) {
        extensions = (ExtensionList4) value;
    }

    @Override
    public VaryColors getForeground() {
        return wireframe;
    }

    @Override
    public ChartElementBase[] getItemArray() {
        return series.toArray(new SeriesElement[0]);
    }

    @Override
    public TypedElement getLayout() {
        return bandFormats;
    }

    @Override
    public ValueElement6[] getSubElements() {
        return axisIds.toArray(new ValueElement6[0]);
    }

    @Override
    public DrawingContainer getContent() {
        return extensions;
    }

}
