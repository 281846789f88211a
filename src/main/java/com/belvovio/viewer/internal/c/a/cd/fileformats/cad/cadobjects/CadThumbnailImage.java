package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.cad.dxf.defaults.CadStringSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadBinaryEntry;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadEntityMapping;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/// <summary>
/// THUMBNAILIMAGE object represents an AutoCAD thumbnail image.
/// </summary>
public class CadThumbnailImage {
    private static final String emptyTypeName = "";

    public CadThumbnailImage() {
        // Starts from the shared CadBinaryEntry.EMPTY_BYTES constant rather than null. Every new
        // instance holds that same array, so replace it rather than writing into it.
        this.setPreviewImageData(CadBinaryEntry.EMPTY_BYTES);
    }

    /// <summary>
    /// Gets the total number of bytes consumed by chain records.
    /// </summary>
    /// <value>
    /// The total number of bytes consumed by chain records.
    /// </value>
    private int bytesNumber;

    /**
     * The byte count is stored as read. Nothing here compares it with the length of the preview
     * data.
     */
    @CadEntityMapping(code = 90, version = 0, dxfName = emptyTypeName)
    @MemberName("getBytesNumber")
    public final int getBytesNumber() {
        return this.bytesNumber;
    }

    /// <summary>
    /// Sets total number of bytes consumed by chain records.
    /// </summary>
    /// <value>
    /// The number of bytes.
    /// </value>

    @CadEntityMapping(code = 90, version = 0, dxfName = emptyTypeName)
    @MemberName("setBytesNumber")
    public final void setBytesNumber(int value) {
        this.bytesNumber = value;
    }

    /// <summary>
    /// Gets the data for the preview (thumbnail) image.
    /// </summary>
    /// <value>
    /// The preview image data.
    /// </value>
    private byte[] previewImageData;

    @CadStringSpec(groupCode = 310, minCount = 0, name = emptyTypeName)
    @MemberName("getPreviewImageData")
    public final byte[] getPreviewImageData() {
        // Returns the stored array itself, not a copy.
        return this.previewImageData;
    }

    /// <summary>
    /// Sets the data for the preview (thumbnail) image.
    /// </summary>
    /// <value>
    /// The preview image data.
    /// </value>

    @CadStringSpec(groupCode = 310, minCount = 0, name = emptyTypeName)
    @MemberName("setPreviewImageData")
    public final void setPreviewImageData(byte[] value) {
        this.previewImageData = value;
    }


    public void accept(CadObjectVisitor2 visitor, boolean forAllBlocks) {
        visitor.visit(this);
    }
}
