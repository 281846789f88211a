/*
 * Represents a chart layout with an optional title, a plot area, an optional legend and an
 * optional extension list. These are read from XML children and written back in a fixed order. The
 * reader constructor fills the fields from recognized children. The no-argument constructor starts
 * with only a plot area, and createTitle and createLegend add the optional parts at most once
 * each.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.components.engine.office.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChartLayoutElement extends XmlElementBase
{
    private ChartTitle title;
    private PlotAreaEx plotArea;
    private ChartLegend2 legend;
    private ExtensionListElement extLst;
    
    private static final StringIndexMap CHILD_KEYS;
    
    public ChartLayoutElement(final XmlReader reader) {
        super();
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader child) {
                // Dispatches on the name of the node current in the constructor's reader. A
                // repeated child of the same kind replaces the earlier one, and unlisted names
                // return false as unhandled.
                switch (CHILD_KEYS.indexOf(reader.getName())) {
                    case 0: {
                        ChartLayoutElement.this.title = new ChartTitle(reader);
                        break;
                    }
                    case 1: {
                        ChartLayoutElement.this.plotArea = new PlotAreaEx(reader);
                        break;
                    }
                    case 2: {
                        ChartLayoutElement.this.legend = new ChartLegend2(reader);
                        break;
                    }
                    case 3: {
                        ChartLayoutElement.this.extLst = new ExtensionListElement(reader);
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
    
    public ChartLayoutElement() {
        this.plotArea = new PlotAreaEx();
    }
    
    @Override
    public void writeTo(final String ns, final TransitionalUriWriter writer, final String name) {
        // Children are written under the cx prefix in the order title, plotArea, legend, extLst,
        // whatever their order was in the input.
        writer.addRelationship(ns, name, null);
        if (this.title != null) {
            this.title.writeTo("cx", writer, "title");
        }
        this.plotArea.writeTo("cx", writer, "plotArea");
        if (this.legend != null) {
            this.legend.writeTo("cx", writer, "legend");
        }
        if (this.extLst != null) {
            this.extLst.writeTo("cx", writer, "extLst");
        }
        writer.writeEndElement();
    }
    
    /**
     * Throws InvalidStateException when a title already exists, whether it was created here or
     * read from XML, so at most one title is ever written.
     */
    public final ChartTitle createTitle() {
        if (this.title != null) {
            throw new InvalidStateException("Only one <title> element can be added.");
        }
        return this.title = new ChartTitle();
    }
    
    /**
     * Follows the same once-only rule as createTitle, applied to the legend.
     */
    public final ChartLegend2 createLegend() {
        if (this.legend != null) {
            throw new InvalidStateException("Only one <legend> element can be added.");
        }
        return this.legend = new ChartLegend2();
    }
    
    public final ChartTitle getTitle() {
        return this.title;
    }
    
    public final PlotAreaEx getPlotArea() {
        return this.plotArea;
    }
    
    public final ChartLegend2 getLegend() {
        return this.legend;
    }
    
    static {
        CHILD_KEYS = new StringIndexMap("title", "plotArea", "legend", "extLst");
    }
}
