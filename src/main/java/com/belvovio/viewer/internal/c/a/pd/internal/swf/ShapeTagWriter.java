/*
 * Writes placement tags for an object. writeBitmap emits a tag with code 4 holding the id, a fixed
 * depth of 3 and a matrix. writePlaceObject emits a PlaceObject2 tag (code 26) whose flag byte
 * announces which optional fields follow. Each tag body is written between beginTag and endTag of
 * a TagHeaderWriter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.swf;

import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;

/**
 * Places the object on stage.
 */
public class ShapeTagWriter extends TagWriterBase {
    public ShapeTagWriter(SwfDocument context) {
        super(context);
    }

    /**
     * Writes a tag that places the object with its matrix.
     */
    public void writeBitmap(PlacementInfo info) {
        TagHeaderWriter header = new TagHeaderWriter(this.context());
        header.beginTag();
        this.writer().writeShort(info.getId());
        this.writer().writeShort(3);
        Matrix2 matrix = info.getSize();
        if (matrix == null) {
            // This tag format has no flag for leaving out the matrix, so a missing one becomes an
            // identity matrix.
            matrix = new Matrix2();
        }

        this.writer().writeMatrix(matrix);
        header.endTag(4);
    }

    /**
     * Writes PlaceObject2 tag.
     */
    public void writePlaceObject(PlacementInfo info) {
        boolean hasSize = info.getSize() != null;
        boolean hasUrl = TextUtils.hasText(info.getUrl());
        TagHeaderWriter header = new TagHeaderWriter(this.context());
        header.beginTag();

        this.writer().writeFlag(false, false);     //PlaceFlagHasClipAction
        this.writer().writeFlag(info.isHidden(), false);          //PlaceFlagHasClipDepth
        this.writer().writeFlag(hasUrl, false);    //PlaceFlagHasName
        this.writer().writeFlag(false, false);     //PlaceFlagHasRatio
        this.writer().writeFlag(false, false);     //PlaceFlagHasColorTransform
        this.writer().writeFlag(hasSize, false);   //PlaceFlagHasMatrix
        this.writer().writeFlag(true, false);      //PlaceFlagHasCharacter
        this.writer().writeFlag(false, true);      //PlaceFlagMove

        this.writer().writeShort(info.getDepth());
        this.writer().writeShort(info.getId());

        // Optional fields follow the order the format fixes: matrix, then name, then clip depth;
        // writing them in another order would no longer match the flags set above.
        if (hasSize) {
            this.writer().writeMatrix(info.getSize());
        }

        if (hasUrl) {
            //Name
            this.writer().writeString(info.getUrl());
        }

        // A hidden placement sets its clip depth one above its own depth, e.g. depth 5 writes 6,
        // so it acts as a mask for the layer directly above it.
        if (info.isHidden()) {
            this.writer().writeShort((short) (info.getDepth() + 1));
        }

        header.endTag(26);
    }
}
