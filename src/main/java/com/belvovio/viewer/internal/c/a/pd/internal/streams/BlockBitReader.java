/*
 * Reads bits in fixed-size blocks through a BitStreamReader, first copying a non-seekable source
 * into memory so that reset and skip can seek. The read methods copy one block into the caller's
 * array, skip moves by whole blocks, and dispose releases both the reader and the backing stream.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.streams;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

public class BlockBitReader implements DecoyBlock {

    private BitStreamReader blockReader;
    private Stream source;
    private int blockSize;

    private static final int BUFFER_SIZE = 4096;

    public BlockBitReader(int blockSize, Stream stream){
        this.blockSize = blockSize;
        // The copy loop runs until read returns 0 or less, so the whole input is buffered in
        // memory before any bit is read.
        if (!stream.canSeek()) {
            source = new MemoryStream2();
            byte[] buffer = new byte[BUFFER_SIZE];

            int readed;
            while ((readed = stream.read(buffer, 0, buffer.length)) > 0) {
                source.write(buffer, 0, readed);
            }

        } else {
            source = stream;
        }
        blockReader = new BitStreamReader(source);
        blockReader.setPosition(0);
    }

    @Override
    public void readBits(byte[] buffer){
        byte[] bytes = blockReader.readBits(blockSize);
        // The caller's array must hold at least as many bytes as one block returns.
        System.arraycopy(bytes, 0, buffer, 0, bytes.length);
    }

    @Override
    public void readBitsAsInts(int[] buffer){
        byte[] bytes = blockReader.readBits(blockSize);
        for (int i = 0; i < bytes.length; ++i) {
            // Each byte is widened with sign extension, so a byte above 127 becomes a negative
            // int.
            buffer[i] = bytes[i];
        }
    }

    @Override
    public void readRemainingBits(byte[] buffer, int[] index) {
        // Reads a fresh byte straight from the source and reports index 7, so all eight of its
        // bits count as unread.
        buffer[0] = (byte)source.readByte();
        index[0] = 7;
    }

    @Override
    public boolean canRead(){
        return blockReader.canRead();
    }

    @Override
    public boolean canSeek(){
        return blockReader.canSeek();
    }

    @Override
    public void reset(){
        blockReader.seek(0, 0);
    }

    @Override
    public void skip(int count){
        // The product is computed as a long so that a large count times blockSize does not
        // overflow int.
        blockReader.seek((long) count * blockSize, 1);
    }

    @Override
    public void dispose(){
        // Both fields are nulled after release, so a second dispose does nothing.
        if (blockReader != null) {
            blockReader.dispose();
            blockReader.close();
            blockReader = null;
        }
        if (source != null) {
            source.dispose();
            source.close();
            source = null;
        }
    }
}
