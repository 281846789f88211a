/*
 * Holds the fields of the 'maxp' table: a version, the glyph count and thirteen 16-bit limits. One
 * constructor builds a fresh table with fixed default limits. The other records where the table
 * sits in a font directory so that parseContent can fill the fields. When isRawData() is true,
 * readDecoded writes the fields back in the order parseContent reads them, and copyFrom duplicates
 * another MaxpTable. The getters return stored values without loading, so they hold data only
 * after the defaults or parsing have set them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class MaxpTable extends FontTable {
    /** Version of the table as a float value */
    private float versionFloat;

    /** Version of the table divided into major and minor parts */
	private FixedVersion version = new FixedVersion();

    /** Contains the number of glyphs in the font */
    private int numGlyphs;

    /** Points in non-compound glyph */
    private int maxPoints;

    /** Contours in non-compound glyph */
    private int maxContours;

    /** Points in compound glyph */
    private int maxCompositePoints;

    /** Contours in compound glyph */
    private int maxCompositeContours;

    /** Number of zones used by instructions */
    private int maxZones;

    /** Maximum points used in Z0 */
    private int maxTwilightPoints;

    /** Number of Storage Area locations */
    private int maxStorage;

    /** Number of FDEFs */
    private int maxFunctionDefs;

    /** Number of IDEFs */
    private int maxInstructionDefs;

    /** Maximum stack depth across Font Program ('fpgm' table), CVT Program ('cvt ' table) and all glyph instructions (in the 'glyf' table) */
    private int maxStackElements;

    /** Byte count for glyph instructions */
    private int maxSizeOfInstructions;

    /** Number of glyphs referenced at top level */
    private int maxComponentElements;

    /** Levels of recursion, set to 0 if font has only simple glyphs */
    private int maxComponentDepth;
    
    /** Tag of maximum profile table: 'maxp' */	
	static final String TAG = "maxp";
	/** Name of maximum profile table: 'maxp' */
    static final String NAME = "maxp";


    /**
     * Creates the table with default values.
     */
    MaxpTable(TrueTypeFont3 font, TrueTypeFont ttfFont) {
		// The defaults describe a version 1.0 table, and versionFloat and version are set together
		// so they agree. numGlyphs is not assigned here and is left for setNumGlyphs.
		super(font, ttfFont);
        versionFloat = (float)1.0;
        version = new FixedVersion(1, 0);

        maxZones = 2;
        maxContours = 1024;
        maxPoints = 4096;
        maxFunctionDefs = 255;
        maxInstructionDefs = 255;
        maxSizeOfInstructions = 0x2000; // 8192

        maxTwilightPoints = 16;
        maxStorage = 255;
        maxCompositeContours = 255;
        maxCompositePoints = 255;
        maxStackElements = 4096;
        maxComponentElements = 255;
        maxComponentDepth = 30;
	}

    /**
     * No fields are assigned here: version keeps the empty FixedVersion made at its declaration,
     * which parseContent fills through setBytes, and the limits wait for parseContent.
     */
    MaxpTable(PathNode directory, long offset, long length, long checksum) {
		super(directory, offset, length, checksum);
	}

    public static String getTag() {
        return TAG;
    }
    
    public float getVersionFloat() {

        return versionFloat;
    }

    public FixedVersion getVersion() {

        return version;
    }

    /**
     * Set either from the file by parseContent or through setNumGlyphs for a table built from
     * defaults.
     */
    public int getNumGlyphs() {

        return numGlyphs;
    }

	void setNumGlyphs(int value) {

        numGlyphs = value;
    }

    public int getMaxPoints() {

        return maxPoints;
    }

    public int getMaxContours() {

        return maxContours;
    }

    /**
     * Returns Points in compound glyph
     */
    public int getMaxCompositePoints() {

        return maxCompositePoints;
    }

    /**
     * Returns Contours in compound glyph
     */
    public int getMaxCompositeContours() {

        return maxCompositeContours;
    }

    public int getMaxZones() {

        return maxZones;
    }

	public int getMaxTwilightPoints() {

        return maxTwilightPoints;
    }

	/**
	 * Setters store the value as given, with no range check; readDecoded later writes each one as
	 * a 16-bit value.
	 */
	void setMaxTwilightPoints(int value) {

        maxTwilightPoints = value;
    }

	public int getMaxStorage() {

        return maxStorage;
    }

	void setMaxStorage(int value) {

        maxStorage = value;
    }

	public int getMaxFunctionDefs() {

        return maxFunctionDefs;
    }

	void setMaxFunctionDefs(int value) {

        maxFunctionDefs = value;
    }

	public int getMaxInstructionDefs() {

        return maxInstructionDefs;
    }

	void setMaxInstructionDefs(int value) {

        maxInstructionDefs = value;
    }

	public int getMaxStackElements() {

        return maxStackElements;
    }

	void setMaxStackElements(int value) {

        maxStackElements = value;
    }

	public int getMaxSizeOfInstructions() {

        return maxSizeOfInstructions;
    }

	void setMaxSizeOfInstructions(int value) {

        maxSizeOfInstructions = value;
    }

	public int getMaxComponentElements() {

        return maxComponentElements;
    }

	void setMaxComponentElements(int value) {

        maxComponentElements = value;
    }

    public int getMaxComponentDepth() {

        return maxComponentDepth;
    }


    /** {@inheritDoc} */
    @Override void parseContent(FontDataReader reader) {

        // Masking treats the stored offset as unsigned 32-bit, so -1 seeks to 4294967295 rather
        // than to a negative position.
        reader.seek(getOffset() & 0xFFFFFFFFL);
        version.setBytes(reader.readBytes(4));
        // versionFloat is derived from the four version bytes just read, so the two stay
        // consistent.
        versionFloat = version.toFloat();
        initVersion();
        numGlyphs = reader.readUInt16();

        // The limits follow only when the version is not major 0 with minor 0x5000 and the table
        // is longer than 6 bytes (the 4 version bytes plus the 2-byte glyph count). A full table
        // adds 13 × 2 = 26 bytes, for 32 in all. Otherwise the limits keep their previous values.
        if ((version.getMajor() != 0 || version.getMinor() != 0x5000)
            && getLength() > 6) {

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

        super.parseContent(reader);
    }


    /** {@inheritDoc} */
    @Override void readDecoded(byte[][] buffers, long[] offsets, long[] lengths) {

        // When isRawData() is true the table is re-serialized from its fields; otherwise the base
        // class supplies the output.
        if (this.isRawData()) {
            MemoryStream2 stream = new MemoryStream2();
            try {
				FontDataWriter writer = new FontDataWriter(stream, true);
                try {

                    // Writes the 4 version bytes, the glyph count and all thirteen limits in
                    // parseContent's order, 32 bytes in total.
                    writer.writeBytes(version.getBytes());
                    writer.writeUInt16(numGlyphs);
                    writer.writeUInt16(maxPoints);
                    writer.writeUInt16(maxContours);
                    writer.writeUInt16(maxCompositePoints);
                    writer.writeUInt16(maxCompositeContours);
                    writer.writeUInt16(maxZones);
                    writer.writeUInt16(maxTwilightPoints);
                    writer.writeUInt16(maxStorage);
                    writer.writeUInt16(maxFunctionDefs);
                    writer.writeUInt16(maxInstructionDefs);
                    writer.writeUInt16(maxStackElements);
                    writer.writeUInt16(maxSizeOfInstructions);
                    writer.writeUInt16(maxComponentElements);
                    writer.writeUInt16(maxComponentDepth);

                    finishStream(writer, stream, buffers, offsets, lengths);
                } finally {
                    // The writer is disposed before the stream, the reverse of their creation
                    // order.
                    if (writer != null) writer.dispose();
                }
            } finally {
                if (stream != null) stream.dispose();
            }

        } else {
            super.readDecoded(buffers, offsets, lengths);
        }

    }


    private void initVersion() {
    }


    /** {@inheritDoc} */
    @Override void copyFrom(FontTable srcTable) {
        // A null source is ignored and leaves this table unchanged.
        if (srcTable == null){
			return;
		}
        MaxpTable table = TypeHelper.cast(srcTable, MaxpTable.class);

        // Reached when TypeHelper.cast yields null, which the code treats as a source that is not
        // a MaxpTable.
        if (table == null){
            throw new FontException2("Incorrect table  passed to copy in 'maxp' table");
		}
        // The version comes from a clone of the source's FixedVersion rather than from the
        // source's own reference.
        this.version = TypeHelper.cast(table.getVersion().clone(), FixedVersion.class);
        this.versionFloat = table.versionFloat;
        this.numGlyphs = table.numGlyphs;
        this.maxPoints = table.maxPoints;
        this.maxContours = table.maxContours;
        // This field is read through its getter, which returns the same field that the direct
        // reads around it use.
        this. maxCompositePoints = table.getMaxCompositePoints();
        this.maxCompositeContours = table.maxCompositeContours;
        this.maxZones = table.maxZones;
        this.maxTwilightPoints = table.maxTwilightPoints;
        this.maxStorage = table.maxStorage;
        this.maxFunctionDefs = table.maxFunctionDefs;
        this.maxInstructionDefs = table.maxInstructionDefs;
        this.maxStackElements = table.maxStackElements;
        this.maxSizeOfInstructions = table.maxSizeOfInstructions;
        this.maxComponentElements = table.maxComponentElements;
        this.maxComponentDepth = table.maxComponentDepth;
    }
}
