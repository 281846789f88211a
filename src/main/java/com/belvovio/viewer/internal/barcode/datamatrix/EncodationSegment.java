/*
 * Holds one encodation mode and its text, either given directly or parsed from a "mode:data"
 * string. The parsing constructor treats the part before the first colon as a mode name. It falls
 * back to AUTO, keeping the text whole, when that name is empty or unknown, and it collapses
 * doubled backslashes in the content.
 */
package com.belvovio.viewer.internal.barcode.datamatrix;

import com.belvovio.viewer.internal.vendor.barcode.core.BarcodeException;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.barcode.settings.DataMatrixEncodation;

public class EncodationSegment {
    private DataMatrixEncodation mode;
    private String content;

    public EncodationSegment(DataMatrixEncodation mode, String content) {
        this.mode = mode;
        this.content = content;
    }

    public DataMatrixEncodation getMode() {
        return mode;
    }

    public String getContent() {
        return content;
    }

    /**
     * Leaves mode and content null.
     */
    public EncodationSegment() {
    }

    public EncodationSegment(String segment) {
        int endOfTypeDeclarationIndex = segment.indexOf(':');
        // With no colon, indexOf gives -1, so the type is empty and the data starts at index 0,
        // covering the whole string.
        String segmentType = segment.substring(0, Math.max(0, endOfTypeDeclarationIndex));
        String data = StringUtils.substring(segment,endOfTypeDeclarationIndex + 1, segment.length() - (endOfTypeDeclarationIndex + 1));
        if (!StringUtils.isEmpty(segmentType)) {
            try {
                mode = parseMode(segmentType);
            } catch (BarcodeException e) {
                mode = DataMatrixEncodation.AUTO;
                // For an unknown name such as "url:x", the prefix and colon are put back so that
                // the content stays "url:x".
                data = segmentType + ":" + data;
            }
        } else
            mode = DataMatrixEncodation.AUTO;
        // Two backslashes become one, undoing the escaping that SegmentParser leaves in the text.
        content = data.replace("\\\\", "\\");
    }

    /**
     * Matching ignores case. "x12" and "ansix12" both give ANSIX12, and any other name throws
     * BarcodeException, which the constructor catches.
     */
    private DataMatrixEncodation parseMode(String mode) {
        switch (mode.toLowerCase()) {
            case "auto":
                return DataMatrixEncodation.AUTO;
            case "ascii":
                return DataMatrixEncodation.ASCII;
            case "text":
                return DataMatrixEncodation.TEXT;
            case "c40":
                return DataMatrixEncodation.C40;
            case "ansix12":
            case "x12":
                return DataMatrixEncodation.ANSIX12;
            case "edifact":
                return DataMatrixEncodation.EDIFACT;
            default:
                throw new BarcodeException("Can't parse encodation mode.");
        }
    }
}
