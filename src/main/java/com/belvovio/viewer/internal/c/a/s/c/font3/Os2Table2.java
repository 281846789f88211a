/*
 * Parses the font's 'OS/2' table from a byte array into private fields, reading them in table
 * order; the version read first decides how far the read goes. Only version and winDescent can be
 * read back, and winDescent is the only field that can be changed: its setter writes the new value
 * at the byte offset it was read from and then updates the field. A table whose length is not
 * exactly what its version's fields consume is rejected.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.vendor.render.engine.exceptions.ImageFormatException;

/// <summary>
/// The 'OS/2 and Windows Metrics Table' (“OS/2”) consists of a set of metrics and other data 
/// that are required in OpenType fonts.
/// </summary>
class Os2Table2 extends RecordWriter
{
    // ************************************************
    // * Fields
    // ************************************************
    /// <summary>
    /// The version.
    /// </summary>
    private int version;

    private short xAvgCharWidth;

    private int weightClass;

    private int widthClass;

    private int fsType;

    private short subscriptXSize;

    private short subscriptYSize;

    private short subscriptXOffset;

    private short subscriptYOffset;

    private short superscriptXSize;

    private short superscriptYSize;

    private short superscriptXOffset;

    private short superscriptYOffset;

    private short strikeoutSize;

    private short strikeoutPosition;

    private short familyClass;

    private byte[] panose;

    private long unicodeRange1;

    private long unicodeRange2;

    private long unicodeRange3;

    private long unicodeRange4;

    private byte[] vendorId;

    private int fsSelection;

    private int firstCharIndex;

    private int lastCharIndex;

    private short typoAscender;

    private short winDescent;

    private short typoLineGap;

    private int codePageRange1;

    private int codePageRange2;

    private long codePageRange3;

    private long codePageRange4;

    private short xHeight;

    private short capHeight;

    private int defaultChar;

    private int breakChar;

    private int maxContext;

    // ************************************************
    // * Properties
    // ************************************************

    public final int getVersion() {
        return this.version;
    }

    // ************************************************
    // * Properties
    // ************************************************
    /// <summary>
    /// Gets the winDescent.
    /// </summary>
    /// <value>
    /// The winDescent.
    /// </value>
    public final short getWinDescent() {
        return this.winDescent;
    }

    public final void setWinDescent(short value) {
        // Offset 70 is the sum of what is read before winDescent: 16 fields of 16 bits, 10 panose
        // bytes, 16 bytes of Unicode ranges, 4 vendor bytes and four more 16-bit fields, that is
        // 32 + 10 + 16 + 4 + 8 = 70.
        this.writeShortAt(70, value);
        this.winDescent = value;
    }

    // ************************************************
    // * Constructors
    // ************************************************
    public Os2Table2(byte[] source) {
        super("OS/2", source);

        BinaryReader reader = new BinaryReader(source);
        this.version = reader.readUInt16();
        this.xAvgCharWidth = reader.readInt16();
        this.weightClass = reader.readUInt16();
        this.widthClass = reader.readUInt16();
        this.fsType = reader.readUInt16();
        this.subscriptXSize = reader.readInt16();
        this.subscriptYSize = reader.readInt16();
        this.subscriptXOffset = reader.readInt16();
        this.subscriptYOffset = reader.readInt16();
        this.superscriptXSize = reader.readInt16();
        this.superscriptYSize = reader.readInt16();
        this.superscriptXOffset = reader.readInt16();
        this.superscriptYOffset = reader.readInt16();
        this.strikeoutSize = reader.readInt16();
        this.strikeoutPosition = reader.readInt16();
        this.familyClass = reader.readInt16();

        // The 10 panose bytes, and below them the 4 vendor bytes, are copied one at a time into
        // arrays of fixed size.
        this.panose = new byte[10];
        for (int i = 0; i < this.panose.length; i++) {
            this.panose[i] = reader.readByte();
        }

        this.unicodeRange1 = reader.readUInt32();
        this.unicodeRange2 = reader.readUInt32();
        this.unicodeRange3 = reader.readUInt32();
        this.unicodeRange4 = reader.readUInt32();

        this.vendorId = new byte[4];
        for (int i = 0; i < this.vendorId.length; i++) {
            this.vendorId[i] = reader.readByte();
        }

        this.fsSelection = reader.readUInt16();
        this.firstCharIndex = reader.readUInt16();
        this.lastCharIndex = reader.readUInt16();
        this.typoAscender = reader.readInt16();
        this.winDescent = reader.readInt16();
        this.typoLineGap = reader.readInt16();
        // Both code page fields here are read as 16 bits each, so the part read for every version
        // ends at offset 78.
        this.codePageRange1 = reader.readUInt16();
        this.codePageRange2 = reader.readUInt16();

        // Later table versions carry additional fields.
        if (this.getVersion() > 0) {
            // A version above 0 adds these 8 bytes, ending at 86.
            this.codePageRange3 = reader.readUInt32();
            this.codePageRange4 = reader.readUInt32();

            if (this.getVersion() > 1) {
                // Versions above 1 add five 16-bit fields, ending at 96; versions 2 to 4 stop
                // here.
                this.xHeight = reader.readInt16();
                this.capHeight = reader.readInt16();
                this.defaultChar = reader.readUInt16();
                this.breakChar = reader.readUInt16();
                this.maxContext = reader.readUInt16();

                if (this.getVersion() > 4) {
                    // usLowerOpticalPointSize and usUpperOpticalPointSize are read and not kept
                    reader.readUInt16();
                    // Versions above 4 add these last 4 bytes, ending at 100.
                    reader.readUInt16();
                }
            }
        }

        // Accepted lengths are therefore 78 for version 0, 86 for version 1, 96 for versions 2 to
        // 4 and 100 for later ones; a version 1 table of 96 bytes, for example, fails here.
        if (reader.getPosition() != source.length) {
            throw new ImageFormatException("Incorrect length of 'OS/2' table");
        }
    }
}
