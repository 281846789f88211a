/*
 * Reads the common header of a layout table whose script list, feature list and lookup data sit at
 * 16-bit offsets from the table's own start. The base-class fields supply the table position, and
 * `read` fills `scriptList` and `featureList` before handing the lookup offset to the subclass's
 * `readSubtable`. Callers should call `read` before either getter, since both return null until
 * then.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public abstract class AbstractLookupTable extends TableBase3 {
    protected float unitScale;
    protected ScriptList scriptList;
    protected FeatureRecordTable featureList;

    public AbstractLookupTable(GlyphNode handle, long offset, long size, long checksum) {
        super(handle, offset, size, checksum);
    }

    public final ScriptList getScriptList() {
        return this.scriptList;
    }


    public final FeatureRecordTable getFeatureList() {
        return this.featureList;
    }


    @Override
    public void read(FontStreamReader reader) {
        // The offset is masked to its low 32 bits so it is treated as an unsigned position.
        reader.seek(this.getOffset() & 4294967295L);

        // If a duplicate-glyph or unsupported-format error is thrown, it is swallowed, and any
        // fields read before it keep their values while the later ones stay null.
        try {
            this.unitScale = reader.readFixed();
            int scriptListOffset = reader.readUnsignedShort();
            int featureListOffset = reader.readUnsignedShort();
            int lookupTable = reader.readUnsignedShort();
            // Child offsets are relative to this table's start and are masked to 32 bits, so a
            // table at 0x100 with script offset 0x0A reads its script list at 0x10A.
            this.scriptList =
                    TableBase2.readTable(new ScriptList(
                            4294967295L & this.getOffset() + (long) (scriptListOffset & '\uffff') &
                            4294967295L), reader);
            this.featureList =
                    TableBase2.readTable(new FeatureRecordTable(
                            4294967295L & this.getOffset() + (long) (featureListOffset & '\uffff') &
                            4294967295L), reader);
            this.readSubtable(lookupTable, reader);
            super.read(reader);
        } catch (DuplicateGlyphException | UnsupportedFormatException ignored) {
        }

    }

    /**
     * Receives the raw lookup offset, not yet added to the table start, with the reader positioned
     * just after the header.
     */
    public abstract void readSubtable(int lookupTable, FontStreamReader reader);
}
