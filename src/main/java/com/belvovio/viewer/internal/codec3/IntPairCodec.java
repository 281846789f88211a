/*
 * Reads two consecutive ints into an IntPair, the first and then the second.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.shared.graphics.imaging.formats.metafile.records.objects.IntPair;
import com.belvovio.viewer.internal.io5.BinaryReader;

public final class IntPairCodec {

    private IntPairCodec() {
    }

    public static IntPair read(BinaryReader binaryReader) {
        IntPair intPair = new IntPair();
        intPair.setFirst(binaryReader.readInt());
        intPair.setSecond(binaryReader.readInt());
        return intPair;
    }

}
