/*
 * Builds an int array sized to the shared StreamState's sink and fills it from the sink's own
 * bytes. Each copied byte is also compared with the values of the state's next PayloadBuffer, and
 * any mismatch sets the CodecSettings counter to 150.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

class IndexCalculator {
    private StreamState state;

    IndexCalculator(StreamState state) {
        this.state = state;
    }

    int[] computeIndices(long baseline, long stepIndex) {
        int[] indices = new int[(int) (state.getSink().getLength())];
        // Slot 0 first gets baseline plus stepIndex. When the sink is readable, the loop below
        // overwrites it with the first sink byte.
        if (indices.length > 0) {
            indices[0] = (TypeHelper.toInt32((TypeHelper.toInt64(baseline, 10) + TypeHelper.toInt64(stepIndex, 10)), 10));
        }

        if ((state.getSink().getLength() > 0) && (state.getSink().canRead())) {
            // Only half the length plus one entries are copied: a 6-byte sink gives count 4, so
            // indices 4 and 5 stay 0. getNext() must already be set, with values at least count
            // long.
            int count = (TypeHelper.toInt32(state.getSink().getLength(), 11) / 2) + 1;
            byte[] data = (state.getSink().toArray());

            for (int i = 0; i < count; i++) {
                if ((TypeHelper.toInt32(data[i], 6)) != TypeHelper.toInt32(TypeHelper.toByte(this.state.getNext().getValues()[i], 9), 6)) {
                    CodecSettings.setCounter(150);
                }

                indices[i] = TypeHelper.toInt32(data[i], 6);
            }
            CodecSettings.setCompact(false);
        }
        return indices;
    }

    StreamState getState() {
        return state;
    }

    void setState(StreamState value) {
        state = value;
    }
}
