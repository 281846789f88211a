/*
 * Builds a ShapeState from the node's properties. Four codes fill the bounding edges and one sets
 * the transform. Another resolves referenced elements and keeps only the MaskState ones for the
 * clip path, and all other codes go to applyCommon from the base class.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.core.api.document.system.collections.Generic.IGenericList;

class ShapeStateReader extends ReferenceQueueBase<ShapeState> {
    public ShapeStateReader(ElementRecord documentNode, ElementSource source, ObjectId objectId) {
        super(documentNode, source, objectId);
    }

    public ShapeState readShapeState() {
        ShapeState result = new ShapeState(getDocument().getSource());
        for (Property prop : getDocument().getKind().getProperties()) {
            switch (prop.getId().getCode()) {
                case 0x1c1f: {
                    // The queued object refs, the revision id and the property's integer value are
                    // passed to the reader's element query. The ofType filter then drops any
                    // result that is not a MaskState.
                    IGenericList elements = getReader().queryElements(getObjectRefs(), getRevisionId(),
                            prop.getIntegerValue(), 393236L);

                    result.getClipPath().addMasks(Enumerables.ofType(MaskState.class, elements));
                    break;
                }

                // The edge codes do not follow edge order: 0x1c48 is top and 0x1c49 is left.
                case 0x1c48:
                    result.setTop(PropertyReader.readFloat(prop));
                    break;
                case 0x1c49:
                    result.setLeft(PropertyReader.readFloat(prop));
                    break;
                case 0x1c4a:
                    result.setBottom(PropertyReader.readFloat(prop));
                    break;
                case 0x1c4b:
                    result.setRight(PropertyReader.readFloat(prop));
                    break;
                case 0x1d7a: // transform.
                    result.setTransform(PropertyReader.readFileTime(prop));
                    break;
                default:
                    applyCommon(result, prop);
            }
        }

        return result;
    }

    @Override
    public Element2 getElement() {
        return readShapeState();
    }
}
