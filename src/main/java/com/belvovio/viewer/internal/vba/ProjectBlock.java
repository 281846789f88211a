/*
 * Reads and writes the dir-stream header as a fixed sequence of sub-records. Three optional parts
 * are detected by peeking at the next 16-bit type code. The lcid passed to the constructor goes to
 * the records that take one and to UnicodeNameBlock when it appears. read and write walk the same
 * order, and optional parts are written only if they were read, so a parsed block is written back
 * in the shape it had. ModuleCode takes the offset of its source from the DirHeaderRecord held
 * here.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.core.engine.shared.exceptions.ImageFormatException;

/// <summary>
/// The header for the dir stream.
/// </summary>
public class ProjectBlock extends Record {
    private final int lcid;
    private NamedRecord sysKindRecord;
    private UnicodeNameBlock unicodeName;
    private ProjectReferenceRecord projectInfoRecord;
    private NameBlock nameBlock;
    private DirHeaderRecord dirHeaderRecord;
    private ProjectVersionRecord versionRecord;
    private InfoBlock infoBlock;
    private ProjectEndRecord terminator;
    private ProjectConstantsRecord projectConstants;
    private ZeroBlock zeroBlock;
    private int marker;

    /**
     * All mandatory sub-records are created here so that read can fill them in place; optional
     * ones stay null until read finds them.
     */
    public ProjectBlock(int lcid) {
        this.dirHeaderRecord = new DirHeaderRecord();
        this.versionRecord = new ProjectVersionRecord();
        this.infoBlock = new InfoBlock();
        this.terminator = new ProjectEndRecord();
        // Masking to 32 bits and casting back leaves any int unchanged.
        this.lcid = (int) (lcid & 0xffffffffL);
        sysKindRecord = new NamedRecord(this.lcid);
        projectInfoRecord = new ProjectReferenceRecord(this.lcid);
        nameBlock = new NameBlock(this.lcid);
    }

    @Override
    void read(BinaryReader reader) {
        sysKindRecord.read(reader);

        // Unicode option
        if ((RecordReaders.peekUnsignedShort(reader) & 0xffff) == 0x0047) {
            unicodeName = new UnicodeNameBlock(lcid);
            unicodeName.read(reader);
        }

        // Reference
        projectInfoRecord.read(reader);
        nameBlock.read(reader);
        dirHeaderRecord.read(reader);

        versionRecord.read(reader);

        infoBlock.read(reader);
        terminator.read(reader);

        // PROJECTCONSTANTS
        if ((RecordReaders.peekUnsignedShort(reader) & 0xffff) == 0x0025) {
            projectConstants = new ProjectConstantsRecord();
            projectConstants.read(reader);
        }

        if ((RecordReaders.peekUnsignedShort(reader) & 0xffff) == 0x0028) {
            zeroBlock = new ZeroBlock();
            zeroBlock.read(reader);
        }
        // After the optional parts the block must end with the 16-bit marker 0x002B, or
        // ImageFormatException is thrown; the 32-bit value after it is read and discarded.
        marker = reader.readUInt16();
        if ((marker & 0xffff) != 0x002B) {
            throw new ImageFormatException();
        }
        reader.readUInt32();
    }

    @Override
    void write(RecordWriter writer) {
        sysKindRecord.write(writer);
        if (unicodeName != null) {
            unicodeName.write(writer);
        }
        projectInfoRecord.write(writer);
        nameBlock.write(writer);
        dirHeaderRecord.write(writer);
        versionRecord.write(writer);
        infoBlock.write(writer);
        terminator.write(writer);
        if (projectConstants != null) {
            projectConstants.write(writer);
        }
        if (zeroBlock != null) {
            zeroBlock.write(writer);
        }
        // The trailer is always written as 0x002B followed by a zero 32-bit value, whatever value
        // was discarded on read.
        writer.writeUInt16(0x002b);
        writer.writeUInt32(0);
    }

    final ProjectReferenceRecord getProjectInfoRecord() {
        return projectInfoRecord;
    }

    final DirHeaderRecord getDirHeaderRecord() {
        return dirHeaderRecord;
    }

    /// <summary>
    /// Gets the terminator record.
    /// </summary>
    public final ProjectEndRecord getTerminator() {
        return terminator;
    }
}
