package com.belvovio.viewer.internal.c.a.s.c.compoundfile;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

/// <summary>
/// OLE Structured Storage file (compound file) header.
/// Contains the general structure of a compound file.
/// </summary>
public class CompoundFileHeader {
    private static final byte[] SIGNATURE = { -48, -49, 17, -32, -95, -79, 26, -31 };
    private AsyncStream stream = null;
    
    private byte[] signature = new byte[8];
    private byte[] clsid = new byte[16];
    private long minorVersion = 0;
    private long majorVersion = 0;
    private long byteOrder = 0xFFFE;
    private long sectorShift = 0;
    private long miniSectorShift = 0;
    private long fatSectorCount = 0;
    private long firstDirectorySector = 0;
    private long miniStreamCutoff = 0;
    private long firstMiniFatSector = 0;
    private long miniFatSectorCount = 0;
    private long firstDifatSector = 0;
    private long difatSectorCount = 0;
    private final int HEADER_SIZE = 76;
    
    /// <summary>
    /// Parse compound file header.
    /// </summary>
    private void parseHeader() {
        BinaryReader reader = new BinaryReader(stream);
        
        signature = reader.readBytes(8);
        if ((((int)signature[0]) & 0xFF) == 0x50 && (((int)signature[1]) & 0xFF) == 0x4b &&
                ((((int)signature[2]) & 0xFF) == 0x03) && (((int)signature[3]) & 0xFF) == 0x04) {
            throw new CorruptFileException("The file is ZIP archive. It can be Microsoft PowerPoint 2007 PPTX presentation.");
        }
        
        boolean isHeaderCorrect = true;
        
        if ((((int)signature[0]) & 0xFF) != (((int)SIGNATURE[0]) & 0xFF)) isHeaderCorrect &= false;
        if ((((int)signature[1]) & 0xFF) != (((int)SIGNATURE[1]) & 0xFF)) isHeaderCorrect &= false;
        if ((((int)signature[2]) & 0xFF) != (((int)SIGNATURE[2]) & 0xFF)) isHeaderCorrect &= false;
        if ((((int)signature[3]) & 0xFF) != (((int)SIGNATURE[3]) & 0xFF)) isHeaderCorrect &= false;
        if ((((int)signature[4]) & 0xFF) != (((int)SIGNATURE[4]) & 0xFF)) isHeaderCorrect &= false;
        if ((((int)signature[5]) & 0xFF) != (((int)SIGNATURE[5]) & 0xFF)) isHeaderCorrect &= false;
        if ((((int)signature[6]) & 0xFF) != (((int)SIGNATURE[6]) & 0xFF)) isHeaderCorrect &= false;
        if ((((int)signature[7]) & 0xFF) != (((int)SIGNATURE[7]) & 0xFF)) isHeaderCorrect &= false;
        
        if (!isHeaderCorrect) {
            throw new CorruptFileException("Unknown file format.");
        }
        clsid = reader.readBytes(16);
        minorVersion = reader.readUInt16() & 0xFFFF;
        majorVersion = reader.readUInt16() & 0xFFFF;
        byteOrder = reader.readUInt16() & 0xFFFF;
        sectorShift = reader.readUInt16() & 0xFFFF;
        miniSectorShift = reader.readUInt16() & 0xFFFF;
        if (sectorShift != 9 && sectorShift != 12) {
            throw new CorruptFileException("Invalid sector size.");
        }
        if (miniSectorShift > sectorShift) {
            throw new CorruptFileException("Invalid mini sector size.");
        }
        reader.readBytes(10);
        fatSectorCount = reader.readUInt32() & 0xFFFFFFFFL;
        firstDirectorySector = reader.readUInt32() & 0xFFFFFFFFL;
        reader.readBytes(4);
        miniStreamCutoff = reader.readUInt32() & 0xFFFFFFFFL;
        miniStreamCutoff = 0x1000;
        firstMiniFatSector = reader.readUInt32();
        miniFatSectorCount = reader.readUInt32() & 0xFFFFFFFFL;
        firstDifatSector = reader.readInt32();
        difatSectorCount = reader.readUInt32() & 0xFFFFFFFFL;
        
    }
    
    /// <summary>
    /// Construct new CompundFileHeader instance.
    /// </summary>
    public CompoundFileHeader() {
    }
    
    /// <summary>
    /// Construct header from stream.
    /// </summary>
    /// <param name="stream">Contains correct CBF file header starting at byte zero.</param>
    public CompoundFileHeader(AsyncStream stream) {
        if (stream.getLength() < HEADER_SIZE) {
            throw new CompoundFileException("Insufficient header length.");
        }
        this.stream = stream;
        parseHeader();
    }
    
    /// <summary>
    /// Sets byte order value.
    /// </summary>
    public final void setByteOrder(short value) {
        byteOrder = (int)value;
    }
    
    /// <summary>
    /// Gets sector size in bytes.
    /// </summary>
    public final int getSectorSize() {
        return 1 << (int)sectorShift;
    }
    
