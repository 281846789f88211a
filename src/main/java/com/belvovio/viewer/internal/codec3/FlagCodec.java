/*
 * Reads a flag record as a float scale followed by an int. Any positive int enables the flag,
 * while zero or a negative value disables it.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.shared.graphics.imaging.formats.metafile.records.objects.FlagData;
import com.belvovio.viewer.internal.io5.BinaryReader;

public final class FlagCodec {

    private FlagCodec() {
    }

    public static FlagData read(BinaryReader binaryReader) {
        FlagData flagData = new FlagData();
        flagData.setScale(binaryReader.readFloat());
        int kindValue = binaryReader.readInt();
        flagData.setEnabled(kindValue > 0);
        return flagData;
    }


}
