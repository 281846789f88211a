/*
 * Identifies link-capable fields by type code and writes a link record for one field: a 0x08 byte,
 * the fixed 16-byte header, and then a PartReference built from three strings taken from the
 * field. The four type codes 3, 37, 72 and 88 select which field class the field is cast to and
 * which getters supply the strings.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;

final class LinkWriter {
    // 16-byte class identifier written ahead of the link data
    private static byte[] LINK_HEADER = new byte[] {
            (byte)0xd0, (byte)0xc9, (byte)0xea, (byte)0x79, (byte)0xf9, (byte)0xba, (byte)0xce, (byte)0x11,
            (byte)0x8c, (byte)0x82, (byte)0x00, (byte)0xaa, (byte)0x00, (byte)0x4b, (byte)0xa9, (byte)0x0b };

    /**
     * Reports only whether the code is one of the four link field types; it does not check the
     * field itself.
     */
    static boolean isLinkType(int node) {
        switch (node) {
            case 3:
            case 37:
            case 72:
            case 88:
                return true;
        }
        return false;
    }
    /**
     * A null field gives false; type 88 always has link data, while the other three types ask the
     * cast field.
     */
    static boolean hasLinkData(Field2 f) {
        if (f == null) return false;
        switch (f.getType()) {
            case 3:
                return ((ReferenceField)f).isHyperlink();
            case 37:
                return ((PageRefField2)f).isHyperlink();
            case 72:
                return ((BookmarkField)f).hasHyperlink();
            case 88:
                return true;
        }
        return false;
    }

    static void writeLinkRecord(BinaryOutput stream, Field2 f) throws Exception {
        f.getType();
        hasLinkData(f);
        String bookmark = null;
        String address = null;
        String display;
        // For types 3, 37 and 72 the bookmark name becomes display while bookmark and address stay
        // null. Type 88 maps getAddress to bookmark, getSubAddress to display and getTarget to
        // address. Any other type sets all three to "".
        switch (f.getType()) {
            case 3:
                display = ((ReferenceField)f).getBookmarkName();
                break;
            case 37:
                display = ((PageRefField2)f).getBookmarkName();
                break;
            case 72:
                display = ((BookmarkField)f).getBookmarkName();
                break;
            case 88:
                bookmark = ((HyperlinkField)f).getAddress();
                display = ((HyperlinkField)f).getSubAddress();
                address = ((HyperlinkField)f).getTarget();
                break;
            default:
                bookmark = (display = (address = ""));
                break;
        }
        // The record order is fixed: the marker byte, then the header bytes, then the embedded
        // reference.
        stream.writeByte((byte)0x08);
        stream.writeBytes(LINK_HEADER);
        PartReference embedded;
        (embedded = new PartReference(bookmark, display, address)).write(stream);
    }
}
