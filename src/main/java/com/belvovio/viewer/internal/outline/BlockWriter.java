package com.belvovio.viewer.internal.outline;

public class BlockWriter extends WriterBase
{
    /**
     * Only one pending block at a time. A second beginBlock before endBlock overwrites this start.
     */
    private long blockStart;

    public BlockWriter(final ExportContext context) {
        super(context);
    }

    // Reserves a six-byte record header that endBlock fills in later.
    public final void beginBlock() {
        blockStart = this.getWriter().getWriter().getStream().getPosition();
        this.getWriter().writeBytes(new byte[6]);
    }

    // Seeks back to the reserved header, writes type and length, then returns to the end of the stream.
    public final void endBlock(final int blockType) {
        // The size excludes the six header bytes. For example, a start of 100 and a position of
        // 130 give 24.
        final int blockSize = (int)(this.getWriter().getWriter().getStream().getPosition() - this.blockStart - 6L);
        this.getWriter().getWriter().getStream().seek((int)this.blockStart, 0);
        this.getWriter().writeRecordHeader(blockType, blockSize);
        this.getWriter().getWriter().getStream().seek(0, 2);
    }
}
