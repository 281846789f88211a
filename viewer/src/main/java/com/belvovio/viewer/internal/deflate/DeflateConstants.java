package com.belvovio.viewer.internal.deflate;

/**
 * Contains constants, used by deflate
 */
public final class DeflateConstants {

	/// The largest WindowBits value.
    public final static int WINDOW_BITS_MAX = 15;
    /// The Default WindowBits
    public final static int WINDOW_BITS_DEFAULT = WINDOW_BITS_MAX;
    /**
     * 1 << 13 is 8192 bytes.
     */
    public static final int LIT_BUFFER_SIZE = 1 << 13;
    public final static int STREAM_BUFFER_SIZE = 128;
    /**
     * Error codes here are all negative.
     */
    public static final int BUF_ERROR_CODE = -5;
	public static final int DATA_ERROR_CODE = -3;
	
	/**
     * Huffman only compression strategy.
    */
    public static final int HUFFMAN_ONLY_STRATEGY = 2;
	
    public static final int NO_FLUSH = 0;
    public static final int PARTIAL_FLUSH            = 1;
	
    public static final int STREAM_ERROR_CODE = -2;

    private DeflateConstants() {
		// class for internal using only
	}
}
