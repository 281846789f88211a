/*
 * Reads the header shared by layout tables. readContent seeks to the table start, reads the
 * version and three offsets, and loads the ScriptList and FeatureList. It then calls the
 * subclass's readBody with the LookupList offset, and after that the superclass's readContent.
 * parsed becomes true only after all of these succeed.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

abstract class VersionedLayoutTable extends SfntTable implements Parseable {
    protected float version;
    protected ScriptList scriptList;
    protected FeatureList featureList;
    /**
     * Read through isParsed; it stays false after any failed parse.
     */
    protected boolean parsed = false;

    VersionedLayoutTable(OpenTypeFont font, FontDictionary index) {
        super(font, index);
    }

    VersionedLayoutTable(FontTableSource source, long offset, long length, long checksum) {
        super(source, offset, length, checksum);
    }

    public float getVersion() {
        return version;
    }

    public ScriptList getScriptList() {
        return scriptList;
    }

    public FeatureList getFeatureList() {
        return featureList;
    }

    @Override
    public boolean isParsed() {
        return parsed;
    }

    @Override
    void readContent(BinaryReader reader) {
        reader.seek(TypeHelper.castToUInt32(getOffset(), 10));
        try {

            // Header: version, then offsets to the ScriptList, FeatureList and LookupList tables
            this.version = reader.readFixed();
            // These offsets are relative to the table start, so a table at 2000 with
            // scriptListOffset 10 loads the ScriptList from 2010.
            final int scriptListOffset = reader.readUInt16();
            final int featureListOffset = reader.readUInt16();
            final int lookupListOffset = reader.readUInt16();
            this.scriptList = FontTable.load(new ScriptList(TypeHelper.castToUInt32(TypeHelper.castToInt64(getOffset(), 10) + TypeHelper.castToInt64(scriptListOffset, 8), 10)), reader);
            this.featureList = FontTable.load(new FeatureList(TypeHelper.castToUInt32(TypeHelper.castToInt64(getOffset(), 10) + TypeHelper.castToInt64(featureListOffset, 8), 10)), reader);

            readBody(lookupListOffset, reader);

            super.readContent(reader);

            this.parsed = true;
        } catch (DuplicateGlyphException ex) {
        } catch (GlitterFill ex) {
        } catch (InvalidTableException ex) {
        } catch (RuntimeException ex) {
            throw ex;
        }
    }

    abstract void readBody(int lookupListOffset, BinaryReader reader);
}
