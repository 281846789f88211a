/*
 * Maps an 8-bit gray value to three output bytes through a color transform built from two
 * profiles, and caches each result by its input byte. The constructor adds both profiles before
 * convert can be called. On a cache miss, convert normalizes the value, runs the transform, then
 * scales, rounds and clamps the three outputs to 0..255 before storing them.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

import com.belvovio.viewer.internal.collections.hashing.ByteKeyDictionary;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.icc.util.ColorTransform;
import com.belvovio.viewer.internal.c.a.i.system.io.Stream;

public class GrayCacheConverter {
    private ColorTransform colorTransform;
    private double[] inputValues = new double[1];
    private double[] outputValues = new double[3];
    /**
     * Keyed by the input byte, so it holds at most 256 entries; each stored array is reused for
     * every later call with the same value.
     */
    private final ByteKeyDictionary<byte[]> cache = new ByteKeyDictionary<>();
    
    public GrayCacheConverter(Stream profile1, Stream profile2, boolean forceProofing, boolean keepBlack) {
        colorTransform = new ColorTransform(true, forceProofing, keepBlack);
        colorTransform.addProfile(profile1);
        colorTransform.addProfile(profile2);
    }
    
    public void convert(byte value, byte[] pixel) {
        byte[][] cachedColor = {null};
        boolean notCached = !cache.tryGetValue(value, cachedColor);
        byte[] color = cachedColor[0];
        
        if (notCached) {
            color = new byte[3];
            // The byte is read as unsigned and divided by 255, so 0x80 becomes 128 / 255 ≈ 0.502
            // and 0xFF becomes 1.0; inputValues and outputValues are overwritten on each miss.
            inputValues[0] = (float) (value & 0xff) / 255;
            
            colorTransform.transform(inputValues, outputValues);
            
            // Each output is scaled to 0..255 with +0.5 for rounding, e.g. 0.5 gives 128.0 before
            // the cast; the checks below clamp any result the transform puts outside 0..1.
            int r_i = TypeHelper.castToInt32((double) outputValues[0] * 255 + 0.5);
            int g_i = TypeHelper.castToInt32((double) outputValues[1] * 255 + 0.5);
            int b_i = TypeHelper.castToInt32((double) outputValues[2] * 255 + 0.5);
            
            if (r_i > 255) {
                color[0] = (byte) 0xff;
            } else if (r_i < 0) {
                color[0] = 0;
            } else {
                color[0] = (byte) r_i;
            }
            
            if (g_i > 255) {
                color[1] = (byte) 0xff;
            } else if (g_i < 0) {
                color[1] = 0;
            } else {
                color[1] = (byte) g_i;
            }
            
            if (b_i > 255) {
                color[2] = (byte) 0xff;
            } else if (b_i < 0) {
                color[2] = 0;
            } else {
                color[2] = (byte) b_i;
            }

            cache.add(value, color);
        }
        
        // The cached bytes are copied element by element, so the caller's pixel array never
        // aliases the cached array.
        pixel[0] = color[0];
        pixel[1] = color[1];
        pixel[2] = color[2];
    }
}
