/*
 * Reads and writes a header into an AbstractTextWalker: eight 32-bit integers, a matrix through
 * MatrixIoUtils, and a filename in Encoding2's default encoding. readHeader gets the filename
 * length from the stored size minus the bytes consumed since the header start. writeHeader stores
 * that size as 68 plus the encoded filename length, so a round trip restores the filename when the
 * fixed fields take 68 bytes.
 */
package com.belvovio.viewer.internal.binarywriter;

import com.belvovio.viewer.internal.core.api.imaging.formats.wmf.objects.AbstractTextWalker;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.text.encodings.Encoding2;

public final class ImageHeaderCodec {
    private ImageHeaderCodec() {
    }

    public static AbstractTextWalker readHeader(BinaryReader binaryReader) {
        long position = binaryReader.getBaseStream().getPosition();
        AbstractTextWalker textWalker = new AbstractTextWalker();
        textWalker.setSignature(binaryReader.readInt());
        textWalker.setVersion(binaryReader.readInt());
        int size = binaryReader.readInt();
        textWalker.setColorSpaceType(binaryReader.readInt());
        textWalker.setIntent(binaryReader.readInt());
        textWalker.setEndpoints(MatrixIoUtils.readMatrix(binaryReader));
        textWalker.setGammaRed(binaryReader.readInt());
        textWalker.setGammaGreen(binaryReader.readInt());
        textWalker.setGammaBlue(binaryReader.readInt());
        // A size no larger than the bytes already consumed skips the filename and leaves it unset.
        int filenameLength = size - (int) (binaryReader.getBaseStream().getPosition() - position);
        if (filenameLength > 0) {
            byte[] filenameBytes = binaryReader.readBytes(filenameLength);
            textWalker.setFilename(Encoding2.getDefault().getString(filenameBytes));
        }
        return textWalker;
    }

    public static void writeHeader(BinaryWriter binaryWriter, AbstractTextWalker textWalker) {
        // Encoded first so its length can go into the size field before any bytes are written.
        byte[] filenameBytes = Encoding2.getDefault().getBytes(textWalker.getFilename());
        binaryWriter.writeInt(textWalker.getSignature());
        binaryWriter.writeInt(textWalker.getVersion());
        // A 10-byte encoded filename gives a size of 78. A null encoding gives 68, and no filename
        // bytes follow.
        binaryWriter.writeInt(68 + (filenameBytes != null ? filenameBytes.length : 0));
        binaryWriter.writeInt(textWalker.getColorSpaceType());
        binaryWriter.writeInt(textWalker.getIntent());
        MatrixIoUtils.writeMatrix(binaryWriter, textWalker.getEndpoints());
        binaryWriter.writeInt(textWalker.getGammaRed());
        binaryWriter.writeInt(textWalker.getGammaGreen());
        binaryWriter.writeInt(textWalker.getGammaBlue());
        if (filenameBytes != null) {
            binaryWriter.write(filenameBytes, 0, filenameBytes.length);
        }
    }
}
