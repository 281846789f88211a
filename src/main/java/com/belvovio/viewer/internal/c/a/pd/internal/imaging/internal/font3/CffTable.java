/*
 * Parses a CFF table only as far as the top dictionary. The header is skipped, one INDEX is
 * discarded, and the bytes of the next INDEX are decoded by DictReader and wrapped in a
 * SettingValueProvider. Writing is not supported and always throws.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fontio.DataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fontio.DataWriter;

public class CffTable extends FontTable {

    private final FontStreamReader reader;
    private final CffIndex topDictIndex;
    private final SettingValueProvider topDict;

    public CffTable(DataReader data) {
        this.reader = new FontStreamReader(data);
        skipHeader();
        // The first index read here is skipped.
        reader.createSubReader();
        // Each createSubReader call yields the next INDEX read from the stream, so this order
        // decides which INDEX is treated as the top dictionary.
        topDictIndex = reader.createSubReader();
        DictReader dictReader = new DictReader(topDictIndex.getData());
        topDict = new SettingValueProvider(dictReader.parse());
    }

    public final boolean hasCffData() {
        return topDict.getValue() != null;
    }

    /**
     * Consumes three single bytes and one padded byte so that the reader sits at the first INDEX.
     */
    private void skipHeader() {
        reader.readUInt8();
        reader.readUInt8();
        reader.readUInt8();
        reader.readPaddedUInt8();
    }

    @Override
    public void write(DataWriter writer) {
        throw new NotImplementedException("Not supposed to write CFF yet because no subsetting for CFF is implemented.");
    }

}
