/*
 * Loads and stores video frame shapes in the record format. applyVideoFrame requires a linked
 * options record and a linked VideoShape, applies the general shape style, then sets visibility,
 * name, mute flag, media and loop count from the records. addVideoFrameRecords appends a new shape
 * record with its options, atom and name records to a shape tree. It takes the shape id from the
 * tree's counter record and advances that counter.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.records.Comment10Atom;
import com.belvovio.viewer.internal.c.a.s.c.records.IntRecord;
import com.belvovio.viewer.internal.shapes3.core.records.RecordContainer;
import com.belvovio.viewer.internal.c.a.s.c.records.ShapeAtomRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.ShapeOptionsContainer;
import com.belvovio.viewer.internal.c.a.s.c.records.ShapeTree;
import com.belvovio.viewer.internal.c.a.s.c.records.SlideListContainer2;
import com.belvovio.viewer.internal.c.a.s.c.records.TextString;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.shapes3.exceptions.NoLinkedObjectException;

/**
 * Applies video frame properties to the shape.
 */
class VideoFrameStyleApplier extends ShapeStyleApplier {

    static void applyVideoFrame(ShapeLoader renderer) {
        CachedFormatHolder shapeFormat = (CachedFormatHolder) renderer.getHandler();
        // Both the format and a VideoShape linked object must be present, or an exception is
        // thrown before anything is changed.
        if (shapeFormat.getFormat() == null) {
            throw new NoLinkedObjectException("No linked object for VideoFrame!");
        }

        Comment10Atom flags = null;
        VideoShape media = TypeUtil.cast(shapeFormat.getLinkedObject(), VideoShape.class);
        if (media == null) {
            throw new ArgumentNullException2("VideoFrame isn't created!");
        }

        // The general shape style is applied first, so the video settings below are set after it.
        ShapeStyleApplier.applyShapeStyle(renderer);
        RecordContainer container = renderer.getDataContainer().getRecordContainer();
        flags = container.getComment() != null ? container.getComment().getCommentAtom() : null;

        if (flags != null) {
            // Bit 0x4 set means hidden: XPosition 6 gives 6 & 4 = 4 and row index 0, while 3 gives
            // 0 and row index 1; with no comment atom the row index is 1.
            boolean visible = ((flags.getXPosition() & 0x4) == 0);
            media.getCoreShape().setRowIndex(visible ? 1 : 0);
        } else {
            media.getCoreShape().setRowIndex(1);
        }
        ShapeOptionsContainer opt = (ShapeOptionsContainer) shapeFormat.getFormat();
        // With no text properties the name is the empty string.
        media.setNameFromRecord(opt.getTextProperties() == null ? "" : opt.getTextProperties().getText());
        media.muted = opt.getShapeProperties().isFlagSet();
        media.setMedia(SlideHyperlink.createMedia());
        // The loop count is always set to 2, whatever the records hold.
        media.loopCount = 2;
    }

    static void addVideoFrameRecords(VideoShape shape, ShapeTree shapeTree, ShapeFormatBase formatBase) {
        // Without a container no records are added and the id counter is not advanced.
        if (formatBase.getContainer() == null) {
            return;
        }

        IntRecord idRecord = shapeTree.getOptionsRecord();
        // The counter's current value becomes the new shape's id and is then advanced: a value of
        // 7 gives id 7 and leaves 8 for the next shape.
        long shapeId = idRecord.getValue();
        idRecord.setValue(shapeId + 1);

        // Add new shape records
        SlideListContainer2 slideRecord = new SlideListContainer2(0);
        // The slide record joins the tree first; its options, atom and name records are then
        // attached to it in that order.
        shapeTree.getChildren().addItem(slideRecord);
        ShapeOptionsContainer optionsRecord = new ShapeOptionsContainer(0);
        slideRecord.getChildren().addItem(optionsRecord);
        ShapeAtomRecord atomRecord = new ShapeAtomRecord();
        atomRecord.setShapeId(shapeId);
        slideRecord.getSlideList().getChildren().addItem(atomRecord);

        // Add the name record
        TextString shapeName = new TextString(shape.getRecordName(), (short) 0);
        slideRecord.getSlideList().add(shapeName);
    }
}
