/*
 * Looks up transfer syntaxes by UID in a fixed table of UID, name and kind entries. findByUid
 * normalises the query once and scans the table in order, returning the shared table entry or,
 * when nothing matches, a new fallback entry; DicomReader passes the result to its FrameInfo.
 */
package com.belvovio.viewer.internal.dicom.internal.tags;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public final class TransferSyntaxes {
    /**
     * Kinds group the entries: 0 for the first four, 1 for .4.50 to .4.81, 2 for .4.90 to .4.93, 5
     * for .4.94 and .4.95, 3 for .5, 4 for .6.1, 6 for .4.100, and 7 for .4.102 and .4.103; the
     * fallback from findByUid uses 8.
     */
    private static final TransferSyntax[] syntaxes = new TransferSyntax[]{
            new TransferSyntax("1.2.840.10008.1.2", "Implicit VR Endian", 0), new TransferSyntax("1.2.840.10008.1.2.1", "Explicit VR Little Endian", 0), new TransferSyntax("1.2.840.10008.1.2.1.99", "Deflated Explicit VR Little Endian", 0), new TransferSyntax("1.2.840.10008.1.2.2", "Explicit VR Big Endian", 0), new TransferSyntax("1.2.840.10008.1.2.4.50", "Implicit VR Endian", 1), new TransferSyntax("1.2.840.10008.1.2.4.51", "Implicit VR Endian", 1), new TransferSyntax("1.2.840.10008.1.2.4.52", "JPEG Extended (Processes 3 & 5)", 1), new TransferSyntax("1.2.840.10008.1.2.4.53", "JPEG Spectral Selection, Nonhierarchical (Processes 6 & 8)", 1), new TransferSyntax("1.2.840.10008.1.2.4.54", "JPEG Spectral Selection, Nonhierarchical (Processes 7 & 9)", 1), new TransferSyntax("1.2.840.10008.1.2.4.55", "JPEG Full Progression, Nonhierarchical (Processes 10 & 12)", 1), new TransferSyntax("1.2.840.10008.1.2.4.56", "JPEG Full Progression, Nonhierarchical (Processes 11 & 13)", 1), new TransferSyntax("1.2.840.10008.1.2.4.57", "JPEG Lossless, Nonhierarchical (Processes 14)", 1), new TransferSyntax("1.2.840.10008.1.2.4.58", "JPEG Lossless, Nonhierarchical (Processes 15)", 1), new TransferSyntax("1.2.840.10008.1.2.4.59", "JPEG Extended, Hierarchical (Processes 16 & 18)", 1), new TransferSyntax("1.2.840.10008.1.2.4.60", "JPEG Extended, Hierarchical (Processes 17 & 19)", 1), new TransferSyntax("1.2.840.10008.1.2.4.61", "JPEG Spectral Selection, Hierarchical (Processes 20 & 22)", 1), new TransferSyntax("1.2.840.10008.1.2.4.62", "JPEG Spectral Selection, Hierarchical (Processes 21 & 23)", 1), new TransferSyntax("1.2.840.10008.1.2.4.63", "JPEG Full Progression, Hierarchical (Processes 24 & 26)", 1), new TransferSyntax("1.2.840.10008.1.2.4.64", "JPEG Full Progression, Hierarchical (Processes 25 & 27)", 1), new TransferSyntax("1.2.840.10008.1.2.4.65", "JPEG Lossless, Nonhierarchical (Process 28)", 1), new TransferSyntax("1.2.840.10008.1.2.4.66", "JPEG Lossless, Nonhierarchical (Process 29)", 1), new TransferSyntax("1.2.840.10008.1.2.4.70", "JPEG Lossless, Nonhierarchical, First- Order Prediction(Processes 14 [Selection Value 1]):Default Transfer Syntax for Lossless JPEG Image Compression", 1), new TransferSyntax("1.2.840.10008.1.2.4.80", "JPEG-LS Lossless Image Compression", 1), new TransferSyntax("1.2.840.10008.1.2.4.81", "JPEG-LS Lossy (Near- Lossless) Image Compression", 1), new TransferSyntax("1.2.840.10008.1.2.4.90", "JPEG 2000 Image Compression (Lossless Only)", 2), new TransferSyntax("1.2.840.10008.1.2.4.91", "JPEG 2000 Image Compression", 2), new TransferSyntax("1.2.840.10008.1.2.4.92", "JPEG 2000 Part 2 Multicomponent Image Compression (Lossless Only)", 2), new TransferSyntax("1.2.840.10008.1.2.4.93", "JPEG 2000 Part 2 Multicomponent Image Compression", 2), new TransferSyntax("1.2.840.10008.1.2.4.94", "JPIP Referenced", 5), new TransferSyntax("1.2.840.10008.1.2.4.95", "JPIP Referenced Deflate", 5), new TransferSyntax("1.2.840.10008.1.2.5", "RLE Lossless", 3), new TransferSyntax("1.2.840.10008.1.2.6.1", "RFC 2557 MIME Encapsulation", 4), new TransferSyntax("1.2.840.10008.1.2.4.100", "MPEG2 Main Profile Main Level", 6), new TransferSyntax("1.2.840.10008.1.2.4.102", "MPEG-4 AVC/H.264 High Profile / Level 4.1", 7), new TransferSyntax("1.2.840.10008.1.2.4.103", "MPEG-4 AVC/H.264 BD-compatible High Profile / Level 4.1", 7)
    };

    public static TransferSyntax findByUid(String uid) {
        // The query is trimmed and lower-cased once, and each table UID is lower-cased before
        // comparing, so " 1.2.840.10008.1.2.5 " matches the RLE Lossless entry of kind 3. After
        // that the match must be exact, so a UID that only starts with a table UID does not match.
        String queryUid = StringHelper.toLowerCase(StringHelper.trim(uid));
        for (TransferSyntax syntax : syntaxes) {
            if (StringHelper.equals(StringHelper.toLowerCase(syntax.getUid()), queryUid)) {
                // The table instance itself is returned, not a copy, so every matching call gets
                // the same object.
                return syntax;
            }
        }
        // Each miss builds a new entry with UID "None", name "Unknown" and kind 8.
        return new TransferSyntax("None", "Unknown", 8);
    }

    /**
     * Private, so the class is used only through its static lookup.
     */
    private TransferSyntaxes() {
    }
}
