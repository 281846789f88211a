/*
 * Reads a relIds element whose attributes each name a diagram part. For each one it opens the part
 * with enterPart/leavePart, parses it with a part-specific reader and adds the result to a
 * ShapeCollection on a new ShapeNode5. The dm part also resolves a separate drawing part, which is
 * detached after parsing and then attached to the new node.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class DiagramRelIdsReader extends ShapeTags {
    private XamlConverterBase reader;
    private static final NameIndex TAG_INDEX = new NameIndex("cs", "dm", "lo", "qs");

    private DiagramRelIdsReader(XamlConverterBase cnvctx) {
        this.reader = cnvctx;
    }

    /**
     * Returns null without reading anything when the current element is not relIds. The new node
     * is made current before any part is parsed, and unknown attributes are skipped.
     */
    static ShapeNode5 readRelIds(XamlConverterBase cnvctx) throws Exception {
        OoxmlAttributeReader xe = cnvctx.getReader();
        if ("relIds".equals(xe.getLocalName())) {
            DiagramRelIdsReader reader = new DiagramRelIdsReader(cnvctx);
            ShapeNode5 n = new ShapeNode5(cnvctx.getDocument(), (byte) 0);
            cnvctx.setCurrentNode(n);
            ShapeCollection children = new ShapeCollection();
            n.setChildren(children);
            while (xe.moveToNextAttribute()) {
                // Case numbers follow the order of names passed to TAG_INDEX: cs, dm, lo, qs.
                switch (TAG_INDEX.indexOf(xe.getLocalName())) {
                    case 0:
                        children.add(reader.readDataPart(xe.getValue()));
                        break;
                    case 1:
                        children.add(reader.readDiagramPart(xe.getValue()));
                        break;
                    case 2:
                        children.add(reader.readDrawingPart(xe.getValue()));
                        break;
                    case 3:
                        children.add(reader.readStylePart(xe.getValue()));
                        break;
                    default:
                        skipAttribute(xe);
                        break;
                }
            }
            if (children.getDiagramPart().getDrawing() != null) {
                children.getDiagramPart().getDrawing().attachTo(n);
            }
            cnvctx.endElement(18);
            return n;
        }
        return null;
    }

    private LayoutDefinition readDrawingPart(String partName) throws Exception {
        reader.enterPart(partName);
        LayoutDefinition layoutDefXml = LayoutDefinitionReader.read(reader, partName);
        reader.leavePart();
        return layoutDefXml;
    }

    /**
     * The drawing is looked up only after the diagram part is left, and the result, possibly null,
     * is stored on the parsed state.
     */
    private ShapeStyleState readDiagramPart(String partName) throws Exception {
        reader.enterPart(partName);
        ShapeStyleState shapeNodeXml = ShapeStyleReader.read(reader);
        reader.leavePart();
        ShapeBase2 shapeNode = resolveDiagramDrawing(getDiagramText(shapeNodeXml));
        shapeNodeXml.setDrawing(shapeNode);
        return shapeNodeXml;
    }

    /**
     * Uses the rel id from the 2008 diagram drawing extension when one is present; otherwise it
     * falls back to getDrawingPartId.
     */
    private static String getDiagramText(ShapeStyleState shapeNodeXml) {
        String diagramText = shapeNodeXml.getDrawingPartId();
        if (shapeNodeXml.hasExtensions()) {
            ContentNode ext = (ContentNode) shapeNodeXml.getExtensions().get("http://schemas.microsoft.com/office/drawing/2008/diagram");
            if (ext != null) {
                diagramText = ext.getRelId();
            }
        }
        return diagramText;
    }

    /**
     * Returns null for an id without text, when the target resolves to nothing, or when the part
     * was already visited, so no drawing part is parsed twice. A parsed drawing is detached with
     * remove so readRelIds can attach it to the new node.
     */
    private ShapeBase2 resolveDiagramDrawing(String drawingPartUri) throws Exception {
        if (!StringUtils.hasText(drawingPartUri)) {
            return null;
        }
        String targetPartUri = reader.resolveTarget(drawingPartUri);
        if (StringUtils.hasText(targetPartUri) && !reader.isPartVisited(drawingPartUri)) {
            ShapeBase2 drawing = parseDrawingObject(drawingPartUri);
            if (drawing != null) {
                drawing.remove();
            }
            return drawing;
        }
        return null;
    }

    /**
     * An IllegalStateException from parsing becomes a warning and a null result, and leavePart
     * still runs. Other exceptions propagate without reaching leavePart.
     */
    private ShapeBase2 parseDrawingObject(String drawingPartUri) throws Exception {
        GroupShape2 shape = null;
        try {
            reader.enterPart(drawingPartUri);
            shape = DrawingParser.parse(reader);
        } catch (IllegalStateException eType) {
            String message = StringUtil.format("Can not parse content some of diagram drawing object from specified path. {0}: {1}", "Detail message", eType.getMessage());
            reader.addWarning(65536, 2, message);
        }
        reader.leavePart();
        return shape;
    }

    private ElementDefinition readDataPart(String dataPartUri) throws Exception {
        reader.enterPart(dataPartUri);
        ElementDefinition dataXml = ColorsDefParser.parse(reader, reader.getSettings());
        reader.leavePart();
        return dataXml;
    }

    private DocumentPart readStylePart(String stylePartUri) throws Exception {
        reader.enterPart(stylePartUri);
        DocumentPart styleXml = StyleDefReader.read(reader, reader.getSettings());
        reader.leavePart();
        return styleXml;
    }
}
