/*
 * Exposes loca offsets rebuilt from a source table. A glyph that the attached program's guard
 * accepts keeps its source length; every other glyph gets zero length. The offsets start as zeros
 * and are rebuilt lazily, under a lock, on the first getOffsetList call after the table is marked
 * dirty. Changes in the program's three GSUB lookup lists mark it dirty again. attachTo must run
 * before getOffsetList, because dirty starts true and the rebuild reads program.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public class CachedLocaTable extends LocaTable implements ObjectVisitor, Titled, FontMarker {

    private ObservableFontProgram program;
    private Object lock = new Object();
    private boolean dirty = true;
    private OffsetList offsets;
    private LocaTable source;

    public CachedLocaTable(LocaTable loca) {
        super(loca.getTag(), 0, 0, 0);
        this.offsets = new LocaTable.OffsetList(loca.getOffsetList().getCount());
        for (int i = 0; i < loca.getOffsetList().getCount(); i++) {
            offsets.addOffsetFromInt(0);
        }
        this.source = loca;
    }

    /**
     * Attach this table to object observer.
     *
     * @param observer object observer
     */
    public final void attachTo(ObservableFontProgram observer) {
        this.program = observer;
        observer.getGsub().lookupList1.addListener(this);
        observer.getGsub().lookupList2.addListener(this);
        observer.getGsub().lookupList3.addListener(this);
    }

    @Override
    public OffsetList getOffsetList() {
        updateOffsets();
        return offsets;
    }

    private void updateOffsets() {
        if (dirty) {
            // The second check inside the lock means concurrent callers rebuild the list only
            // once.
            synchronized (lock) {
                if (dirty) {

                    {
                        long offset = 0;
                        for (int i = 0; i < offsets.getCount(); i++) {
                            offsets.setOffset(i, offset);
                            if (program.getGuard().isGuarded(i)) {
                                offsets.setOffset(i, offset);
                                long x = source.getOffsetList().getOffset(i);
                                long y = source.getOffsetList().getOffset(i + 1);
                                // Adds glyph i's source length (next offset minus this one),
                                // keeping all arithmetic in 32 unsigned bits. With source offsets
                                // 0, 10, 30 and only glyph 1 guarded, the rebuilt offsets are 0,
                                // 0, 20.
                                offset = ((offset & 0xffffffffL) + (((y & 0xffffffffL) - (x & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL;
                            }
                        }
                        dirty = false;
                    }

                }
            }
        }
    }

    @Override
    public final void accept(Object sender) {
        dirty = true;
    }

    @Override
    public final void onChanged(Object sender, CoverageHolder ev) {
        dirty = true;
    }

}
