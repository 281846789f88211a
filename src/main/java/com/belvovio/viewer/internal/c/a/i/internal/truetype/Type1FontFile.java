/*
 * Holds a font read from a stream or file. readFontData parses an EotHeader, reads an extra block
 * only for header version 2.2, and then reads the font data block; both sizes come from header
 * fields. save writes a copy of the font data, XORed with 0x50 and then passed through a
 * DelegatingField transform when the matching header flag bits are set. saveToFile opens the file
 * and disposes it after save.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.FileUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ArrayCopier;
import com.belvovio.viewer.internal.io.stream2.FileStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.io.ByteArrayOutputStream;

class Type1FontFile {
    public EotHeader header;
    public byte[] fontBytes;
    /**
     * Stays null unless the header version is 2.2.
     */
    public byte[] headerBytes;

    public Type1FontFile(Stream2 input) {
        if (input == null) {
            throw new ArgumentNullException("Input stream can not be null", "input");
        }

        this.header = new EotHeader();

        readFontData(input);
    }

    public Type1FontFile(String inputPath) {
        if (inputPath == null) {
            throw new ArgumentNullException("Input path can not be empty", "inputPath");
        }

        // The stream is disposed in finally, so it is closed even when header parsing throws.
        FileStream2 inputStream = FileUtil.openRead(inputPath);
        try {
            this.header = new EotHeader();

            readFontData(inputStream);
        } finally {
            if (inputStream != null) {
                inputStream.dispose();
            }
        }
    }

    public void save(Stream2 output) {
        if (output == null) {
            throw new ArgumentNullException("Output stream can not be null", "output");
        }

        // Works on a copy because applyXor changes its array in place. fontBytes stays as read, so
        // save can be repeated.
        byte[] data = new byte[fontBytes.length];

        ArrayCopier.copy(Array2.wrap(fontBytes),
                0, Array2.wrap(data), 0, fontBytes.length);

        // apply XOR decryption first
        if ((header.getFlags() & 0x10000000) == 0x10000000) {
            applyXor(data);
        }

        if ((header.getFlags() & 0x00000004) == 0x00000004) {
            // The transform returns a new array that replaces data, so its length decides how many
            // bytes are written.
            data = transformBytes(data);
        }

        output.write(data, 0, data.length);
    }

    public void saveToFile(String outputPath) {
        if (outputPath == null) {
            throw new ArgumentNullException("Output path can not be empty", "outputPath");
        }

        FileStream2 outputStream = FileUtil.openOrCreate(outputPath);
        try {
            save(outputStream);
        } finally {
            if (outputStream != null) {
                outputStream.dispose();
            }
        }
    }

    private void readFontData(Stream2 input) {
        BinaryReader br = new BinaryReader(input);
        header.parse(br);

        if ((header.getVersion().major & 0xffff) == (long) 0x0002 && (header.getVersion().minor & 0xffff) ==
                (long) 0x0002) {
            // Sizes are masked to unsigned 32-bit values, so an int of -1 becomes 4294967295,
            // which readBlock rejects.
            headerBytes = readBlock(br, header.getEudcFontSize() & 0xffffffffL);
        }

        fontBytes = readBlock(br, header.getFontDataSize() & 0xffffffffL);
    }

    private static byte[] readBlock(BinaryReader br, long size) {
        if (size < 0 || size > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Block size exceeds the supported range: " + size);
        }

        final int chunkSize = 65536;
        int left = (int) size;

        // Up to 65536 bytes are read at once. Larger blocks are read in chunks, so 150000 is read
        // as 65536 + 65536 + 18928.
        if (left <= chunkSize) {
            return br.readBytes(left);
        }

        ByteArrayOutputStream collected = new ByteArrayOutputStream(chunkSize);

        while (left > 0) {
            int requested = Math.min(left, chunkSize);
            byte[] chunk = br.readBytes(requested);
            collected.write(chunk, 0, chunk.length);
            left -= chunk.length;

            // A chunk shorter than requested stops the loop, so the returned array can be shorter
            // than size.
            if (chunk.length < requested) {
                break;
            }
        }

        return collected.toByteArray();
    }

    /**
     * XOR with the same key undoes itself: 0x41 becomes 0x11, and applying it again gives back
     * 0x41.
     */
    private void applyXor(byte[] fontData) {
        byte key = (byte) 0x50;

        for (int i = 0; i < fontData.length; i++) {
            fontData[i] = (byte) (fontData[i] & 0xff ^ key & 0xff);
        }
    }

    private byte[] transformBytes(byte[] toTransform) {
        DelegatingField transformer = new DelegatingField(new ByteArrayStream(toTransform));
        return transformer.toByteArray();
    }
}
