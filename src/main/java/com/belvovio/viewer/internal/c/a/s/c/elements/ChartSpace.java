/*
 * Reads a chart-space XML element into one typed field per known child element and writes those
 * children back in a fixed order. The parsing constructor walks the reader until the matching end
 * tag and uses the position of each child's local name in childNames to pick which sub-element
 * constructor runs. The no-argument constructor creates only the chart, which writeTo always
 * writes, while every other child stays null until a create or set method fills it. The create
 * methods allow one instance per child, and the set methods replace whatever is stored. writeTo
 * declares the namespace prefixes the children may need before writing them.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChartSpace extends XmlElementBase {

    private VaryColors date1904;

    private ValueElement21 language;

    private VaryColors roundedCorners;

    private AlternateContent6 style;

    private ColorScheme2 clrMapOverride;

    private DefaultIndexElement pivotSource;

    private ElementBase2 protection;

    private Chart chart;

    private ShapeProperties2 shapeProperties;

    private TextProperties textProperties;

    private RelationAutoUpdate externalData;

    private TextOutline printSettings;

    private RelationshipReference5 userShapes;

    private ExtensionList4 extensionList;

    /**
     * Child local names whose positions 0–13 are the case labels in the parsing constructor.
     */
    private static final StringIndexMap childNames;

    /**
     * An empty element has no children, so every field, the chart included, is left null.
     * Otherwise the loop stops at the first end-element node whose local name equals the start
     * name.
     */
    public ChartSpace(XmlReader reader) {
        if (reader.isEmptyElement())
            return;
        String startName = reader.getLocalName();
        // Set when a child constructor or skip() has already moved the reader onto the next node.
        // The loop then tests isEOF() instead of calling read(), which would pass over that node
        // unseen.
        boolean readerAdvanced = false;
        // node type 1 is an element start, 15 an element end
        while ((readerAdvanced && !reader.isEOF() || reader.read())
                && (reader.getNodeType() != 15 || !StringUtil.equals(reader.getLocalName(), startName))) {
            readerAdvanced = false;
            // Text, whitespace and other non-element nodes between children are ignored.
            if (reader.getNodeType() != 1)
                continue;

            // The name's position picks the case. For example, "chart" sits at position 7 and
            // builds a Chart, and any name outside the map falls to default.
            switch (childNames.indexOf(reader.getLocalName())) {
                case 0:
                    date1904 = new VaryColors(reader);
                    break;

                case 1:
                    language = new ValueElement21(reader);
                    break;

                case 2:
                    roundedCorners = new VaryColors(reader);
                    break;

                case 3:
                    style = new AlternateContent6(reader);
                    break;

                case 4:
                    clrMapOverride = new ColorScheme2(reader);
                    break;

                case 5:
                    pivotSource = new DefaultIndexElement(reader);
                    // This child's constructor leaves the reader on the node after it, so the flag
                    // stops the next iteration from reading past that node.
                    readerAdvanced = true;
                    break;

                case 6:
                    protection = new ElementBase2(reader);
                    readerAdvanced = true;
                    break;

                case 7:
                    chart = new Chart(reader);
                    break;

                case 8:
                    shapeProperties = new ShapeProperties2(reader);
                    break;

                case 9:
                    textProperties = new TextProperties(reader);
                    break;

                case 10:
                    externalData = new RelationAutoUpdate(reader);
                    break;

                case 11:
                    printSettings = new TextOutline(reader);
                    readerAdvanced = true;
                    break;

                case 12:
                    userShapes = new RelationshipReference5(reader);
                    break;

                case 13:
                    extensionList = new ExtensionList4(reader);
                    break;

                default:
                    // An unknown child is skipped whole, including its subtree. Because skip()
                    // ends on the following node, the flag is set here too.
                    reader.skip();
                    readerAdvanced = true;
                    break;
            }
        }

    }

    public ChartSpace() {
        chart = new Chart();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship("c", localName, "http://schemas.openxmlformats.org/drawingml/2006/chart");
        if (writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main") == null)
            writer.writeRelationship("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");
        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
            writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/math") == null)
            writer.writeRelationship("xmlns", "m", null, "http://schemas.openxmlformats.org/officeDocument/2006/math");
        if (writer.resolveUri("http://schemas.openxmlformats.org/wordprocessingml/2006/main") == null)
            writer.writeRelationship("xmlns", "w", null, "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
        if (writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing") == null)
            writer.writeRelationship("xmlns", "wp", null, "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing");
        if (writer.resolveUri("http://schemas.microsoft.com/office/drawing/2010/main") == null)
            writer.writeRelationship("xmlns", "a14", null, "http://schemas.microsoft.com/office/drawing/2010/main");

        // Children are written in the same order as childNames, so reordering these blocks changes
        // the order of elements in the output. Absent optional children are simply left out.
        if (date1904 != null)
            date1904.writeTo("c", writer, "date1904");
        if (language != null)
            language.writeTo("c", writer, "lang");
        if (roundedCorners != null)
            roundedCorners.writeTo("c", writer, "roundedCorners");
        if (style != null)
            style.writeTo("c", writer, "style");
        if (clrMapOverride != null)
            clrMapOverride.writeTo("c", writer, "clrMapOvr");
        if (pivotSource != null)
            pivotSource.writeTo("c", writer, "pivotSource");
        if (protection != null)
            protection.writeTo("c", writer, "protection");
        // Written without a null check, unlike the other children.
        chart.writeTo("c", writer, "chart");
        if (shapeProperties != null)
            shapeProperties.writeTo("c", writer, "spPr");
        if (textProperties != null)
            textProperties.writeTo("c", writer, "txPr");
        if (externalData != null)
            externalData.writeTo("c", writer, "externalData");
        if (printSettings != null)
            printSettings.writeTo("c", writer, "printSettings");
        if (userShapes != null)
            userShapes.writeTo("c", writer, "userShapes");
        if (extensionList != null)
            extensionList.writeTo("c", writer, "extLst");

        // Closes the element that addRelationship opened above.
        writer.endElement();
    }

    /**
     * Each create method throws InvalidStateException when its child already exists; otherwise it
     * stores and returns a fresh empty instance for the caller to fill.
     */
    public final VaryColors createDate1904() {
        if (date1904 != null)
            throw new InvalidStateException("Only one <date1904> element can be added.");
        date1904 = new VaryColors();
        return date1904;
    }

    public final ValueElement21 createLanguage() {
        if (language != null)
            throw new InvalidStateException("Only one <lang> element can be added.");
        language = new ValueElement21();
        return language;
    }

    public final VaryColors createRoundedCorners() {
        if (roundedCorners != null)
            throw new InvalidStateException("Only one <roundedCorners> element can be added.");
        roundedCorners = new VaryColors();
        return roundedCorners;
    }

    public final AlternateContent6 createStyle() {
        if (style != null)
            throw new InvalidStateException("Only one <style> element can be added.");
        style = new AlternateContent6();
        return style;
    }

    public final ColorScheme2 createClrMapOverride() {
        if (clrMapOverride != null)
            throw new InvalidStateException("Only one <clrMapOvr> element can be added.");
        clrMapOverride = new ColorScheme2();
        return clrMapOverride;
    }

    /**
     * The cast throws ClassCastException for any NamespaceDeclarations that is not a
     * DefaultIndexElement. Passing null clears the child so it is not written.
     */
    public final void setPivotSource(NamespaceDeclarations value) {
        pivotSource = (DefaultIndexElement)value;
    }

    public final void setProtection(NamespaceDeclarations value) {
        protection = (ElementBase2)value;
    }

    public final ShapeProperties2 createShapeProperties() {
        if (shapeProperties != null)
            throw new InvalidStateException("Only one <spPr> element can be added.");
        shapeProperties = new ShapeProperties2();
        return shapeProperties;
    }

    public final TextProperties createTextProperties() {
        if (textProperties != null)
            throw new InvalidStateException("Only one <txPr> element can be added.");
        textProperties = new TextProperties();
        return textProperties;
    }

    public final RelationAutoUpdate createExternalData() {
        if (externalData != null)
            throw new InvalidStateException("Only one <externalData> element can be added.");
        externalData = new RelationAutoUpdate();
        return externalData;
    }

    /**
     * Unlike createExternalData, this replaces any existing value without a check, and null
     * removes the child.
     */
    public final void setExternalData(RelationAutoUpdate value) {
        externalData = value;
    }

    public final void setPrintSettings(NamespaceDeclarations value) {
        printSettings = (TextOutline)value;
    }

    public final RelationshipReference5 createUserShapes() {
        if (userShapes != null)
            throw new InvalidStateException("Only one <userShapes> element can be added.");
        userShapes = new RelationshipReference5();
        return userShapes;
    }

    /**
     * The cast requires an ExtensionList4; any other DrawingContainer throws ClassCastException.
     */
    public final void setExtensionList(DrawingContainer value) {
        extensionList = (ExtensionList4)value;
    }

    public final VaryColors getDate1904() {
        return date1904;
    }

    public final ValueElement21 getLanguage() {
        return language;
    }

    public final VaryColors getRoundedCorners() {
        return roundedCorners;
    }

    public final AlternateContent6 getStyle() {
        return style;
    }

    public final ColorScheme2 getClrMapOverride() {
        return clrMapOverride;
    }

    public final DefaultIndexElement getPivotSource() {
        return pivotSource;
    }

    public final ElementBase2 getProtection() {
        return protection;
    }

    public final Chart getChart() {
        return chart;
    }

    public final ShapeProperties2 getShapeProperties() {
        return shapeProperties;
    }

    public final TextProperties getTextProperties() {
        return textProperties;
    }

    public final RelationAutoUpdate getExternalData() {
        return externalData;
    }

    public final TextOutline getPrintSettings() {
        return printSettings;
    }

    public final RelationshipReference5 getUserShapes() {
        return userShapes;
    }

    public final DrawingContainer getExtensionList() {
        return extensionList;
    }

    static {
        // The order here must match the case numbers in the parsing constructor and the write
        // order in writeTo.
        childNames = new StringIndexMap("date1904", "lang", "roundedCorners", "style", "clrMapOvr", "pivotSource", "protection", "chart", "spPr", "txPr", "externalData", "printSettings", "userShapes", "extLst");
    }
}
