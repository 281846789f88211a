/*
 * Writes an image as an RTF \pict group. A writer is built either from a shape or from raw image
 * bytes. From a shape, it takes the image bytes, crop and borders from the shape's picture frame
 * and the target size from the shape bounds; from raw bytes, it sizes the picture by the image
 * itself. writePicture then emits shape properties, can re-encode the image, and writes borders,
 * size, scale and crop controls, a blip tag, a hash-based uid and the image data in hex. When
 * there are no bytes it writes a placeholder of the target size instead.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ImageSize;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ImageCodec;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.ImageUtil;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;

final class PictureWriter
{
    private WriterContext writer;

    private ShapeBase2 image;
    private BorderCollection borders;
    private byte[] imageData;
    private ImageSize imageInfo;
    private int imageType;
    private boolean scaled;

    /**
     * Target size in twips: taken from the shape bounds, or from the image's own size in the
     * byte-array constructor.
     */
    private int goalWidth;
    private int goalHeight;

    private int cropLeft;
    private int cropRight;
    private int cropTop;
    private int cropBottom;

    private PictureWriter(WriterContext ctx)
    {
        writer = ctx;
    }

    PictureWriter(WriterContext ctx, ShapeBase2 shape) throws Exception {
        this(ctx);

        this.image = shape;
        ShapeNode5 s;
        // Only shapes of this node type that have an image supply data, crop and borders. For any
        // other shape imageData stays null, and writePicture falls back to the placeholder branch.
        if ((s = ArchiveUtil.as(this.image, ShapeNode5.class)) != null && s.hasImage())
        {
            PictureFrame frame = s.getImageData();
            loadData(frame.getEncodedData());
            this.borders = frame.getNotes();

            // Each crop is the image size times a frame value, rounded; e.g. width 1000 and frame
            // X 0.1 give cropLeft 100.
            cropLeft = DoubleComparer.round(imageInfo.getWidth() * frame.getX());
            cropRight = DoubleComparer.round(imageInfo.getWidth() * frame.getY());
            cropTop = DoubleComparer.round(imageInfo.getHeight() * frame.getWidth());
            cropBottom = DoubleComparer.round(imageInfo.getHeight() * frame.getHeight());
        }

        // The bounds size packs two floats, with the width in the low 32 bits and the height in
        // the high bits; each is converted to twips.
        long size = this.image.getBounds().getSize();
        goalWidth = ArchiveUtil.toTwips(Float.intBitsToFloat((int)size));
        goalHeight = ArchiveUtil.toTwips(FloatBits.getHigh(size));
    }

    PictureWriter(WriterContext ctx, byte[] data) throws Exception {
        this(ctx);

        loadData(data);
        goalWidth = imageInfo.getWidth();
        goalHeight = imageInfo.getHeight();
    }

    private void loadData(byte[] data) throws Exception {
        this.imageData = data;
        this.imageType = ImageUtil.getImageType(imageData);
        this.imageInfo = ImageUtil.getImageSize(imageData);
    }

    static PictureWriter create(WriterContext ctx, ShapeBase2 shape) throws Exception {
        PictureWriter pict = new PictureWriter(ctx, shape);
        // Marks the picture as scaled so that writePicture writes its shape with writeScaledShape,
        // and sets the vertical crop to minus and plus the goal height.
        pict.scaled = true;
        pict.cropTop = -pict.goalHeight;
        pict.cropBottom = pict.goalHeight;
        return pict;
    }

    // The scale packs the horizontal percentage in the low and the vertical one in the high 32 bits.
    private boolean fitsLimits(long scale)
    {
        // Returns true for image type 2, or when either packed percentage is above 6553 or below
        // 10. writePicture takes the halving path only when this returns false.
        if (imageType == 2
                || (int)scale > 6553 || (int)(scale >>> 32) > 6553
                || (int)scale < 10 || (int)(scale >>> 32) < 10)
            return true;
        return false;
    }

    final void writePicture(boolean writeShape, boolean fixBlip, int blipTag) throws Exception {
        RtfBuilder w = writer.getWriter();
        w.startGroup("\\pict");

        if (writeShape && image != null)
        {
            w.startGroup("\\*\\picprop");
            ShapeRtfWriter shapeWriter = new ShapeRtfWriter(writer);
            if (scaled)
                shapeWriter.writeScaledShape(image);
            else
                shapeWriter.writeShape(image, false);
            w.endGroup();
        }

        // convertImage turns types 5, 6, 8 and 9 into type 7, and the next step turns type 7 into
        // type 3, so such images leave as \wmetafile8.
        if (fixBlip)
            this.convertImage();

        // Type 7 is converted here because writeImageType has no case for it.
        if (imageType == 7)
        {
            this.imageData = ImageUtil.toWmf(imageData);
            this.imageType = 3;
        }

        if (this.borders != null)
            this.writeBorders();

        w.writeFlag("\\defshp", image != null && image.isDefaultShape());
        if (this.imageData != null)
        {
            this.writeImageType(this.imageType);

            // Falls back to the goal size when the image reports no positive width or height.
            int scaleWidth = imageInfo.getWidth() > 0 ? imageInfo.getWidth() : goalWidth;
            int scaleHeight = imageInfo.getHeight() > 0 ? imageInfo.getHeight() : goalHeight;

            if (!fitsLimits(this.computeScale(scaleWidth, scaleHeight, cropLeft, cropRight, cropTop, cropBottom)))
            {
                // Halve the dimensions until both are within 31680.
                int left = cropLeft;
                int right =cropRight;
                int top =cropTop;
                int bottom =cropBottom;

                // Integer halving of the size and all four crops keeps their ratios close, so the
                // percentages barely change; e.g. 70000 by 20000 becomes 35000 by 10000 and then
                // 17500 by 5000.
                while (scaleWidth > 31680 || scaleHeight > 31680)
                {
                    left /= 2;
                    right /= 2;
                    top /= 2;
                    bottom /= 2;
                    scaleWidth /= 2;
                    scaleHeight /= 2;
                }

                long scale = computeScale(scaleWidth, scaleHeight, left, right, top, bottom);
                writeSize(scaleWidth, scaleHeight, (int)scale, (int)(scale >>> 32));
                this.writeCropAttributes(left, right, top, bottom);
            }
            else
                this.writeScaled((double)goalWidth / (scaleWidth - cropLeft - cropRight), (double)goalHeight / (scaleHeight - cropTop - cropBottom));

            byte[] uid = ArchiveUtil.computeHash(this.imageData).getBytes();
            // A blipTag of 255 means none was given, and the first four bytes of the image hash
            // are used instead.
            w.writeInt("\\bliptag", blipTag != 255 ? blipTag : readBlipId(uid)); // blip tag
            if (this.imageType == 3)
                w.writeInt("\\blipupi", (int)this.imageInfo.getHorizontalResolution());

            w.startGroup("\\*\\blipuid");
            w.writeHex(uid);
            w.endGroup();

            w.writeHex(ImageUtil.getBlipData(this.imageData));
        }
        else
        {
            // Without image bytes, a positive goal size produces a type 3 placeholder of that
            // size. Otherwise only the \jpegblip type control is written, with no data.
            if (this.goalWidth > 0 && this.goalHeight > 0)
            {
                writeImageType(3);

                w.writeInt("\\picwgoal", this.goalWidth);
                w.writeInt("\\pichgoal", this.goalHeight);

                w.writeHex(ImageUtil.createPlaceholder(this.goalWidth, this.goalHeight));
            }
            else
                writeImageType(5);
        }
        w.endGroup();
    }

    private long computeScale(double scaleWidth, double scaleHeight, int left, int right, int top, int bottom)
    {
        // Each percentage is the goal divided by the image size minus both crops, times 100,
        // rounded; e.g. goal 1440, width 3000 and crops of 60: 1440 / 2880 * 100 = 50.
        return ListUtil.pack(
                DoubleComparer.round(goalWidth / (scaleWidth - left - right) * 100),
                DoubleComparer.round(goalHeight / (scaleHeight - top - bottom) * 100));
    }

    private void writeScaled(double scaleWidth, double scaleHeight) throws Exception {
        this.writeSize(
                DoubleComparer.round(scaleWidth * imageInfo.getWidth()),
                DoubleComparer.round(scaleHeight * imageInfo.getHeight()),
                100, 100);
        this.writeCrop(scaleWidth, scaleHeight);
    }

    private void writeCrop(double scaleWidth, double scaleHeight) throws Exception {
        // Crops are scaled by the same factors as the size, so they stay in proportion to the
        // written picture.
        writeCropAttributes(
                DoubleComparer.round(scaleWidth * cropLeft),
                DoubleComparer.round(scaleWidth * cropRight),
                DoubleComparer.round(scaleHeight * cropTop),
                DoubleComparer.round(scaleHeight * cropBottom));
    }

    private void writeCropAttributes(int left, int right, int top, int bottom) throws Exception {
        RtfBuilder w = writer.getWriter();

        w.writeInt("\\piccropl", left);
        w.writeInt("\\piccropr", right);
        w.writeInt("\\piccropt", top);
        w.writeInt("\\piccropb", bottom);
    }

    private void convertImage() throws Exception {
        switch(this.imageType)
        {
            case 5:
            case 6:
            case 8:
            case 9:
                // Re-encodes with codec format 7; dispose runs in finally, so the codec is
                // released even when saving throws.
                ImageCodec codec = new ImageCodec(this.imageData);
                try
                {
                    ByteBuffer2 stream = new ByteBuffer2();
                    codec.save(stream, 7);

                    this.imageData = stream.toArray();
                    this.imageType = 7;
                }
                finally
                {
                    codec.dispose();
                }
                break;
        }
    }

    private void writeSize(int width, int height, int scaleWidth, int scaleHeight) throws Exception {
        RtfBuilder w = writer.getWriter();
        // \picw and \pich take the size through toScaledPercent, while the goal controls take it
        // unchanged.
        w.writeInt("\\picw", toScaledPercent(width));
        w.writeInt("\\pich", toScaledPercent(height));
        w.writeInt("\\picwgoal", width);
        w.writeInt("\\pichgoal", height);
        w.writeInt("\\picscalex", scaleWidth);
        w.writeInt("\\picscaley", scaleHeight);
    }

    private static int toScaledPercent(int imageTwips)
    {
        // Divides the twip size by the constant, multiplies by 100 and rounds; e.g. 1440 gives
        // 2540.
        return DoubleComparer.round(((double)(imageTwips) / 56.69291338582678 * 100));
    }

    private static int readBlipId(byte[] uid)
    {
        // Reads the first four hash bytes as a big-endian int, so the array must hold at least
        // four bytes; e.g. bytes 12 34 56 78 in hex give 0x12345678.
        return (uid[0] & 0xFF) << 24 |
                (uid[1] & 0xFF) << 16 |
                (uid[2] & 0xFF) << 8 |
                (uid[3] & 0xFF);
    }

    private void writeBorders() throws Exception {
        // Side indexes 1, 2, 3 and 0 are written as left, right, top and bottom, in that order.
        writeBorder(1, "\\brdrl");
        writeBorder(2, "\\brdrr");
        writeBorder(3, "\\brdrt");
        writeBorder(0, "\\brdrb");
    }

    private void writeBorder(int side, String control) throws Exception {
        BorderInfo border = borders.getBorder(side);
        // An invisible border writes nothing: neither the side control nor its properties.
        if (border.isVisible())
        {
            writer.getWriter().writeControl(control);
            NodeHelper.writeBorder(writer, border);
        }
    }

    private void writeImageType(int imageType) throws Exception {
        // Types without a case here, such as 7, 8 and 9, write no type control.
        switch (imageType)
        {
            case 4:
                this.writer.getWriter().writeControl("\\macpict");
                break;
            case 2:
                this.writer.getWriter().writeControl("\\emfblip");
                break;
            case 5:
                this.writer.getWriter().writeControl("\\jpegblip");
                break;
            case 6:
                this.writer.getWriter().writeControl("\\pngblip");
                break;
            case 3:
                this.writer.getWriter().writeControl("\\wmetafile8");
                break;
        }
    }
}
