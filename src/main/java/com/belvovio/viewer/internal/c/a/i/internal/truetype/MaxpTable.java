package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

/**
 * 'maxp' font table reader.
 */
public class MaxpTable extends FontTableEntry {
    /**
     * Version of the table.
     */
    private float version;

    /**
     * Holds the version number.
     */
    private VersionNumber versionInfo = new VersionNumber();

    /**
     * Gets version info object.
     */
    public VersionNumber getVersionInfo() {
        return versionInfo;
    }

    /**
     * The number of glyphs in the font.
     */
    private int numGlyphs;

    /**
     * Gets number of glyphs in the font.
     */
    public int getNumGlyphs() {
        return numGlyphs;
    }

    void setNumGlyphs(int value)  {
        numGlyphs = value;
    }

    /**
     * Maximum points in a non-composite glyph.
     */
    private int maxPoints;

    /**
     * Gets maximum points in a non-composite glyph.
     */
    public int getMaxPoints() {
        return maxPoints;
    }

    /**
     * Maximum contours in a non-composite glyph.
     */
    private int maxContours;

    /**
     * Gets maximum contours in a non-composite glyph.
     */
    public int getMaxContours() {
        return maxContours;
    }

    /**
     * Maximum points in a composite glyph.
     */
    private int maxCompositePoints;

    /**
     * Gets maximum points in a composite glyph.
     */
    public int getMaxCompositePoints() {
        return maxCompositePoints;
    }

    /**
     * Maximum contours in a composite glyph.
     */
    private int maxCompositeContours;

    /**
     * Gets maximum contours in a composite glyph.
     */
    public int getMaxCompositeContours() {
        return maxCompositeContours;
    }

    /**
     * Number of zones.
     */
    private int maxZones;

    /**
     * Gets zones value.
     */
    public int getMaxZones() {
        return maxZones;
    }

    /**
     * Maximum points used in Z0.
     */
    private int maxTwilightPoints;

    /**
     * Gets maximum points used in Z0.
     */
    public int getMaxTwilightPoints() {
        return maxTwilightPoints;
    }

    void setMaxTwilightPoints(int value) {
        maxTwilightPoints = value;
    }

    /**
     * Number of Storage Area locations.
     */
    private int maxStorage;

    /**
     * Gets number of Storage Area locations.
     */
    public  int getMaxStorage()  {
        return maxStorage;
    }

    void setMaxStorage(int value) {
        maxStorage = value;
    }

    /**
     * Number of function definitions.
     */
    private int maxFunctionDefs;

    /**
     * Gets number of function definitions.
     */
    public  int getMaxFunctionDefs() {
        return maxFunctionDefs;
    }

    void setMaxFunctionDefs(int value) {
        maxFunctionDefs = value;
    }

    /**
     * Number of instruction definitions.
     */
    private int maxInstructionDefs;

    /**
     * Gets number of instruction definitions.
     */
    public  int getMaxInstructionDefs() {
        return maxInstructionDefs;
    }

    void setMaxInstructionDefs(int value) {
        maxInstructionDefs = value;
    }

    /**
     * Maximum stack depth.
     */
    private int maxStackElements;

    /**
     * Gets maximum stack depth.
     */
    public  int getMaxStackElements() {
        return maxStackElements;
    }

    void setMaxStackElements(int value) {
        maxStackElements = value;
    }

    /**
     * Maximum byte count for glyph instructions.
     */
    private int maxSizeOfInstructions;

    /**
     * Gets maximum byte count for glyph instructions.
     */
    public  int getMaxSizeOfInstructions() {
        return maxSizeOfInstructions;
    }

    void setMaxSizeOfInstructions(int value) {
        maxSizeOfInstructions = value;
    }

    /**
     * Maximum number of components referenced at toplevel for any composite glyph.
     */
    private int maxComponentElements;

    /**
     * Gets maximum number of components referenced at toplevel for any composite glyph.
     */
    public  int getMaxComponentElements()  {
        return maxComponentElements;
    }

    void setMaxComponentElements(int value) {
        maxComponentElements = value;
    }

    /**
     * Maximum levels of recursion; 1 for simple components.
     */
    private int maxComponentDepth;

    /**
     * Gets maximum levels of recursion; 1 for simple components.
     */
    public int getMaxComponentDepth() {
        return maxComponentDepth;
    }

    public float getVersion() {
        return version;
    }

    /**
     * Table name.
     */
    static final String TABLE_NAME = "maxp";
    final static String TAG = "maxp";

    /**
     * Creates a maxp table with version 1.0 and default limits.
     */
    MaxpTable(OpenTypeFont font, FontDictionary fontContext) {
        // Builds a table that is not read from a font, with version 1.0 and fixed default limits.
        super(font, fontContext);
        version = 1.0F;
        versionInfo = new VersionNumber(1, 0);
        this.maxZones = 2;
        this.maxContours = 1024;
        this.maxPoints = 4096;
        this.maxFunctionDefs = 255;
        this.maxInstructionDefs = 255;
        this.maxSizeOfInstructions = 8192;
        this.maxTwilightPoints = 16;
        this.maxStackElements = 4096;
        this.maxStorage = 255;
        this.maxCompositePoints = 255;
        this.maxCompositeContours = 255;
        this.maxComponentElements = 255;
        this.maxComponentDepth = 30;
    }

