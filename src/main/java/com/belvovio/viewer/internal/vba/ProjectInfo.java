/*
 * Reads and writes the project information records in a fixed order. Two of them are optional:
 * linkage and dualString, detected by peeking for type codes 74 and 12. The SysKind value read
 * midway serves as the code page for the text records that follow, so references, projectRecord,
 * projectNames and dualString are built during read. If CodePages cannot supply that code page,
 * the default encoding's code page replaces it before those records are built. The second
 * constructor builds a new project from a SysKind value and a project name instead of reading one.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.core.engine.shared.common.codepages.CodePages;

public class ProjectInfo extends Record {
    private ProjectIdRecord projectId = new ProjectIdRecord();
    private LinkageRecord linkage;
    private DocStringRecord docString;
    private HelpFileRecord helpFile;
    private SysKindRecord sysKind;
    private ShortStringRecord references;
    private ProjectInfoRecord projectRecord;
    private ProjectNamesRecord projectNames;
    private OffsetBlock offsets;
    private OffsetRecord offsetRecord;
    private LcidRecord lcid;
    private DualStringRecord dualString;

    /**
     * Used before read: the records that depend on the code page stay null here until read creates
     * them.
     */
    ProjectInfo() {
        docString = new DocStringRecord();
        helpFile = new HelpFileRecord();
        sysKind = new SysKindRecord();
        offsets = new OffsetBlock();
        offsetRecord = new OffsetRecord();
        lcid = new LcidRecord();
    }

    /**
     * sysKindId is stored on the SysKind record, and its 16-bit value becomes the code page of
     * each text record. linkage and dualString stay null, so write omits them.
     */
    ProjectInfo(int sysKindId, String vbProjectName) {
        this.projectId.setReserved(1);
        docString = new DocStringRecord();
        helpFile = new HelpFileRecord();
        sysKind = new SysKindRecord();
        sysKind.setSysKind(sysKindId);
        references = new ShortStringRecord(sysKind.getSysKind() & 0xffff);
        references.setText(vbProjectName);
        projectRecord = new ProjectInfoRecord(sysKind.getSysKind() & 0xffff);
        projectRecord.setName("");
        projectRecord.setConstants("");
        projectNames = new ProjectNamesRecord(sysKind.getSysKind() & 0xffff);
        projectNames.setFirstName("");
        projectNames.setSecondName("");
        offsets = new OffsetBlock();
        offsetRecord = new OffsetRecord();
        lcid = new LcidRecord();
        this.lcid.setReserved(8);
    }

    @Override
    void read(BinaryReader reader) {
        projectId.read(reader);
        if ((RecordReaders.peekUnsignedShort(reader) & 0xffff) == 74)
        {
            linkage = new LinkageRecord();
            linkage.read(reader);
        }

        docString.read(reader);

        helpFile.read(reader);

        // SYSKIND
        sysKind.read(reader);

        // The call only tests whether the code page is supported; its result is discarded.
        try {
            CodePages.forSysKind(sysKind.getSysKind() & 0xffff);
        } catch (UnsupportedOperationException exc) {
            // fall back to the default code page when the stored one is not supported
            sysKind.setSysKind(Encoding3.getDefault().getCodePage() & 0xffff);
        }

        // From here on the text records use the possibly replaced value, and sysKind writes that
        // same value back.
        references = new ShortStringRecord(sysKind.getSysKind() & 0xffff);
        references.read(reader);

        projectRecord = new ProjectInfoRecord(sysKind.getSysKind() & 0xffff);
        projectRecord.read(reader);
        projectNames = new ProjectNamesRecord(sysKind.getSysKind() & 0xffff);
        projectNames.read(reader);
        offsets.read(reader);
        offsetRecord.read(reader);
        lcid.read(reader);
        // dualString can appear only as the last record.
        if ((RecordReaders.peekUnsignedShort(reader) & 0xffff) == 12) {
            dualString = new DualStringRecord(sysKind.getSysKind() & 0xffff);
            dualString.read(reader);
        }
    }

    @Override
    void write(RecordWriter writer) {
        projectId.write(writer);
        if (linkage != null) {
            linkage.write(writer);
        }
        docString.write(writer);
        helpFile.write(writer);
        sysKind.write(writer);
        references.write(writer);
        projectRecord.write(writer);
        projectNames.write(writer);
        offsets.write(writer);
        offsetRecord.write(writer);
        lcid.write(writer);
        if (dualString != null) {
            dualString.write(writer);
        }
    }

    final SysKindRecord getSysKind() {
        return sysKind;
    }

    public final ShortStringRecord getReferences() {
        return references;
    }
}
