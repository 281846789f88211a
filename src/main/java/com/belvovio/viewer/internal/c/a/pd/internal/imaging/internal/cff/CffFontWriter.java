package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.BinaryWriter;

/**
 * Compact Font Format writer.
 */
class CffFontWriter extends FontWriter {
    private CffFontReader reader;

    private final CffCharStringIndex charStrings;
    private final CffTopDict topDict;

    /**
     * Initializes a new instance of the <see cref="CffFontWriter"/> class.
     *
     * @param stream The stream to read CFF data from.
     */
    CffFontWriter(BinaryReader stream) {
        this.reader = new CffFontReader(stream);

        // Reads past the header fields, so it must run before either INDEX is read.
        initialize();

        // The first INDEX is read and discarded.
        this.reader.readCharStringIndex();
        // The second INDEX's whole data block is parsed below as the top DICT.
        this.charStrings = this.reader.readCharStringIndex();

        DictReader dictReader = new DictReader(this.charStrings.getData());
        this.topDict = new CffTopDict(dictReader.readDict());
    }

    /**
     * Gets if font has charstrings data.
     */
    boolean hasCharStrings() {
        // True only when the top DICT holds a CharStrings entry.
        return this.topDict.getCharStrings() != null;
    }

    private void initialize() {
        this.reader.skipField(); // Major ver
        this.reader.skipField(); // Minor ver
        this.reader.skipField(); // Header size
        this.reader.readOffSize(); // offsize
    }

    /**
     * Writing CFF font data is not supported.
     *
     * @param writer The writer that would receive the font data.
     */
    @Override
    void write(BinaryWriter writer) {
        // Always throws, so callers must not rely on writing CFF output.
        throw new NotImplementedException("Not supposed to write CFF yet because no subsetting for CFF is implemented.");
    }

}
