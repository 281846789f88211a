/*
 * Serializes a set of PSD layers as one resource. save writes a header, then writeLayers emits a
 * big-endian layer count, one record per layer, and afterwards the channel data of every layer in
 * the same order. getLength re-runs the same serialization into a throwaway in-memory stream and
 * reports how many bytes it produced, so any change to writeLayer changes the declared length too.
 * The layers and raw data are held by reference through their accessors, and key and
 * useLegacyFormat are package-visible fields set from outside this class.
 */
package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.PsdLayer;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.LayeredResource;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.codecs.imaging.ps.system.io.ByteArrayStream;

public abstract class LayerResource extends ImageResource implements LayeredResource {
    int key;
    boolean useLegacyFormat = false;
    private PsdLayer[] layers;
    private byte[] data;

    @Override
    public int getKey() {
        return this.key;
    }

    @Override
    public final PsdLayer[] getLayers() {
        return layers;
    }

    @Override
    public final void setLayers(PsdLayer[] value) {
        layers = value;
    }

    @Override
    public int getLength() {
        // The length is always measured with the version 1 layout, where each channel length takes
        // 4 bytes; other versions write 8 bytes per channel length.
        return calculateLength(1);
    }

    @Override
    public int getPsdVersion() {
        return 0x00000005;
    }

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public final byte[] getRawData() {
        return data;
    }

    @Override
    public final void setRawData(byte[] value) {
        data = value;
    }

    @Override
    public void save(StreamContainer2 s, int version) {
        // The legacy key flag is chosen only for version 2, and only when ImageResource recognises
        // the key.
        boolean useLegacyKey = ImageResource.isKnownId(getKey()) && version == 2;
        writeHeaderWithLength(s, getSignature(), useLegacyKey);
        writeLayers(s, version);
    }

    public final int calculateLength(int version) {
        // The size is found by serializing into a scratch stream: writing starts at position 0, so
        // the final position equals the byte count.
        ByteArrayStream bs = new ByteArrayStream();
        StreamContainer2 sc = new StreamContainer2(bs, true);
        try {
            writeLayers(sc, version);
            return (int) ((long) (int) sc.getPosition());
        } finally {
            if (sc != null) {
                // The scratch container is disposed even if a layer throws while being serialized.
                sc.dispose();
            }
        }
    }

    private void writeLayers(StreamContainer2 s, int version) {
        final PsdLayer[] layers2 = getLayers();
        // The count is written as a 16-bit big-endian value, and both loops below use that same
        // narrowed value.
        short layersCount = (short) getLayers().length;
        s.write(BigEndianBytes.shortToBytes(layersCount));

        for (int i = 0; i < layersCount; i++) {
            writeLayer(s, version, layers2[i]);
        }

        // Write layers data
        for (int i = 0; i < layersCount; i++) {
            // All layer records come first; channel data follows afterwards, layer by layer and
            // channel by channel, each in the form selected by useLegacyFormat.
            PsdLayer layer = layers2[i];
            int channelsCount = layer.getChannels().length;
            for (int j = 0; j < channelsCount; j++) {
                layer.getChannels()[j].writeData(s, useLegacyFormat);
            }
        }
    }

    private void writeLayer(StreamContainer2 sc, int version, PsdLayer layer) {
        int i;
        int s;
        // Bounds go out as four big-endian ints in top, left, bottom, right order.
        sc.write(BigEndianBytes.intToBytes(layer.getTop()));
        sc.write(BigEndianBytes.intToBytes(layer.getLeft()));
        sc.write(BigEndianBytes.intToBytes(layer.getBottom()));
        sc.write(BigEndianBytes.intToBytes(layer.getRight()));
        // The channel count is masked to 16 bits and kept in s for the loop that follows.
        sc.write(BigEndianBytes.intLowToBytes(s = layer.getChannels().length & 0xffff));
        for (i = 0; i < (s & 0xffff); i++) {
            sc.write(BigEndianBytes.intToBytes(layer.getChannels()[i].getChannelId()));
            int channelDataLength = layer.getChannels()[i].getDataLength();
            // Version 1 uses a 4-byte channel data length, and any other version widens it to 8
            // bytes. For example, a 300-byte channel is written as 00 00 01 2C in version 1 and as
            // 00 00 00 00 00 00 01 2C otherwise.
            if (version == 1) {
                sc.write(BigEndianBytes.intToBytes(channelDataLength));
            } else {
                sc.write(BigEndianBytes.longToBytesCopy((long) channelDataLength));
            }
        }

        // Signature
        sc.writeByte((byte) 0x38);
        sc.writeByte((byte) 0x42);
        sc.writeByte((byte) 0x49);
        sc.writeByte((byte) 0x4d);
        // After the four fixed signature bytes come the tag as an int, then the opacity, channel
        // flags and flags bytes, and one zero filler byte.
        sc.write(BigEndianBytes.intToBytes((int) layer.getTag4()));
        sc.writeByte(layer.getOpacity());
        sc.writeByte(layer.getChannelFlags());
        sc.writeByte(layer.getFlags());
        sc.writeByte((byte) 0);

        // Four zero bytes reserve room for the length of the extra data that follows. That length
        // is patched in once the mask, additional info, name and resources have been written.
        long dataStart = sc.getPosition();
        sc.write(new byte[(int) 4]);

        if (layer.getLayerMask() != null) {
            layer.getLayerMask().save(sc);
        } else {
            // A missing mask or missing additional info is written as a 4-byte zero so the record
            // layout stays the same.
            sc.write(BigEndianBytes.intToBytes(0));
        }

        if (layer.getAdditionalInfo() != null) {
            layer.getAdditionalInfo().save(sc);
        } else {
            sc.write(BigEndianBytes.intToBytes(0));
        }

        int nameLength = PsdStreamHelper.writeUtf16String(sc, layer.getName86());
        // The name is padded to a multiple of four using the length the helper reports; for
        // example, 6 bytes get 2 zero bytes and 8 bytes get none.
        if (nameLength % 4 != 0) {
            sc.write(new byte[(int) (4 - nameLength % 4)]);
        }

        if (layer.getResources() != null) {
            for (ImageResource r : layer.getResources()) {
                r.save(sc, version);
                // Padding is computed from the resource's declared length rather than from the
                // stream position, so each resource's getLength must match what its save writes.
                int resourceBlockLength = r.getLength();
                int padding = resourceBlockLength % 4;
                if (padding != 0) {
                    sc.write(new byte[(int) (4 - padding)]);
                }
            }
        }

        // Set length of all data
        long dataEnd = sc.getPosition();
        // Seeks back to the placeholder and writes the byte count after it, e.g. end 1040 minus
        // start 1000 minus the 4 placeholder bytes gives 36. It then returns to the end so later
        // writes append.
        sc.seek(dataStart, 0);
        sc.write(BigEndianBytes.intToBytes((int) ((dataEnd - dataStart) - 4)));
        sc.seek(dataEnd, 0);
    }
}
