/*
 * Builds a MaskState from the properties of the current document record. One property id supplies
 * a list of referenced elements, and only the XObjectState instances among them are added to the
 * mask. Another id supplies a file time stored through setTransform, and every other property goes
 * to applyOperation. getElement returns a fresh result from readGroup on each call.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.shaded.engine.core.internal.arrays.DateTime;
import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.shaded.engine.core.system.collections.Generic.IGenericList;

class GroupReader extends ReferenceQueueBase<MaskState> {
    public GroupReader(ElementRecord data, ElementSource global, ObjectId frame) {
        super(data, global, frame);

    }

    public MaskState readGroup() {
        MaskState state = new MaskState(getDocument().getSource());
        for (Property op : getDocument().getKind().getProperties()) {
            switch (op.getId().getValue()) {
                case 7199:
                    // The query uses the pending object refs, the revision and the property's
                    // integer value.
                    IGenericList shapes = getReader().queryElements(getObjectRefs(), getRevisionId(), op.getIntegerValue(), 393236L);
                    state.getMask().addRange(ProjectionHelper.ofType(XObjectState.class, shapes));
                    break;
                case 7546:
                    DateTime modifiedOn = PropertyReader.readFileTime(op).copy();
                    state.setTransform(modifiedOn);
                    break;

                default:
                    applyOperation(state, op);
                    break;
            }
        }

        return state;
    }

    @Override
    public Element2 getElement() {
        return readGroup();
    }
}
