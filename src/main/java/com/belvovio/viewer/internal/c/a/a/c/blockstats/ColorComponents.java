/*
 * Holds per-component arrays in three maps keyed by component number: integer arrays, auxiliary
 * integer arrays and double arrays. setComponent fills all three under one key, while the count
 * and getComponent read only the integer map.
 */
package com.belvovio.viewer.internal.c.a.a.c.blockstats;

import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpIndexException;
import com.belvovio.viewer.internal.engine.core.shared.lib.misc.BufferWriter;
import com.belvovio.viewer.internal.collections3.Dictionary2;
import com.belvovio.viewer.internal.imaging.color.ObjectCloner;

/**
 Color components
 */
@BufferWriter
public class ColorComponents {
    private final Dictionary2<Integer, int[]> intArrays = new Dictionary2<>();
    private final Dictionary2<Integer, int[]> auxArrays = new Dictionary2<>();
    private final Dictionary2<Integer, double[]> doubleArrays = new Dictionary2<>();

    public final int getComponentCount() {
        return intArrays.size();
    }

    public ColorComponents(int dclType) {

    }

    public final ColorComponents copy() {
        return (ColorComponents) ObjectCloner.deepCopy(this);
    }

    /**
     * Masking with 0xff reads the byte as 0 to 255, so byte -1 asks for component 255 and the
     * lower check never fails. The range test assumes components were stored under keys 0 to
     * count-1. Each int is narrowed to its low 8 bits, so 300 becomes 44.
     */
    public final byte[] getComponent(byte number) {
        if (((number & 0xff) >= 0) && ((number & 0xff) < intArrays.size())) {
            byte[] result = new byte[intArrays.get(number & 0xff).length];
            for (int i = 0; i < result.length; i++) {
                result[i] = (byte) intArrays.get(number & 0xff)[i];
            }
            return result;
        }

        throw new XmpIndexException("Color component number is out of range");
    }

    final void setComponent(int number, int[] pss, int[] comp, double[] comp2) {
        intArrays.insert(number, pss);
        auxArrays.insert(number, comp);
        doubleArrays.insert(number, comp2);
    }
}
