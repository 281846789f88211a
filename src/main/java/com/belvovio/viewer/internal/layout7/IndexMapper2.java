/*
 * Exposes font attributes of a run state as indexed values. create maps each of the first four
 * given attribute ids to itself and wraps the mapper in an ItemCollection3; reads fetch the
 * attribute from the run state's current font, raw reads return null and writes are ignored.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.KeyValueMap;

final class IndexMapper2 implements IndexedValues {
    private RunState runState;
    private KeyValueMap<Integer, Integer> range;

    private IndexMapper2(RunState runState, KeyValueMap<Integer, Integer> range) {
        this.runState = runState;
        this.range = range;
    }

    static ItemCollection3 create(RunState runState, int... attributes) {
        KeyValueMap<Integer, Integer> range = new KeyValueMap<Integer, Integer>();
        // Only the first four attributes are mapped
        for (int i = 0; i < 4; i++) {
            // At least four attributes must be passed, since indices 0 to 3 are read
            // unconditionally.
            int attr = attributes[i];
            range.add(attr, attr);
        }

        IndexMapper2 vals = new IndexMapper2(runState, range);
        return new ItemCollection3(vals);
    }

    @Override
    public final Object getValueAt(int flag) {
        return ShapeBuilder4.toObject(runState.getFont().getAttr(flag));
    }

    @Override
    public final Object getRawValueAt(int index) {
        return null;
    }

    @Override
    public final void setValueAt(int index, Object value) {
    }

    @Override
    public final KeyValueMap<Integer, Integer> getRange() {
        return range;
    }
}
