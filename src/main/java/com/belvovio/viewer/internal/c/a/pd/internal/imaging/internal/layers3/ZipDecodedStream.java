/*
 * Wraps a DeflateStream over a MemoryStream2, either to compress layer rows or to decompress given
 * data; the constructor picks the mode once from whether compressedData is null. In writing mode
 * two header bytes are written before the deflate data, and getResult closes the stream and
 * returns the buffer. In reading mode the two header bytes are skipped and readData pulls one
 * layer's rows.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec3.DeflateStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception;

/**
 * Zip compressor.
 */
public class ZipDecodedStream extends ZipDecompressor {
    private MemoryStream2 zipWriter;
    private DeflateStream zipStream;

    /**
     * Ctor.
     *
     * @param compressedData  Compressed data, or null to compress.
     * @param size            Size of layer.
     * @param decompressRowSz Decompress row size.
     */
    public ZipDecodedStream(byte[] compressedData, Size size, int decompressRowSz) {
        super(size.Clone(), decompressRowSz);
        if (compressedData == null) {
            initForWriting();
        } else {
            initForReading(compressedData);
        }
    }

    @Override
    protected boolean isSeekable() {
        return false;
    }

    @Override
    public byte[] getResult() {
        zipStream.close();
        // Only the two header bytes are present, meaning nothing was compressed, so an empty array
        // is returned.
        if (zipWriter.getLength() == 2) {
            return new byte[0];
        }

        return zipWriter.toArray();
    }

    @Override
    public void readData(byte[] result) {
        // Computed as a long so that height times row bytes cannot overflow int before
        // validateLength checks it; e.g. 100 rows of 400 bytes need 40000 bytes from a single read
        // call.
        final long byteCount = (long) getSize().getHeight() * getRowBytes();
        StreamUtils.validateLength(byteCount);
        if (zipStream.read(result, 0, (int) byteCount) != byteCount) {
            throw new Exception("ZIP stream was not fully decompressed.");
        }
    }

    @Override
    public void writeData(byte[] data) {
        zipStream.write(data, 0, data.length);
    }

    private void initForWriting() {
        zipWriter = new MemoryStream2();
        // zlib header bytes
        zipWriter.writeByte((byte) 0x48);
        zipWriter.writeByte((byte) 0x89);
        zipStream = new DeflateStream(zipWriter, 0, true);
    }

    private void initForReading(byte[] compressedData) {
        zipWriter = new MemoryStream2(compressedData);
        // skip the two header bytes
        zipWriter.readByte();
        // The header values are consumed unchecked, so the deflate stream starts at the third
        // byte.
        zipWriter.readByte();
        zipStream = new DeflateStream(zipWriter, 1, true);
    }
}
