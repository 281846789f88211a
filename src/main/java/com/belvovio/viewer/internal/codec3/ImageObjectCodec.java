/*
 * Reads and writes an image object whose payload kind is picked by its type int: 0 keeps no data,
 * 1 goes to BitmapCodec and 2 goes to BitmapDataCodec. Reading may span several calls. The first
 * call, with a null object, reads the transform and type, and later calls pass the same object so
 * its partial image data is resumed.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.libs.vendor.imaging.common.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.gdiplus.enums.ImageDataType;
import com.belvovio.viewer.internal.libs.vendor.imaging.fileformats.metafile.emfplus.objects.BitmapData;
import com.belvovio.viewer.internal.libs.vendor.imaging.fileformats.metafile.emfplus.objects.ImageContent;
import com.belvovio.viewer.internal.libs.vendor.imaging.fileformats.metafile.emfplus.objects.ImageObject;
import com.belvovio.viewer.internal.libs.vendor.imaging.fileformats.metafile.emfplus.objects.ImageSource;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.libs.vendor.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.libs.vendor.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.EnumBase;

public final class ImageObjectCodec {
    private ImageObjectCodec() {
    }

    public static ImageObject readImageObject(ImageObject imageObject, int length, int totalLength,
                                              BinaryReader reader, ReadContext readContext) {
        ImageObject target = imageObject;
        ImageContent imageData = null;
        int blockLength = length;
        int blockTotal = totalLength;

        if (target == null) {
            target = new ImageObject();
            target.setTransform(PackedValueCodec.readPackedValue(reader));
            target.setType(reader.readInt());
            // Example: length 40 and totalLength 200 leave 32 and 192 bytes, and for type 2
            // BitmapDataCodec then takes off its own 8-byte header.
            blockLength = blockLength - 8;
            blockTotal = blockTotal - 8;
        } else {
            imageData = target.getImageData();
            // On a continuation the total is reset to this piece's length, and the stored image
            // data is passed on to be resumed.
            blockTotal = length;
        }

        switch (target.getType()) {
            case 0:
                // Type 0 drops any data and seeks past the piece without reading it.
                imageData = null;
                // skip the payload, relative to the current position
                reader.getStream().seek(blockLength, 1);
                break;
            case 1:
                imageData = BitmapCodec.read((ImageSource)imageData, blockLength, blockTotal, reader, readContext);
                break;
            case 2:
                imageData = BitmapDataCodec.readBitmapData((BitmapData)imageData, blockLength, blockTotal, reader, readContext);
                break;
            // Any other type throws, naming the type through ImageDataType.
            default:
                throw new InvalidStateException(StringHelper.concat(new String[]{"Unknown image data type: ",
                    EnumBase.getName(ImageDataType.class, target.getType())}));
        }

        target.setImageData(imageData);
        return target;
    }

    public static void writeImageObject(ImageObject imageObject, BinaryWriter writer, WriteContext writeContext) {
        PackedValueCodec.writePackedValue(imageObject.getTransform(), writer);
        writer.writeInt(imageObject.getType());

        // A payload of another class than the type implies makes the cast throw
        // ClassCastException.
        switch (imageObject.getType()) {
            case 0:
                // Type 0 writes nothing after the type and only sets the write context's state to
                // 2.
                writeContext.state = 2;
                break;
            case 1:
                BitmapCodec.write((ImageSource)imageObject.getImageData(), writer, writeContext);
                break;
            case 2:
                BitmapDataCodec.writeBitmapData((BitmapData)imageObject.getImageData(), writer);
                break;
            default:
                throw new InvalidStateException(StringHelper.concat(new String[]{"Unknown image data type: ",
                    EnumBase.getName(ImageDataType.class, imageObject.getType())}));
        }
    }
}
