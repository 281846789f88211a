/*
 * Holds a picture header record that is read field by field from a BinaryReader, built from a
 * Graphic's shape type, size and border attributes, or written to a BinaryOutput in the reading
 * order. layout pushes the stored goal size, crops and scales back onto a graphic and rebinds its
 * four border attributes. Sizes pass through adjustForRotation, which swaps width and height for
 * quarter turns.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.MathUtil;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;

final class PageInfo {
    int totalSize;
    int headerSize;
    int mappingMode;
    private int extentX;
    private int extentY;
    private int metafileHandle;
    private int pictureFlags;
    private byte[] reserved;
    private int goalWidth;
    private int goalHeight;
    private int cropLeft;
    private int cropTop;
    private int cropRight;
    private int cropBottom;
    private int borderKind;
    private boolean frameEmpty;
    private boolean bitmap;
    private boolean drawHatch;
    private boolean error;
    private int bitDepth;
    private Countable borderTop = new Countable();
    private Countable borderLeft = new Countable();
    private Countable borderBottom = new Countable();
    private Countable borderRight = new Countable();
    private int originX;
    private int originY;
    private int propertyCount;
    private int scaleX;
    private int scaleY;
    private static boolean initialized = false;

    PageInfo() {
        // Scales of 1000 are what the Graphic constructor computes when the drawn size equals the
        // graphic size.
        headerSize = 68;
        scaleX = 1000;
        scaleY = 1000;
    }

    PageInfo(BinaryReader reader) throws Exception {
        this();
        totalSize = reader.readInt32();
        // Masking with 65535 keeps each 16-bit field in 0 to 65535 even if the reader returns a
        // sign-extended value.
        headerSize = reader.readUInt16() & 65535;
        mappingMode = reader.readUInt16() & 65535;
        extentX = reader.readUInt16() & 65535;
        extentY = reader.readUInt16() & 65535;
        metafileHandle = reader.readUInt16() & 65535;
        // These 14 bytes are only stored; writeTo fills the same span with pictureFlags and ten
        // zero bytes, and pictureFlags is never read from the stream.
        reserved = reader.readBytes(14);
        goalWidth = reader.readUInt16() & 65535;
        goalHeight = reader.readUInt16() & 65535;
        scaleX = reader.readUInt16() & 65535;
        scaleY = reader.readUInt16() & 65535;
        cropLeft = reader.readInt16();
        cropTop = reader.readInt16();
        cropRight = reader.readInt16();
        cropBottom = reader.readInt16();
        // The word holds the border kind in bits 0 to 3, four flags in bits 4 to 7 and the bit
        // depth in the high byte: 291 gives kind 3, only bitmap set and depth 1.
        int bits = reader.readUInt16() & 65535;
        borderKind = bits & 15;
        frameEmpty = (bits & 16) != 0;
        bitmap = (bits & 32) != 0;
        drawHatch = (bits & 64) != 0;
        error = (bits & 128) != 0;
        bitDepth = bits >> 8 & 255;
        // A 58-byte header stores its borders in the older layout
        if (headerSize == 58) {
            NodeHelper.readLegacyBorder(reader, borderTop);
            NodeHelper.readLegacyBorder(reader, borderLeft);
            NodeHelper.readLegacyBorder(reader, borderBottom);
            NodeHelper.readLegacyBorder(reader, borderRight);
        } else {
            NodeHelper.readBorder(reader, borderTop);
            NodeHelper.readBorder(reader, borderLeft);
            NodeHelper.readBorder(reader, borderBottom);
            NodeHelper.readBorder(reader, borderRight);
        }

        originX = reader.readInt16();
        originY = reader.readInt16();
        propertyCount = reader.readInt16();
    }

    /**
     * Swaps the two packed float halves of a size for quarter turns.
     */
    static long adjustForRotation(long size, double rotation) {
        // The long packs the width's float bits in its low 32 bits and the height in the high
        // half; other angles return it unchanged.
        long result = size;
        // The normalized angle is truncated, so 90.5 swaps and 89.9 does not.
        switch ((int) normalizeAngle(rotation)) {
            case 90:
            case 270:
                {
                    float height = FloatBits.getHigh(size);
                    int widthBits = (int) size;
                    result = FloatBits.pack(height, Float.intBitsToFloat(widthBits));
                    break;
                }
        }

        return result;
    }

    private static double normalizeAngle(double angle) {
        // Java's % keeps the dividend's sign, so -90 stays -90 and adding 360 gives 270; 450
        // becomes 90.
        double result = angle % 360;
        if (result < 0) {
            result += 360;
        }

        return result;
    }

    PageInfo(Graphic graphic) throws Exception {
        this();
        // The text flag wins over art text and shape type; a text-flagged graphic gets flags 12
        // for shape type 75 and 14 otherwise.
        if (graphic.hasTextFlag()) {
            mappingMode = 100;
            pictureFlags = graphic.getShapeType() == 75 ? 12 : 14;
        } else if (graphic.isArtText()) {
            mappingMode = 100;
            pictureFlags = 6;
        } else {
            switch (graphic.getShapeType()) {
                case -2:
                case 201:
                    mappingMode = 100;
                    pictureFlags = 10;
                    break;
                // A shape type 75 graphic is cast to PictureBullet, so it must be one; an extended
                // chart context selects mapping mode 102.
                case 75:
                    mappingMode = ((PictureBullet) graphic).getChartContext().isExtended() ? 102 : 100;
                    pictureFlags = 8;
                    break;
                default:
                    mappingMode = 100;
                    pictureFlags = 2;
                    break;
            }
        }

        // Top-level graphics convert their point size to twips; nested ones truncate the size to
        // int.
        if (graphic.isTopLevel()) {
            goalWidth = ArchiveUtil.pointsToTwips(graphic.getWidth());
            goalHeight = ArchiveUtil.pointsToTwips(graphic.getHeight());
        } else {
            goalWidth = (int) graphic.getWidth();
            goalHeight = (int) graphic.getHeight();
        }

        AttributeSink attributes = graphic.getAttributesMap();
        // The default border objects are replaced by inherited attributes 4106 to 4109, which must
        // be Countable.
        borderTop = (Countable) attributes.fetchInheritedAttr(4106);
        borderLeft = (Countable) attributes.fetchInheritedAttr(4107);
        borderBottom = (Countable) attributes.fetchInheritedAttr(4108);
        borderRight = (Countable) attributes.fetchInheritedAttr(4109);
        // Scales compare the rotation-adjusted size key with the graphic size in thousandths: a
        // stored width of 50 against a width of 100 rounds to 500.
        long size = adjustForRotation(graphic.getSizeKey(), graphic.getRotation());
        int widthBits = (int) size;
        scaleX = (int) MathUtil.round(Float.intBitsToFloat(widthBits) / graphic.getWidth() * 1000.0);
        scaleY = (int) MathUtil.round(FloatBits.getHigh(size) / graphic.getHeight() * 1000.0);
    }

    final void writeTo(BinaryOutput output) throws Exception {
        output.writeInt32(totalSize);
        // Each (short) cast keeps the low 16 bits, so a value above 65535 wraps when written.
        output.writeUInt16((short) headerSize);
        output.writeUInt16((short) mappingMode);
        output.writeUInt16((short) extentX);
        output.writeUInt16((short) extentY);
        output.writeUInt16((short) metafileHandle);
        output.writeUInt32(pictureFlags);
        output.writeUInt32(0);
        output.writeUInt16((short) 0);
        output.writeUInt32(0);
        output.writeUInt16((short) goalWidth);
        output.writeUInt16((short) goalHeight);
        output.writeUInt16((short) scaleX);
        output.writeUInt16((short) scaleY);
        output.writeInt16((short) cropLeft);
        output.writeInt16((short) cropTop);
        output.writeInt16((short) cropRight);
        output.writeInt16((short) cropBottom);
        int bits = 0;
        bits |= borderKind;
        if (frameEmpty) {
            bits |= 16;
        }

        if (bitmap) {
            bits |= 32;
        }

        if (drawHatch) {
            bits |= 64;
        }

        if (error) {
            bits |= 128;
        }

        bits |= bitDepth << 8;
        output.writeUInt16((short) bits);
        NodeHelper.writeBorder(borderTop, output, false);
        NodeHelper.writeBorder(borderLeft, output, false);
        NodeHelper.writeBorder(borderBottom, output, false);
        NodeHelper.writeBorder(borderRight, output, false);
        output.writeInt16((short) originX);
        output.writeInt16((short) originY);
        output.writeInt16((short) propertyCount);
    }

    final void layout(Graphic graphic) {
        // Goal width and height are packed and swapped like the size key, so after a quarter turn
        // the low half holds the goal height.
        long size = PageInfo.adjustForRotation(FloatBits.pack(goalWidth, goalHeight), graphic.getRotation());
        double widthScale;
        if (goalWidth == 0) {
            widthScale = scaleX;
        } else {
            int widthBits = (int) size;
            // With goal width 2000, no crops and no rotation this is 2000 / 2000 * 1000 = 1000; a
            // stored scaleX of 500 then gives ratio 0.5 and width 1000.
            widthScale = Float.intBitsToFloat(widthBits) / (goalWidth - cropLeft - cropRight) * 1000;
        }

        double heightScale = goalHeight == 0 ? scaleY : FloatBits.getHigh(size) / (goalHeight - cropTop - cropBottom) * 1000;
        // A zero derived scale or zero ratio falls back to 1, so a stored scale of 0 leaves the
        // goal size as it is instead of shrinking it to zero.
        double ratioX = DoubleComparer.isZero(widthScale) ? 1 : scaleX / widthScale;
        double ratioY = DoubleComparer.isZero(heightScale) ? 1 : scaleY / heightScale;
        double factorX = DoubleComparer.isZero(ratioX) ? 1 : ratioX;
        double factorY = DoubleComparer.isZero(ratioY) ? 1 : ratioY;
        int angle = (int) PageInfo.normalizeAngle(graphic.getRotation());
        // Quarter turns cross the factors, since the packed size was swapped before they were
        // derived.
        boolean rotated = angle == 90 || angle == 270;
        double width = this.goalWidth * (rotated ? factorY : factorX);
        width = PageInfo.clampScale(width);
        double height = this.goalHeight * (rotated ? factorX : factorY);
        height = PageInfo.clampScale(height);
        // Both sizes are divided by 20, the number of twips in a point, so the width 1000 from
        // above is stored as 50.
        graphic.setTopPosition(height / 20);
        graphic.setLeftPosition(width / 20);
        graphic.applyScaleAttribute();
        // Each border is bound to its attribute after taking any color held in the paired
        // attribute 923 to 926.
        PageInfo.bindLayer(borderLeft, graphic, 4107, 924);
        PageInfo.bindLayer(borderTop, graphic, 4106, 923);
        PageInfo.bindLayer(borderRight, graphic, 4109, 926);
        PageInfo.bindLayer(borderBottom, graphic, 4108, 925);
    }

    private static double clampScale(double scale) {
        // A value above 31680 is replaced by 15 rather than capped; 31680 itself passes unchanged.
        return scale > 31680 ? 15 : scale;
    }

    private static void bindLayer(Countable source, Graphic graphic, int targetAttr, int sourceAttr) {
        AttributeSink attributes = graphic.getAttributesMap();
        // A separately stored color is moved onto the border and removed, so afterwards the border
        // object alone carries it.
        if (attributes.contains(sourceAttr)) {
            source.setColor((DrColor2) attributes.fetchAttr(sourceAttr));
            attributes.remove(sourceAttr);
        }

        attributes.setAttr(targetAttr, source);
    }

    final boolean hasSize() {
        // Only both sizes being zero count as no size; a zero width with a nonzero height still
        // returns true.
        if (goalWidth == 0 && goalHeight == 0) {
            return false;
        }

        return true;
    }
}
