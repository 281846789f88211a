/*
 * Byte positions and sizes used to parse the header. headerStart and headerBlockSize locate the
 * raw block in the stream, headerOffset and payloadOffset locate the payload length and the
 * payload in the decoded block, and the field constants index the 272-byte unpacked content. All
 * are static and shared by every reader.
 */
package com.belvovio.viewer.internal.c.a.cd.g.codec;

class HeaderOffsets {
    public static int headerStart = 128;
    /**
     * Added by HeaderReader to three of the decoded offsets.
     */
    public static int offsetBase = 1152;
    public static int pageSize = 1024;
    public static int headerBlockSize = 984;
    public static int headerOffset = 24;
    public static int headerSize = 28;
    /**
     * The payload begins 32 bytes into the decoded block, and everything after it counts as
     * available payload.
     */
    public static int payloadOffset = 32;
    /**
     * Size of the unpacked content; the last field read, at 216, ends at 224, inside it.
     */
    public static int outputSize = 272;
    /**
     * Each field offset below starts an 8-byte value read with unpackInt64, so neighbouring fields
     * are at least 8 apart.
     */
    public static int pageCountOffset = 24;
    public static int rootOffsetField = 40;
    public static int tableOffsetField = 48;
    public static int indexOffsetField = 56;
    public static int dataOffsetField = 64;
    public static int mapOffsetField = 72;
    public static int mapSizeField = 80;
    public static int chunkOffsetField = 88;
    public static int chunkSizeField = 96;
    public static int chunkTableField = 104;
    public static int blockLimitField = 160;
    public static int tailOffsetField = 176;
    public static int tailSizeField = 184;
    public static int bodyOffsetField = 192;
    public static int bodySizeField = 200;
    public static int endOffsetField = 216;

    public static int altHeaderSize = 64;
    public static int altHeaderOffset = 56;

    public static int zeroOffset = 0;
    public static int word1Offset = 8;
    public static int word2Offset = 16;
    public static int word3Offset = 24;
    public static int word4Offset = 32;
    public static int word5Offset = 48;
    public static int word6Offset = 56;
    public static int word7Offset = 64;

    public static long seedA = 1062470751;
    public static long seedB = 850920409;
    public static long seedC = 1733035433;
    public static long seedD = 1064174672;
}
