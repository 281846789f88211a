/*
 * Reads a 32-bit sample count followed by that many floats.
 */
package com.belvovio.viewer.internal.graphics.engine.framework.drawing.readers;

import com.belvovio.viewer.internal.shaded.lib.drawing.core.readers.ArrayReader;
import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.FloatArrayBlock;

class FloatArrayBlockReader {

    public static FloatArrayBlock read(BinaryReader reader) {
        FloatArrayBlock block = new FloatArrayBlock();
        block.setSampleCount(reader.readInt32());
        // The count must be stored first because it sizes the array that is read next.
        block.setSamples(ArrayReader.readFloatArray(block.getSampleCount(), reader));

        return block;
    }
}
