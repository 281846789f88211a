/*
 * Parses the GDEF table header and loads its glyph class, mark attachment class, ligature caret
 * and attachment subtables, each located by an offset relative to the table start and loaded only
 * when that offset is nonzero. parseContent seeks to the table offset itself, so it does not
 * depend on where the reader stands. The parsed flag becomes true only after every step succeeds;
 * three format exception types are swallowed, leaving it false and keeping any subtables loaded
 * before the failure. toGlyphClass and GlyphClass cover the numeric glyph class values 0 to 4.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

public class GdefTable extends FontTable implements Parsable {
    static final String TABLE_NAME = "GDEF";
    static final String LOWER_CASE_NAME = "gdef";
    private float version;
    protected boolean parsed;
    private ClassDefTable glyphClassDef;
    private ClassDefTable markAttachClassDef;
    private LigCaretList ligCaretList;
    private ItemizedTable attachList;

    /**
     * Both constructors leave every subtable null and parsed false until parseContent completes.
     */
    GdefTable(TrueTypeFont3 header, TrueTypeFont ttf) {
        super(header, ttf);
        this.parsed = false;
        this.glyphClassDef = null;
        this.markAttachClassDef = null;
        this.ligCaretList = null;
        this.attachList = null;
    }

    GdefTable(PathNode page, long filePosition, long checkSum, long tableLength) {
        super(page, filePosition, checkSum, tableLength);
        this.parsed = false;
        this.glyphClassDef = null;
        this.markAttachClassDef = null;
        this.ligCaretList = null;
        this.attachList = null;
    }

    public static String getTableName() {
        return "GDEF";
    }

    public float getVersion() {
        return this.version;
    }

    public ClassDefTable getGlyphClassDef() {
        return this.glyphClassDef;
    }

    public ClassDefTable getMarkAttachClassDef() {
        return this.markAttachClassDef;
    }

    public LigCaretList getLigCaretList() {
        return this.ligCaretList;
    }

    @Override
    public boolean isParsed() {
        return this.parsed;
    }

    /**
     * Accepts only 0 through 4, the range of the GlyphClass constants; 3 returns 3 (MARK_GLYPH),
     * while 5 or -1 throws ArgumentException3.
     */
    public static byte toGlyphClass(int glyphClass) {
        if (glyphClass >= 0 && glyphClass <= 4) {
            return (byte) glyphClass;
        }
        throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper.format("Incorrect class number = {0} passed to calculate GDEF class type",
                new Object[]{com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.toString(Integer.valueOf(glyphClass))}));
    }

    @Override
    void parseContent(FontDataReader reader) {
        try {
            reader.seek(com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.convert(Long.valueOf(getOffset()), 10));
            this.version = reader.readFixed();
            int classDefOffset = reader.readUShort();
            int attachListOffset = reader.readUShort();
            // This offset is read only to advance past it; nothing is loaded from it.
            reader.readUShort();
            // After this field, the version is compared exactly with 1.2 as a float, so any other
            // version, higher ones included, skips the extra offset and leaves ligCaretList null.
            int markAttachClassDefOffset = reader.readUShort();
            // only present in version 1.2
            int ligCaretListOffset = (this.version == com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.toFloat(Double.valueOf(1.2), 14))
                    ? reader.readUShort() : com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.toInt(Integer.valueOf(0), 9);

            reader.getPosition();
            // Each subtable receives the table offset and its own relative offset; a zero offset
            // means the subtable is absent and its field stays null.
            if (com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.toInt(Integer.valueOf(classDefOffset), 8) != 0) {
                this.glyphClassDef = OpenTypeTable.loadTable(new ClassDefTable(com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.convert(Long.valueOf(this.getOffset()), 10),
                        com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.convert(Integer.valueOf(classDefOffset), 8)), reader);
            }
            if (com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.toInt(Integer.valueOf(markAttachClassDefOffset), 8) != 0) {
                this.markAttachClassDef = OpenTypeTable.loadTable(new ClassDefTable(com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.convert(Long.valueOf(this.getOffset()), 10),
                        com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.convert(Integer.valueOf(markAttachClassDefOffset), 8)), reader);
            }
            if (com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.toInt(Integer.valueOf(ligCaretListOffset), 8) != 0) {
                this.ligCaretList = OpenTypeTable.loadTable(new LigCaretList(com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.convert(Long.valueOf(this.getOffset()), 10),
                        com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.convert(Integer.valueOf(ligCaretListOffset), 8)), reader);
            }
            if (com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.toInt(Integer.valueOf(attachListOffset), 8) != 0) {
                this.attachList = OpenTypeTable.loadTable(new ItemizedTable(com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.convert(Long.valueOf(this.getOffset()), 10),
                        com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.convert(Integer.valueOf(attachListOffset), 8)), reader);
            }
            // The base class parse runs last, and parsed is set only if it and every load above
            // completed without one of the caught exceptions.
            super.parseContent(reader);
            this.parsed = true;
        } catch (IllegalTableException ex) {
        } catch (FontFormatException2 ex2) {
        } catch (FormatException2 ex3) {
        }
    }

    /**
     * Only the four nonzero values are registered with names; NONE has a constant but no
     * registered name.
     */
    static final class GlyphClass extends com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase {
        public static final byte BASE_GLYPH = 1;
        public static final byte LIGATURE_GLYPH = 2;
        public static final byte MARK_GLYPH = 3;
        public static final byte COMPONENT_GLYPH = 4;
        public static final byte NONE = 0;

        private GlyphClass() {
        }

        static {
            register(new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase.EnumBuilder(GlyphClass.class, Byte.class) {
                {
                    addValue("BaseGlyph", BASE_GLYPH);
                    addValue("LigatureGlyph", LIGATURE_GLYPH);
                    addValue("MarkGlyph", MARK_GLYPH);
                    addValue("ComponentGlyph", COMPONENT_GLYPH);
                }
            });
        }
    }
}
