/*
 * Builds an XObjectState from the node's properties. The transform comes from a file-time property
 * and one referenced element becomes the image. Four codes are skipped and all other codes go to
 * applyCommon. The property iterator is disposed in finally whenever it is Disposable.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Disposable;
import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

import java.util.Iterator;

class XObjectStateReader extends ReferenceQueueBase<XObjectState> {
    public XObjectStateReader(ElementRecord documentNode, ElementSource source, ObjectId objectId) {
        super(documentNode, source, objectId);
    }

    public XObjectState readXObjectState() {
        XObjectState result = new XObjectState(getDocument().getSource());

        Iterator iterator = getDocument().getKind().getProperties().iterator();
        try {
            while (iterator.hasNext()) {
                Property prop = (Property) iterator.next();
                switch (prop.getId().getCode()) {
                    case 0x1d7a:
                        result.setTransform(PropertyReader.readFileTime(prop).copy());
                        break;
                    case 0x3415: {
                        Element2[] element = new Element2[1];
                        // The next object id is dequeued whether or not the lookup succeeds, so
                        // one id must be queued for each occurrence of this code.
                        boolean exists = getReader().tryGetElement((ObjectId) getObjectRefs().dequeue(), element,
                                getRevisionId(), 131131L);

                        // When the id does not resolve, the image keeps its initial null value.
                        if (exists) {
                            // The cast expects the resolved element to be a TextContainer; any
                            // other type throws ClassCastException here.
                            result.setImage((TextContainer) element[0]);
                        }

                        break;
                    }
                    case 0x349e:
                    case 0x349f:
                    case 0x34a0:
                    case 0x34a1:
                        skipProperty(prop);
                        break;
                    default:
                        applyCommon(result, prop);
                }
            }
        } finally {
            if (TypeCast.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return result;
    }

    @Override
    public Element2 getElement() {
        return readXObjectState();
    }
}
