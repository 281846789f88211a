/*
 * Builds a ParagraphFormat2 from one stored element by walking its properties in stored order.
 * Each recognized property id goes to a setter, and ids it does not know go to readBaseProperty.
 * Several cases resolve other elements through the shared object-reference queue: the style, the
 * frames, and line styles inside shape styles. Those properties therefore consume references in
 * the order they appear. Some ids also used by FrameFormatReader map to different fields here; for
 * example, 7574 sets keepNext instead of hidden.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

class ParagraphFormatReader extends ParagraphReaderBase2<ParagraphFormat2> {

    public ParagraphFormatReader(ElementRecord record, ElementSource document, ObjectId objectId) {
        super(record, document, objectId);
    }

    public ParagraphFormat2 readParagraphFormat() {
        ParagraphFormat2 format = new ParagraphFormat2(getDocument().getSource());
        for (Property property : getDocument().getKind().getProperties()) {
            switch (property.getId().getValue()) {
                // Both ids are consumed through skipProperty and leave the format unchanged.
                case 13465:
                case 13400: {
                    skipProperty(property);
                    break;
                }

                case 13356: {

                    // One-element array used as an out parameter: collectRecords writes the style
                    // into out[0] and reports success through its return value.
                    ParagraphStyle2[] out = {null};
                    // The reference is dequeued whether or not a style is found, which keeps the
                    // queue in step for later properties that consume references.
                    boolean hasStyle = getReader().collectRecords((ObjectId) getObjectRefs().dequeue(), getRevisionId(), out);
                    ParagraphStyle2 paragraphStyle = out[0];
                    if (hasStyle) format.setStyle(paragraphStyle);
                    break;
                }

                case 13358: {
                    // A stored value outside 0 to 27777.777 makes setSpaceBefore throw
                    // IllegalArgumentException, which aborts the whole read. The same applies to
                    // the space-after and line-spacing cases.
                    Float value = PropertyReader.readFloat(property);
                    format.setSpaceBefore(value);
                    break;
                }

                case 13360:
                    format.setLineSpacing(PropertyReader.readFloat(property));
                    break;
                case 13359:
                    format.setSpaceAfter(PropertyReader.readFloat(property));
                    break;
                case 13431:
                    format.setAlignment(PropertyReader.readByte(property));
                    break;
                case 7546:
                    format.setDateTime(PropertyReader.readFileTime(property));
                    break;
                case 7574:
                    format.setKeepNext(PropertyReader.readBoolean(property));
                    break;
                case 7304:
                    format.setSuppressOverlap(PropertyReader.readBoolean(property));
                    break;
                case 7230:
                    format.setStartAlignment(Alignment.parse(property));
                    break;
                case 7300:
                    format.setEndAlignment(Alignment.parse(property));
                    break;
                case 7390:
                    format.setKeepTogether(PropertyReader.readBoolean(property));
                    break;
                case 7303:
                    format.setWidowControl(PropertyReader.readBoolean(property));
                    break;
                case 7349:
                    format.setBidi(PropertyReader.readBoolean(property));
                    break;
                case 7348:
                    format.setSuppressAutoHyphens(PropertyReader.readBoolean(property));
                    break;
                case 7436:
                    format.setContextualSpacing(PropertyReader.readBoolean(property));
                    break;
                case 7422:
                    format.setIndentLevel(PropertyReader.readInt(property));
                    break;
                case 13464:
                    format.setFontName(PropertyReader.readAnsiString(property));
                    break;
                case 13449:
                    // readShapeStyles may dequeue one reference per line-style entry, so it shares
                    // the queue with the style and frame cases.
                    format.setShapeStyles(readShapeStyles(property));
                    break;
                case 7643:
                    format.setPageBreakBefore(PropertyReader.readBoolean(property));
                    break;
                case 7168:
                    format.setKeepLines(PropertyReader.readBoolean(property));
                    break;
                case 7202:
                    format.setStyleName(PropertyReader.readUnicodeString(property));
                    break;
                case 7698:
                    format.setTabStops(PropertyReader.readIntArray(property));
                    break;
                case 7699:
                    // The integer value is passed as the count along with the reference queue.
                    // Every returned element is cast to FrameFormat, so any other kind throws
                    // ClassCastException.
                    for (Element2 element : getReader().queryElements(getObjectRefs(), getRevisionId(), property.getIntegerValue(), 1179725L)) {
                        format.getFrames().addItem((FrameFormat) element);
                    }
                    break;
                case 13430:
                    format.setInTable(PropertyReader.readBoolean(property));
                    break;
                default:
                    readBaseProperty(format, property);
                    break;
            }
        }
        return format;
    }

    @Override
    public Element2 getElement() {
        return readParagraphFormat();
    }
}
