/*
 * Reads the common header of positioning tables. initialize reads a fixed-point version and three
 * 16-bit offsets, then loads the script list and the feature list. The subclass then loads the
 * lookups through loadSubtables, and FontTable.initialize runs last.
 */
package com.belvovio.viewer.internal.font.opentype.layout;

import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.g.errors2.DuplicateGlyphException;
import com.belvovio.viewer.internal.c.a.cd.g.errors2.MissingGlyphException;
import com.belvovio.viewer.internal.c.a.cd.g.fonttables.FontTable;
import com.belvovio.viewer.internal.c.a.cd.g.geometry5.PathNode;

public abstract class PositioningTableBase extends FontTable {
    protected float version;
    protected ScriptList primaryTable;
    protected FeatureListTable secondaryTable;

    PositioningTableBase(PathNode parent, long tag, long checkSum, long length) {
        super(parent, tag, checkSum, length);
    }
    
    @Override
    public void initialize(BinaryReader reader) {
        reader.setPosition(getOffset() & 0xffffffffL);
        try {
            version = reader.readFixed();
            int scriptOffset = reader.readUnsignedShort();
            int featureOffset = reader.readUnsignedShort();
            int lookupOffset = reader.readUnsignedShort();

            // The script and feature lists get absolute positions: the table offset plus the
            // unsigned relative offset, masked to 32 bits.
            primaryTable = OpenTypeTable.readTable(new ScriptList((this.getOffset() & 0xffffffffL) + (scriptOffset & '\uffff') & 0xffffffffL), reader);
            secondaryTable = OpenTypeTable.readTable(new FeatureListTable((this.getOffset() & 0xffffffffL) + (featureOffset & 0xffff) & 0xffffffffL), reader);

            // The raw lookupOffset is passed on, and the subclass adds the table offset itself.
            loadSubtables(lookupOffset, reader);
            // If either caught glyph exception is thrown above, this call is skipped.
            super.initialize(reader);
        } catch (DuplicateGlyphException ignored) {
            // malformed tables are skipped and stay partly loaded
        } catch (MissingGlyphException ignored) {

        } catch (RuntimeException ex) {
            throw ex;
        }
    }

    /**
     * Implementations receive the lookup list offset as read, relative to this table.
     */
    abstract void loadSubtables(int lookupOffset, BinaryReader reader);
}
