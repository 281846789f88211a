/*
 * Stores, per component number, the chosen quantizer indices together with the rate and distortion
 * values RdQuantizer looked up for them. addComponent, the only writer, fills the three
 * dictionaries together, so componentCount speaks for all of them. getComponent exposes indices as
 * bytes, and copy returns a deep copy through DeepCopyHelper.
 */
package com.belvovio.viewer.internal.imaging.engine.core.codec.quantization;

import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpParseException;
import com.belvovio.viewer.internal.imaging.raster3.DeepCopyHelper;

@ReflectedAttribute
public class QuantizationTables {
    private final Dictionary2<Integer, int[]> quantIndices = new Dictionary2<Integer, int[]>();
    private final Dictionary2<Integer, int[]> rateTables = new Dictionary2<Integer, int[]>();
    private final Dictionary2<Integer, double[]> distortionTables = new Dictionary2<Integer, double[]>();

    public QuantizationTables(int componentNumber) {
    }

    public final int componentCount() {
        return quantIndices.size();
    }

    public final QuantizationTables copy() {
        return (QuantizationTables) DeepCopyHelper.deepCopy(this);
    }

    public final byte[] getComponent(byte number) {
        // number & 0xff reads the byte as unsigned, 0 to 255, and it must be below the count of
        // stored components.
        if ((number & 0xff) >= 0 && (number & 0xff) < quantIndices.size()) {
            final byte[] res = new byte[quantIndices.get_Item(number & 0xff).length];
            for (int i = 0; i < res.length; i++)
                res[i] = (byte) quantIndices.get_Item(number & 0xff)[i];

            return res;
        } else
            throw new XmpParseException("Color component number is out of range");
    }

    final void addComponent(int number, int[] values, int[] rates, double[] distortions) {
        quantIndices.addItem(number, values);
        rateTables.addItem(number, rates);
        distortionTables.addItem(number, distortions);
    }
}