    /**
     * Creates new table instance using given table source, offset, length and checksum.
     */
    MaxpTable(FontTableSource tableSource, long offset, long length, long checksum) {
        // Fields stay zero here until readContent fills them.
        super(tableSource, offset, length, checksum);
    }

   /**
    * Get table name.
    */
    public static String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Parses raw table data.
     */
    @Override
    void readContent(BinaryReader input) {
        BinaryReader reader = input;
        // The offset is masked to its unsigned 32-bit value before seeking.
        reader.seek(getOffset() & 0xffffffffL);
        // The version takes 4 bytes; the float form is derived from the parsed bytes, not read
        // separately.
        byte[] versionData = reader.readBytes(4);
        versionInfo.parseBytes(versionData);
        version = versionInfo.toFloat();
        onVersionRead();
        numGlyphs = reader.readUInt16();

        // Version 0.5 tables and short tables carry only the glyph count
        if ((versionInfo.getMajor() != 0 || versionInfo.getMinor() != 0x5000) && getLength() > 6L) {
            maxPoints = reader.readUInt16();
            maxContours = reader.readUInt16();
            maxCompositePoints = reader.readUInt16();
            maxCompositeContours = reader.readUInt16();
            maxZones = reader.readUInt16();
            maxTwilightPoints = reader.readUInt16();
            maxStorage = reader.readUInt16();
            maxFunctionDefs = reader.readUInt16();
            maxInstructionDefs = reader.readUInt16();
            maxStackElements = reader.readUInt16();
            maxSizeOfInstructions = reader.readUInt16();
            maxComponentElements = reader.readUInt16();
            maxComponentDepth = reader.readUInt16();
        }

        // Runs only after all fields above are parsed.
        super.readContent(reader);
    }

    /**
     * Reads clean table data (without padding from other tables) for the standalone table.
     */
    @Override
    void readPaddedData(byte[][] commonData, long[] offsets, long[] lengths) {
        // A standalone table is rebuilt from its fields, always writing all 13 limit fields after
        // the version and glyph count, 32 bytes, whatever version was read.
        if (isStandalone()) {
            MemoryStream2 ms = new MemoryStream2();
            try {
                BigEndianWriter writer = new BigEndianWriter(ms, true);
                try {
                    writer.writeBytes(versionInfo.getBytes());
                    writer.writeUShort(numGlyphs);
                    writer.writeUShort(maxPoints);
                    writer.writeUShort(maxContours);
                    writer.writeUShort(maxCompositePoints);
                    writer.writeUShort(maxCompositeContours);
                    writer.writeUShort(maxZones);
                    writer.writeUShort(maxTwilightPoints);
                    writer.writeUShort(maxStorage);
                    writer.writeUShort(maxFunctionDefs);
                    writer.writeUShort(maxInstructionDefs);
                    writer.writeUShort(maxStackElements);
                    writer.writeUShort(maxSizeOfInstructions);
                    writer.writeUShort(maxComponentElements);
                    writer.writeUShort(maxComponentDepth);
                    completeRead(writer, ms, commonData, offsets, lengths);
                } finally {
                    // The writer is disposed first and the stream last, even when writing throws.
                    if (writer != null)
                        writer.dispose();
                }
            } finally {
                if (ms != null)
                    ms.dispose();
            }
        } else {
            super.readPaddedData(commonData, offsets, lengths);
        }
    }

    /**
     * Copies the values of another maxp table into this one.
     */
    @Override
    void linkTo(FontTableEntry sourceTable) {
        // A null source leaves this table unchanged.
        if (sourceTable == null) {
            return;
        }

        MaxpTable source = TypeHelper.cast(sourceTable, MaxpTable.class);
        if (source == null) {
            // Any source that is not a maxp table throws FontException2.
            throw  new FontException2("Incorrect table  passed to copy in '" + TABLE_NAME + "' table");
        }

        // The version object is cloned so the two tables don't share one VersionNumber instance.
        this.versionInfo = TypeHelper.cast(source.getVersionInfo().clone(), VersionNumber.class);
        this.version = source.version;
        this.numGlyphs = source.numGlyphs;
        this.maxPoints = source.maxPoints;
        this.maxContours = source.maxContours;
        this.maxCompositePoints = source.getMaxCompositePoints();
        this.maxCompositeContours = source.maxCompositeContours;
        this.maxZones = source.maxZones;
        this.maxTwilightPoints = source.maxTwilightPoints;
        this.maxStorage = source.maxStorage;
        this.maxFunctionDefs = source.maxFunctionDefs;
        this.maxInstructionDefs = source.maxInstructionDefs;
        this.maxStackElements = source.maxStackElements;
        this.maxSizeOfInstructions = source.maxSizeOfInstructions;
        this.maxComponentElements = source.maxComponentElements;
        this.maxComponentDepth = source.maxComponentDepth;
    }

    /**
     * Called once the version has been read; this table has nothing to do here.
     */
    private void onVersionRead() {}
}
