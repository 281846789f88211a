/*
 * Reads and writes DWF packages as zip archives on top of ZipFile2. The reading constructor loads
 * an archive from a sink and keeps the offset that readIntoInstance reports. extract copies every
 * entry into a rewound in-memory stream keyed by file name. addEntry2 copies the archive's
 * settings onto each new DwfEntry and rejects duplicate entry names. writeTo wraps the target in a
 * TrackingStream, then writes the DWF header, each DwfEntry's local header, the central directory
 * of dirty entries, optional zip64 end records and the end of central directory record, taking
 * offsets from the tracking stream's byte counts.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.dwf;

import com.belvovio.viewer.internal.c.a.cd.system.dwfzip.DwfEntry;
import com.belvovio.viewer.internal.bundled.libs.cad.engine.dwf.TrackingStream;
import com.belvovio.viewer.internal.c.a.cd.g.zip.ZipEntry2;
import com.belvovio.viewer.internal.c.a.cd.g.zip.ZipException2;
import com.belvovio.viewer.internal.c.a.cd.g.zip.ZipFile2;
import com.belvovio.viewer.internal.c.a.cd.system.zip.ZipStateException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.system.runtime.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.io.InputStream;
import java.util.Iterator;

public class DwfZip extends ZipFile2
{

    /**
     * Set by writeTo to a TrackingStream wrapper; saveToDwf_internalized refuses to run while it
     * is null.
     */
    private OutputSink outputStream;
    /**
     * Offset reported by readIntoInstance when the reading constructor loads the archive.
     */
    private long readOffset;
    /**
     * Decision made by the last writeCentralDirectory call.
     */
    private boolean useZip64;

    private static final long ZIP64_END_OF_CENTRAL_DIR_SIGNATURE = 0x06064B50L;

    private static final long ZIP64_END_LOCATOR_SIGNATURE = 0x07064B50L;

    private static final long END_OF_CENTRAL_DIR_SIGNATURE = 0x06054B50L;

    public final long getReadOffset() {
        return readOffset;
    }

    private void setReadOffset(long value) {
        readOffset = value;
    }

    /**
     * Create new instance
     *
     * @param inputStream Source stream
     */
    public DwfZip(InputStream inputStream) {
        this(OutputSink.fromInputStream(inputStream));
    }

    /**
     * The read stream is set before readIntoInstance so the source is in place. The offset comes
     * back through the one-element array and is stored as readOffset.
     */
    DwfZip(OutputSink inputSink) {
        setReadStream(inputSink);
        long innerOffset[] = {0};
        readIntoInstance(this, innerOffset);
        setReadOffset(innerOffset[0]);
    }

    public static DwfZip create(OutputSink inputSink) {
        return new DwfZip(inputSink);
    }

    /**
     * Leaves the read stream and readOffset unset; createEmpty uses it for an archive built only
     * from added entries.
     */
    private DwfZip() {
    }

    public static DwfZip createEmpty() {
        return new DwfZip();
    }

    public final Dictionary2<String, OutputSink> extract() {
        Dictionary2<String, OutputSink> result = new Dictionary2<String, OutputSink>();

        Iterator iterator = getEntries().iterator();
        try {
            while (iterator.hasNext()) {
                ZipEntry2 entry = (ZipEntry2) iterator.next();
                ByteStream entryStream = new ByteStream();
                entry.extract(entryStream);
                entryStream.setPosition(0);
                // Rewound first so each returned stream reads from its first byte, not from where
                // extract left the position.
                result.addItem(entry.getFileName(), entryStream);
            }
        } finally {
            // Iterators that implement Disposable are released even when a step throws; the other
            // entry loops below use the same pattern.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return result;
    }

    public final void writeTo(OutputSink outputStream) {
        if (!outputStream.canWrite())
            throw new ArgumentException2("The outputStream must be a writable stream.");
        // Clearing the name means the .exe check in saveToDwf_internalized never fires for this
        // path.
        setName(null);

        // The wrapper matters: saveToDwf_internalized throws unless outputStream is a
        // TrackingStream, and writeCentralDirectory takes its offsets from it.
        this.outputStream = new TrackingStream(outputStream);
        saveToDwf_internalized();
    }

    final void saveToDwf_internalized() {
        if (this.outputStream == null)
            throw new ZipStateException("You haven't specified where to save the zip.");

        if ((getName() != null) && (Strings.endsWith(getName(), ".exe")))
            throw new ZipStateException("You specified an EXE for a plain zip file.");

        // Counts all entries, dirty or not; only a zip64 setting of 0 rejects 65535 or more, any
        // other value lets the save go on.
        if (getEntries().size() >= 65535 && !(getUseZip64WhenSaving() != 0)) {
            throw new ZipException2("The number of entries is 65535 or greater. Consider setting the UseZip64WhenSaving property on the ZipFile instance.");
        }

        // The header goes out before any zip record, so every offset counted afterward includes
        // its length.
        byte[] dwfHeader = Charsets.getDefault().getBytes("(DWF V06.01)");
        TrackingStream countingstream = TypeHelper.as(outputStream, TrackingStream.class);
        if (countingstream == null) {
            throw new ZipException2("The stream is not counting stream.");
        } else {
            countingstream.write(dwfHeader, 0, dwfHeader.length);
        }

        Iterator iterator = getEntries().iterator();
        try {
            while (iterator.hasNext()) {
                // Entries that are not DwfEntry are skipped and get neither a local header nor a
                // central directory record.
                DwfEntry entry = TypeHelper.as((ZipEntry2) iterator.next(), DwfEntry.class);
                if (entry == null) {
                    continue;
                }
                entry.writeLocalHeader(outputStream);
                entry.setArchive(this);
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The central directory follows all local headers; its start offset is read from the
        // tracking stream at this point.
        writeCentralDirectory(outputStream);
    }

    public final DwfEntry addEntry2(String fileName, String directoryPathInArchive, OutputSink sink) {
        // This combined name is the key that checkEntryNotExists compares.
        String entryName = DwfEntry.combineEntryName(fileName, directoryPathInArchive);
        DwfEntry entry = DwfEntry.create(fileName, entryName, sink);

        //  apply these settings to the entry.
        entry.setForceNoCompression(getForceNoCompression());
        entry.setExtractExistingFile(getExtractExistingFile());
        entry.setZipErrorAction(getZipErrorAction());
        entry.setReadTwiceOnInflation(willReadTwiceOnInflation());
        entry.setWantCompression(getWantCompression());
        entry.setProvisionalAlternateEncoding(getProvisionalAlternateEncoding());
        entry.setArchive(this);
        entry.setEncryption(getEncryption());
        entry.setEmitTimesInWindowsFormat(getEmitTimesInWindowsFormatWhenSaving());
        entry.setEmitTimesInUnixFormat(getEmitTimesInUnixFormatWhenSaving());

        // add the entry only if it does not exist
        checkEntryNotExists(entry);

        // Reached only when no existing DwfEntry has the same entry name; otherwise
        // ArgumentException2 was thrown and nothing was added.
        getEntries().addItem(entry);
        // Adding an entry clears the archive comment, so the end record then writes a zero comment
        // length.
        setComment(null);

        return entry;
    }

    /**
     * Create a new empty entry
     */
    @Override
    public ZipEntry2 createEntry() {
        // Entries created through this override are DwfEntry instances, the only kind the write
        // loops here act on.
        return new DwfEntry();
    }

    /**
     * Compares entry names with Strings.equals against DwfEntry entries only; the first match
     * throws.
     */
    private void checkEntryNotExists(DwfEntry entry) {
        Iterator iterator = getEntries().iterator();
        try {
            while (iterator.hasNext()) {
                DwfEntry existing = TypeHelper.as((ZipEntry2) iterator.next(), DwfEntry.class);
                if (existing == null) {
                    continue;
                }
                if (Strings.equals(entry.getEntryName(), existing.getEntryName())) {
                    throw new ArgumentException2(Strings.format("The entry '{0}' already exists in the zip archive.", new Object[]{entry.getEntryName()}));
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void writeCentralDirectory(OutputSink innerStream) {
        TrackingStream countingstream = TypeHelper.as(innerStream, TrackingStream.class);
        // With a TrackingStream the offset is its pending byte count, which includes the DWF
        // header; otherwise the stream position is used.
        long startOfCentralDirectory = countingstream != null ? countingstream.getPendingBytes() : innerStream.getPosition();
        // write the central directory header of each dirty entry
        Iterator iterator = getEntries().iterator();
        try {
            while (iterator.hasNext()) {
                DwfEntry e = TypeHelper.as((ZipEntry2) iterator.next(), DwfEntry.class);
                // Only dirty entries get a header, matching countDirtyEntries, which supplies the
                // counts in both end records.
                if (e == null || !e.isDirty()) {
                    continue;
                }
                e.writeCentralDirectoryHeader(innerStream);
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        long endOfCentralDirectory = countingstream != null ? countingstream.getPendingBytes() : innerStream.getPosition();

        // Zip64 is chosen when the setting is 2, when 65535 or more dirty entries exist, or when
        // the directory size or its start exceeds 4294967295; for example, a directory starting at
        // byte 5,000,000,000 needs it even with few entries.
        useZip64 = (getUseZip64WhenSaving() == 2) || (countDirtyEntries() >= 65535)
                || (((endOfCentralDirectory - startOfCentralDirectory) > 4294967295L) || (startOfCentralDirectory > 4294967295L));
        if (useZip64) {
            // With the setting 0, needing zip64 becomes an error instead of writing the extra
            // records.
            if (getUseZip64WhenSaving() == 0) {
                throw new ZipException2("The archive requires a ZIP64 Central Directory. Consider setting the UseZip64WhenSaving property.");
            }
            writeZip64EndRecord(innerStream, startOfCentralDirectory, endOfCentralDirectory);
        }

        // The classic end record is always written, after the zip64 records when those are used.
        writeEndOfCentralDirectory(innerStream, startOfCentralDirectory, endOfCentralDirectory);
    }

    private int countDirtyEntries() {
        int count = 0;
        Iterator iterator = getEntries().iterator();
        try {
            while (iterator.hasNext()) {
                DwfEntry e = TypeHelper.as((ZipEntry2) iterator.next(), DwfEntry.class);
                if (e == null || !e.isDirty()) {
                    continue;
                }
                count++;
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return count;
    }

    private void writeZip64EndRecord(OutputSink s, long startOfCentralDirectory, long endOfCentralDirectory) {
        // 76 bytes: a 56-byte zip64 end record followed by a 20-byte locator, sent in one write.
        byte[] bytes = new byte[76];

        // Signature
        int i = 0;
        // Record layout: 4-byte signature, 8-byte size (44, the 56-byte record minus its first 12
        // bytes), two 2-byte versions of 45, two 4-byte disk numbers, then 8-byte entry counts,
        // directory size and directory offset.
        ArrayUtils2.copy(BitConverter2.getBytesUInt32(ZIP64_END_OF_CENTRAL_DIR_SIGNATURE), 0, bytes, i, 4);
        i += 4;

        // Size of this record
        ArrayUtils2.copy(BitConverter2.getBytesInt64(44), 0, bytes, i, 8);
        i += 8;

        //Version made by
        bytes[i++] = 45;
        bytes[i++] = 0x0;

        //Version needed to extract
        bytes[i++] = 45;
        bytes[i++] = 0x0;

        // number of the disk with the start of the zip64 end of
        // central
        // directory
        for (int j = 0; j < 8; j++) {
            bytes[i++] = 0;
        }

        // number of entries
        long numEntries = countDirtyEntries();
        // Entries on this disk and total entries are both the dirty-entry count, the same entries
        // the central directory loop wrote.
        ArrayUtils2.copy(BitConverter2.getBytesInt64(numEntries), 0, bytes, i, 8);
        i += 8;
        ArrayUtils2.copy(BitConverter2.getBytesInt64(numEntries), 0, bytes, i, 8);
        i += 8;

        // size of the central directory
        ArrayUtils2.copy(BitConverter2.getBytesInt64(endOfCentralDirectory - startOfCentralDirectory), 0, bytes, i,
                8);
        i += 8;

        // offset of the start of the central directory
        ArrayUtils2.copy(BitConverter2.getBytesInt64(startOfCentralDirectory), 0, bytes, i, 8);
        i += 8;

        // ZIP64 End of Central Directory Locator
        //Signature
        ArrayUtils2.copy(BitConverter2.getBytesUInt32(ZIP64_END_LOCATOR_SIGNATURE), 0, bytes, i, 4);
        i += 4;

        //Number of the disk that contains the beginning of the ZIP64 End of Central Directory Record.
        bytes[i++] = 0;
        bytes[i++] = 0;
        bytes[i++] = 0;
        bytes[i++] = 0;

        //ZIP64 End Of Central Directory offset
        ArrayUtils2.copy(BitConverter2.getBytesInt64(endOfCentralDirectory), 0, bytes, i, 8);
        // The locator points at endOfCentralDirectory, where this zip64 record begins because it
        // is written right after the directory.
        i += 8;

        //Total number of disks.
        bytes[i++] = 1;
        // Total disk count of 1, little-endian over four bytes.
        bytes[i++] = 0;
        bytes[i++] = 0;
        bytes[i++] = 0;

        // write it out.
        s.write(bytes, 0, i);
    }


    private void writeEndOfCentralDirectory(OutputSink s, long startOfCentralDirectory, long endOfCentralDirectory) {
        // Determine size of the buffer for writing end of central directory
        // record.
        byte[] commentBytes = null;
        short commentLength = 0;

        if (!Strings.isNullOrEmpty(getComment())) {
            // The comment is encoded with the archive's provisional alternate encoding, and its
            // byte length, not its character count, becomes the written length.
            commentBytes = getProvisionalAlternateEncoding().getBytes(getComment());
            commentLength = (short) commentBytes.length;
        }
        // Holds the fixed fields plus the comment bytes; only the first i bytes are written at the
        // end.
        byte bytes[] = new byte[22 + 2 + commentLength];

        int i = 0;
        // signature
        ArrayUtils2.copy(BitConverter2.getBytesUInt32(END_OF_CENTRAL_DIR_SIGNATURE), 0, bytes, i, 4);
        i += 4;

        // number of this disk and of the disk with the central directory: zero
        bytes[i++] = 0;
        bytes[i++] = 0;
        bytes[i++] = 0;
        bytes[i++] = 0;

        // In the zip64 case both 2-byte entry counts become 0xFFFF, so readers use the zip64
        // record instead.
        if ((countDirtyEntries() >= 65535) || (getUseZip64WhenSaving() == 2)) {
            //use 0xFFFF to indicate the ZIP64 case
            for (int j = 0; j < 4; j++) {
                bytes[i++] = (byte)0xFF;
            }
        } else {
            // number of entries, recorded 2x
            int numberOfEntries = countDirtyEntries();
            // Written little-endian and recorded twice, for this disk and in total: 300 dirty
            // entries become 0x2C 0x01, 0x2C 0x01.
            bytes[i++] = (byte) (numberOfEntries & 0x000000FF);
            bytes[i++] = (byte) ((numberOfEntries & 0x0000FF00) >> 8);
            bytes[i++] = (byte) (numberOfEntries & 0x000000FF);
            bytes[i++] = (byte) ((numberOfEntries & 0x0000FF00) >> 8);
        }

        long sizeOfCentralDirectory = endOfCentralDirectory - startOfCentralDirectory;
        // Either value at or above 4294967295 fills both 4-byte fields with 0xFF; otherwise each
        // is written little-endian, so a start of 70000 gives 0x70 0x11 0x01 0x00.
        if ((sizeOfCentralDirectory >= 4294967295L) || (startOfCentralDirectory >= 4294967295L)) {
            for (int j = 0; j < 8; j++) {
                bytes[i++] = (byte)0xFF;
            }
        } else {
            // Size of the central dir
            bytes[i++] = (byte) (sizeOfCentralDirectory & 0xFFL);
            bytes[i++] = (byte) ((sizeOfCentralDirectory & 0xFF00L) >> 8);
            bytes[i++] = (byte) ((sizeOfCentralDirectory & 0xFF0000L) >> 16);
            bytes[i++] = (byte) ((sizeOfCentralDirectory & 0xFF000000L) >> 24);

            // offset
            bytes[i++] = (byte) (startOfCentralDirectory & 0xFFL);
            bytes[i++] = (byte) ((startOfCentralDirectory & 0xFF00L) >> 8);
            bytes[i++] = (byte) ((startOfCentralDirectory & 0xFF0000L) >> 16);
            bytes[i++] = (byte) ((startOfCentralDirectory & 0xFF000000L) >> 24);
        }

        // zip comment
        if (getComment() == null || (getComment().length() == 0)) {
            bytes[i++] = 0;
            bytes[i++] = 0;
        } else {
            // Clamps the written comment length so the comment fits in the buffer after its 2-byte
            // length field.
            if (i + commentLength + 2 > bytes.length) {
                commentLength = (short) (bytes.length - i - 2);
            }
            bytes[i++] = (byte) (commentLength & 0x00FF);
            bytes[i++] = (byte) ((commentLength & 0xFF00) >> 8);

            if ((commentLength != 0) && (commentBytes != null)) {
                // now actually write the comment itself into the byte buffer
                short j = 0;
                // Copies at most commentLength bytes and stops at the buffer end; i then advances
                // by the number copied.
                for (; (j < commentLength) && (i + j < bytes.length); j++) {
                    bytes[i + j] = commentBytes[j];
                }
                i += j;
            }
        }

        // now, write the central directory out:
        s.write(bytes, 0, i);
    }
}
