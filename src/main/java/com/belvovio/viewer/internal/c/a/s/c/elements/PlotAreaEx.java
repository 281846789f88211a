/*
 * Models a chart plot area made of a plot region, any number of axes, and optional shape
 * properties and an extension list. These are either read from child elements of an XmlReader or
 * built empty. Axes are appended in the order they are met. writeTo emits the children in a fixed
 * order (region, axes, spPr, extLst) whatever order they were read in. initAxes runs in both
 * constructors, so the axis list exists before anything is added.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.office.shared.xml.util.TypeUtils;

import java.util.Iterator;

public class PlotAreaEx extends XmlElementBase {
    private ChartExPlot plotArea;
    private com.belvovio.viewer.internal.c.a.connector.collections.ItemList<AxisElement> axes;
    private ShapeProperties2 shapeProperties;
    private ExtensionListElement extensionList;

    /**
     * Child element names only; positions 0 to 3 select the switch cases below.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES
            = new StringIndexMap("plotAreaRegion", "axis", "spPr", "extLst");

    public PlotAreaEx(XmlReader reader) {
        // The list must exist before parsing because each axis child is appended to it.
        initAxes();

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getElementName())) {
                    case 0:
                        plotArea = new ChartExPlot(reader);
                        break;
                    // Repeated axis children accumulate in the list, and none replaces another.
                    case 1:
                        AxisElement axis = new AxisElement(reader);
                        axes.addItem(axis);
                        break;
                    case 2:
                        shapeProperties = new ShapeProperties2(reader);
                        break;
                    case 3:
                        extensionList = new ExtensionListElement(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public PlotAreaEx() {
        initAxes();
        // The empty constructor supplies a blank plot region, because writeTo writes the region
        // without a null check.
        plotArea = new ChartExPlot();
    }

    private void initAxes() {
        axes = new com.belvovio.viewer.internal.c.a.connector.collections.ItemList<AxisElement>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);

        plotArea.writeTo("cx", writer, "plotAreaRegion");

        // The iterator is disposed in finally when it implements Disposable, even if writing an
        // axis throws.
        Iterator iterator = axes.createIterator();
        try {
            while (iterator.hasNext()) {
                ((AxisElement) iterator.next()).writeTo("cx", writer, "axis");
            }
        } finally {
            // release the iterator if it holds resources
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Shape properties and the extension list are optional, so each is written only when set.
        if (shapeProperties != null) {
            shapeProperties.writeTo("cx", writer, "spPr");
        }
        if (extensionList != null) {
            extensionList.writeTo("cx", writer, "extLst");
        }

        writer.endElement();
    }

    /**
     * Appends a new empty axis and returns it so the caller can fill it in; it is written after
     * any earlier axes.
     */
    public final AxisElement addAxis() {
        AxisElement axis = new AxisElement();
        axes.addItem(axis);
        return axis;
    }

    public final void setShapeProperties(ShapeProperties2 value) {
        this.shapeProperties = value;
    }

    public final void setExtensionList(ExtensionListElement value) {
        this.extensionList = value;
    }

    public final ChartExPlot getPlotArea() {
        return this.plotArea;
    }

    public final AxisElement[] getAxes() {
        return axes.toArray(new AxisElement[0]);
    }

    public final ShapeProperties2 getShapeProperties() {
        return this.shapeProperties;
    }

    public final ExtensionListElement getExtensionList() {
        return this.extensionList;
    }
}
