/*
 * Parses a tagged block holding a versioned layer-effects descriptor and returns a
 * LayerInfoResource whose layer data is the EffectStack built from it. canLoad checks the two
 * tags; load reads the block length, checks two version fields, then reads the descriptor either
 * straight from the given stream or from an in-memory copy, as chosen by directRead. In both cases
 * the stream ends up positioned just past the block.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.core.exceptions.ImageLoadException;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.ResourceLoader;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.psd.resources.LayerInfoResource;
import com.belvovio.viewer.internal.psd.resources.ResourceReader;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.imaging.formats.ps.internal.effects.EffectStack;
import com.belvovio.viewer.internal.imaging.formats.ps.internal.effects.LayerStyleFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.system.io.ByteArrayStream;

public class Lfx2EffectsLoader implements ResourceLoader {
    final boolean getDirectRead() {
        return directRead;
    }

    public final void setDirectRead(boolean value) {
        directRead = value;
    }

    /**
     * True, as the constructor sets it, reads the descriptor straight from the caller's stream;
     * false first copies the rest of the block into a byte array and parses that.
     */
    private boolean directRead;

    public Lfx2EffectsLoader() {
        this.setDirectRead(true);
    }

    @Override
    public final boolean canLoad(StreamContainer2 streamContainer, int psdVersion) {
        boolean retval = false;
        byte[] buffer = new byte[8];
        if (streamContainer.read(buffer) == 8) {
            int typeId = BigEndianBytes.readInt(buffer, 0);
            int signature = BigEndianBytes.readInt(buffer, 4);
            retval = typeId == 0x3842494D && ((0x6C667832 == signature));
        }

        return retval;
    }

    @Override
    public final ImageResource load(StreamContainer2 streamContainer, int psdVersion) {
        streamContainer.seek(8, 0);

        int strLen = BigEndianBytes.readInt(PsdStreamHelper.readBytes(streamContainer, 4), 0);
        // End of the block: the position after the length field plus its value, for example 12 +
        // 100 = 112 for a length of 100.
        long nextRead = streamContainer.getPosition() + strLen;
        streamContainer.seek(12, 0);

        // effects version must be 0
        int version = BigEndianBytes.readInt(PsdStreamHelper.readBytes(streamContainer, 4), 0);
        if (version != 0) {
            throw new ImageLoadException("Wrong effects version specified for lfx2 resource");
        }
        // descriptor version must be 16
        version = BigEndianBytes.readInt(PsdStreamHelper.readBytes(streamContainer, 4), 0);
        if (version != 16) {
            throw new ImageLoadException("Wrong descriptor version specified for lfx2 resource");
        }

        LayerInfoResource result = new LayerInfoResource();
        String str = null;
        ClassIdentifier classId = null;
        if (this.getDirectRead()) {
            // One-element arrays serve as out parameters, since readEffectEntries is static and
            // hands back several values.
            String[] classNames = {str};
            ClassIdentifier[] classIds = {classId};
            LayerInfoResource[] results = {result};
            readEffectEntries(streamContainer, classNames, classIds, results);
            str = classNames[0];
            classId = classIds[0];
            result = results[0];
        } else {
            // Copies from the current position up to nextRead, so the separate stream sees only
            // this block's remaining bytes.
            byte[] data = PsdStreamHelper.readBytes(streamContainer, nextRead - streamContainer.getPosition());
            ByteArrayStream bas = new ByteArrayStream(data);
            try {
                StreamContainer2 resourceDataStream = new StreamContainer2(bas, true);
                try {
                    String[] classNames = {str};
                    ClassIdentifier[] classIds = {classId};
                    LayerInfoResource[] results = {result};
                    readEffectEntries(resourceDataStream, classNames, classIds, results);
                    str = classNames[0];
                    classId = classIds[0];
                    result = results[0];
                } finally {
                    // Both streams are disposed in finally blocks, the inner one first, even when
                    // parsing throws.
                    resourceDataStream.dispose();
                }
            } finally {
                bas.dispose();
            }
        }

        // Moves to the computed end so the caller continues at the next block however many bytes
        // the parse consumed.
        streamContainer.seek(nextRead, 0);
        return result;
    }

    // Reads the descriptor header and its entries, then sets the built layer style on results[0].
    private static void readEffectEntries(StreamContainer2 resourceDataStream, String[] classNames, ClassIdentifier[] classIds, LayerInfoResource[] results) {
        classNames[0] = PsdStreamHelper.readString(resourceDataStream);
        classIds[0] = new ClassIdentifier(PsdStreamHelper.readClassId(resourceDataStream));
        // Entry count; each of the namesLen entries is read in turn by ResourceReader from the
        // underlying stream, and a count of 0 builds the style from an empty collection.
        final int namesLen = BigEndianBytes.readInt(PsdStreamHelper.readBytes(resourceDataStream, 4), 0);
        EntryIterable entries = new EntryIterable<>(namesLen);
        for (int i = 0; i < namesLen; i++) {
            entries.addItem(ResourceReader.loadFromStream(resourceDataStream.getStream()));
        }

        EffectStack layerData = LayerStyleFactory.buildStyle(entries);
        results[0].setLayerData(layerData);
    }
}
