package com.belvovio.viewer.internal.c.a.i.internal.archive2;

import com.belvovio.viewer.internal.c.a.i.internal.binary.TempFileStream;
import com.belvovio.viewer.internal.core.lib.imaging.internal.archive.ArchiveEntry;
import com.belvovio.viewer.internal.core.lib.imaging.internal.archive.ArchiveFile;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.memory2.Allocator;
import com.belvovio.viewer.internal.core.lib.imaging.internal.memory2.AllocatorFactory;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.drawing3.DisposableObject2;

import java.util.Iterator;

/**
 * A reader for archives.
 */
public class ArchiveReader extends DisposableObject2 {
    /**
     * 1024 << 20 = 1,073,741,824 bytes (1 GiB). Entries at or above this size always go to a
     * temporary file.
     */
    private final static long memoryThreshold = 1024L << 20;

    private final ArchiveFile archive;

    private boolean valid;

    public ArchiveReader(Stream2 stream) {
        super();

        ArchiveFile arch = null;
        // If the stream is not an archive, archive stays null and valid stays false. In that case
        // only isValid and dispose may be used on this instance.
        if (ArchiveFile.isArchive(stream, false)) {
            // Rewinds the stream so open reads from the start, whatever position the detection
            // left.
            stream.setPosition(0);
            arch = ArchiveFile.open(stream);
            this.valid = true;
        }

        this.archive = arch;
    }

    /**
     * Gets a value indicating whether this instance can read archive.
     *
     * @return <code>true</code> if this instance can read archive; otherwise, <code>false</code>.
     */
    public final boolean isValid() {
        return this.valid;
    }

    /**
     * Checks if specified entry exists in archive. You should use forward slash ('/') as directory separator.
     *
     * @param entryName the entry name.
     * @return <code>true</code> if archive contains specified entry; otherwise, <code>false</code>.
     */
    public final boolean containsEntry(String entryName) {
        // Only the query gets backslashes turned into forward slashes. Entry names are just
        // trimmed and lowercased, so they are compared with their separators as stored.
        entryName =
            StringHelper.replace(StringHelper.toLowerCase(StringHelper.trim(entryName)), "\\", "/");

        Iterator iterator = this.archive.getEntries().iterator();
        try {
            while (iterator.hasNext()) {
                ArchiveEntry entry = (ArchiveEntry) iterator.next();
                if (StringHelper.equals(entryName, StringHelper.toLowerCase(StringHelper.trim(entry.getName())))) {
                    return true;
                }
            }
        } finally {
            // Runs on the early return as well, so the iterator is disposed whether or not a match
            // is found.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return false;
    }

    /**
     * Lists the entries in directory specified by <paramref name="folderPath" />.
     *
     * @param folderPath       the folder path.
     * @param enumerateSubdirs enumerate subdirectories of specified directory.
     * @return list with entries in specified directory.
     */
    public final ObjectList<String> listFolder(String folderPath, boolean enumerateSubdirs) {
        ObjectList<String> files = new ObjectList<String>();

        // folderPath must be non-null. Entries with a null name are skipped.
        int iLength = folderPath.length();
        Iterator iterator = this.archive.getEntries().iterator();
        try {
            while (iterator.hasNext()) {
                ArchiveEntry entry = (ArchiveEntry) iterator.next();
                if (entry != null && entry.getName() != null) {
                    String current = entry.getName();

                    if (StringHelper.compare(current, folderPath, (short) 4) == 0) {
                        // pos is the first '/' after the folder prefix, or negative if the rest of
                        // the name has none.
                        int pos = StringHelper.indexOf(current, "/", iLength, (short) 4);

                        // Without enumerateSubdirs, only direct entries (no further '/') are kept.
                        // With it, only entries inside a subfolder are kept, and each yields its
                        // subfolder name.
                        if ((pos > 0 && !enumerateSubdirs) || (pos < 0 && enumerateSubdirs)) {
                            continue;
                        }

                        if (pos < 0) {
                            pos = current.length();
                        }

                        // Takes the text from the prefix end up to pos. For example, folderPath
                        // "a/" and entry "a/b/c.txt" give pos 3 and name "b".
                        String entryName = StringHelper.substring(current, iLength, pos - iLength);
                        // Several entries can share one subfolder, so each name is added once.
                        if (!files.contains(entryName)) {
                            files.addItem(entryName);
                        }
                    }
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return files;
    }

    /**
     * Opens the specified entry for reading as a stream of bytes.
     *
     * @param entryName the entry name.
     * @return a <see cref="Stream2"/> that represents the specified entry.
     */
    public final Stream2 openEntry(String entryName) {
        ArchiveEntry entry = this.archive.getEntry(entryName);

        Stream2 stream;
        long size = entry.getSize();

        Allocator allocator = AllocatorFactory.getSharedAllocator(0);
        // Both conditions must hold for an exact-size in-memory buffer. Otherwise the data goes to
        // a temporary file.
        if (size < memoryThreshold && allocator.canAllocate(size)) {
            byte[] buffer = (byte[]) allocator.allocate(byte.class, size);
            stream = new MemoryStream2(buffer);
        } else {
            stream = new TempFileStream();
        }

        entry.setStream(stream);
        // Rewinds so the caller reads from the start, whatever position setStream left. The caller
        // owns the returned stream.
        stream.setPosition(0);

        return stream;
    }

    @Override
    protected void releaseManagedResources() {
        // archive is null when the constructor found no archive.
        if (this.archive != null) {
            this.archive.dispose();
        }
    }
}