    /// <summary>
    /// Computes logarithm of integer.
    /// </summary>
    /// <param name="value">Input value.</param>
    /// <returns>Log 2 value of input.</returns>
    private int computeShift(short value) {
        if (value == 0) {
            sectorShift = 0;
            return 0;
        }
        
        int result = 0;
        
        while (value != 1) {
            value = (short)(value >> 1);
            result++;
        }
        
        return result;
    }
    
    /// <summary>
    /// Sets sector size in bytes.
    /// </summary>
    public final void setSectorSize(short value) {
        sectorShift = computeShift(value);
    }
    
    /// <summary>
    /// Gets sector size of mini stream in bytes.
    /// </summary>
    public final int getMiniSectorSize() {
        return 1 << (int)miniSectorShift;
    }
    
    /// <summary>
    /// Sets sector size of mini stream in bytes.
    /// </summary>
    public final void setMiniSectorSize(short value) {
        miniSectorShift = computeShift(value);
    }
    
    /// <summary>
    /// Gets total count of sectors used for FAT table.
    /// </summary>
    public final long getFatSectorCount() {
        return fatSectorCount;
    }
    
    /// <summary>
    /// Sets total count of sectors used for FAT table.
    /// </summary>
    public final void setFatSectorCount(int value) {
        fatSectorCount = value;
    }
    
    /// <summary>
    /// Gets first directory sector index (SecID) in the FAT directory chain.
    /// </summary>
    public final long getFirstDirectorySector() {
        return firstDirectorySector;
    }
    
    /// <summary>
    /// Sets first directory sector index (SecID) in the FAT directory chain.
    /// </summary>
    public final void setFirstDirectorySector(long value) {
        firstDirectorySector = value & 0xFFFFFFFFL;
    }
    
    /// <summary>
    /// Gets stream size cutoff for user-defined stream.
    /// </summary>
    public final long getMiniStreamCutoff() {
        return miniStreamCutoff;
    }
    
    /// <summary>
    /// Sets stream size cutoff for user-defined stream.
    /// </summary>
    public final void setMiniStreamCutoff(int value) {
        miniStreamCutoff = value;
    }
    
    /// <summary>
    /// Gets first mini fat secotr index (SecID).
    /// </summary>
    public final long getFirstMiniFatSector() {
        return firstMiniFatSector;
    }
    
    /// <summary>
    /// Sets first mini fat secotr index (SecID).
    /// </summary>
    public final void setFirstMiniFatSector(long value) {
        firstMiniFatSector = value;
    }
    
    /// <summary>
    /// Gets total count of sectors in mini fat chain.
    /// </summary>
    public final long getMiniFatSectorCount() {
        return miniFatSectorCount;
    }
    
    /// <summary>
    /// Sets total count of sectors in mini fat chain.
    /// </summary>
    public final void setMiniFatSectorCount(int value) {
        miniFatSectorCount = value;
    }
    
    /// <summary>
    /// Gets total count of sectors in DIFAT chain.
    /// </summary>
    public final long getDifatSectorCount() {
        return difatSectorCount;
    }
    
    /// <summary>
    /// Sets total count of sectors in DIFAT chain.
    /// </summary>
    public final void setDifatSectorCount(int value) {
        difatSectorCount = value;
    }
    
    /// <summary>
    /// Gets first DIFAT sector index.
    /// </summary>
    public final long getFirstDifatSector() {
        return firstDifatSector;
    }
    
    /// <summary>
    /// Sets first DIFAT sector index.
    /// </summary>
    public final void setFirstDifatSector(long value) {
        firstDifatSector = value;
    }
    
    /// <summary>
    /// Write header to stream.
    /// </summary>
    /// <param name="stream">Output stream.</param>
    public final void writeHeader(AsyncStream stream) {
        RecordWriter writer = new RecordWriter(stream);
        writer.writeBytes(new byte[] { -48, -49, 17, -32, -95, -79, 26, -31 });
        writer.writeBytes(new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
        writer.writeByte((byte) 0x3E);
        writer.writeByte((byte) 0x00);
        writer.writeByte((byte) 0x03);
        writer.writeByte((byte) 0x00);
        writer.writeByte((byte) (byteOrder & 0xFF));
        writer.writeByte((byte) ((byteOrder >> 8) & 0xFF));
        writer.writeByte((byte) 0x09);
        writer.writeByte((byte) 0x00);
        writer.writeByte((byte) 0x06);
        writer.writeByte((byte) 0x00);
        writer.writeBytes(new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
        
        writer.writeInt32((int)fatSectorCount);
        writer.writeInt32((int)firstDirectorySector);
        writer.writeBytes(new byte[] { 0, 0, 0, 0 });
        writer.writeInt32((int)miniStreamCutoff);
        writer.writeUInt32(firstMiniFatSector & 0xFFFFFFFFL);
        writer.writeInt32((int)miniFatSectorCount);
        writer.writeInt32((int)firstDifatSector);
        writer.writeInt32((int)difatSectorCount);
        
        writer.flush();
    }
}
