/*
 * Reads and writes a chartex chart space whose children are each kept in a separate field. The
 * fields are filled either from XML or through the builder constructor and the create and set
 * methods. The reading constructor dispatches each child by local name through ATTRIBUTE_NAMES, so
 * the switch cases must keep that table's order. writeTo opens the element in the chartex
 * namespace and declares a fixed set of namespaces only where they are not yet in scope. It then
 * writes the present children in that same order under the cx prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.office.format.model.errors.InvalidStateException;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChartExSpace extends XmlElementBase {

    private ChartDataElement chartData;
    private ChartLayoutElement chart;
    private ShapeProperties2 shapeProperties;
    private TextProperties textProperties;
    private ColorScheme2 colorMapOverride;
    private FormatOverrideList formatOverrides;
    private PageLayout printSettings;
    private ExtensionListElement extensionList;

    /**
     * Child element names: the position of each name is the switch case that reads it, and writeTo
     * emits the children in this same order, so the table, the switch and the write sequence must
     * be edited together.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "chartData",
            "chart",
            "spPr",
            "txPr",
            "clrMapOvr",
            "fmtOvrs",
            "printSettings",
            "extLst");

    public ChartExSpace(XmlReader xmlReader) {
        super();

        // children are read from the element's own reader
        parseChildren(xmlReader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // An unrecognised child returns false and is left to the base class parser. A
                // repeated child replaces the earlier one, because each case only assigns its
                // field.
                switch (ATTRIBUTE_NAMES.indexOf(xmlReader.getLocalName())) {
                    case 0:
                        chartData = new ChartDataElement(xmlReader);
                        break;
                    case 1:
                        chart = new ChartLayoutElement(xmlReader);
                        break;
                    case 2:
                        shapeProperties = new ShapeProperties2(xmlReader);
                        break;
                    case 3:
                        textProperties = new TextProperties(xmlReader);
                        break;
                    case 4:
                        colorMapOverride = new ColorScheme2(xmlReader);
                        break;
                    case 5:
                        formatOverrides = new FormatOverrideList(xmlReader);
                        break;
                    case 6:
                        printSettings = new PageLayout(xmlReader);
                        break;
                    case 7:
                        extensionList = new ExtensionListElement(xmlReader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * chartData and chart are created here because writeTo writes both without a null check; every
     * other child stays null and is skipped on write.
     */
    public ChartExSpace() {
        super();
        chartData = new ChartDataElement();
        chart = new ChartLayoutElement();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter xmlWriter, String localName) {
        // Opens the element with the cx prefix bound to the chartex namespace; the prefix argument
        // is not used here, and every child below is also written under cx.
        xmlWriter.addRelationship("cx", localName, "http://schemas.microsoft.com/office/drawing/2014/chartex");

        // Each namespace is declared only when resolveUri finds no binding for it yet. For
        // example, when an enclosing element already declared the relationships namespace, no
        // second xmlns:r is written here.
        if (xmlWriter.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
            xmlWriter.writeRelationship(
                    "xmlns",
                    "r",
                    null,
                    "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        if (xmlWriter.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main") == null)
            xmlWriter.writeRelationship(
                    "xmlns",
                    "a",
                    null,
                    "http://schemas.openxmlformats.org/drawingml/2006/main");
        if (xmlWriter.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/math") == null)
            xmlWriter.writeRelationship(
                    "xmlns",
                    "m",
                    null,
                    "http://schemas.openxmlformats.org/officeDocument/2006/math");
        if (xmlWriter.resolveUri("http://schemas.openxmlformats.org/wordprocessingml/2006/main") == null)
            xmlWriter.writeRelationship(
                    "xmlns",
                    "w",
                    null,
                    "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
        if (xmlWriter.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing") == null)
            xmlWriter.writeRelationship(
                    "xmlns",
                    "wp",
                    null,
                    "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing");
        if (xmlWriter.resolveUri("http://schemas.microsoft.com/office/drawing/2010/main") == null)
            xmlWriter.writeRelationship(
                    "xmlns",
                    "a14",
                    null,
                    "http://schemas.microsoft.com/office/drawing/2010/main");
        if (xmlWriter.resolveUri("http://www.w3.org/2001/XMLSchema") == null)
            xmlWriter.writeRelationship(
                    "xmlns",
                    "xs",
                    null,
                    "http://www.w3.org/2001/XMLSchema");

        // Precondition: chartData and chart must be non-null. The builder constructor sets both,
        // but the reading constructor sets them only if the XML contained those children.
        chartData.writeTo("cx", xmlWriter, "chartData");
        chart.writeTo("cx", xmlWriter, "chart");
        if (shapeProperties != null) shapeProperties.writeTo("cx", xmlWriter, "spPr");
        if (textProperties != null) textProperties.writeTo("cx", xmlWriter, "txPr");
        if (colorMapOverride != null) colorMapOverride.writeTo("cx", xmlWriter, "clrMapOvr");
        if (formatOverrides != null) formatOverrides.writeTo("cx", xmlWriter, "fmtOvrs");
        if (printSettings != null) printSettings.writeTo("cx", xmlWriter, "printSettings");
        if (extensionList != null) extensionList.writeTo("cx", xmlWriter, "extLst");

        // Closes the element opened by addRelationship only after all children, so they nest
        // inside it.
        xmlWriter.endElement();
    }

    /**
     * Throws InvalidStateException if spPr already exists, whether it was read from XML or created
     * by an earlier call.
     */
    public final ShapeProperties2 createShapeProperties() {
        if (shapeProperties != null) {
            throw new InvalidStateException("Only one <spPr> element can be added.");
        }
        shapeProperties = new ShapeProperties2();
        return shapeProperties;
    }

    /**
     * Replaces any list read from XML; passing null drops fmtOvrs from the output.
     */
    public final void setFormatOverrides(FormatOverrideList value) {
        formatOverrides = value;
    }

    /**
     * Replaces any extension list read from XML; passing null drops extLst from the output.
     */
    public final void setExtensionList(ExtensionListElement value) {
        extensionList = value;
    }

    public final ChartDataElement getChartData() {
        return chartData;
    }

    public final ChartLayoutElement getChart() {
        return chart;
    }

    public final ShapeProperties2 getShapeProperties() {
        return shapeProperties;
    }

    public final ColorScheme2 getColorMapOverride() {
        return colorMapOverride;
    }

    public final FormatOverrideList getFormatOverrides() {
        return formatOverrides;
    }

    public final ExtensionListElement getExtensionList() {
        return extensionList;
    }
}
