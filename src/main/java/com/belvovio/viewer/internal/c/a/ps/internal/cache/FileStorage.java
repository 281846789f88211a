/*
 * Extends the mapped file storage with per-page side files, each named from the storage path and a
 * page index, and adds a range-checked copy entry point. accessPage finds or creates a lock object
 * for the page under the pageLocks dictionary, then, holding only that page's lock, opens a stream
 * on the page file, passes it to the callback and disposes it. releaseManagedResources takes and
 * clears the page indexes, deletes each page file that still exists, and then lets the base class
 * release its own resources. createAccessor returns a MappedStorage that reads and writes through
 * this storage.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.cache;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Action;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ArrayBase;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.files.PathUtils2;
import com.belvovio.viewer.internal.c.a.ps.internal.mapped.MappedStorage;
import com.belvovio.viewer.internal.c.a.ps.internal.mapped.StorageAccessor;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.system.io.ImageSource;
import com.belvovio.viewer.internal.c.a.ps.system.io.ManagedFileStream;

import java.util.Iterator;

public class FileStorage extends com.belvovio.viewer.internal.c.a.ps.internal.mapped.FileStorage {
    /**
     * Maps every page index touched by accessPage to the lock object for that page; guarded by
     * synchronizing on the dictionary itself, and its keys also list the page files removed on
     * release.
     */
    private final Dictionary2<Integer, Object> pageLocks;

    public FileStorage(String filePath, long length) {
        super(filePath, length);
        pageLocks = new Dictionary2<Integer, Object>();
    }

    /**
     * Checks run in a fixed order: length, nulls, start positions, then whole sections. For
     * example, a source of length 100 with sourcePosition 90 and length 20 fails the section check
     * because 110 > 100. A position equal to the storage length is rejected even for length 0.
     */
    public static void copyRange(FileStorage sourceStorage, long sourcePosition, FileStorage destStorage, long destPosition, long length) {
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "length is less than zero.");
        }
        if (sourceStorage == null) {
            throw new ArgumentNullException("sourceStorage", "source storage is null.");
        }
        if (destStorage == null) {
            throw new ArgumentNullException("destStorage", "destination storage is null.");
        }
        if (sourcePosition < 0 || sourcePosition >= sourceStorage.getLength()) {
            throw new ArgumentOutOfRangeException("sourcePosition", "source position is outside the range of valid indexes for source storage.");
        }
        if (destPosition < 0 || destPosition >= destStorage.getLength()) {
            throw new ArgumentOutOfRangeException("destPosition", "destination position is outside the range of valid indexes for destination storage.");
        }
        if (sourcePosition + length > sourceStorage.getLength()) {
            throw new ArgumentOutOfRangeException("sourcePosition", "source position and length do not specify a valid section in source storage.");
        }
        if (destPosition + length > destStorage.getLength()) {
            throw new ArgumentOutOfRangeException("destPosition", "destination position and length do not specify a valid section in destination storage.");
        }
        // A zero-length copy with valid positions returns without work; any positive length that
        // passes the checks ends in NotImplementedException.
        if (length == 0) {
            return;
        }
        throw new NotImplementedException();
    }

    @Override
    public StorageAccessor createAccessor(Class elementType, int elementAccess) {
        // openFile is called only when no file exists at filePath, and in this class it does
        // nothing, so subclasses can override it to create the file.
        if (!PathUtils2.exists(filePath)) {
            openFile();
        }
        // The accessor's page size is the storage length at the time of the call, so one page
        // covers the whole storage.
        return new MappedStorage(elementType, this, getLength());
    }

    protected void openFile() {
    }

    public final void accessPage(int pageIndex, int fileAccess, Action<ImageSource> callback) {
        Object syncRoot;
        int mode;
        // a known page reuses its lock, an unknown one gets a new lock
        synchronized (pageLocks) {
            if (pageLocks.containsKey(pageIndex)) {
                mode = 3;
                syncRoot = pageLocks.get_Item(pageIndex);
            } else {
                mode = 2;
                syncRoot = new Object();
                pageLocks.addItem(pageIndex, syncRoot);
            }
        }
        // The page lock is held across the whole callback, so calls for the same page run one
        // after another while other pages proceed; the dictionary lock was already released so a
        // long callback does not block lookups for other pages.
        synchronized (syncRoot) {
            ArrayBase fileStream = new ManagedFileStream(getPageFileName(pageIndex), mode, fileAccess, 2);
            try {
                ((Action) callback).invoke((Object) fileStream);
            } finally {
                // Disposal sits in finally so the page file stream is closed even when the
                // callback throws.
                if (fileStream != null) {
                    fileStream.dispose();
                }
            }
        }
    }

    @Override
    protected void releaseManagedResources() {
        EntryIterable pages;
        // Keys are copied and the dictionary cleared under its lock, so file deletion runs outside
        // the lock and a later accessPage starts a fresh entry.
        synchronized (pageLocks) {
            pages = new EntryIterable<>(pageLocks.getKeys());
            pageLocks.clear();
        }
        Iterator iterator = pages.iterator();
        try {
            while (iterator.hasNext()) {
                // Keys are boxed Integer values; castTo turns each back into the int page index
                // used to rebuild the file name.
                String fileName = getPageFileName(TypeHelper.castTo(iterator.next(), int.class).intValue());
                if (PathUtils2.exists(fileName)) {
                    try {
                        PathUtils2.delete(fileName);
                    } catch (RuntimeException ignored) {
                        // a page file that cannot be deleted is left behind
                    }
                }
            }
        } finally {
            // The iterator is disposed only when it is an ArrayBase, and this runs even if a name
            // lookup throws.
            if (TypeHelper.isInstanceOf(iterator, ArrayBase.class)) {
                ((ArrayBase) iterator).dispose();
            }
        }
        // The base class releases its resources only after the page files have been handled.
        super.releaseManagedResources();
    }

    private String getPageFileName(int pageIndex) {
        // With filePath "cache.bin" and pageIndex 3 this yields "cache.bin_3".
        return StringFormatter.format("{0}_{1}", new Object[]{filePath, Integer.valueOf(pageIndex)});
    }
}
