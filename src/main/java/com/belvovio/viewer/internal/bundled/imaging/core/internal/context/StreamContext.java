package com.belvovio.viewer.internal.bundled.imaging.core.internal.context;

import com.belvovio.viewer.internal.color2.PrecisionReader;
import com.belvovio.viewer.internal.c.a.i.internal.disposal.ManagedResource;
import com.belvovio.viewer.internal.drawing.model2.RenderState;
import com.belvovio.viewer.internal.c.a.i.internal.pagebuilder.PageBuilder;
import com.belvovio.viewer.internal.c.a.i.internal.stream.OffsetStream;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * CMX stream related context
 */
public class StreamContext {

    /**
     * The base reader and stream stay fixed; sub-streams opened later only overlay them.
     */
    private final PrecisionReader reader;
    private final Stream2 stream;
    private final PageBuilder header;
    private final RenderState cache;
    private Stream2 currentStream;
    private PrecisionReader currentReader;
    private ManagedResource currentDecoder;
    private long position;
    private boolean active;

    /**
     * Create CMX stream context with active stream reader and associated page information builder
     *
     * @param input   input stream reader
     * @param builder page information builder
     */
    public StreamContext(PrecisionReader input, PageBuilder builder) {
        reader = input;
        stream = input.getStream();
        header = builder;
        cache = new RenderState();
    }

    /**
     * Get the active stream reader
     *
     * @return active stream reader
     */
    public final PrecisionReader getReader() {
        // The sub-stream reader is used only while the context is active and a sub-stream is open;
        // otherwise reads go to the base reader.
        return active && hasCurrent() ? currentReader : reader;
    }

    /**
     * Get the underlying stream associated withe the active reader
     *
     * @return the underlying stream
     */
    public final Stream2 getStream() {
        // Uses the same rule as getReader, so that the reader and its stream always agree.
        return active && hasCurrent() ? currentStream : stream;
    }

    /**
     * Get the associated page information builder
     *
     * @return page information builder instance
     */
    public final PageBuilder getHeader() {
        return header;
    }

    /**
     * Get the associated rendering values cache
     *
     * @return the associated rendering values cache
     */
    public final RenderState getCache() {
        return cache;
    }

    /**
     * Get the offset of the current sub-stream
     *
     * @return the current sub-stream offset
     */
    public final long getPosition() {
        return position;
    }

    /**
     * Get the value indicating if current stream is active
     *
     * @return the value indicating if current stream is active
     */
    public final boolean isActive() {
        return active;
    }

    /**
     * Set the value indicating if current stream is active
     * @param value The value indicating if current stream is active
     */
    public final void setActive(boolean value) {
        active = value;
    }

    /**
     * Get the value indicating if there's current stream associated with context
     *
     * @return the value indicating if there's current stream associated with context
     */
    public final boolean hasCurrent() {
        return currentStream != null;
    }

    /**
     * Set current positioned sub-stream by overlaying a stream over associated resource stream
     *
     * @param input   the resource stream
     * @param correct the resource stream offset
     */
    public final void open(Stream2 input, long correct) {
        // A null input leaves any sub-stream that is already open in place.
        if (input == null) {
            return;
        }

        // Replace current stream
        if (currentStream != null) {
            // Opening again closes and disposes of the previous sub-stream first.
            close();
        }

        // Wrap stream over required offset
        currentStream = new OffsetStream(input, -correct);
        // The new reader takes its precision, scale, units and quad setting from the base reader,
        // so values in the sub-stream are parsed the same way.
        currentReader = new PrecisionReader(currentStream);
        currentReader.setPrecisionType(reader.getPrecisionType());
        currentReader.setScale(reader.getScale());
        currentReader.setUnits(reader.getUnits());
        currentReader.setQuad(reader.isQuad());
        // Records the offset so that getPosition can report it.
        position = correct;

        currentDecoder = new ManagedResource(currentStream);
    }

    /**
     * Close current sub-stream and release all resources
     */
    public final void close() {
        // Drop current reader
        currentReader = null;

        // This leaves the active flag and the position unchanged. Without a current stream,
        // getReader and getStream fall back to the base reader.
        if (currentStream != null) {
            currentStream.dispose();
            currentStream = null;
            currentDecoder.clear();
            currentDecoder = null;
        }
    }
}
