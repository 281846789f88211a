package com.belvovio.viewer.internal.io.stream;

import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * Base for byte streams that may carry an attached delegate stream. The subclasses here send most
 * calls to that delegate while one is attached.
 */
public abstract class DataStream
{
    /// <summary>
    /// Gets identifier of the data stream implementation.
    /// </summary>
    public String getDescription()
    {
        // The default has no identifier, so callers must handle null.
        return null;
    }

    /// <summary>
    /// Gets length of the data provided by stream in bytes.
    /// </summary>
    public abstract long getLength();

    /// <summary>
    /// Gets a hint of stream size. It may not represent the actual amount of bytes the
    /// stream contains. It is just a hint.
    /// </summary>
    public long getSizeHint()
    {
        // -1 means no size hint is available.
        return -1;
    }

    /// <summary>
    /// Indicates whether this stream has data to process.
    /// </summary>
    public abstract boolean hasData();

    /// <summary>
    /// Gets the offset position.
    /// </summary>
    public abstract long getPosition();

    /**
     * When non-null, subclasses send reads, seeks, position and end-of-stream checks here instead
     * of to their own source. It is set by attach and cleared by detach.
     */
    protected DataStream delegate = null;

    /// <summary>
    /// Resets the stream. Does nothing by default.
    /// </summary>
    public void reset()
    {
    }

    /// <summary>
    /// Seeks position from current origin.
    /// </summary>
    /// <param name="offset">Offset in bytes to move position to.</param>
    /// <param name="origin">Origin of the seek.</param>
    /// <returns>Returns new position. In some implementations just 0 value returned.</returns>
    public abstract int seek(long offset, long origin);

    /// <summary>
    /// Reads blocks of stream into buf[0]. Actual number of blocks could be less than required.
    /// </summary>
    /// <param name="buf">Single-element array receiving the data.</param>
    /// <param name="buffSize">Size of block.</param>
    /// <param name="blocksCount">Number of blocks required. One could read less the result depending on stream source.</param>
    /// <returns>Number of blocks read.</returns>
    public abstract int readBlocks(byte[][] buf, long buffSize, long blocksCount);

    public abstract int readByte();

    /// <summary>
    /// Reads a string line, stores it in buf[0] and returns it.
    /// </summary>
    /// <param name="buf">Single-element array receiving the line.</param>
    /// <param name="index">Expected length of the line in characters.</param>
    /// <returns>line read</returns>
    public abstract String readLine(String[] buf, int index, Stream2 caller);

    /// <summary>
    /// Checks whether position at the end of stream.
    /// </summary>
    public abstract boolean isEof();

    /// <summary>
    /// Attaches a byte array as delegate stream.
    /// </summary>
    /// <param name="stream">Data of the attached stream.</param>
    /// <param name="length">Length of the attached data.</param>
    /// <returns>16 if a delegate is already attached, otherwise 0.</returns>
    public int attach(byte[] stream, long length)
    {
        // Only one delegate can be attached at a time. A second attach keeps the first delegate
        // and returns 16 until detach is called.
        if (delegate != null)
            return 16;

        // The delegate reads the array only up to length bytes.
        delegate = new ByteArrayStream(stream, length);

        return 0;
    }

    public void detach()
    {
        delegate = null;
    }

}
