/*
 * Reads the fixed-size header block from the stream, runs it through ReedSolomon239Decoder and
 * turns its payload into a 272-byte content buffer, then copies sixteen values from that buffer
 * into the FileHeader given to the constructor. The payload is either compressed data handed to
 * Unpacker or, when its stored length is negative, raw bytes copied as they are. readHeader moves
 * the stream position and writes only into that FileHeader.
 */
package com.belvovio.viewer.internal.c.a.cd.g.codec;

import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.io.file.OutputSink;

class HeaderReader {
    public HeaderReader(OutputSink target, FileHeader info)
    {
        this.stream = target;
        this.header = info;
    }

    private OutputSink stream;
    private FileHeader header;
    /** Reads the file header. */
    public void readHeader()
    {
        //First read the whole block
        this.stream.setPosition(HeaderOffsets.headerStart);
        // The block is always read from position 128 with length 984, whatever the stream position
        // was before the call.
        byte[] buffer = new byte[HeaderOffsets.headerBlockSize];
        this.stream.read(buffer, 0, HeaderOffsets.headerBlockSize);

        //Decode the header block
        ReedSolomon239Decoder solver = new ReedSolomon239Decoder();
        byte[] decoded = solver.decode(buffer, 3);

        int outCheck = HeaderOffsets.outputSize;
        // content starts zero-filled, so any field the payload does not reach reads as zero bytes.
        byte[] content = new byte[outCheck];

        // The 32-bit value at byte 24 of the decoded block gives the payload length, and its sign
        // picks compressed or raw. It is clamped to the bytes after offset 32, so 1000 with only
        // 500 available becomes 500.
        int inCheck = ByteConverter2.unpackInt(decoded, HeaderOffsets.headerOffset);
        int available = decoded.length - HeaderOffsets.payloadOffset;
        if (inCheck > available)
            inCheck = available;

        //Unpack the compressed payload into the header buffer
        if (inCheck >= 0)
        {
            byte[] compressed = new byte[inCheck];
            ArrayUtils2.copy(decoded, HeaderOffsets.payloadOffset, compressed, 0, inCheck);
            Unpacker propertyDecoder = new Unpacker(compressed, content);
            propertyDecoder.decode();
        }
        else {
            // Raw payload copies the smallest of -inCheck, available and 272 bytes: -100 copies
            // 100 bytes, while -1000 with 500 available copies 272.
            ArrayUtils2.copy(decoded, HeaderOffsets.payloadOffset, content, 0,
                    Math.min(-inCheck, Math.min(available, outCheck)));
        }

        //Get the page count
        this.header.setPageCount((int)ByteConverter2.unpackInt64(content, HeaderOffsets.pageCountOffset));


        // dataBase, rootOffset and indexOffset get offsetBase (1152) added, so a stored 256
        // becomes 1408; the other fields are taken as stored.
        this.header.setDataBase(ByteConverter2.unpackInt64(content, HeaderOffsets.rootOffsetField) + HeaderOffsets.offsetBase);
        this.header.setFileSize(ByteConverter2.unpackInt64(content, HeaderOffsets.tableOffsetField));
        this.header.setRootOffset(ByteConverter2.unpackInt64(content, HeaderOffsets.indexOffsetField) + HeaderOffsets.offsetBase);
        this.header.setTableOffset(ByteConverter2.unpackInt64(content, HeaderOffsets.dataOffsetField));
        this.header.setIndexOffset(ByteConverter2.unpackInt64(content, HeaderOffsets.mapOffsetField) + HeaderOffsets.offsetBase);
        this.header.setDataOffset(ByteConverter2.unpackInt64(content, HeaderOffsets.mapSizeField));
        this.header.setMapOffset(ByteConverter2.unpackInt64(content, HeaderOffsets.chunkOffsetField));
        this.header.setMapSize(ByteConverter2.unpackInt64(content, HeaderOffsets.chunkSizeField));
        this.header.setChunkOffset(ByteConverter2.unpackInt64(content, HeaderOffsets.chunkTableField));
        // chunkSize is the value at byte 160 minus one.
        this.header.setChunkSize(ByteConverter2.unpackInt64(content, HeaderOffsets.blockLimitField) - 1);

        this.header.setTailOffset(ByteConverter2.unpackInt64(content, HeaderOffsets.tailOffsetField));
        this.header.setTailSize(ByteConverter2.unpackInt64(content, HeaderOffsets.tailSizeField));
        this.header.setBodyOffset(ByteConverter2.unpackInt64(content, HeaderOffsets.bodyOffsetField));
        this.header.setBodySize(ByteConverter2.unpackInt64(content, HeaderOffsets.bodySizeField));

        this.header.setEndOffset(ByteConverter2.unpackInt64(content, HeaderOffsets.endOffsetField));
    }
}
