/*
 * Holds the attributes and child elements of a chart element that carries dr3d: 3D view settings:
 * position and size, viewpoint vectors, projection, shadow slant, shading and lighting. Its child
 * lights, axes and series are kept in lists, and stock markers, wall and floor are kept as single
 * children. The reading constructor fills fields from attributes and then from child elements,
 * using one StringIndexMap for both: indexes 0 to 17 name attributes and 18 to 25 name child
 * elements. writeTo emits attributes that differ from their defaults, then the lists, then the
 * single children, in a fixed order that does not depend on the input order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class Chart3D extends XmlElementBase
{
    private String x;
    private String y;
    private String width;
    private String height;
    private String styleName;
    private String cellRangeAddress;
    /**
     * Stores a MergeModes code; defaultGapMode is the unset value that writeTo skips.
     */
    private int dataSourceHasLabels;
    private String vrp;
    private String vpn;
    private String vup;
    /**
     * projection and shadeMode hold codec codes, with 0 as the unset value that writeTo skips.
     */
    private int projection;
    private String distance;
    private String focalLength;
    /**
     * A long can hold unsigned values up to 4294967295, which an int could not; initDefaults sets
     * the sentinel that writeTo treats as absent.
     */
    private long shadowSlant;
    private int shadeMode;
    private String ambientColor;
    /**
     * Not set by initDefaults, so it starts false and is written as "false" when the input has no
     * dr3d:lighting-mode.
     */
    private boolean lightingMode;
    private String transform;
    /**
     * Repeated children accumulate in these lists in document order.
     */
    private ItemList<Light3DElement> lights;
    private ItemList<ChartElement2> axes;
    private ItemList<ChartSeries5> series;
    /**
     * These single children are replaced if the same child name appears again, so the last one
     * read wins.
     */
    private ChartElement3 stockGainMarker;
    private ChartStyleReference stockLossMarker;
    private ChartStyleElement stockRangeLine;
    private ChartFrameStyle wall;
    private FrameSizeElement floor;
    /**
     * The MergeModes code for "none", used as the default of dataSourceHasLabels.
     */
    public static final int defaultGapMode;
    /**
     * Names at indexes 0 to 17 are attribute names and 18 to 25 are child local names; the two
     * switches split the ranges so one table serves both.
     */
    private static final StringIndexMap chartAttributeNames;

    /**
     * initDefaults must run first: it creates the three lists the child handler adds to, and sets
     * defaults that parsed attributes then overwrite.
     */
    public Chart3D(final XmlReader reader) {
        this.initDefaults();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                // Only indexes 0 to 17 are accepted here, so a child name such as "light" arriving
                // as an attribute name falls to default and returns false. For example,
                // "dr3d:shadow-slant" sits at index 13 and is parsed as an unsigned long.
                switch (Chart3D.chartAttributeNames.indexOf(name)) {
                    case 0: {
                        Chart3D.this.x = value;
                        return true;
                    }
                    case 1: {
                        Chart3D.this.y = value;
                        return true;
                    }
                    case 2: {
                        Chart3D.this.width = value;
                        return true;
                    }
                    case 3: {
                        Chart3D.this.height = value;
                        return true;
                    }
                    case 4: {
                        Chart3D.this.styleName = value;
                        return true;
                    }
                    case 5: {
                        Chart3D.this.cellRangeAddress = value;
                        return true;
                    }
                    case 6: {
                        Chart3D.this.dataSourceHasLabels = MergeModes.parseMergeMode(value);
                        return true;
                    }
                    case 7: {
                        Chart3D.this.vrp = value;
                        return true;
                    }
                    case 8: {
                        Chart3D.this.vpn = value;
                        return true;
                    }
                    case 9: {
                        Chart3D.this.vup = value;
                        return true;
                    }
                    case 10: {
                        Chart3D.this.projection = ProjectionType.parse(value);
                        return true;
                    }
                    case 11: {
                        Chart3D.this.distance = value;
                        return true;
                    }
                    case 12: {
                        Chart3D.this.focalLength = value;
                        return true;
                    }
                    case 13: {
                        Chart3D.this.shadowSlant = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    }
                    case 14: {
                        Chart3D.this.shadeMode = ShadeModel.parseShadeModel(value);
                        return true;
                    }
                    case 15: {
                        Chart3D.this.ambientColor = value;
                        return true;
                    }
                    case 16: {
                        Chart3D.this.lightingMode = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 17: {
                        Chart3D.this.transform = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader child) {
                // Looks up the current element's local name in the same table, and only indexes 18
                // to 25 match; "series", at index 20, adds a ChartSeries5 to the series list.
                switch (Chart3D.chartAttributeNames.indexOf(reader.getLocalName())) {
                    case 18: {
                        final Light3DElement light = new Light3DElement(reader);
                        Chart3D.this.lights.addItem(light);
                        break;
                    }
                    case 19: {
                        final ChartElement2 axis = new ChartElement2(reader);
                        Chart3D.this.axes.addItem(axis);
                        break;
                    }
                    case 20: {
                        final ChartSeries5 series = new ChartSeries5(reader);
                        Chart3D.this.series.addItem(series);
                        break;
                    }
                    case 21: {
                        Chart3D.this.stockGainMarker = new ChartElement3(reader);
                        break;
                    }
                    case 22: {
                        Chart3D.this.stockLossMarker = new ChartStyleReference(reader);
                        break;
                    }
                    case 23: {
                        Chart3D.this.stockRangeLine = new ChartStyleElement(reader);
                        break;
                    }
                    case 24: {
                        Chart3D.this.wall = new ChartFrameStyle(reader);
                        break;
                    }
                    case 25: {
                        Chart3D.this.floor = new FrameSizeElement(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                // Every matched case breaks to here to report the child as handled; unmatched
                // names have already returned false.
                return true;
            }
        });
    }

    /**
     * Builds a chart element without reading XML: defaults are set, the three lists are empty and
     * every text field is null.
     */
    public Chart3D() {
        this.initDefaults();
    }

    /**
     * The text fields are left null, which writeTo reads as absent.
     */
    private void initDefaults() {
        this.dataSourceHasLabels = Chart3D.defaultGapMode;
        this.projection = 0;
        // 0xFFFFFFFF marks an unset shadow slant
        this.shadowSlant = 4294967295L;
        this.shadeMode = 0;
        this.lights = new ItemList<Light3DElement>();
        this.axes = new ItemList<ChartElement2>();
        this.series = new ItemList<ChartSeries5>();
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter uriWriter, final String localName) {
        uriWriter.addRelationship(prefix, localName, null);
        if (this.x != null) {
            uriWriter.setAttribute("svg:x", this.x);
        }
        if (this.y != null) {
            uriWriter.setAttribute("svg:y", this.y);
        }
        if (this.width != null) {
            uriWriter.setAttribute("svg:width", this.width);
        }
        if (this.height != null) {
            uriWriter.setAttribute("svg:height", this.height);
        }
        if (this.styleName != null) {
            uriWriter.setAttribute("chart:style-name", this.styleName);
        }
        if (this.cellRangeAddress != null) {
            uriWriter.setAttribute("table:cell-range-address", this.cellRangeAddress);
        }
        if (this.dataSourceHasLabels != Chart3D.defaultGapMode) {
            uriWriter.setAttribute("chart:data-source-has-labels", MergeModes.formatMergeMode(this.dataSourceHasLabels));
        }
        if (this.vrp != null) {
            uriWriter.setAttribute("dr3d:vrp", this.vrp);
        }
        if (this.vpn != null) {
            uriWriter.setAttribute("dr3d:vpn", this.vpn);
        }
        if (this.vup != null) {
            uriWriter.setAttribute("dr3d:vup", this.vup);
        }
        if (this.projection != 0) {
            uriWriter.setAttribute("dr3d:projection", ProjectionType.format(this.projection));
        }
        if (this.distance != null) {
            uriWriter.setAttribute("dr3d:distance", this.distance);
        }
        if (this.focalLength != null) {
            uriWriter.setAttribute("dr3d:focal-length", this.focalLength);
        }
        // Compares only the low 32 bits with the sentinel. A parsed 45 differs and is written,
        // while the initial 4294967295 matches and is skipped; any value whose low 32 bits are all
        // ones is skipped too, whatever its higher bits.
        if ((this.shadowSlant & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            uriWriter.setAttribute("dr3d:shadow-slant", ValueConverter.formatLong(this.shadowSlant));
        }
        if (this.shadeMode != 0) {
            uriWriter.setAttribute("dr3d:shade-mode", ShadeModel.formatShadeModel(this.shadeMode));
        }
        if (this.ambientColor != null) {
            uriWriter.setAttribute("dr3d:ambient-color", this.ambientColor);
        }
        // Written unconditionally, unlike every other attribute here.
        uriWriter.setAttribute("dr3d:lighting-mode", this.lightingMode ? "true" : "false");
        if (this.transform != null) {
            uriWriter.setAttribute("dr3d:transform", this.transform);
        }
        // Each list is walked with its own iterator, and its finally block disposes the iterator
        // when it implements Disposable, even if a child's writeTo throws. Lights use the "dr3d"
        // prefix, while axes and series use "chart".
        final Iterator<Light3DElement> lightIter = this.lights.itemIterator();
        try {
            while (lightIter.hasNext()) {
                lightIter.next().writeTo("dr3d", uriWriter, "light");
            }
        }
        finally {
            if (TypeUtil.isAssignable(lightIter, Disposable.class)) {
                ((Disposable)lightIter).dispose();
            }
        }
        final Iterator<ChartElement2> axisIter = this.axes.itemIterator();
        try {
            while (axisIter.hasNext()) {
                axisIter.next().writeTo("chart", uriWriter, "axis");
            }
        }
        finally {
            if (TypeUtil.isAssignable(axisIter, Disposable.class)) {
                ((Disposable)axisIter).dispose();
            }
        }
        final Iterator<ChartSeries5> seriesIter = this.series.itemIterator();
        try {
            while (seriesIter.hasNext()) {
                seriesIter.next().writeTo("chart", uriWriter, "series");
            }
        }
        finally {
            if (TypeUtil.isAssignable(seriesIter, Disposable.class)) {
                ((Disposable)seriesIter).dispose();
            }
        }
        // The optional single children follow the lists, each written only when present, under the
        // "chart" prefix with a fixed local name.
        if (this.stockGainMarker != null) {
            this.stockGainMarker.writeTo("chart", uriWriter, "stock-gain-marker");
        }
        if (this.stockLossMarker != null) {
            this.stockLossMarker.writeTo("chart", uriWriter, "stock-loss-marker");
        }
        if (this.stockRangeLine != null) {
            this.stockRangeLine.writeTo("chart", uriWriter, "stock-range-line");
        }
        if (this.wall != null) {
            this.wall.writeTo("chart", uriWriter, "wall");
        }
        if (this.floor != null) {
            this.floor.writeTo("chart", uriWriter, "floor");
        }
        uriWriter.writeEndElement();
    }

    static {
        // Computed at class initialisation, before any constructor runs, so initDefaults can copy
        // it.
        defaultGapMode = MergeModes.parseMergeMode("none");
        // The list has 26 names, and their positions are the case numbers in both switches in the
        // constructor.
        chartAttributeNames = new StringIndexMap("svg:x", "svg:y", "svg:width", "svg:height", "chart:style-name", "table:cell-range-address", "chart:data-source-has-labels", "dr3d:vrp", "dr3d:vpn", "dr3d:vup", "dr3d:projection", "dr3d:distance", "dr3d:focal-length", "dr3d:shadow-slant", "dr3d:shade-mode", "dr3d:ambient-color", "dr3d:lighting-mode", "dr3d:transform", "light", "axis", "series", "stock-gain-marker", "stock-loss-marker", "stock-range-line", "wall", "floor");
    }
}
