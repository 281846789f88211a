package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants;

/**
 * Internal constants used for jpeg codec
 */
public class JpegConstants {
    /**
     * Largest 8-bit sample. BlockSize and BlockSize2 are non-final, and BlockSize2 is computed
     * once at class load, so changing BlockSize later leaves BlockSize2 at 64.
     */
    public static final int MaxSample = 255;
    /**
     * Maximum number of components within image
     */
    public static int MaxComponents = 10;
    /**
     * Maximum number of components within a scan
     */
    public static int MaxComponentsInScan = 4;
    /**
     * Maximum number of blocks within MCU
     */
    public static final int MaxBlocksMCU = 10;
    /**
     * Maximum number of Huffman tables
     */
    public static int MaxHuffTbls = 4;
    /**
     * Maximum number of quantization tables
     */
    public static final int MaxQuantTables = 4;
    /**
     * Number of bits for Huffman code lookahead
     */
    public static int HuffLookahead = 8;
    /**
     * Maximum number of entropy tables
     */
    public static final int MaxEntropyTables = 4;
    /**
     * Maximum jpeg sampling factor
     */
    public static final int MaxSamplingFactor = 4;
    /**
     * a constant sample value = 128
     */
    public static final int CenterSample = 128;
    /**
     * BlockSize - default frame block size
     */
    public static int BlockSize = 8;
    /**
     * BlockSize2 = BlockSize * BlockSize
     */
    public static int BlockSize2 = BlockSize * BlockSize;

}
