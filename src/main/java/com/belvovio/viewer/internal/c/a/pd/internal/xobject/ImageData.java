/*
 * Copies the whole stream of an ImageReader2 into a byte array when it is constructed, and records
 * two integers read from the same reader. A color model, decode scale and flip flag are set by
 * callers afterwards. Equality compares the raw bytes, and a hash built from the byte count plus
 * the two integers is checked first so mismatched sizes fail quickly.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xobject;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.DecodedImage;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Stores image data and decoded color model. The image data is a raw byte array.
 */
public class ImageData {
    /**
     * Null when the reader supplies no stream; hashCode counts that case as length 0.
     */
    private byte[] rawBytes;
    private int componentCount;
    private int bitDepth;
    private DecodedImage colorModel;
    private double decodeScale;
    private boolean flipped;

    /**
     * The bytes are read before the two integers are taken from the reader.
     */
    public ImageData(ImageReader2 imageReader) {
        rawBytes = readRawBytes(imageReader);
        componentCount = imageReader.getWidth().toInt();
        bitDepth = imageReader.getHeight().toInt();
    }

    public void setColorModel(DecodedImage colorModel) {
        this.colorModel = colorModel;
    }

    public void setDecodeScale(double scale) {
        decodeScale = scale;
    }

    public int getComponentCount() {
        return componentCount;
    }

    public int getBitDepth() {
        return bitDepth;
    }

    private byte[] readRawBytes(ImageReader2 imageReader) {
        Stream dataStream = imageReader.toStream();
        if (dataStream == null) {
            return null;
        }

        // A negative length counts as 0, so nothing is read. The cap keeps the count castable to
        // int. For example, a length of 20000 is read as chunks of 8192, 8192 and 3616.
        long remaining = Math.min(Math.max(dataStream.getLength(), 0L), (long) Integer.MAX_VALUE - 8L);
        byte[] chunk = new byte[8192];
        // The initial capacity is min(remaining, 8192), so an empty stream starts with capacity 0.
        ByteArrayOutputStream rawData = new ByteArrayOutputStream((int) Math.min(remaining, (long) chunk.length));
        while (remaining > 0) {
            int count = dataStream.read(chunk, 0, (int) Math.min((long) chunk.length, remaining));
            // A read of zero or fewer bytes ends the loop early, and the result then holds only
            // the bytes already read.
            if (count <= 0) {
                break;
            }
            rawData.write(chunk, 0, count);
            remaining -= count;
        }
        dataStream.close();

        return rawData.toByteArray();
    }

    public DecodedImage getColorModel() {
        return colorModel;
    }

    public double getDecodeScale() {
        return decodeScale;
    }

    @Override
    public boolean equals(Object obj) {
        // The cheap hash comparison runs before the array comparison. Objects with equal bytes
        // also share the byte-count term of the hash.
        return obj != null &&
                obj.hashCode() == hashCode() &&
                (obj instanceof ImageData) &&
                Arrays.equals(rawBytes, ((ImageData) obj).rawBytes);
    }
    
    @Override
    public int hashCode() {
        // For example, 100 bytes with the integers 3 and 8 give a hash of 111.
        return (rawBytes == null ? 0 : rawBytes.length) + componentCount + bitDepth;
    }
    
    public boolean isFlipped() {
        return this.flipped;
    }
    
    public void setFlipped(boolean value) {
        this.flipped = value;
    }
}
