package com.belvovio.viewer.internal.c.a.pd.internal.clipping2;

import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.Debug2;
import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.EntryList;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.LcbPlc;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.MetaRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RunTable implements TextRun {
    private List<Long> positions = new ArrayList<>();
    private List<EntryList> entries = new ArrayList<>();
    private boolean firstRunMerged;
    private TextContent content;

    public RunTable(TextContent content) {
        content.getRuns().add(this);
        this.content = content;
    }

    public List<EntryList> getEntries() {
        return this.entries;
    }

    public List<Long> getPositions() {
        return this.positions;
    }

    @Override
    public boolean equals(Object obj) {
        RunTable other;
        if ((other = TypeHelper.tryCast(obj, RunTable.class)) == null) {
            return false;
        } else {
            if (this.positions.size() != other.positions.size() || this.entries.size() != other.entries.size()) {
                return false;
            }

            for (int i = 0; i < this.positions.size(); ++i) {
                if (!this.positions.get(i).equals(other.positions.get(i))) {
                    return false;
                }
            }

            for (int i = 0; i < this.entries.size(); ++i) {
                if (!this.entries.get(i).equals(other.entries.get(i))) {
                    return false;
                }
            }

            return true;
        }
    }

    private void reset() {
        this.positions.clear();
        this.entries.clear();
    }

    public List<Long> getStarts() {
        return this.positions;
    }

    public EntryList getEntry(long position) {
        long index;
        if ((index = (long) Collections.binarySearch(this.positions, position)) < 0L) {
            // not found: take the run that starts before the position
            index = ~index;
            --index;
        }

        return this.entries.get((int) index);
    }

    public void setLastPosition(long position) {
        this.positions.set(this.positions.size() - 1, position);
    }

    public void addEntry(EntryList entry, long position) {
        this.entries.add(entry);
        if (!this.firstRunMerged && this.positions.size() == 2 && this.positions.get(1) == 1L) {
            this.positions.remove(1);
            this.entries.remove(0);
            this.firstRunMerged = true;
        }

        this.positions.add(position);
    }

    public void debugRuns() {
        int j = 0;

        for (EntryList entry : this.entries) {
            String text = StringHelper.replace(StringHelper.replace(StringHelper.replace(this.content.substring(this.positions.get(j).intValue(), (int) (this.positions.get(j + 1).longValue() - this.positions.get(j).longValue())), "\r", "\\r"), "\u0007", "\\a"), "\u0001", "\\u0001");
            Debug2.fail3(StringHelper.format("text: {0}, range {1} - {2}", new Object[]{text, this.positions.get(j), this.positions.get(j + 1)}));
            ++j;
        }

    }

    public void write(WordBinaryDocument document) {
        LcbPlc plc = new LcbPlc(0L);

        for (int i = 0; i < this.entries.size(); ++i) {
            plc.getLongs().add(this.positions.get(i));
            long offset = document.getHeaderStream().getStream().getPosition();
            this.entries.get(i).visitBinary(document.getHeaderStream());
            MetaRecord meta = new MetaRecord();
            meta.setCode((int) offset);
            plc.getEntries().add(meta);
        }

        plc.getLongs().add(this.positions.get(this.positions.size() - 1));
        document.writeRecord(plc);
    }

    public void read(WordBinaryDocument document) {
        this.reset();
        document.getTableStream().getStream().seek(document.getFib().plcOffset, 0);
        LcbPlc plc = new LcbPlc(document.getFib().plcSize);
        plc.visitText(document.getTableStream());

        for (int i = 0; i < plc.getLongs().size() - 1; ++i) {
            document.getWordDocumentStream().getStream().setPosition(((MetaRecord) plc.getEntries().get(i)).getCode());
            EntryList entry = new EntryList();
            entry.visitText(document.getWordDocumentStream());
            this.entries.add(entry);
            this.positions.add(plc.getLongs().get(i));
        }

        this.positions.add(plc.getLongs().get(plc.getLongs().size() - 1));
    }
}
