/*
 * Decodes the hex Photoshop comment that EpsFormat.formatPhotoshopData writes. The declared byte
 * count on the start line must match exactly the bytes decoded from the lines before
 * "%EndPhotoshop". The decoded bytes are parsed into resource blocks, and the first thumbnail
 * block becomes the image's wrapper and JPEG raster, after which the header bytes are regenerated
 * from that raster. Lines are read from the caller's reader, so parseDocument resumes after the
 * end marker.
 */
package com.belvovio.viewer.internal.postscript;

import java.io.ByteArrayOutputStream;

import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.eps.EpsImageBase;
import com.belvovio.viewer.internal.core.api.imaging.fileformats.jpeg.JpegImage;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.bundled.imaging.drawing.internal.thumbnails.PhotoshopThumbnail;
import com.belvovio.viewer.internal.c.a.i.internal.imageresource2.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.imageresource2.ResourceBlockCodec;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.core.api.imaging.system.io.StreamReader;

/**
 * EPS Photoshop data reader
 */
public final class EpsPhotoshopReader {
    private EpsPhotoshopReader() {

    }

    /**
     * Reads Photoshop resource block comment and fills image information
     */
    public static void readPhotoshopComment(String line, StreamReader reader, EpsImageBase image) {
        if (!StringHelper.startsWith(line, "%BeginPhotoshop:")) {
            return;
        }

        // read amount of bytes in Photoshop resources array
        int byteAmount = IntFormatter.parse(StringHelper.trim(StringHelper.replace(line, "%BeginPhotoshop:", StringHelper.EMPTY)));
        // A zero count is allowed, but then any hex digit in the block throws at the size check
        // below.
        if (byteAmount < 0) {
            throw new ArgumentException("Photoshop comment is invalid");
        }
        ByteArrayOutputStream resourceData = new ByteArrayOutputStream();

        // read the hex encoded photoshop data line by line
        String lineStr;
        // equals is false for null, so the loop cannot end on null; the null check below turns a
        // stream that ends before "%EndPhotoshop" into an error.
        while (!"%EndPhotoshop".equals(lineStr = reader.readLine())) {
            if (lineStr == null) {
                throw new ArgumentException("Photoshop comment is invalid");
            }
            // Every '%' is removed and the line trimmed, so "% 3842494D" becomes "3842494D", read
            // two hex digits per byte.
            String str2 = StringHelper.trim(StringHelper.replace(lineStr, "%", StringHelper.EMPTY));
            for (int i = 0; i < str2.length(); i += 2) {
                // Checking before each write keeps the buffer at most byteAmount bytes, so
                // oversized data fails as soon as it goes past the count.
                if (resourceData.size() >= byteAmount) {
                    throw new ArgumentException("Photoshop comment is invalid");
                }
                String curValue = StringHelper.substring(str2, i, 2);
                resourceData.write(Convert2.toByte(curValue, 16));
            }
        }

        byte[] resourceBytes = resourceData.toByteArray();
        // Too few bytes are rejected here, so together with the check above the count must match
        // exactly.
        if (resourceBytes.length != byteAmount) {
            throw new ArgumentException("Photoshop comment is invalid");
        }

        // parse image resources
        ObjectList resourceBlocks = ResourceBlockCodec.parse(resourceBytes);

        for (int k = 0; k < resourceBlocks.size(); k++) {
            ResourceBlock2 current = (ResourceBlock2) resourceBlocks.get_Item(k);

            // read thumbnail (resource ids 1033 and 1036)
            if (current.getId() == 1033 || current.getId() == 1036) {
                // get thumbnail parts
                PhotoshopThumbnail thumbnail = PhotoshopThumbnail.parse(current.getData());

                // update target resource wrapper
                image.setWrapper(thumbnail);

                // thumbnail is a JPEG image
                LoadOptions2 options = new LoadOptions2();
                options.setLenient(true);

                // convert JPEG thumbnail to raster
                image.setRasterImage(TypeHelper.as(Image2.load(new MemoryStream2(thumbnail.getData()), options), JpegImage.class));

                // update header bytes
                image.setHeaderBytes(Encoding2.getBinary().getBytes(EpsFormat.formatPhotoshopData(image)));
                // Only the first thumbnail block is used. The header bytes above are rebuilt from
                // the loaded raster as block 1036, so a 1033 thumbnail is written back under 1036.
                break;
            }
        }
    }
}
