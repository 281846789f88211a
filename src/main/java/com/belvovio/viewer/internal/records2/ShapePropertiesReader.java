/*
 * Builds a ShapeProperties from the current document record by switching on each property id and
 * storing the decoded value in the matching field. Properties are handled in document order, so a
 * repeated id overwrites the earlier value. Two ids take their value from the shared queue of
 * object refs rather than from the property. Any id not listed goes to processProperty.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.shaded.engine.core.internal.arrays.DateTime;
import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

class ShapePropertiesReader extends ParagraphReaderBase2<ShapeProperties> {
    public ShapePropertiesReader(ElementRecord data, ElementSource global, ObjectId frame) {
        super(data, global, frame);

    }

    public ShapeProperties readProperties() {
        ShapeProperties props = new ShapeProperties(getDocument().getSource());
        for (Property op : getDocument().getKind().getProperties()) {
            switch (op.getId().getValue()) {
                case 7188:
                    props.setOpacity(PropertyReader.readFloat(op));
                    break;
                case 7189:
                    props.setScale(PropertyReader.readFloat(op));
                    break;
                case 7195:
                    props.setLeft(PropertyReader.readFloat(op));
                    break;
                case 7196:
                    props.setTop(PropertyReader.readFloat(op));
                    break;
                case 7202:
                    props.setName(PropertyReader.readUnicodeString(op));
                    break;
                case 7227:
                    // The value read with readUInt32 is cast to int before it is stored.
                    props.setZOrder((int) PropertyReader.readUInt32(op));
                    break;
                case 7230:
                    props.setFillStyle(Alignment.parse(op));
                    break;
                case 7231:
                    // Border and shadow styles each dequeue one ref in the order their properties
                    // appear. With an empty queue the style stays null and no ref is consumed.
                    if (getObjectRefs().size() > 0) {
                        props.setBorderStyle(getReader().getStyle(getObjectRefs().dequeue()));
                    }

                    break;
                case 7300:
                    props.setOutlineStyle(Alignment.parse(op));
                    break;
                case 7357:
                    props.setVisible(PropertyReader.readBoolean(op));
                    break;
                case 7422:
                    // Read with readUInt16; the writer stores it back with createShort.
                    props.setRotation(PropertyReader.readUInt16(op));
                    break;
                case 7460:
                    props.setPageIndex(PropertyReader.readInt(op));
                    break;
                case 7546:
                    // The file time is copied here and again inside setTextFormat.
                    DateTime modifiedOn = PropertyReader.readFileTime(op).copy();
                    props.setTextFormat(modifiedOn);
                    break;
                case 7574:
                    props.setLocked(PropertyReader.readBoolean(op));
                    break;
                case 7579:
                    if (getObjectRefs().size() > 0) {
                        props.setShadowStyle(getReader().getStyle(getObjectRefs().dequeue()));
                    }

                    break;
                case 7580:
                    props.setText(PropertyReader.readUnicodeString(op));
                    break;
                case 7581:
                    props.setHyperlink(PropertyReader.readUnicodeString(op));
                    break;
                case 7643:
                    props.setHidden(PropertyReader.readBoolean(op));
                    break;
                case 7724:
                    props.setEnabled(PropertyReader.readBoolean(op));
                    break;
                case 7768:
                    props.setSubject(PropertyReader.readUnicodeString(op));
                    break;
                case 13449:
                    // readItems decodes the ShapeStyle list from this property; a later 13449
                    // replaces the list rather than adding to it.
                    props.setItems(readItems(op));
                    break;
                case 13517:
                    props.setWidth(PropertyReader.readFloat(op));
                    break;
                case 13518:
                    props.setHeight(PropertyReader.readFloat(op));
                    break;
                case 13834:
                    props.setTitle(PropertyReader.readUnicodeString(op));
                    break;
                default:
                    // Ids not handled above are passed to processProperty, which is not given
                    // props.
                    processProperty(op);
                    break;
            }
        }

        return props;
    }

    @Override
    public Element2 getElement() {
        // Each call rereads every property into a new record.
        return readProperties();
    }
}
