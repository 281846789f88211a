package com.belvovio.viewer.internal.c.a.cd.g.dwfexport;

import com.belvovio.viewer.internal.c.a.cd.g.dwfwriter.DwfContent;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.geometry6.BaseImage;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * The APS image data implementation for PNG data.
 */
public class PngImageData implements DwfContent {

    private int prefixSize;
    private int suffixSize;
    private int paddingSize;
    private int dataSize;
    private int lengthSize;
    private int pointCount;
    private int totalSize;
    private static final byte[] pngSignature = new byte[]{(byte) 0x89, (byte) 0x50, (byte) 0x4E, (byte) 0x47, (byte) 0x0D, (byte) 0x0A, (byte) 0x1A, (byte) 0x0A};

    private ImageElement image;
    private byte[] imageData;

    /**
     * Gets the header: the thumbnail length as bytes.
     *
     * @return The header bytes.
     */
    @Override
    public final byte[] getHeader() {
        // Fails with BaseException when the element carries no data. getFooter and getManifest
        // make the same check.
        if (image.getData() == null) {
            throw new BaseException("Empty image data in ApsImage instance.");
        }

        byte[] thumbnail = getThumbnail();
        int size = thumbnail.length;

        // Only the first dataSize bytes of the four-byte Int32 encoding of the thumbnail length
        // are copied into the header.
        byte[] header = new byte[dataSize];
        byte[] init = BitConverter2.getInt32Bytes(size);

        ArrayUtils2.copy(init, 0, header, 0, dataSize);

        return header;
    }

    /**
     * Gets the footer: the total record length as bytes.
     *
     * @return The footer bytes.
     */
    @Override
    public final byte[] getFooter() {
        if (image.getData() == null) {
            throw new BaseException("Empty image data in ApsImage instance.");
        }

        byte[] thumbnail = getThumbnail();
        int size = thumbnail.length;

        // The total covers every section this class produces: descriptor bytes (lengthSize),
        // manifest (prefixSize + suffixSize), page and resource points (2 * pointCount each, hence
        // 4 * pointCount), padding, header (dataSize), the thumbnail and one extra byte. For
        // example, with sizes 2, 2, 2, 4, 4, 4 and a 100-byte thumbnail this gives
        // 2+2+2+16+4+4+100+1 = 131.
        int totalLength = lengthSize +
                prefixSize +
                suffixSize +
                4 * pointCount +
                paddingSize +
                dataSize +
                size + 1;

        byte[] footer = new byte[totalSize];
        byte[] init = BitConverter2.getInt32Bytes(totalLength);

        ArrayUtils2.copy(init, 0, footer, 0, totalSize);

        return footer;
    }

    /**
     * Gets the thumbnail image.
     *
     * @return The binary data of the thumbnail.
     */
    @Override
    public final byte[] getThumbnail() {
        if (imageData == null) {
            imageData = image.getData();
        }
        return imageData;
    }

    /**
     * Gets the image width and height as bytes.
     *
     * @return The width bytes followed by the height bytes.
     */
    @Override
    public final byte[] getManifest() {
        if (image.getData() == null) {
            throw new BaseException("Empty image data in ApsImage instance.");
        }

        byte[] manifest = new byte[prefixSize + suffixSize];

        // The image is decoded only to read its dimensions. The stream and the image are disposed
        // in finally blocks, so both are released even when decoding throws.
        ByteStream stream = new ByteStream(image.getData());
        try {
            BaseImage img = BaseImage.fromStream(stream);
            try {
                // Width is narrowed to a 16-bit short before encoding and fills the first
                // prefixSize bytes.
                byte[] buffer = BitConverter2.getInt16Bytes((short) img.getWidth());
                ArrayUtils2.copy(buffer, 0, manifest, 0, prefixSize);

                buffer = BitConverter2.getInt16Bytes((short) img.getHeight());
                // Height follows directly after the width, starting at offset prefixSize.
                ArrayUtils2.copy(buffer, 0, manifest, prefixSize, suffixSize);
            } finally {
                if (img != null) img.dispose();
            }
        } finally {
            if (stream != null) stream.dispose();
        }

        return manifest;
    }

    /**
     * Gets page data bytes: the first corner of the image bounds, transformed by the matrix.
     *
     * @param transform Transform matrix, may be null.
     * @return Page data.
     */
    @Override
    public final byte[] getPageBytes(Matrix2 transform) {
        // The left/top corner is used here. getResourceBytes uses right/bottom, so the two methods
        // together give opposite corners of the bounds.
        double x = image.getBounds().getLeft();
        double y = image.getBounds().getTop();

        Vector3 point = new Vector3(x, y);

        // With a null transform the point stays in the image's own coordinates.
        if (transform != null) {
            point = transform.transformPoint(point);
        }

        // X occupies the first pointCount bytes and Y the next pointCount bytes.
        byte[] pageData = new byte[2 * pointCount];
        byte[] buffer = BitConverter2.getInt32Bytes(TypeHelper.castToInt32(point.getX(), 14));

        ArrayUtils2.copy(buffer, 0, pageData, 0, pointCount);

        buffer = BitConverter2.getInt32Bytes(TypeHelper.castToInt32(point.getY(), 14));

        ArrayUtils2.copy(buffer, 0, pageData, pointCount, pointCount);

        return pageData;
    }

    /**
     * Gets resource data bytes: the second corner of the image bounds, transformed by the matrix.
     *
     * @param transform The transform matrix, may be null.
     * @return Resource data.
     */
    @Override
    public final byte[] getResourceBytes(Matrix2 transform) {
        double x = image.getBounds().getRight();
        double y = image.getBounds().getBottom();

        Vector3 point = new Vector3(x, y);

        if (transform != null) {
            point = transform.transformPoint(point);
        }

        byte[] resourceData = new byte[2 * pointCount];
        byte[] buffer = BitConverter2.getInt32Bytes(TypeHelper.castToInt32(point.getX(), 14));

        ArrayUtils2.copy(buffer, 0, resourceData, 0, pointCount);

        buffer = BitConverter2.getInt32Bytes(TypeHelper.castToInt32(point.getY(), 14));

        ArrayUtils2.copy(buffer, 0, resourceData, pointCount, pointCount);

        return resourceData;
    }

    /**
     * Gets zero-filled padding bytes.
     *
     * @return The padding bytes.
     */
    @Override
    public final byte[] getDescriptor() {
        byte[] buffer = new byte[paddingSize];
        byte[] result = BitConverter2.getInt32Bytes(0);
        ArrayUtils2.copy(result, 0, buffer, 0, paddingSize);
        return buffer;
    }

    /**
     * Gets the descriptor length (12) as bytes.
     *
     * @return Descriptor length.
     */
    @Override
    public final byte[] getDescriptorBytes() {
        byte[] descriptor = new byte[lengthSize];

        byte[] buffer = BitConverter2.getInt16Bytes((short) 12);
        ArrayUtils2.copy(buffer, 0, descriptor, 0, lengthSize);

        return descriptor;
    }

    /**
     * Checks whether the image data starts with the PNG signature.
     *
     * @return Return true if this image is valid.
     */
    @Override
    public final boolean isValid() {
        if (image.getData() == null)
            return false;

        // Data shorter than the signature is rejected before indexing, so the loop cannot read
        // past the end.
        if (image.getData().length < pngSignature.length)
            return false;

        for (int i = 0; i < pngSignature.length; i++) {
            // Both sides are masked to unsigned values, so every signature byte is compared as
            // written.
            if ((pngSignature[i] & 0xff) != (image.getData()[i] & 0xff))
                return false;
        }

        return true;
    }
}
