/*
 * Holds the optional children of a chart data layout element, builds them from an XML reader and
 * writes them back out. The reading constructor switches on each child's local name, looked up in
 * LAYOUT_KEYS, and stores the parsed element in the matching field. Aggregation and binning share
 * one slot, wrapped in an ElementHolder that records which of the two it holds. writeTo emits the
 * set fields in a fixed order between addRelationship and endElement, so output order does not
 * depend on input order. Code that builds a layout by hand uses the setters, or
 * initAggregationOrBinning for the shared slot, before calling writeTo.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

/** Data Layout.*/
public class DataLayout extends XmlElementBase {
    // cx:parentLabelLayout (IntValueElement4) [0,1]
    // cx:regionLabelLayout (ValueElement8) [0,1]
    // cx:visibility (BoxWhiskerStyle) [0,1]
    // cx:aggregation | cx:binning [0,1]
    // cx:geography (SpatialSource) [0,1]
    // cx:statistics (QuartileMethodElement) [0,1]
    private IntValueElement4 parentLabelLayout;
    private ValueElement8 regionLabelLayout;
    private BoxWhiskerStyle visibility;
    /**
     * Holds either an aggregation or a binning element, never both at once. The holder name,
     * "aggregation" or "binning", decides the cast used when writing.
     */
    private ElementHolder aggregationOrBinning;
    private SpatialSource geography;
    private QuartileMethodElement statistics;
    private IndexList subtotals;
    private ExtensionListElement extLst;

    // cx:subtotals (IndexList) [0,1]
    // cx:extLst (ExtensionListElement) [0,1]
    private static final StringIndexMap LAYOUT_KEYS = new StringIndexMap("parentLabelLayout", "regionLabelLayout",
            "visibility", "aggregation", "binning", "geography", "statistics", "subtotals", "extLst");

    /** Initializes a new instance of the DataLayout class.

    @param reader The reader.*/
    public DataLayout(XmlReader reader) {
        // Each case simply assigns its field, so a repeated child replaces the one stored before
        // it.
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Indices follow the LAYOUT_KEYS order; for example "binning" is at position 4 and
                // lands in case 4.
                switch (LAYOUT_KEYS.indexOf(reader.getLocalName())) {
                    case 0: {
                        parentLabelLayout = new IntValueElement4(reader);
                        break;
                    }
                    case 1: {
                        regionLabelLayout = new ValueElement8(reader);
                        break;
                    }
                    case 2: {
                        visibility = new BoxWhiskerStyle(reader);
                        break;
                    }
                    case 3: {
                        // An aggregation read after a binning, or the reverse, overwrites the
                        // shared slot, so only the last one read is kept.
                        aggregationOrBinning = new ElementHolder("aggregation", new AggregationElement(reader));
                        break;
                    }
                    case 4: {
                        aggregationOrBinning = new ElementHolder("binning", new Binning(reader));
                        break;
                    }
                    case 5: {
                        geography = new SpatialSource(reader);
                        break;
                    }
                    case 6: {
                        statistics = new QuartileMethodElement(reader);
                        break;
                    }
                    case 7: {
                        subtotals = new IndexList(reader);
                        break;
                    }
                    case 8: {
                        extLst = new ExtensionListElement(reader);
                        break;
                    }
                    // Returning false tells parseChildren that this child was not consumed here.
                    default: {
                        return false;
                    }
                }

                return true;
            }
        });
    }

    /** Initializes a new instance of the DataLayout class.*/
    public DataLayout() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String tagName) {
        // Opens the element; the endElement call at the end of this method closes it, so every
        // child must be written in between.
        writer.addRelationship(prefix, tagName, null);
        // Children go out in this fixed order with the "cx" prefix, whatever order they were read
        // in, and null fields are skipped.
        if (parentLabelLayout != null) {
            parentLabelLayout.writeTo("cx", writer, "parentLabelLayout");
        }
        if (regionLabelLayout != null) {
            regionLabelLayout.writeTo("cx", writer, "regionLabelLayout");
        }
        if (visibility != null) {
            visibility.writeTo("cx", writer, "visibility");
        }
        if (aggregationOrBinning != null) {
            // The holder name is looked up again in LAYOUT_KEYS to pick the cast. Index 3 writes
            // an AggregationElement, index 4 writes a Binning, and any other name writes nothing.
            switch (LAYOUT_KEYS.indexOf(aggregationOrBinning.getName())) {
                case 3: {
                    ((AggregationElement) aggregationOrBinning.getTarget()).writeTo("cx", writer, aggregationOrBinning.getName());
                    break;
                }
                case 4: {
                    ((Binning) aggregationOrBinning.getTarget()).writeTo("cx", writer, aggregationOrBinning.getName());
                    break;
                }
            }
        }
        if (geography != null) {
            geography.writeTo("cx", writer, "geography");
        }
        if (statistics != null) {
            statistics.writeTo("cx", writer, "statistics");
        }
        if (subtotals != null) {
            subtotals.writeTo("cx", writer, "subtotals");
        }
        if (extLst != null) {
            extLst.writeTo("cx", writer, "extLst");
        }
        writer.endElement();
    }

    /** Sets the Parent Label Layout.*/
    public final void setParentLabelLayout(IntValueElement4 value) {
        parentLabelLayout = value;
    }

    /** Sets The Visibility Properties For The Chart Data.*/
    public final void setVisibility(BoxWhiskerStyle value) {
        visibility = value;
    }

    /** Sets the Geography Source.*/
    public final void setGeography(SpatialSource value) {
        geography = value;
    }

    /** Sets Quartile Calculation Method.*/
    public final void setStatistics(QuartileMethodElement value) {
        statistics = value;
    }

    /** Sets Subtotal Datapoints for the Data.*/
    public final void setSubtotals(IndexList value) {
        subtotals = value;
    }

    /** Initializes the Aggregation or Binning Element.

    @param elementName The element name: "aggregation" or "binning".*/
    public final ElementHolder initAggregationOrBinning(String elementName) {
        // Only one of aggregation or binning may exist. A second call, or a call after parsing has
        // already filled the slot, throws InvalidStateException.
        if (aggregationOrBinning != null) {
            throw new InvalidStateException("AggregationOrBinning already is initialized.");
        }
        // For example, "binning" maps to index 4 and creates an empty Binning, while a name such
        // as "geography" maps to 5 and falls into the default branch, which throws.
        switch (LAYOUT_KEYS.indexOf(elementName)) {
            case 3:
                aggregationOrBinning = new ElementHolder("aggregation", new AggregationElement());
                break;
            case 4:
                aggregationOrBinning = new ElementHolder("binning", new Binning());
                break;
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", elementName));
        }
        // The holder is returned so that the caller can fill in the new, empty target through it.
        return aggregationOrBinning;
    }

    /** Gets the Parent Label Layout.*/
    public final IntValueElement4 getParentLabelLayout() {
        return parentLabelLayout;
    }

    /** Gets The Visibility Properties For The Chart Data.*/
    public final BoxWhiskerStyle getVisibility() {
        return visibility;
    }

    /** Gets the Aggregation or Binning Element.*/
    public final ElementHolder getAggregationOrBinning() {
        return aggregationOrBinning;
    }

    /** Gets the Geography Source.*/
    public final SpatialSource getGeography() {
        return geography;
    }

    /** Gets the Quartile Calculation Method.*/
    public final QuartileMethodElement getStatistics() {
        return statistics;
    }

    /** Gets the Subtotal Datapoints for the Data.*/
    public final IndexList getSubtotals() {
        return subtotals;
    }
}
