/*
 * Record of type 15 holding a HeaderRecord followed by a variable run of ProjectBlock modules,
 * each created with the shared code page. getModules returns the live list that writeBody
 * serializes, so changes to it reach the output.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

public class ProjectModulesRecord extends TypedRecord {
    private final int codePage;
    private HeaderRecord projectInfo = new HeaderRecord();
    private final ItemList<ProjectBlock> modules = new ItemList<ProjectBlock>();
    /**
     * Set by readBody only; writeBody writes 2 and the module count instead of these two fields.
     */
    private long recordSize;
    private int reserved;

    ProjectModulesRecord(int codePage) {
        this.codePage = codePage;
    }

    @Override
    public int typeCode() {
        return 15;
    }

    @Override
    protected void readBody(BinaryReader source) {
        recordSize = source.readUInt32();
        reserved = source.readUInt16();
        projectInfo.read(source);

        // The next 16-bit value is peeked, not consumed, so each ProjectBlock still reads its own
        // leading 0x19; the loop stops at the first other value, and no 0x19 at all gives an empty
        // list.
        while ((RecordReaders.peekUnsignedShort(source) & 0xffff) == 0x19) {
            ProjectBlock module = new ProjectBlock(codePage);
            module.read(source);
            modules.addItem(module);
        }
    }

    @Override
    protected void writeBody(RecordWriter zipArchiveEntry) {
        zipArchiveEntry.writeUInt32(2L);
        // The slot read into reserved receives the module count truncated to 16 bits.
        zipArchiveEntry.writeUInt16(modules.size() & 0xffff);
        projectInfo.write(zipArchiveEntry);

        Iterator iterator = modules.iterator();

        try {
            while (iterator.hasNext()) {
                ProjectBlock item = (ProjectBlock) iterator.next();
                item.write(zipArchiveEntry);
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    public final ItemList<ProjectBlock> getModules() {
        return modules;
    }
}
