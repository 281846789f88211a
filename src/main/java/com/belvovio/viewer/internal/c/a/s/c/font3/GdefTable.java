/*
 * Reads a table header at its base offset. It reads a fixed-point version, then 16-bit offsets for
 * a glyph class definition, a mark-set list, one skipped field and an attachment class definition,
 * plus a caret-list offset when the version is 1.2. Each non-zero offset loads its subtable
 * relative to the base offset through TableBase2.readTable, and the base class read runs last.
 * toClassValue accepts only class numbers 1 to 4.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.lib.common.sys.exceptions.ArgumentException2;

public class GdefTable extends TableBase3 {
    private float version;
    private ClassDefTable glyphClassDef = null;
    private ClassDefTable attachClassDef = null;
    private MarkGlyphSetsTable ligCaretList = null;
    private ListRecord markGlyphSets = null;

    public GdefTable(GlyphNode node, long location, long physicalSize, long logicalSize) {
        super(node, location, physicalSize, logicalSize);
    }

    public final ClassDefTable getGlyphClassDef() {
        return glyphClassDef;
    }

    public final ClassDefTable getAttachClassDef() {
        return attachClassDef;
    }

    public final MarkGlyphSetsTable getLigCaretList() {
        return ligCaretList;
    }
    public static byte toClassValue(int classNumber) {
        if (classNumber >= 1 && classNumber <= 4) {
            // Example: 3 becomes byte 3, while 0 or 5 throws ArgumentException2 with the number in
            // its message.
            return (byte)classNumber;
        }

        throw new ArgumentException2(StringUtil.format("Incorrect class number = {0} passed to calculate GDEF class type", classNumber));
    }

    @Override
    public void read(FontStreamReader reader) {
        reader.seek(getBaseOffset() & 0xffffffffL);

        version = reader.readFixed();
        int glyphClassOffset = reader.readUnsignedShort();
        int markSetsOffset = reader.readUnsignedShort();
        reader.readUnsignedShort();
        int attachOffset = reader.readUnsignedShort();
        // This is an exact float comparison, so only a version read as 1.2f adds the extra field.
        // Any other version leaves the caret offset at 0, and that subtable is not loaded.
        int caretOffset = version == 1.2f ? reader.readUnsignedShort() : 0;

        reader.getPosition();

        // A zero offset leaves the matching field null.
        if ((glyphClassOffset & 0xffff) != 0) {
            glyphClassDef = TableBase2.readTable(new ClassDefTable(getBaseOffset() & 0xffffffffL, glyphClassOffset & 0xffff), reader);
        }

        if ((attachOffset & 0xffff) != 0) {
            attachClassDef = TableBase2.readTable(new ClassDefTable(getBaseOffset() & 0xffffffffL, attachOffset & 0xffff), reader);
        }

        if ((caretOffset & 0xffff) != 0) {
            ligCaretList = TableBase2.readTable(new MarkGlyphSetsTable(getBaseOffset() & 0xffffffffL, caretOffset & 0xffff), reader);
        }

        if ((markSetsOffset & 0xffff) != 0) {
            markGlyphSets = TableBase2.readTable(new ListRecord(getBaseOffset() & 0xffffffffL, markSetsOffset & 0xffff), reader);
        }

        super.read(reader);
    }
}
