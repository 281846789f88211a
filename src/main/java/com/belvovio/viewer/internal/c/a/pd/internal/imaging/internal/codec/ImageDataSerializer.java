package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.pd.internal.enums2.ImageDataType;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ClipRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.EncodedImage;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ImageBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ImageDataBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Helpers to read and write image data.
 */
public final class ImageDataSerializer {

    /**
     * Read image data
     *
     * @param imageData The image data object to read to.
     * @param offset1   The initial position of the data to read.
     * @param offset2   The upper bound of the data to read.
     * @param reader    The reader.
     * @param context   The reading context.
     * @return An image data object.
     */
    public static ImageBlock readImageData(ImageBlock imageData, int offset1, int offset2, BinaryReader reader, ReadContext context) {
        ImageDataBase data = null;
        int start = 0;
        int end = 0;

        // A null argument starts a new block, so the tag and data type are read here. Otherwise
        // the existing block's data is continued and no header is read.
        if (imageData == null) {
            imageData = new ImageBlock();
            imageData.setTag(PackedIntCodec.readPackedInt(reader));
            imageData.setDataType(reader.readInt32());

            data = null;
            // Eight is subtracted from both offsets. For example, offsets 100 and 300 become 92
            // and 292.
            start = offset1 - 8;
            end = offset2 - 8;
        } else {
            data = imageData.getData();
            // When continuing a block, start and end are both offset1, so offset2 is not used on
            // this path.
            start = offset1;
            end = offset1;
        }

        ImageDataBase addData;

        switch (imageData.getDataType()) {
            case 0:
                addData = null;
                // Type 0 keeps no data. Its bytes are passed over by a seek of start with origin 1
                // rather than read.
                reader.getBaseStream().seek(start, 1);
                break;

            case 1:
                // For types 1 and 2 any existing data is handed to the codec. A non-null value of
                // another class makes the cast throw ClassCastException.
                addData = BitmapCodec.readBitmap((ClipRegion) data, start, end, reader, context);
                break;

            case 2:
                addData = SizedObjectCodec.readSizedObject((EncodedImage) data, start, end, reader, context);
                break;

            default:
                throw new ImagingException(StringUtils.concat(new String[]{"Unknown image data type: ", EnumBase.getName(ImageDataType.class, imageData.getDataType())}));
        }

        // The block's data is replaced by the codec's result. For type 0 it becomes null.
        imageData.setData(addData);
        return imageData;
    }

    /**
     * Write image data.
     *
     * @param imageData The image data to write.
     * @param writer    The writer.
     * @param context   The writing context.
     */
    public static void writeImageData(ImageBlock imageData, BinaryWriter writer, WriteContext context) {
        PackedIntCodec.writePackedInt(imageData.getTag(), writer);
        writer.writeInt32(imageData.getDataType());

        switch (imageData.getDataType()) {
            case 0:
                // Type 0 writes no payload after the header. Only the context status changes.
                context.status = 2;
                break;

            case 1:
                BitmapCodec.writeBitmap((ClipRegion) imageData.getData(), writer, context);
                break;

            case 2:
                SizedObjectCodec.writeSizedObject((EncodedImage) imageData.getData(), writer, context);
                break;

            default:
                throw new ImagingException(StringUtils.concat(new String[]{"Unknown image data type: ", EnumBase.getName(ImageDataType.class, imageData.getDataType())}));
        }
    }

    /**
     * Private constructor to prevent instatiation of this class.
     */
    private ImageDataSerializer() {
        // Do nothing.
    }
}
