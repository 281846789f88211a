/*
 * Holds one chart series element: it reads the series' attributes and child elements from an
 * XmlReader into fields, lets callers build or edit them through create, add and set methods, and
 * writes them back through writeTo. Scalar attributes are parsed first and child elements after,
 * and each child is handed to its own element class, which consumes it from the same reader. The
 * create methods allow each single child only once, while setters replace freely. writeTo emits
 * attributes, then children in a fixed order, and leaves out any that are null or still hold their
 * unset default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.XmlTransformerBase;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.UInt32;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public final class ChartExSeries extends XmlElementBase {
    
    /**
     * Chart type code from ChartTypeEnum; it is 0 until parsed or set, and writeTo always writes
     * it.
     */
    private int layoutId = 0;
    private boolean hidden = false;
    /**
     * 0xFFFFFFFF is the unset marker: writeTo skips ownerIdx while it holds this value, so an
     * explicit 4294967295 read from input is also dropped on output.
     */
    private long ownerIdx = 0xFFFFFFFFL;
    private String uniqueId;
    /**
     * Uses the same unset marker as ownerIdx.
     */
    private long formatIdx = 0xFFFFFFFFL;
    private TextContent2 tx;
    private ShapeProperties2 spPr;
    private ColorScale valueColors;
    private ScaleSettings valueColorPositions;
    /**
     * Repeatable dataPt children; the list starts empty, so a series with none writes no dataPt
     * elements.
     */
    private ItemList<DataPoint> dataPoints = new ItemList<>();
    private DataLabels3 dataLabels;
    private ValueElement17 dataId;
    private DataLayout layoutPr;
    /**
     * Repeatable axisId values, each an unsigned 32-bit number held in a Long.
     */
    private ItemList<Long> axisIds = new ItemList<>();
    private ExtensionListElement extLst;
    /**
     * The index of each name in this table selects the switch case in the two parsing handlers:
     * 0-4 are attributes and 5-14 are child elements, so reordering entries changes which case
     * handles which name.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap("layoutId", "hidden",
            "ownerIdx", "uniqueId", "formatIdx", "tx", "spPr", "valueColors", "valueColorPositions", "dataPt",
            "dataLabels", "dataId", "layoutPr", "axisId", "extLst");
    
    /**
     * Runs the default constructor first, then parses the attributes and children of the element
     * the reader is positioned on.
     */
    public ChartExSeries(XmlReader parent) {
        this();
        parseAttributes(parent, new AttributeHandler() 
        {
            @Override
            public boolean handleAttribute(String localName, String value) {
                // Unknown names return false, which reports them as not handled by this class.
                switch (ChartExSeries.attributeNames.indexOf(localName)) {
                    case 0:
                        ChartExSeries.this.layoutId = ChartTypeEnum.parseChartType(value);
                        break;

                    case 1:
                        ChartExSeries.this.hidden = ValueConverter.parseBoolean(value);
                        break;

                    case 2:
                        // The mask keeps only the low 32 bits, so a result that comes back
                        // negative, such as -1, becomes 4294967295, which is the unset marker.
                        ChartExSeries.this.ownerIdx = ValueConverter.parseUInt32(value) & 0xFFFFFFFFL;
                        break;

                    case 3:
                        ChartExSeries.this.uniqueId = value;
                        break;

                    case 4:
                        ChartExSeries.this.formatIdx = ValueConverter.parseUInt32(value) & 0xFFFFFFFFL;
                        break;

                    default:
                        return false;
                }
                return true;
            }

        });
        parseChildren(parent, new ChildHandler() 
        {
            @Override
            public boolean handleChild(XmlReader reader) {
                // Dispatches on the name of the reader's current element; only names at indexes
                // 5-14 are accepted, and anything else returns false.
                switch (ChartExSeries.attributeNames.indexOf(parent.getName())) {
                    case 5:
                        ChartExSeries.this.tx = new TextContent2(parent);
                        break;

                    case 6:
                        ChartExSeries.this.spPr = new ShapeProperties2(parent);
                        break;

                    case 7:
                        ChartExSeries.this.valueColors = new ColorScale(parent);
                        break;

                    case 8:
                        ChartExSeries.this.valueColorPositions = new ScaleSettings(parent);
                        break;

                    case 9:
                        // dataPt may repeat, so each occurrence is appended rather than replacing
                        // an earlier one.
                        DataPoint dataPoint = new DataPoint(parent);
                        ChartExSeries.this.dataPoints.addItem(dataPoint);
                        break;

                    case 10:
                        ChartExSeries.this.dataLabels = new DataLabels3(parent);
                        break;

                    case 11:
                        ChartExSeries.this.dataId = new ValueElement17(parent);
                        break;

                    case 12:
                        ChartExSeries.this.layoutPr = new DataLayout(parent);
                        break;

                    case 13:
                        // An axisId's number may arrive across several text reads, so the pieces
                        // are concatenated before parsing.
                        String text = parent.readText();
                        // A self-closing axisId has no content and adds no id to the list.
                        if (parent.isEmptyElement()) break;
                        // node type 15 marks the closing tag
                        while (parent.getNodeType() != 15) {
                            parent.advance();
                            text = StringUtil.concat(text, parent.readText());
                        }
                        // Parsed and masked the same way as ownerIdx; for example, the text "7"
                        // gives 7.
                        long axisId = ValueConverter.parseUInt32(text) & 0xFFFFFFFFL;
                        ChartExSeries.this.axisIds.addItem(axisId);
                        break;

                    case 14:
                        ChartExSeries.this.extLst = new ExtensionListElement(parent);
                        break;

                    default:
                        return false;
                }
                return true;
            }

        });
    }
    
    public ChartExSeries() {
    }
    
    @Override
    public void writeTo(String dmlNamespace, XmlTransformerBase writer, String elementName) {
        writer.addRelationship(dmlNamespace, elementName, null);
        writer.setAttribute("layoutId", ChartTypeEnum.formatChartType(this.layoutId));
        // hidden is written only when true, so false stays implicit.
        if (this.hidden) {
            writer.setAttribute("hidden", hidden ? "1" : "0");
        }
        // Written only when not the unset marker; for example, ownerIdx 3 writes "3", while
        // 0xFFFFFFFF writes nothing.
        if ((this.ownerIdx & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.setAttribute("ownerIdx", ValueConverter.formatUnsigned(this.ownerIdx));
        }
        if (this.uniqueId != null) {
            writer.setAttribute("uniqueId", this.uniqueId);
        }
        if ((this.formatIdx & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.setAttribute("formatIdx", ValueConverter.formatUnsigned(this.formatIdx));
        }
        if (this.tx != null) {
            this.tx.writeTo("cx", writer, "tx");
        }
        if (this.spPr != null) {
            this.spPr.writeTo("cx", writer, "spPr");
        }
        if (this.valueColors != null) {
            this.valueColors.writeTo("cx", writer, "valueColors");
        }
        if (this.valueColorPositions != null) {
            this.valueColorPositions.writeTo("cx", writer, "valueColorPositions");
        }
        // The finally block disposes the iterator if it is Disposable, even when a data point's
        // writeTo throws.
        Iterator iterator = this.dataPoints.iterator();
        try {
            while (iterator.hasNext()) {
                DataPoint dataPoint = (DataPoint) iterator.next();
                dataPoint.writeTo("cx", writer, "dataPt");
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        if (this.dataLabels != null) {
            this.dataLabels.writeTo("cx", writer, "dataLabels");
        }
        if (this.dataId != null) {
            this.dataId.writeTo("cx", writer, "dataId");
        }
        if (this.layoutPr != null) {
            this.layoutPr.writeTo("cx", writer, "layoutPr");
        }
        // Each axis id becomes its own empty axisId element with the number in its val attribute,
        // opened under the namespace passed to this method rather than cx.
        iterator = this.axisIds.iterator();
        try {
            while (iterator.hasNext()) {
                Object ptr = iterator.next();
                long axisId = ((Long)TypeUtil.cast(ptr, long.class)).longValue();
                writer.addRelationship(dmlNamespace, "axisId", null);
                writer.setAttribute("val", UInt32.formatUnsigned(axisId));
                writer.endElement();
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        if (this.extLst != null) {
            this.extLst.writeTo("cx", writer, "extLst");
        }
        writer.endElement();
    }
    
    /**
     * Creates an empty tx child; a second call throws InvalidStateException instead of replacing
     * it, and a tx already filled by parsing also counts as present.
     */
    public final TextContent2 createTx() {
        if (this.tx != null) {
            throw new InvalidStateException("Only one <tx> element can be added.");
        }
        this.tx = new TextContent2();
        return this.tx;
    }
    
    public final ShapeProperties2 createSpPr() {
        if (this.spPr != null) {
            throw new InvalidStateException("Only one <spPr> element can be added.");
        }
        this.spPr = new ShapeProperties2();
        return this.spPr;
    }
    
    public final void setValueColors(ColorScale value) {
        this.valueColors = value;
    }
    
    /**
     * Unlike the create methods, this has no limit and appends a new data point on each call.
     */
    public final DataPoint addDataPoint() {
        DataPoint dataPoint = new DataPoint();
        this.dataPoints.addItem(dataPoint);
        return dataPoint;
    }
    
    public final DataLabels3 createDataLabels() {
        if (this.dataLabels != null) {
            throw new InvalidStateException("Only one <dataLabels> element can be added.");
        }
        this.dataLabels = new DataLabels3();
        return this.dataLabels;
    }
    
    public final void setDataId(ValueElement17 value) {
        this.dataId = value;
    }
    
    public final void setLayoutPr(DataLayout value) {
        this.layoutPr = value;
    }
    
    public final void addAxisId(long item) {
        this.axisIds.addItem(Long.valueOf(item));
    }
    
    public final void setExtLst(ExtensionListElement value) {
        this.extLst = value;
    }
    
    public final int getLayoutId() {
        return this.layoutId;
    }
    
    public final void setLayoutId(int value) {
        this.layoutId = value;
    }
    
    public final boolean isHidden() {
        return this.hidden;
    }
    
    public final void setHidden(boolean value) {
        this.hidden = value;
    }
    
    public final void setOwnerIdx(long value) {
        this.ownerIdx = value;
    }
    
    public final void setUniqueId(String value) {
        this.uniqueId = value;
    }
    
    public final long getFormatIdx() {
        return this.formatIdx;
    }
    
    public final void setFormatIdx(long value) {
        this.formatIdx = value;
    }
    
    public final TextContent2 getTx() {
        return this.tx;
    }
    
    public final ShapeProperties2 getSpPr() {
        return this.spPr;
    }
    
    public final ColorScale getValueColors() {
        return this.valueColors;
    }
    
    /**
     * Returns the data points as an array in list order, or an empty array when there are none.
     */
    public final DataPoint[] getDataPoints() {
        return this.dataPoints.toArray(new DataPoint[0]);
    }
    
    public final DataLabels3 getDataLabels() {
        return this.dataLabels;
    }
    
    public final ValueElement17 getDataId() {
        return this.dataId;
    }
    
    public final DataLayout getLayoutPr() {
        return this.layoutPr;
    }
    
    public final ExtensionListElement getExtLst() {
        return this.extLst;
    }
}
