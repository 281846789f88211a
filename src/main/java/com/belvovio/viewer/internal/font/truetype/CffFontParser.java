package com.belvovio.viewer.internal.font.truetype;

import com.belvovio.viewer.internal.encoding.DataReader;
import com.belvovio.viewer.internal.encoding.DataWriter;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;

class CffFontParser extends TableWriter {
    private CffIndexReader reader;
    private final CffIndex index;
    private final ServiceHolder topDict;

    CffFontParser(DataReader stream) {
        // read a CFF table: header, name index and top DICT index
        this.reader = new CffIndexReader(stream);

        // Skip header and read index values, read from those indexes
        skipHeader();
        // the name index is not used
        reader.readIndex();
        index = reader.readIndex();
        CffDictParser dictParser = new CffDictParser(this.index.getData());
        topDict = new ServiceHolder(dictParser.parseEntries());
    }

    boolean hasTopDict() {
        return topDict.getService() != null;
    }

    private void skipHeader() {
        reader.readCount();
        reader.readCount();
        reader.readCount();

        reader.readOffSize();
    }

    @Override
    void writeTo(DataWriter writer) {
        throw new NotImplementedException2("Not supposed to write CFF yet because no subsetting for CFF is implemented.");
    }
}
