package com.belvovio.viewer.internal.c.a.cd.g.fontparse;

import com.belvovio.viewer.internal.common.graphics.page.core.fontdata.PsEntryList;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Chunk of PostScript data.
 */
public class ChunkSection extends BaseParser {
    private byte[] bytes;
    private PsEntryList entries;
    /**
     * Decoded data.
     *
     * @return A byte[] object.
     */
    public final byte[] getBytes() { return bytes; }
    public final void setBytes(byte[] value) { bytes = value; }
    /**
     * List of entries parsed in entries section.
     *
     * @return A {@link PsEntryList} object.
     */
    public final PsEntryList getEntries() { return entries; }
    public final void setEntries(PsEntryList value) { entries = value; }

    /**
     * Initializes a new instance of the {@link ChunkSection} class.
     *
     * @param data The data.
     */
    public ChunkSection(ParseState data) {
        super(data, null);
        super.setChildren(new BaseParser[]{new ProcParser(data, this, true, true), new EexecParser(data, this)});
        prefixes = new byte[][]{};
        suffixes = new byte[][]{};
    }

    /**
     * Matches from offset 0 and scans the content after the matched prefix.
     */
    public final void parse() {
        int start = 0;
        int end = 0;
        byte[][] prefix = {null};
        int[] index = {0};
        // matchPrefix is overridden below to always succeed, so scanning always starts at offset
        // 0.
        boolean matched = matchPrefix(0, prefix, index);
        byte[] matchedPrefix = prefix[0];
        int dataStart = index[0];
        if (matched) {
            int[] endIndex = {0};
            super.scan(dataStart, endIndex);
            int dataEnd = endIndex[0];
        }
    }

    @Override
    protected boolean matchPrefix(int offset, byte[][] prefix, int[] outIndex) {
        // The prefix is empty, so the data starts at the given offset itself.
        prefix[0] = new byte[]{};
        outIndex[0] = offset;
        return true;
    }

    @Override
    protected byte[] matchSuffix(int offset, int[] outIndex) {
        // -1 means no suffix was found at this offset.
        outIndex[0] = -1;
        // The chunk ends only at the last byte of the data. With 10 bytes, the suffix matches only
        // at offset 9.
        if (offset == data.length - 1) {
            outIndex[0] = offset;
            return new byte[]{};
        }
        return null;
    }

    /**
     * Resets the parsing state.
     */
    @Override
    public void reset() {
        // Entries and bytes are cleared before the base reset, and bytes stay null until an
        // EexecParser reports.
        setEntries(new PsEntryList());
        setBytes(null);
        super.reset();
    }

    /**
     * Fast forwards the input to the specified position.
     *
     * @param position The position in the input data.
     */
    @Override
    protected void advance(int position) {
        super.advance(position);
    }

    /**
     * Called when embedded sniffer notifies about a match.
     *
     * @param sniffer The sniffer that has reported the event.
     */
    @Override
    public void onEvent(Object sniffer) {
        ProcParser proc;
        EexecParser eexec;
        // The two checks are independent, so a ProcParser event adds an entry and an EexecParser
        // event replaces the bytes. The last eexec section seen wins.
        if ((proc = TypeHelper.as(sniffer, ProcParser.class)) != null) {
            getEntries().addEntry(proc.getProcBuilder());
        }
        if ((eexec = TypeHelper.as(sniffer, EexecParser.class)) != null) {
            setBytes(eexec.getDecoded());
        }
        super.onEvent(sniffer);
    }
}
