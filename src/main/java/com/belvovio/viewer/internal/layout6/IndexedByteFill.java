package com.belvovio.viewer.internal.layout6;

/**
 Fills a chain from the sectors listed in a sector chain table.
 */
final class IndexedByteFill extends IndexChain {
    private final int rowStride;

    public IndexedByteFill(int stride) {
        this.rowStride = stride;
    }

    public final void fillRows(SectorChainTable chain, OleCompoundFile host) {
        int[] ids = chain.getDataSectors();
        long sectorCount = host.getHeader().getLength();
        if (sectorCount < 0 || sectorCount > ids.length) {
            throw new IllegalStateException("Invalid sector count: " + sectorCount);
        }
        long chainLength = sectorCount * this.rowStride / 4;
        if (chainLength < 0 || chainLength > Integer.MAX_VALUE) {
            throw new IllegalStateException("Invalid chain length: " + chainLength);
        }
        setChain(new int[(int) chainLength]);
        UInt32Reader.fill(getChain(), -1);
        // The sector list ends at its length or at the first -1 entry.
        for (int index = 0; ids.length != index && ids[index] != -1; index++) {
            ByteArrayView reader = host.getSector(ids[index]);
            readChain(reader, reader.getPosition());
        }

    }

}
