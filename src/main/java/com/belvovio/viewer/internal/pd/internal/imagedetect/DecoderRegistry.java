/*
 * Holds a fixed, ordered list of block decoders and runs them in turn over one file buffer,
 * returning the entries from the first decoder that reports success.
 */
package com.belvovio.viewer.internal.pd.internal.imagedetect;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffDataType;

import java.util.Iterator;

public class DecoderRegistry {
    private static GenericList<BlockDecoder> decoders;

    static {
        // Registration order is trial order, so moving a decoder changes which offset rule wins
        // for a buffer that more than one decoder could parse.
        decoders = new GenericList<>();
        decoders.addItem(new DirectDecoder());
        decoders.addItem(new RawBlockDecoder());
        decoders.addItem(new SignatureOffsetDecoder());
        decoders.addItem(new SwitchSignatureDecoder());
        decoders.addItem(new EmptyHeaderDecoder());
        decoders.addItem(new SwitchSignatureOffsetDecoder());
        decoders.addItem(new ConditionalOffsetDecoder());
    }

    public static TiffDataType[] decode(byte[] fileBuffer, boolean byteOrder) {
        GenericList<TiffDataType> result = new GenericList<>();
        Iterator iterator = decoders.iterator();
        while (iterator.hasNext()) {
            BlockDecoder decoder = (BlockDecoder) iterator.next();
            // The single-element array acts as an out parameter, and result is read back from it
            // after each call.
            GenericList[] reference = new GenericList[1];
            reference[0] = result;
            boolean successful = decoder.tryDecode(fileBuffer, byteOrder, reference);
            result = reference[0];
            if (successful)
                return result.toArray(new TiffDataType[]{});
        }
        // Null, not an empty array, signals that no decoder succeeded.
        return null;
    }

}
