/*
 * Writes one shape as a drawing-namespace XML element, using the "dsp" prefix the constructor
 * sets. writeShape picks a connector or plain shape element and adds the model id. It then relies
 * on the base class for common properties, fill and line. For plain shapes it writes the text body
 * and, when a model id and a text rectangle both exist, the text transform. writeNonVisualProps
 * writes the cNvPr element, taking the id from the context's non-visual data when present and
 * otherwise from the shape.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.HexUtils;
import com.belvovio.viewer.internal.shapes.system.core.StringUtils;

class DrawingShapeWriter extends ShapeWriterBase {

    DrawingShapeWriter(ShapeContext context) {
        super(context);
        prefix = "dsp";
    }

    @Override
    void writeShape(XmlWriter xw) throws Exception {
        // The connector test picks the element name and also decides below whether any text is
        // written.
        boolean isConn = isConnector(this.shape);
        if (isConn) {
            xw.startElement(prefix + ":cxnSp");
        } else {
            xw.startElement(prefix + ":sp");
        }

        // The attribute goes on the element just opened, ahead of any children that writeCommon
        // adds.
        if (shape.modelId != null) {
            xw.attribute("modelId", shape.modelId);
        }

        this.writeCommon(xw, false, isConn, false);

        this.writeFill(xw);

        this.writeLine(xw);

        if (!isConn) {
            if (shape.textBody != null) {
                new TextBodyWriter(xw, shape, "a", this.textStyles).write("dsp:txBody");
                if (shape.modelId != null) {
                    // textRect holds x, y, width and height in that order. Each value is truncated
                    // to long before HexUtils.toHex formats it.
                    if (shape.textBody.textRect != null) {
                        xw.startElement(prefix + ":txXfrm");
                        xw.startElement("a:off");
                        xw.attribute("x", HexUtils.toHex((long)(shape.textBody.textRect[0])));
                        xw.attribute("y", HexUtils.toHex((long)(shape.textBody.textRect[1])));
                        xw.endElement();
                        xw.startElement("a:ext");
                        xw.attribute("cx", HexUtils.toHex((long)(shape.textBody.textRect[2])));
                        xw.attribute("cy", HexUtils.toHex((long)(shape.textBody.textRect[3])));
                        xw.endElement();
                        xw.endElement();
                    }
                }
            }
        }

        xw.endElement();
    }

    @Override
    void writeNonVisualProps(XmlWriter xw, String tagName, boolean isCxnSp) throws Exception {
        xw.startElement(prefix + ":cNvPr");
        int sid = 0;
        if (this.context.nonVisual != null) {
            xw.attribute("id", this.context.nonVisual.id);
        } else {
            sid = this.shape.getShapeId();
            // A shape id of 0 becomes 1, so this path never writes an id of 0.
            if (sid == 0) sid = 1;
            xw.attribute("id", NumberParser.format(sid));
        }

        String name = shape.getName();
        // A null or blank name leaves the name attribute out.
        if (!StringUtils.isBlank(name)) {
            xw.attribute("name", name);
        }
        
        xw.endElement();
    }
}
