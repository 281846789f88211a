package com.belvovio.viewer.internal.c.a.s.c.compoundfile;

/// <summary>
/// Mini FAT table processing class.
/// </summary>
class MiniFat extends FatTable {
    /// <summary>
    /// Start index of next free entry in mini fat table.
    /// </summary>
    private long nextFree = 0;
    /// <summary>
    /// Mini-stream sector size.
    /// </summary>
    private int sectorSize = 0;
    
    /// <summary>
    /// Construct new MiniFat instance.
    /// </summary>
    /// <param name="sectorSize">Size of MiniStream sector.</param>
    public MiniFat(int sectorSize) {
        this.sectorSize = sectorSize;
    }
    
    /// <summary>
    /// Build mini fat table from fat chain.
    /// </summary>
    /// <param name="startSector">Start fat sector.</param>
    /// <param name="fat">Mini fat fat.</param>
    /// <param name="source">File source.</param>
    public final void buildFromChain(long startSector, MiniFatTable fat, StreamSource2 source) {
        long[] fatChain = fat.getChain(startSector);
        this.entries = new long[fatChain.length * (source.getSector(0).getData().length / 4)];
        for (int i = 0; i < fatChain.length; i++) {
            CompoundFileSector sector = source.getSector((int)fatChain[i]);
            if (sector != null) {
                readSector(sector, sector.getData().length);
            }
        }
    }
    
    /// <summary>
    /// Allocates new sector and links it into chain.
    /// </summary>
    /// <param name="index">Index of last sector in chain. Set index to -2 to create new chain.</param>
    /// <returns>Index of newly created sector.</returns>
    public final long allocateNext(long index) {
        long[] chain = null;
        if ((index & 0xFFFFFFFFL) < 0xFFFFFFFAL) {
            chain = getChain(index);
        } else {
            chain = new long[0];
        }
        
        long newSector = findFreeSector();
        if (chain.length != 0) {
            entries[(int)chain[chain.length - 1]] = newSector;
        }
        
        entries[(int)newSector] = 0xFFFFFFFEL;
        return newSector;
    }
    
    /// <summary>
    /// Find and return next free sector.
    /// </summary>
    /// <returns>Index of next free sector.</returns>
    private long findFreeSector() {
        if ((((nextFree & 0xFFFFFFFFL) + 1) & 0xFFFFFFFFL) > (entries.length - 1)) {
            this.grow();
        }
        
        while ((entries[(int)nextFree] & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            nextFree += 1;
        }
        
        return nextFree;
    }
    
    /// <summary>
    /// Allocates new sector chain.
    /// </summary>
    /// <param name="count">Count of sectors in chain.</param>
    /// <returns>Index of first sector in chain.</returns>
    public final long allocateChain(int count) {
        long first = allocateNext(0xFFFFFFFAL);
        long last = first;
        for (int i = 1; i < count; i++) {
            last = allocateNext(last);
        }
        return first;
    }
}
