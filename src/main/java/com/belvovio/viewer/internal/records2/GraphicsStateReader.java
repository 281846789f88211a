/*
 * Reads a TextStyle from the current node's properties, mapping each known property code to one
 * setter through a single switch. Scalar values are decoded by PropertyReader, and two codes share
 * the Alignment parser. The two reference-valued codes take object ids from the queue kept by the
 * base class, in the order their properties appear. Most of the codes match those emitted by
 * GraphicsStateWriter, so a field that changes here usually needs the matching change on the
 * writing side.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

class GraphicsStateReader extends ParagraphReaderBase2<TextStyle> {
    public GraphicsStateReader(ElementRecord documentNode, ElementSource source, ObjectId objectId) {
        super(documentNode, source, objectId);
    }

    public TextStyle readGraphicsState() {
        // The result is keyed by the node's source id. Any field without a matching property keeps
        // its TextStyle default.
        TextStyle result = new TextStyle(getDocument().getSource());

        // Properties are visited in stored order. That order decides which id each reference case
        // dequeues, and which value wins when two codes set the same field.
        for (Property prop : getDocument().getKind().getProperties()) {
            switch (prop.getId().getCode()) {
                case 0x1c14: {
                    result.setLeft(PropertyReader.readFloat(prop));
                    break;
                }
                case 0x1c15: {
                    result.setTop(PropertyReader.readFloat(prop));
                    break;
                }
                case 0x1c1b: {
                    result.setFontSize(PropertyReader.readFloat(prop));
                    break;
                }
                case 0x1c1c: {
                    result.setLineSpacing(PropertyReader.readFloat(prop));
                    break;
                }
                case 0x1c22: {
                    result.setLanguage(PropertyReader.readUnicodeString(prop));
                    break;
                }
                case 0x1c3b: {
                    // The unsigned 32-bit value is narrowed to int, so stored values of 2^31 and
                    // above come out negative.
                    result.setType((int) PropertyReader.readUInt32(prop));
                    break;
                }
                case 0x1c3e: {
                    result.setBorders(Alignment.parse(prop));
                    break;
                }
                case 0x1c3f: {
                    // A reference is taken only when one is queued; with an empty queue the font
                    // stays unset and nothing is consumed. Each dequeue takes the next id, so ids
                    // must be queued in the same order as their reference properties.
                    if (getObjectRefs().size() > 0) {
                        result.setFont(getReader().getStyle((ObjectId) getObjectRefs().dequeue()));
                    }
                    break;
                }
                case 0x1c84: {
                    result.setMargins(Alignment.parse(prop));
                    break;
                }
                case 0x1cbd: {
                    result.setBold(PropertyReader.readBoolean(prop));
                    break;
                }
                case 0x1cfe: {
                    result.setSpacingBefore(PropertyReader.readUInt16(prop));
                    break;
                }
                case 0x1d13: {
                    result.setVisible(PropertyReader.readBoolean(prop));
                    break;
                }
                case 0x1d7a: {
                    result.setAttributes(PropertyReader.readFileTime(prop).copy());
                    break;
                }
                case 0x1d96: {
                    result.setItalic(PropertyReader.readBoolean(prop));
                    break;
                }
                case 0x1dd7: {
                    result.setText(PropertyReader.readUnicodeString(prop));
                    break;
                }
                case 0x1ddb: {
                    result.setUnderline(PropertyReader.readBoolean(prop));
                    break;
                }
                case 0x1e20: {
                    result.setStyle(PropertyReader.readUnicodeString(prop));
                    break;
                }
                case 0x1e58: {
                    result.setFontFamily(PropertyReader.readUnicodeString(prop));
                    break;
                }
                case 0x3480: {
                    result.setIndent(PropertyReader.readInt(prop));
                    break;
                }
                case 0x3489: {
                    // This code and 0x34c8 both set the background, and whichever property comes
                    // later in the list wins.
                    result.setBackground(readBackground(prop));
                    break;
                }
                case 0x34c8: {
                    if (getObjectRefs().size() > 0) {
                        result.setBackground(getReader().getStyle((ObjectId) getObjectRefs().dequeue()));
                    }
                    break;
                }
                case 0x34cb: {
                    result.setSpacingAfter(PropertyReader.readInt(prop));
                    break;
                }
                case 0x34cd: {
                    result.setWidth(PropertyReader.readFloat(prop));
                    break;
                }
                case 0x34ce: {
                    result.setHeight(PropertyReader.readFloat(prop));
                    break;
                }
                case 0x360a: {
                    result.setFontName(PropertyReader.readUnicodeString(prop));
                    break;
                }
                default: {
                    // Unlisted codes go to skipProperty rather than to applyCommon, which the
                    // other state readers use.
                    skipProperty(prop);
                }
            }
        }

        return result;
    }

    @Override
    public Element2 getElement() {
        return readGraphicsState();
    }
}
