/*
 * Reads one shape element (sp, wsp or cxnSp) at the reader's current position into a ShapeNode5
 * with a Renderer proxy. parse creates a one-use parser and parseShape checks the element name.
 * readShape appends the node to the reader, then fills the Renderer from each child element, and
 * readTextBox handles txbx content. Any exception while reading removes the current node after a
 * warning and returns null, so callers get either the parsed shape or null.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

///<summary> 
///     Reads sp, wsp and cxnSp shape elements into shape nodes.
///</summary>
final class ShapeParser extends ShapeTags {
    private XamlConverterBase reader;
    private ShapeNode5 drawing;

    /**
     * Case numbers in the switches below are positions in this list, so reordering or removing
     * names changes which branch each tag takes.
     */
    private static final NameIndex shapeTags = new NameIndex(
            "sp",
            "wsp",
            "cxnSp",
            "spPr",
            "style",
            "txbx",
            "linkedTxbx",
            "txSp",
            "txBody",
            "bodyPr",
            "txXfrm",
            "nvSpPr",
            "nvCxnSpPr",
            "cNvPr",
            "cNvSpPr",
            "cNvCnPr",
            "txbxContent");

    /// <summary>
    /// Create a new instance.
    /// </summary>
    private ShapeParser(XamlConverterBase reader) {
        this.reader = reader;
    }

    /// <summary>
    /// Reads the shape at the current reader position.
    /// </summary>
    static ShapeNode5 parse(XamlConverterBase reader) throws Exception {
        // Each call uses a fresh parser, so drawing never carries over between shapes.
        return new ShapeParser(reader).parseShape();
    }

    private ShapeNode5 parseShape() throws Exception {
        try {
            // Only the first three names start a shape; for any other element nothing is read and
            // null is returned.
            switch (shapeTags.indexOf(reader.getStyles().getLocalName())) {
                case 0: // sp
                case 1: // wsp
                case 2: // cxnSp
                    readShape();
                    break;

                default:
                    return null;
            }

            return drawing;
        } catch (Exception e) {
            // Any exception from any child reader ends in a warning with its message and null. The
            // node is captured before closeNode(18) changes the current node.
            warnShapeIgnored(reader.getStyles(), e.getMessage());

            // Drop the partly read shape.
            CompositeNode current = reader.getCurrentNode();
            reader.closeNode(18);

            current.remove();

            return null;
        }
    }

    private void readShape() throws Exception {
        String localName = reader.getStyles().getLocalName();

        // The node is appended before its children are read, which is why the failure path must
        // remove it again.
        drawing = new ShapeNode5(reader.getDocument(), (byte) 0);


        reader.appendShape(drawing);

        // The shape type comes from the element name through tagToType; type 8 also marks the
        // reader context as holding a text box.
        Renderer renderer = new Renderer(tagToType(localName));
        drawing.setShapeProxy(renderer);

        if (renderer.getShapeType() == 8) {
            reader.getReaderContext().setHasTextBox(true);
        }

        // Missing attributes fall back to false and to AlignUtil.parseId of an empty string.
        renderer.setNormalEastAsianFlow(reader.getStyles().getBooleanAttribute("normalEastAsianFlow", false));
        renderer.setModelId(AlignUtil.parseId(reader.getStyles().getAttribute("modelId", "")));

        // Returns from the attributes to the element so readChild can walk its children until
        // localName closes.
        reader.getStyles().moveToElement();
        while (reader.getStyles().readChild(localName)) {
            switch (shapeTags.indexOf(reader.getStyles().getLocalName())) {
                case 3: // <spPr>
                    DrawingShapeReader.readShapeProperties(reader, renderer);

                    break;

                case 4: // <style>
                    renderer.setStyle(StyleRefParser.parseStyleRefs(reader.getStyles(), reader.getReaderContext()));

                    break;

                case 5: // <txbx>
                    readTextBox();

                    break;

                case 6: // <linkedTxbx>
                    // id and seq default to 0 when missing.
                    drawing.setLevelX(reader.getStyles().getIntAttribute("id", 0));
                    drawing.setLevelZ(reader.getStyles().getIntAttribute("seq", 0));

                    break;

                case 7: // <txSp>
                    renderer.setTextBox(TextStyleReader.readTextShape(reader));

                    break;

                // txBody, bodyPr and txXfrm each create the FillState text box if it is absent, so
                // they may come in any order among themselves. A later txSp replaces that text box
                // with the one it reads.
                case 8: // <txBody>
                    if (renderer.getTextBox() == null) {
                        renderer.setTextBox(new FillState());
                    }

                    TextStyleReader.readTextBody(reader, renderer.getTextBox().getBody(), "txBody");

                    break;

                case 9: // <bodyPr>
                    if (renderer.getTextBox() == null) {
                        renderer.setTextBox(new FillState());
                    }

                    TextStyleReader.readBodyProperties(reader, renderer.getTextBox().getBody().getBodyProperties(), reader.getReaderContext());

                    break;

                case 10: // <txXfrm>
                    if (renderer.getTextBox() == null) {
                        renderer.setTextBox(new FillState());
                    }

                    renderer.getTextBox().setTransform(TransformParser.parseTxXfrm(reader.getStyles(), reader.getReaderContext()));

                    break;

                // Non-visual properties are created by whichever element comes first and are never
                // replaced. nvSpPr and cNvSpPr choose ShapeNonVisualProperties; nvCxnSpPr and
                // cNvCnPr choose ZeroIndexShape.
                case 11: // <nvSpPr>
                    if (renderer.getNonVisualProperties() == null)
                        renderer.setNonVisualProperties(new ShapeNonVisualProperties());

                    DrawingShapeReader.readConnections(renderer.getNonVisualProperties(), reader);

                    break;

                case 12: // <nvCxnSpPr>
                    if (renderer.getNonVisualProperties() == null)
                        renderer.setNonVisualProperties(new ZeroIndexShape());

                    DrawingShapeReader.readConnections(renderer.getNonVisualProperties(), reader);

                    break;

                case 13: // <cNvPr>
                    // cNvPr chooses by shape type: ZeroIndexShape for type 1,
                    // ShapeNonVisualProperties otherwise.
                    if (renderer.getNonVisualProperties() == null) {
                        if (renderer.getShapeType() == 1)
                            renderer.setNonVisualProperties(new ZeroIndexShape());
                        else
                            renderer.setNonVisualProperties(new ShapeNonVisualProperties());
                    }

                    renderer.getNonVisualProperties().setDrawingProperties(DrawingShapeReader.readNonVisualProperties(reader));
                    break;

                case 14: // <cNvSpPr>
                    if (renderer.getNonVisualProperties() == null)
                        renderer.setNonVisualProperties(new ShapeNonVisualProperties());

                    renderer.getNonVisualProperties().setDrawingProperties(DrawingShapeReader.readConnector(reader));
                    break;

                case 15: // <cNvCnPr>
                    if (renderer.getNonVisualProperties() == null)
                        renderer.setNonVisualProperties(new ZeroIndexShape());

                    renderer.getNonVisualProperties().setDrawingProperties(DrawingShapeReader.readConnector(reader));
                    break;

                default:
                    // Any other child name, including sp or txbxContent appearing at this level,
                    // goes to skipUnexpectedTag.
                    skipUnexpectedTag(reader.getStyles());
                    break;
            }
        }

        // Uses the same code 18 as the failure path in parseShape.
        reader.closeNode(18);
    }

    /// <summary>
    /// Reads the child elements of a &lt;txbx&gt; element.
    /// </summary>
    private void readTextBox() throws Exception {
        // The id attribute defaults to 0.
        drawing.setTextBoxId(reader.getStyles().getIntAttribute("id", 0));
        while (reader.getStyles().readChild("txbx")) {
            switch (shapeTags.indexOf(reader.getStyles().getLocalName())) {
                // Text box content is read by runWithNode with the reader's current node; every
                // other child of txbx goes to skipUnexpectedTag.
                case 16: // <txbxContent>
                    ImageLoadOptions3 imageLoader = ServiceRegistry.getImageLoader();
                    reader.runWithNode(reader.getCurrentNode());
                    break;

                default:
                    skipUnexpectedTag(reader.getStyles());
                    break;
            }
        }
    }
}
