package com.belvovio.viewer.internal.c.a.pd.internal.jpx;

import com.belvovio.viewer.internal.c.a.pd.internal.codec.BlockDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.codec.ColorSpec;

/**
 * Per-code-block fields, package-private, starting at zero, false or null. DecodingState.release
 * sets precinct back to null for every code block before it drops the tiles.
 */
class CodeBlockInfo {

    /**
     * The related precinct.
     */
    ByteArrayWriter precinct = null;
    ColorSpec colorSpace = null;
    BlockDecoder decoder = null;

    /**
     * The sub-band index in the resolution level.
     */
    int bandIndex = 0;

    int phi = 0;

    /**
     * The code block index in the precinct sub-band.
     */
    int index = 0;

    /**
     * The resolution level.
     */
    int resolution = 0;

    /**
     * Flag if had contributions or not.
     */
    boolean coded = false;

    /**
     * Number of zero bitplanes in the code block.
     */
    int zeroBitPlanes = 0;

    /**
     * Number of coding passes in the code block.
     */
    int passes = 0;

    /**
     * Index in the length/offset array for the code block.
     */
    int lengthIndex = 0;

    /**
     * Width of the code block.
     */
    int width = 0;

    /**
     * Height of the code block.
     */
    int height = 0;

    /**
     * The layer to decode in the code block.
     */
    int layer = 0;
}
