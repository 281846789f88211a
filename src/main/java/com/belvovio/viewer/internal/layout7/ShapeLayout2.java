/*
 * Holds the placement record of a shape: an id, a bounding rectangle, a 16-bit word of anchor and
 * wrap fields, and a text id. It can be read from a binary stream or built from a shape object.
 * accept writes it back in the same field order the reading constructor uses, and applyTo copies
 * the rectangle and fields onto a shape and its attribute map.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;

final class ShapeLayout2 implements ThrowingConsumer {

    private static boolean debugMode;

    static {
        debugMode = false;
    }

    int shapeId;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private boolean headerFlag; // fHdr
    private int horizontalPos;  // bx
    private int verticalPos;    // by
    private int wrapType;       // wr
    private int wrapSide;       // wrk
    private boolean simpleRca;  // fRcaSimple
    private boolean anchorLock;
    private boolean layoutInCell; // fAnchorLock
    private int textId;

    ShapeLayout2(BinaryReader reader) throws Exception {

        // The read order (id, left, top, right, bottom, flag word, text id) must match the write
        // order in accept.
        this.shapeId = reader.readInt();
        this.left = reader.readInt();
        this.top = reader.readInt();
        this.right = reader.readInt();
        this.bottom = reader.readInt();

        // Masking keeps w in 0..65535. Bit 0 is fHdr, bits 1-2 bx, bits 3-4 by, bits 5-8 wr, bits
        // 9-12 wrk, bit 13 fRcaSimple, bit 14 anchorLock, bit 15 layoutInCell. For example, w = 37
        // gives fHdr true, bx 2, by 0 and wr 1.
        int w = 0xFFFF & reader.readShort();
        this.headerFlag = (w & 1) != 0;
        this.horizontalPos = (w & 6) >> 1;
        this.verticalPos = (w & 24) >> 3;
        this.wrapType = (w & 480) >> 5;
        this.wrapSide = (w & 7680) >> 9;
        this.simpleRca = (w & 8192) != 0;
        this.anchorLock = (w & 16384) != 0;
        this.layoutInCell = (w & 32768) != 0;

        this.textId = reader.readInt();
        StringUtil.trace("(fHdr:{0}, bx: {1}, by: {2}, wr: {3}, wrk: {4}, fRcaSimple: {5}, fAnchorLock: {6})",
                this.headerFlag, this.horizontalPos, this.verticalPos, this.wrapType, this.wrapSide, this.simpleRca, this.layoutInCell);
    }

    /**
     * Shapes with layout type 0 get fixed defaults and have their position moved to 0,0. All other
     * shapes take their anchor and wrap values from the shape itself.
     */
    ShapeLayout2(ShapeBase2 source) {
        this.shapeId = source.getGroupId();
        this.headerFlag = false;
        this.simpleRca = false;

        ShapeRect pos = ShapeRect.of(source);

        if (source.getLayoutType() != 0) {
            this.horizontalPos = source.getHorizontalAnchor();
            // Anchors above 2 are clamped to 2; for example, an anchor of 3 is stored as 2.
            if (this.horizontalPos > 2) {
                this.horizontalPos = 2;
            }

            this.verticalPos = source.getVerticalAnchor();
            if (this.verticalPos > 2) {
                this.verticalPos = 2;
            }

            this.wrapType = source.getLayoutType();
            this.wrapSide = source.getStateFlag();
            this.anchorLock = source.isAspectLocked();
            this.layoutInCell = source.isFlippedHorizontal();

        } else {
            // Only the position is zeroed and the size is kept, so the rectangle becomes 0, 0,
            // width, height.
            pos.x = 0;
            pos.y = 0;
            this.horizontalPos = 2;
            this.verticalPos = 2;
            this.wrapType = 3;
            this.wrapSide = 0;
            this.anchorLock = false;
            this.layoutInCell = true;
        }
        this.left = ArchiveUtil.roundToInt(pos.x);
        this.top = ArchiveUtil.roundToInt(pos.y);
        // Right and bottom are taken from the unrounded sums of position and size, so each edge is
        // rounded only once.
        this.right = ArchiveUtil.roundToInt(pos.x + pos.width);
        this.bottom = ArchiveUtil.roundToInt(pos.y + pos.height);
        this.textId = 0;
    }

    @Override
    public final void accept(BinaryOutput writer) throws Exception {
        writer.writeInt(this.shapeId);
        writer.writeInt(this.left);
        writer.writeInt(this.top);
        writer.writeInt(this.right);
        writer.writeInt(this.bottom);
        // Each value is shifted into its field without masking, so it has to fit the field width
        // used when reading. For example, wrapType 3, horizontalPos 2 and layoutInCell true give
        // 96 + 4 + 32768 = 32868, and the short cast keeps these low 16 bits.
        int flags = 0;
        flags |= this.headerFlag ? 1 : 0;
        flags |= this.horizontalPos << 1;
        flags |= this.verticalPos << 3;
        flags |= this.wrapType << 5;
        flags |= this.wrapSide << 9;
        flags |= this.simpleRca ? 8192 : 0;
        flags |= this.anchorLock ? 16384 : 0;
        flags |= this.layoutInCell ? 32768 : 0;
        writer.writeShort((short) flags);
        writer.writeInt(this.textId);
    }

    final void applyTo(ShapeBase2 graphic, boolean origin) {
        // The edges are passed in the order left, right, top, bottom.
        ShapeRect.apply(graphic, this.left, this.right, this.top, this.bottom);
        AttributeSink attributes = graphic.getAttributesMap();
        attributes.put(4097, this.wrapType);
        attributes.put(4098, this.wrapSide);
        attributes.put(4099, this.layoutInCell);
        attributes.put(954, this.anchorLock);
        // When origin is true, attributes 912 and 914 are not written, so the graphic keeps its
        // existing anchor attributes.
        if (!origin) {
            attributes.put(912, this.horizontalPos);
            attributes.put(914, this.verticalPos);
        }

    }

    final boolean isEmptyRect() {
        // Returns true only when all four edges are zero.
        return this.left == 0 && this.right == 0 && this.bottom == 0 && this.top == 0;
    }
}
