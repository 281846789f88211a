package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

/**
 * 
 * Writes the scan of a single component.
 */
public class ByteRecord extends EncoderBase
{
    private final com.belvovio.viewer.internal.buffer.ByteSource source;
    private final int offset;
    private final CodingParameters params;
    private final int component;

    /**
     * 
     * Initializes this {@link ByteRecord}.
     *
     * @param componentIndex
     * @param component
     * @param offset
     * @param codingParameters
     */
    public ByteRecord(final int componentIndex, final com.belvovio.viewer.internal.buffer.ByteSource component, final int offset, final CodingParameters codingParameters)
    {
        this.component = componentIndex;
        this.source = component;
        this.offset = offset;
        this.params = codingParameters;
    }

    /**
     * 
     * Writes to the specified marker writer.
     *
     * @param writer
     */
    @Override
    public void writeTo(final MarkerWriter writer)
    {
        final PredictiveCoder e = createScanEncoder(writer, this.params, this.params.getPresetParameters());
        final RowCodec p = createRowBuffer(this.component, this.source, this.offset, this.params, this.params.getComponentWidths()[this.component]);
        e.encodeComponent(this.component, p);
    }
}
