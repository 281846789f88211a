/*
 * Base for level nodes that always report content and zero items, hold a settable index, and leave
 * binary reading and writing to subclasses.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

abstract class RenderStepBase extends LevelNode2 {
    /**
     * Set at construction and changeable through setIndex.
     */
    private int index;

    protected RenderStepBase(int level, int index) {
        super(level);
        this.index = index;
    }

    @Override
    final boolean hasContent() {
        return true;
    }

    @Override
    final int countItems() {
        return 0;
    }

    abstract void read(BinaryReader reader) throws Exception;

    abstract void write(BinaryOutput output) throws Exception;

    final int getIndex() {
        return this.index;
    }

    final void setIndex(int index) {
        this.index = index;
    }
}
