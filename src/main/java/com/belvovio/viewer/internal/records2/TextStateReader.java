/*
 * Builds a TextState from the node's properties. Spacing, font size and leading are decoded as
 * 4-byte floats from offset 0, the transform is stored, and one referenced element is resolved
 * into the glyph list. Some codes are passed to skipProperty and the rest go to applyCommon.
 * Fields whose property is absent keep the TextState defaults: font size 1, leading 1 and an empty
 * glyph list.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Disposable;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

import java.util.Iterator;

class TextStateReader extends ReferenceQueueBase<TextState> {
    public TextStateReader(ElementRecord documentNode, ElementSource source, ObjectId objectId) {
        super(documentNode, source, objectId);
    }

    public TextState readTextState() {
        TextState result = new TextState(getDocument().getSource());

        Iterator iterator = getDocument().getKind().getProperties().iterator();
        try {
            while (iterator.hasNext()) {
                Property prop = (Property) iterator.next();
                switch (prop.getId().getCode()) {
                    case 0x1c14:
                        result.setCharSpacing(BitConverter2.readSingle(prop.getBytesValue(), 0));
                        break;
                    case 0x1c15:
                        result.setWordSpacing(BitConverter2.readSingle(prop.getBytesValue(), 0));
                        break;
                    case 0x1c3e:
                    case 0x1d79:
                    case 0x3489:
                    case 0x349e:
                    case 0x349f:
                    case 0x34a0:
                    case 0x34a1:
                        // These codes are consumed without storing anything in the result.
                        skipProperty(prop);
                        break;
                    case 0x1c46:
                        result.setFontSize(BitConverter2.readSingle(prop.getBytesValue(), 0));
                        break;
                    case 0x1c47:
                        result.setLeading(BitConverter2.readSingle(prop.getBytesValue(), 0));
                        break;
                    case 0x1d7a:
                        result.setTransform(PropertyReader.readFileTime(prop).copy());
                        break;
                    case 0x3415: {
                        // The one-slot array serves as the out parameter that tryGetElement fills.
                        Element2[] element = new Element2[1];
                        // The next object id is dequeued even when the lookup fails, which keeps
                        // later references aligned with their properties. Unlike
                        // GraphicsStateReader, this case does not check the queue size first, so
                        // it expects an id to be queued.
                        boolean exists = getReader().tryGetElement((ObjectId) getObjectRefs().dequeue(), element,
                                getRevisionId(), 131131L);

                        if (exists) {
                            // A found element replaces the default empty list with a one-item
                            // list; if the element is not found, the glyph list stays empty.
                            result.setGlyphs(SystemArray.asList(new TextContainer[] { (TextContainer) element[0] }));
                        }
                        break;
                    }
                    default:
                        applyCommon(result, prop);
                        break;
                }
            }
        } finally {
            // Disposing in finally releases the iterator even when reading a property throws.
            if (TypeCast.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return result;
    }

    @Override
    public Element2 getElement() {
        return readTextState();
    }
}
