package com.belvovio.viewer.internal.archive;

import com.belvovio.viewer.internal.shapes.CalendarDate;
import com.belvovio.viewer.internal.util.StreamUtils;
import com.belvovio.viewer.internal.core.platform.spreadsheet.system.lang.io.OutputStream2;

import java.util.ArrayList;

// Helpers for reading and copying archive entries.
public class ArchiveEntries {

    // Returns all non-directory entries whose name starts with given prefix.
    public static ArrayList getEntriesWithPrefix(ZipArchive archive, String prefix) {
        // Raw list of ZipEntry2 in the archive's iteration order. An archive with no matching
        // files yields an empty list, not null.
        ArrayList result = new ArrayList();
        for (ZipEntry2 entry : (Iterable<ZipEntry2>) archive) {
            if (!entry.isDirectory() && entry.getFileName().startsWith(prefix)) {
                result.add(entry);
            }
        }
        return result;
    }

    // Resolves an entry path: a leading '/' is dropped, a leading "../" is replaced by xl/,
    // any other name is placed under xl/.
    public static String normalizeEntryName(String name) {
        // The name must be non-empty, because charAt(0) throws on "". Names that already start
        // with '/' are archive-rooted and are not placed under xl/.
        if (name.charAt(0) == '/') return name.substring(1);
        // Any name starting with '.' loses its first three characters, so "../media/a.png" becomes
        // "xl/media/a.png".
        if (name.charAt(0) == '.') return "xl/" + name.substring(3);
        return "xl/" + name;
    }

    // Reads an entry by name (and optionally applies normalizeEntryName).
    public static byte[] readEntryBytes(ZipArchive archive, String name, boolean normalize)
            throws Exception {
        if (normalize) name = normalizeEntryName(name);
        ZipEntry2 entry = archive.getEntry(name);
        // A missing entry gives null rather than an exception, so callers must check the result.
        if (entry == null) return null;
        OutputStream2 stream = archive.openEntryStream(entry);
        try {
            return StreamUtils.readAndClose(stream, true);
        } finally {
            if (stream != null) stream.close();
        }
    }

    // Reads entry data given a ZipEntry2 directly.
    public static byte[] readEntryData(ZipArchive archive, ZipEntry2 entry) throws Exception {
        if (entry == null) return null;
        OutputStream2 stream = archive.openEntryStream(entry);
        try {
            return StreamUtils.readAndClose(stream, true);
        } finally {
            if (stream != null) stream.close();
        }
    }

    // Writes entry content (by name) to a stream.
    public static void writeEntry(ZipArchive archive, String name, OutputStream2 out) throws Exception {
        ZipEntry2 entry = archive.getEntry(name);
        // A missing entry writes nothing and leaves out unflushed.
        if (entry == null) return;
        OutputStream2 stream = archive.openEntryStream(entry);
        try {
            StreamUtils.copyStream(stream, out);
            // Only out is flushed. It stays open and belongs to the caller, while the entry stream
            // is closed below.
            out.flush();
        } finally {
            if (stream != null) stream.close();
        }
    }

    // Writes entry data given a ZipEntry2 directly.
    public static void writeEntryData(ZipArchive archive, ZipEntry2 entry, OutputStream2 out)
            throws Exception {
        OutputStream2 stream = archive.openEntryStream(entry);
        try {
            StreamUtils.copyStream(stream, out);
            out.flush();
        } finally {
            if (stream != null) stream.close();
        }
    }

    // Starts a new named entry on the sink, stamps it with the current time
    // and copies the entry data into the sink.
    public static void writeNewEntry(ZipArchive archive, ZipEntry2 entry,
                                     PathSink sink, String name) throws Exception {
        // The new entry must be started before the copy so that the data lands in it. The
        // timestamp is the current time, not the source entry's time.
        sink.putNextEntry(name).setLastModified(CalendarDate.now());
        writeEntryData(archive, entry, sink);
    }
}
