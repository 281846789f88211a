/*
 * Tries a fixed chain of StreamDecoder instances on one byte array and returns the TiffDataEntry
 * items read by the first decoder that accepts it.
 */
package com.belvovio.viewer.internal.drawing3.internal.tiffdecoders;

import com.belvovio.viewer.internal.imaging.tiff.internal.data.TiffDataEntry;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.lang.reflect.Array;
import java.util.Iterator;

public class DecoderRegistry {
    private static ObjectList<StreamDecoder> decoders = new ObjectList<>();

    static {
        // The try order follows registration order. DefaultHeaderDecoder has no reject branch, so
        // it goes last, after the decoders that can refuse.
        decoders.addItem(new SignatureHeaderDecoder());
        decoders.addItem(new OffsetDecoder());
        decoders.addItem(new FlaggedHeaderDecoder());
        decoders.addItem(new SwitchHeaderDecoder());
        decoders.addItem(new StringCheckDecoder());
        decoders.addItem(new ShortSwitchDecoder());
        decoders.addItem(new DefaultHeaderDecoder());
    }

    // Returns the entries read by the first decoder that accepts the data, or null.
    public static TiffDataEntry[] decode(byte[] bytes, boolean useBinaryStream) {
        ObjectList entries = new ObjectList<>();
        Iterator iterator = decoders.iterator();
        while (iterator.hasNext()) {
            StreamDecoder decoder = (StreamDecoder) iterator.next();
            // The one-element array lets a decoder replace the shared list. The list is read back
            // after every call.
            ObjectList[] holder = (ObjectList[]) Array.newInstance(ObjectList.class, 1);
            holder[0] = entries;
            boolean decoded = decoder.tryDecode(bytes, useBinaryStream, holder);
            entries = holder[0];
            if (decoded) {
                return (TiffDataEntry[]) entries.toArray(new TiffDataEntry[0]);
            }
        }
        // Reached when every decoder returns false, or when the chain is empty.
        return null;
    }
}
