/*
 * Keeps a package as a list of parts. The reading constructor turns every zip entry into a part
 * named by the entry path made absolute. writeTo writes the parts back to a zip stream: first a
 * stored "mimetype" entry holding the default MIME type, unless a part already has that name with
 * or without the leading slash, then each part. Parts that match uncompressedExtensions are stored
 * uncompressed, and the rest are added through addEntry.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.layout7.internal.ZipReader;
import com.belvovio.viewer.internal.layout7.internal.ZipWriter;

import java.util.ArrayList;

final class ZipPackage {
    private PackagePartList entries = new PackagePartList();

    ZipPackage() {
    }

    ZipPackage(Document3 source) throws Exception {
        this();
        readEntries(source);
    }

    private void readEntries(Document3 source) throws Exception {
        ZipReader ar = new ZipReader(source);
        try {
            while (ar.moveNext()) {
                String s = ConversionUtils.toAbsolutePath(ar.getEntryName());
                PackagePart3 part = new PackagePart3(s);
                entries.add(part);
                ar.extractTo(part.getProperties());
                // Each part is rewound after extraction so that later readers start at its
                // beginning.
                part.getProperties().setPosition(0L);
            }
        } finally {
            // The reader is disposed in finally, so it is released even when an entry fails to
            // read.
            ar.dispose();
        }
    }

    final PackagePartList getEntries() {
        return entries;
    }

    final PackagePart3 getEntry(String path) {
        return entries.findPart(path);
    }

    final void writeTo(Document3 stream, String defaultMimeType, ArrayList<ManifestEntry> uncompressedExtensions) throws Exception {
        ZipWriter aw = new ZipWriter(stream);
        if (getEntry("/mimetype") == null && getEntry("mimetype") == null) {
            // Added before the loop, so when no part provides it, the mimetype entry is the first
            // one written.
            aw.addStoredEntry("mimetype", CharsetInfo.getDefault().getBytes(defaultMimeType));
        }
        for (PackagePart3 entry : entries) {
            // The position is reset because the part may have been read or written since it was
            // loaded.
            entry.getProperties().setPosition(0L);
            if (ConversionUtils.hasMatchingProperty(entry, uncompressedExtensions)) {
                // The full part path, without its leading slash, is used as the entry name.
                aw.addStoredEntry(toEntryName(entry.getPartName()),
                        entry.getProperties().toByteArray());
            } else {
                aw.addEntry(toEntryName(entry.getPartName()), entry.getProperties());
            }
        }
        aw.finish();
    }

    private static String toEntryName(String partName) {
        // For example, "/word/document.xml" becomes "word/document.xml", while a name without a
        // leading slash is kept as it is.
        return partName.startsWith("/") ? partName.substring(1) : partName;
    }
}
