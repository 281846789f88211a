/*
 * Builds a BitmapRecord from the current element's property list. readBitmap walks each property
 * once and decodes the four ids it knows into the record; it hands every other id to the inherited
 * applyOperation. readElement is the generic entry point and returns that same record.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.SystemColors;
import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

class BitmapReader extends ReferenceQueueBase<BitmapRecord> {
    public BitmapReader(ElementRecord document, ElementSource source, ObjectId deferredObjects) {
        super(document, source, deferredObjects);
    }

    @Override
    public Element2 readElement() {
        return readBitmap();
    }

    public BitmapRecord readBitmap() {
        BitmapRecord bitmap = new BitmapRecord(getDocument().getSource());
        for (Property p : getDocument().getKind().getProperties()) {
            switch (p.getId().getValue()) {
                case 7554:
                    // Property 7554 goes through setType, which fills the field that getWidth
                    // returns. BitmapWriter emits getWidth under 7554, so the value round-trips.
                    bitmap.setType(PropertyReader.readInt(p));
                    break;
                case 13451:
                    bitmap.setHeight(PropertyReader.readInt(p));
                    break;
                case 13467:
                    bitmap.setName(PropertyReader.readUnicodeString(p));
                    break;
                case 7358:
                    // Each call passes a fresh copy() of the system default colour as the second
                    // argument.
                    bitmap.setColorSpace(PropertyReader.readColor(p, SystemColors.getDefaultColor().copy()));
                    break;
                default:
                    applyOperation(bitmap, p);
                    break;
            }
        }
        return bitmap;
    }
}
