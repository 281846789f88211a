/*
 * Represents a chart series with optional text, shape properties, category source, value source
 * and extensions, plus idx and order children that writeTo always emits. The reading constructor
 * fills fields by child name. The no-arg constructor prepares idx and order. The ISeriesData
 * overrides either return a child or create it once. The childNames order, the switch cases and
 * writeTo share one child order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.core.office.shared.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Chart series element with idx, order, tx, spPr, cat, val and extLst children.
 */
public class SeriesElement extends ChartElementBase implements ISeriesData {
    /**
     * writeTo uses idx and order without a null check, so both must be non-null before writing.
     * The no-arg constructor creates them, while the reading constructor sets each only when that
     * child is present.
     */
    private NumericValue3 idxElement;
    private NumericValue3 orderElement;
    private ChartSeriesText txElement;
    private ShapeProperties2 spPrElement;
    private AxisDataSourceElement catElement;
    private ChartDataSource valElement;
    private ExtensionList4 extLstElement;

    /**
     * Each recognised child is stored by its index, and a repeated child overwrites the earlier
     * one. Names not in childNames return false so parseChildren handles them.
     */
    public SeriesElement(XmlReader reader) {
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader current) {
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 0: {
                        idxElement = new NumericValue3(reader);
                        break;
                    }
                    case 1: {
                        orderElement = new NumericValue3(reader);
                        break;
                    }
                    case 2: {
                        txElement = new ChartSeriesText(reader);
                        break;
                    }
                    case 3: {
                        spPrElement = new ShapeProperties2(reader);
                        break;
                    }
                    case 4: {
                        catElement = new AxisDataSourceElement(reader);
                        break;
                    }
                    case 5: {
                        valElement = new ChartDataSource(reader);
                        break;
                    }
                    case 6: {
                        extLstElement = new ExtensionList4(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Creates idx and order up front because writeTo writes them unconditionally. The other
     * children stay null until they are created.
     */
    public SeriesElement() {
        this.idxElement = new NumericValue3();
        this.orderElement = new NumericValue3();
    }

    /**
     * Positions match the switch cases, so reordering these names remaps every later child.
     */
    private static final StringIndexMap childNames = new StringIndexMap(
            "idx",
            "order",
            "tx",
            "spPr",
            "cat",
            "val",
            "extLst");

    /**
     * Writes idx and order first, then each present optional child in childNames order. All
     * children go under the "c" prefix, between the opening addRelationship and the closing
     * endElement.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        {
            writer.addRelationship(prefix, localName, null);
            this.idxElement.writeTo("c", writer, "idx");
            this.orderElement.writeTo("c", writer, "order");
            if (this.txElement != null) {
                this.txElement.writeTo("c", writer, "tx");
            }

            if (this.spPrElement != null) {
                this.spPrElement.writeTo("c", writer, "spPr");
            }

            if (this.catElement != null) {
                this.catElement.writeTo("c", writer, "cat");
            }

            if (this.valElement != null) {
                this.valElement.writeTo("c", writer, "val");
            }

            if (this.extLstElement != null) {
                this.extLstElement.writeTo("c", writer, "extLst");
            }

            writer.endElement();
        }
    }

    /**
     * Creates the tx child even though the name reads like a getter. It throws
     * InvalidStateException when tx already exists; otherwise it stores and returns a new empty
     * ChartSeriesText.
     */
    @Override
    public ChartSeriesText getDataTableB() {
        if (this.txElement != null) {
            throw new InvalidStateException("Only one <tx> element can be added.");
        }
        return (this.txElement = new ChartSeriesText());
    }

    /**
     * Creates spPr once in the same way. A second call, or a call after spPr was read, throws.
     */
    @Override
    public ShapeProperties2 getSecondaryAxisC() {
        if (this.spPrElement != null) {
            throw new InvalidStateException("Only one <spPr> element can be added.");
        }
        return (this.spPrElement = new ShapeProperties2());
    }

    /**
     * The cat and val creators follow the same create-once rule.
     */
    @Override
    public final AxisDataSourceElement createCatElement() {
        if (this.catElement != null) {
            throw new InvalidStateException("Only one <cat> element can be added.");
        }
        return (this.catElement = new AxisDataSourceElement());
    }

    @Override
    public final ChartDataSource createValElement() {
        if (this.valElement != null) {
            throw new InvalidStateException("Only one <val> element can be added.");
        }
        return (this.valElement = new ChartDataSource());
    }

    /**
     * Creates the extension list once. setLegendArea is the only path that replaces an existing
     * one.
     */
    @Override
    public DrawingContainer getLegendArea() {
        if (this.extLstElement != null) {
            throw new InvalidStateException("Only one <extLst> element can be added.");
        }
        return (this.extLstElement = new ExtensionList4());
    }

    /**
     * Replaces the extension list with no create-once check, and null clears it. A
     * DrawingContainer that is not an ExtensionList4 throws ClassCastException.
     */
    @Override
    public void setLegendArea(DrawingContainer context) {
        this.extLstElement = (ExtensionList4)context;
    }

    /**
     * The remaining overrides return the stored child as is, or null when it is absent. The
     * exception is idx and order, which the no-arg constructor sets.
     */
    @Override
    public NumericValue3 getPrimaryAxisA() {
        return this.idxElement;
    }

    @Override
    public NumericValue3 getPrimaryAxisB() {
        return this.orderElement;
    }

    @Override
    public ChartSeriesText getDataTableA() {
        return this.txElement;
    }

    @Override
    public ShapeProperties2 getPrimaryAxisC() {
        return this.spPrElement;
    }

    @Override
    public AxisDataSourceElement getLayoutA() {
        return this.catElement;
    }

    @Override
    public ChartDataSource getLayoutB() {
        return this.valElement;
    }

    @Override
    public DrawingContainer getPlotArea() {
        return this.extLstElement;
    }
}
