package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.Dictionary;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.IGenericDictionary;

/**
 * Contains object's states.
 */
class ObjectStateCache<T> implements ObjectStateProvider<T> {
    private final IGenericDictionary<T, ObjectId> stateByObject;
    private ObjectId defaultState;

    ObjectStateCache() {
        stateByObject = new Dictionary<T, ObjectId>();
        defaultState = ObjectId.createNew();
    }

    /**
     * Gets a state by the object.
     *
     * @param state Ignored parameter.
     * @param depth Ignored parameter.
     * @param obj   Looks up a state by this object.
     * @return Returns a state by the object.
     */
    @Override
    public ObjectId getState(ObjectId state, int depth, T obj) {
        ObjectId stateResult = null;
        if (obj == null) {
            stateResult = defaultState;
        } else {
            // One-element array used as the out parameter of tryGetValue.
            ObjectId[] stateHolder = {stateResult};
            boolean needInsert = !stateByObject.tryGetValue(obj, stateHolder);
            stateResult = stateHolder[0];
            if (needInsert) {
                stateResult = ObjectId.createNew();
                stateByObject.addItem(obj, stateResult);
            }
        }
        return stateResult;
    }

    /**
     * Does nothing; there is nothing to release.
     */
    @Override
    public void release() {
    }

    /**
     * Clears objects states cache.
     */
    @Override
    public void clear() {
        stateByObject.clear();
        // The default id is also replaced, so ids handed out for null before clear are not handed
        // out again after it.
        defaultState = ObjectId.createNew();
    }
}
