package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

/**
 * 
 * Collects the marker segments and scans to be written.
 */
public class ButtonAppearance
{
    private final MarkerWriter writer;
    private final com.belvovio.viewer.internal.c.a.ps.system.collections.generic.GenericList<EncoderBase> list;
    private int scanIndex;

    /**
     * 
     * Initializes this {@link ButtonAppearance}.
     *
     * @param writer
     */
    public ButtonAppearance(final MarkerWriter writer)
    {
        this.writer = writer;
        this.list = new com.belvovio.viewer.internal.c.a.ps.system.collections.generic.GenericList<EncoderBase>();
    }

    /**
     * 
     * Writes all markers to the writer.
     */
    public void writeAll()
    {
        for (int i = 0; i < this.list.size(); ++i)
        {
            final EncoderBase m = this.list.get_Item(i);
            m.writeTo(this.writer);
        }
    }

    /**
     * 
     * Adds an entry to be written.
     *
     * @param marker
     */
    public void add(final EncoderBase marker)
    {
        this.list.addItem(marker);
    }

    /**
     * 
     * Adds the component.
     *
     * @param iComp
     * @param data
     * @param offset
     * @param params
     */
    public void addComponent(final int iComp, final com.belvovio.viewer.internal.buffer.ByteSource data, final int offset, final CodingParameters params)
    {
        if (params.getPresetParameters() != null)
        {
            this.add(MarkerSegment.createRectangleHeader(params.getPresetParameters()));
        }

        ++this.scanIndex;
        final int nbc = (params.getInterleaveMode() == 0) ? 1 : params.getComponentCount();
        this.add(MarkerSegment.createScanHeader(this.scanIndex, nbc, params.getNearLossless(), params.getInterleaveMode()));
        this.add(new ByteRecord(iComp, data, offset, params));
    }

    /**
     * 
     * Adds the components.
     *
     * @param data
     * @param offsets
     * @param params
     */
    public void addComponents(final com.belvovio.viewer.internal.buffer.ByteSource[] data, final int[] offsets, final CodingParameters params)
    {
        if (params.getPresetParameters() != null)
        {
            this.add(MarkerSegment.createRectangleHeader(params.getPresetParameters()));
        }

        ++this.scanIndex;
        final int nbc = (params.getInterleaveMode() == 0) ? 1 : params.getComponentCount();
        this.add(MarkerSegment.createScanHeader(this.scanIndex, nbc, params.getNearLossless(), params.getInterleaveMode()));
        this.add(new ScanEncoder(data, offsets, params));
    }
}
