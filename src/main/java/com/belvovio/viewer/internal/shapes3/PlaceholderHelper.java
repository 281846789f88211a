/*
 * Static helpers that link shapes being loaded or formatted to placeholder definitions on their
 * slide. bindPlaceholder decodes a reference count into a kind and a position. It then resolves
 * the final position from the font table, a matching layout collection or the referenced shape,
 * and writes the placeholder reference onto the target. updateShapeTarget runs header and footer
 * flag pruning and note handling, then uses the slide type or the exact type of the target's
 * parent slide to choose a handler code and attach a text renderer. Both public paths finish only
 * when the raw byte buffer holds at least 21 bytes and byte 10 is 100 or 3. isFooterVisible caches
 * its answer in the context.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.lib.slides.collections.generic.Dictionary;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.core.lib.slides.exceptions.ReadException;
import com.belvovio.viewer.internal.core.lib.slides.impl.diagnostics.Debug;
import com.belvovio.viewer.internal.core.lib.slides.impl.records.BaseRecord;
import com.belvovio.viewer.internal.core.lib.slides.impl.records.FontTableRecord;
import com.belvovio.viewer.internal.core.lib.slides.impl.records.GroupRecord;
import com.belvovio.viewer.internal.core.lib.slides.impl.records.LayoutRecord;
import com.belvovio.viewer.internal.core.lib.slides.impl.records.PictureRecord;
import com.belvovio.viewer.internal.core.lib.slides.impl.records.PlaceholderIds;
import com.belvovio.viewer.internal.c.a.s.c.records.PropertyHolder;
import com.belvovio.viewer.internal.c.a.s.c.records.RecordSet;
import com.belvovio.viewer.internal.c.a.s.c.records.ShapeFlags;
import com.belvovio.viewer.internal.core.lib.slides.impl.records.ShapeRecord;
import com.belvovio.viewer.internal.core.lib.slides.impl.records.SlideSections;
import com.belvovio.viewer.internal.core.lib.slides.impl.records.TextRunRecord;
import com.belvovio.viewer.internal.core.lib.slides.impl.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.s.c.elements.SlideHeaderFooter;

import java.util.Iterator;

class PlaceholderHelper {
    /**
     * Binds the placeholder.
     * 
     * @param shape
     *            The shape.
     */
    static void bindPlaceholder(ShapeLoader shape) {
        // The buffer is read here but only checked at the end, so the reference's position can
        // change even when the final write onto the target is skipped.
        byte[] recordData = shape.getContext().getDocument().getRawData();
        ReferenceToken reference = shape.getHandler().getReference();
        // A missing reference means there is nothing to bind, but a reference with no RangeSet
        // target is treated as a read error.
        if (reference == null) {
            return;
        }

        RangeSet target = TypeHelper.as(shape.getHandler().getTarget(), RangeSet.class);
        if (target == null) {
            throw new ReadException("No target shape for placeholder!");
        }

        // A count of zero carries no encoded kind or position, so decoding is skipped.
        int kindAndPos = reference.getCount();
        if (kindAndPos == 0) {
            return;
        }

        // One-element arrays act as out-parameters that decode fills with the kind and the
        // position.
        byte[] kind = new byte[] { 0 };
        byte[] pos = new byte[] { 0 };
        PlaceholderConverter.decode(kindAndPos, kind, pos);
        byte kind2 = kind[0];
        byte position = pos[0];

        // For reference kind 1, a font-table entry keyed by the decoded kind replaces the position
        // with that entry's index.
        if (reference.getKind() == 1) {
            Dictionary fontTable = shape.getContext().getFontTable();
            if (fontTable != null && fontTable.containsKey(kind2)) {
                reference.setPosition(((ListLevelInfo) fontTable.get_Item(kind2)).getIndex());
            }
        }

        // This step runs after the font-table step and overwrites its result whenever the
        // referenced shape has a reference. A matching layout collection's index wins; otherwise
        // the referenced shape's own position is used.
        ShapeLoader refShape = shape.getReferencedShape();
        if (refShape != null && refShape.getHandler().getReference() != null) {
            ListLevelInfo collection = findMatchingCollection(shape, refShape);
            if (collection != null) {
                reference.setPosition(collection.getIndex());
            } else {
                reference.setPosition(refShape.getHandler().getReference().getPosition());
            }
        }

        // The byte is masked with 0xFF so it is compared as unsigned; a buffer shorter than 21
        // bytes leaves the target untouched.
        if (recordData.length < 21 || !(((recordData[10] & 0xFF) == 100) || ((recordData[10] & 0xFF) == 3))) {
            return;
        }

        target.setPlaceholderRef(position, reference.getFlags(), kind2, reference.getPosition(), false);
    }

    /**
     * Finds the matching collection.
     * 
     * @param shape
     *            The shape.
     * @param refShape
     *            The reference shape.
     */
    private static ListLevelInfo findMatchingCollection(ShapeLoader shape, ShapeLoader refShape) {
        // Only slide type 4 searches the layout. Returning null makes the caller fall back to the
        // referenced shape's position.
        if (shape.getContext().getSlideType() != 4) {
            return null;
        }

        LayoutRecord info = shape.getDataContainer().getDocumentInfo().getLayoutInfo();
        if (info == null) {
            return null;
        }

        ReferenceToken reference = shape.getHandler().getReference();
        if (reference == null) {
            return null;
        }

        if (refShape != null
                && TypeHelper.as(refShape.getContext().getSlideContent(), LayoutSlide.class) == null) {
            return null;
        }

        // The slide content is cast to SlideLayoutRef without a check. The first shape whose line
        // format is a ListLevelInfo and whose id code equals the layout info's shape id is
        // returned.
        Iterator iterator = SlideDescriptor
                .collectShapes(((SlideLayoutRef) shape.getContext().getSlideContent()).getShapes()).iterator();
        try {
            while (iterator.hasNext()) {
                RangeSet currentShape = (RangeSet) iterator.next();
                ListLevelInfo s = TypeHelper.as(currentShape.getLineFormat(), ListLevelInfo.class);
                if (s != null && (currentShape.getShapeIdCode2() == info.getShapeId())) {
                    return s;
                }
            }
        } finally {
            // The finally block disposes the iterator also when a match returns from inside the
            // loop.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return null;
    }

    /**
     * Updates the shape target.
     * 
     * @param shape
     *            The shape.
     */
    static void updateShapeTarget(ShapeFormatBase shape) {
        // This buffer check comes after both flag passes, so those passes run whatever the buffer
        // holds.
        byte[] m = shape.getDocument().getContext().getBytes();
        SlideNoteEntry handler = shape.getLinkHandler();
        if (handler == null) {
            return;
        }

        if (shape.getDocument().isLinked()) {
            return;
        }

        // Both passes can clear the specified flag, and the check below sees their combined
        // effect.
        applyHeaderFlags(shape);
        applyPlaceholderFlags(shape);
        if (!shape.isSpecified()) {
            return;
        }

        if (m.length < 21 || !((m[10] & 0xFF) == 100 || (m[10] & 0xFF) == 3)) {
            return;
        }

        // applyPlaceholderNote may set the state to 1, which ends processing here, so the
        // remaining steps run only for handlers still at state 0.
        applyPlaceholderNote(handler);
        if (handler.getState() != 0) {
            return;
        }

        RangeSet target = shape.findShape();
        AutoShape2 ashape = TypeHelper.as(target, AutoShape2.class);
        // The line format is cast to ListLevelInfo without a check, and the cast throws if it has
        // another type.
        ListLevelInfo collection = (ListLevelInfo) target.getLineFormat();
        handler.setState(0);
        if (shape.getDocument().hasShapes()) {
            FontTableRecord fontTable = null;
            // Slide types 0, 2 and 3 use the first font table with a title code, and 5 and 7 use
            // the second table with a body code. Type 6 sets a default code with no table, and any
            // other type keeps the code and leaves the table null.
            switch (shape.getDocument().getSlideType()) {
            case 0:
            case 2:
            case 3:
                fontTable = shape.getDocument().getContext().getSections().getFontTable();
                handler.setCode(PlaceholderConverter.toTitleCode(collection.getStyle()));
                break;
            case 5:
            case 7:
                fontTable = shape.getDocument().getContext().getSections().getFontTableTwo();
                handler.setCode(PlaceholderConverter.toBodyCode(collection.getStyle()));
                break;
            case 6:
                handler.setCode(PlaceholderConverter.toDefaultCode(collection.getStyle()));
                break;
            default:
                break;
            }

            // Styles 4 to 7 get a fresh TextFrame2 seeded from the autoshape's frame when one
            // exists. Other styles reuse the autoshape's frame directly.
            if (isPlaceholderKind(collection)) {
                TextFrame2 renderer = new TextFrame2(ashape);
                if (ashape != null && ashape.getTextFrame() != null) {
                    renderer.copyFrom((StyleBorder) ((TextFrame2) ashape.getTextFrame()));
                }

                shape.attachRenderer(renderer, PlaceholderIds.getPlaceholderCode(handler.getKind(),
                        handler.getIndex()));

                // Each index is guarded, so a record is built only when the first portion of the
                // first paragraph has a font.
                if (renderer.getParagraphs().getCount() > 0 && renderer.getParagraphs().getParagraph(0).getPortions().getCount() > 0
                        && renderer.getParagraphs().getParagraph(0).getPortions().getPortion(0).getTextFont() != null) {
                    RecordSet rs = shape.getRenderer().getContext().getRecordSet();
                    BaseRecord record = null;
                    // The style chooses the record: 4 gives a text run (and also updates the
                    // charset), 5 a shape, 6 a picture and 7 a group. isPlaceholderKind already
                    // limits the style to these four values.
                    switch (collection.getStyle()) {
                    case 4:
                        record = new TextRunRecord(rs);
                        if (fontTable != null) {
                            ShapeText portion = renderer.getParagraphs().getParagraph(0).getPortions().getPortion(0);
                            // The charset is derived from the portion's font charset and the LCID
                            // of its text, masked to 0 to 255 and stored as a short.
                            fontTable.getDetail()
                                    .setCharset((short) (PlaceholderConverter
                                            .toColorIndex(portion.getTextFont().getProperties().getCharSet(),
                                                    StyleConverter.toLcid(portion.getTextBody().getTextValue()).copy())
                                            & 0xFF));
                        }
                        break;
                    case 5:
                        record = new ShapeRecord(rs);
                        break;
                    case 6:
                        record = new PictureRecord(rs);
                        break;
                    case 7:
                        record = new GroupRecord(rs);
                        break;
                    default:
                        Debug.failAssert("");
                        break;
                    }

                    if (record != null) {
                        // Empty text, or text containing neither "*" nor "‹#›", is replaced by
                        // "*". For example, "Page" becomes "*" while "Page ‹#›" is kept.
                        if (StringUtil.isEmpty(renderer.getPlainText())
                                || (!StringUtil.contains(renderer.getPlainText(), "*")
                                        && !StringUtil.contains(renderer.getPlainText(),
                                                StringUtil.concat("\u2039", "#", "\u203a")))) {
                            renderer.setPlainText("*");
                        }
                        rs.getParent().addChild(record);
                    }
                }
            } else {
                if (ashape != null) {
                    shape.attachRenderer(ashape.getTextFrame(), PlaceholderIds.getPlaceholderCode(handler.getKind(),
                            handler.getIndex()));
                }
            }
        } else if (TypeHelper.isExactType(target.getParentSlide(), PlaceholderChecker.class)) {
            handler.setCode(PlaceholderConverter.toCombinedCode(target.getLineFormat().getStyle(), target.getLineFormat()
                    .getLevel()));
            setShapeIndex(PlaceholderIds.getPlaceholderCode(handler.getKind(), handler.getIndex()), shape);
        } else if (TypeHelper.isExactType(target.getParentSlide(), ChildObject.class)
                || TypeHelper.isExactType(target.getParentSlide(), PlaceholderHolder.class)) {
            // A default code of zero marks the shape as unspecified instead of setting a code.
            int code = PlaceholderConverter.toDefaultCode(target.getLineFormat().getStyle());
            if (code != 0) {
                handler.setCode(code);
                // The frame is attached only when it has non-empty text.
                if (ashape != null && ashape.getTextFrame() != null
                        && !StringUtil.isEmpty(ashape.getTextFrame().getText())) {
                    shape.attachRenderer(ashape.getTextFrame(), PlaceholderIds.getPlaceholderCode(handler.getKind(),
                            handler.getIndex()));
                }
            } else {
                shape.setSpecified(false);
            }
        }
    }

    /**
     * Updates the note flags.
     * 
     * @param handler
     *            The handler.
     */
    static void updateNoteFlags(SlideNoteEntry handler) {
        PropertyHolder renderer = handler.getOwner().getPropertyHolder();
        // Property 511 is read as ShapeFlags, and a new ShapeFlags is created and added when it is
        // absent or has another type.
        ShapeFlags note = TypeHelper.as(renderer.getProperties().getValue(511), ShapeFlags.class);
        if (note == null) {
            renderer.getProperties().addProperty(note = new ShapeFlags());
        }

        // The net result is that the note is visible exactly when the handler's kind is not 13.
        note.setVisible(false);
        if (handler.getKind() != 13) {
            note.setVisible(true);
        }
    }

    /**
     * Applies the header flags.
     * 
     * @param shape
     *            The shape.
     */
    private static void applyHeaderFlags(ShapeFormatBase shape) {
        // This applies only to slide type 6 whose owner shape refers to an Element6 with header
        // and footer settings.
        if (shape.getDocument().getSlideType() != 6) {
            return;
        }

        Element6 noteSlide = TypeHelper.as(shape.getDocument().getContext().getOwnerSlide()
                .getOwnerShape().getShapeRef(), Element6.class);
        if (noteSlide == null) {
            return;
        }

        SlideHeaderFooter headerFooter = noteSlide.getBackgroundInternal().getHeaderFooter();
        if (headerFooter == null) {
            return;
        }

        // Styles 4 to 7 test the date, slide number, footer and header flags in turn. The & can
        // only clear specified; for example, a specified style 6 shape whose footer flag is set
        // becomes unspecified.
        switch (shape.findShape().getLineFormat().getStyle()) {
        case 4:
            shape.setSpecified(shape.isSpecified() & !headerFooter.isDt());
            break;
        case 5:
            shape.setSpecified(shape.isSpecified() & !headerFooter.isSldNum());
            break;
        case 6:
            shape.setSpecified(shape.isSpecified() & !headerFooter.isFtr());
            break;
        case 7:
            shape.setSpecified(shape.isSpecified() & !headerFooter.isHdr());
            break;
        default:
            break;
        }
    }

    /**
     * Applies the placeholder flags.
     * 
     * @param shape
     *            The shape.
     */
    private static void applyPlaceholderFlags(ShapeFormatBase shape) {
        SlideContext context = shape.getDocument();
        // Nothing changes unless the footer is visible for this layout context.
        if (!isFooterVisible(context)) {
            return;
        }

        RangeSet target = shape.findShape();
        boolean reset = false;

        // Styles 4, 5 and 6 each write into the slide data's font table, which is cast to
        // SlideSections, and then clear specified. Other styles leave the shape as it is.
        switch (target.getLineFormat().getStyle()) {
        case 4:
        {
            FontTableRecord es = ((SlideSections) context.getSlideData())
                    .getFontTable();
            es.getDetail().setBold(true);

            // Italic records whether the shape has no text. An empty shape contributes its plain
            // text as the first text; otherwise the charset comes from its first portion.
            boolean shapeEmpty = !((AutoShape2) target).hasTextContent();
            es.getDetail().setItalic(shapeEmpty);

            if (shapeEmpty) {
                es.setFirstText(((TextFrame2) ((AutoShape2) target).getTextFrame()).getPlainText());
            } else {
                ShapeText autoTextRange = ((AutoShape2) target).getTextFrame().getParagraphs()
                        .getParagraph(0).getPortions().getPortion(0);
                es.getDetail()
                        .setCharset(
                                (short) (PlaceholderConverter
                                        .toColorIndex(autoTextRange.getTextFont().getProperties().getCharSet(),
                                                StyleConverter.toLcid(autoTextRange.getTextBody().getTextValue())
                                                        .copy())
                                        & 0xFF));
            }
            reset = true;
        }
            break;
        case 5:
        {
            FontTableRecord es = ((SlideSections) context.getSlideData())
                    .getFontTable();
            es.getDetail().setUnderline(true);
            reset = true;
        }
            break;
        case 6:
        {
            FontTableRecord es = ((SlideSections) context.getSlideData())
                    .getFontTable();
            es.getDetail().setStrike(true);
            es.setThirdText(((TextFrame2) ((AutoShape2) target).getTextFrame()).getPlainText());
            reset = true;
        }
            break;
        default:
            break;
        }

        if (reset) {
            shape.setSpecified(false);
        }
    }

    /**
     * Determines whether the footer is visible; the result is cached in the context.
     * 
     * @param context
     *            The context.
     */
    private static boolean isFooterVisible(SlideContext context) {
        // A source that is not a layout gives false without caching it.
        SlideLayoutRef slideLayout = TypeHelper.as(context.getSource(), SlideLayoutRef.class);
        if (slideLayout == null) {
            return false;
        }

        if (context.getVisibleFlag().hasValue()) {
            return (Boolean) context.getVisibleFlag().getValue();
        }

        // Either linked state forces visible and caches true.
        if (context.getContext().isLinkedA() || context.getContext().isLinkedB()) {
            context.setVisibleFlag(new Nullable<Boolean>(Boolean.valueOf(true)));
            return true;
        }

        // Visible needs the footer (kind 6) to be a text box, and the date (kind 4) to be a text
        // box or to have text. For example, a footer text box with no date shape gives false.
        AutoShape2 footer = TypeHelper.as(slideLayout.getShapeByKind((byte) 6), AutoShape2.class);

        AutoShape2 date = TypeHelper.as(slideLayout.getShapeByKind((byte) 4), AutoShape2.class);
        boolean visible = isTextBox(footer) && (isTextBox(date) || (date != null && date.hasTextContent()));

        context.setVisibleFlag(new Nullable<Boolean>(Boolean.valueOf(visible)));
        return visible;
    }

    /**
     * Determines whether the shape is a text box.
     * 
     * @param shape
     *            The shape.
     */
    private static boolean isTextBox(AutoShape2 shape) {
        // A null shape or one with no grouped shapes is not a text box. Otherwise the first child
        // must be an AutoShape2 that has text, or the parent's frame text must be empty.
        if (shape != null) {
            RangeSet[] shapes = shape.getGroupedShapes();
            if (shapes.length > 0) {
                AutoShape2 child = TypeHelper.as(shapes[0], AutoShape2.class);
                return (child != null) && (child.hasTextContent() || StringUtil.isEmpty(shape.getTextFrame().getText()));
            }
        }
        return false;
    }

    /**
     * Applies the note.
     * 
     * @param note
     *            The note.
     */
    private static void applyPlaceholderNote(SlideNoteEntry note) {
        // Processing continues only for an AutoShape2 with a text frame whose parent is exactly
        // PlaceholderChecker or ChildObject.
        AutoShape2 shape = TypeHelper.as(note.getOwner().findShape(), AutoShape2.class);
        if (shape == null) {
            return;
        }

        if (!TypeHelper.isExactType(shape.getParentSlide(), PlaceholderChecker.class)
                && !TypeHelper.isExactType(shape.getParentSlide(), ChildObject.class)) {
            return;
        }

        if (shape.getTextFrame() == null) {
            return;
        }

        ShapeIndexInfo set = shape.getLineFormat();
        if (isPlaceholderKind(set)) {
            // State 1 makes updateShapeTarget stop after this call. apply runs before the kind and
            // index are read for the attach code.
            note.setState(1);
            note.setCode(PlaceholderConverter.toTitleCode(set.getStyle()));
            note.setFlag(0);
            note.apply();
            setShapeIndex(PlaceholderIds.getPlaceholderCode(note.getKind(), note.getIndex()),
                    note.getOwner());
        }
    }

    /**
     * Determines whether the style is a placeholder kind.
     * 
     * @param kid
     *            The ID.
     */
    static boolean isPlaceholderKind(ShapeIndexInfo kid) {
        // Null or any style outside 4 to 7 is rejected.
        if (kid == null) {
            return false;
        }

        switch (kid.getStyle()) {
        case 4:
        case 5:
        case 6:
        case 7:
            return true;
        default:
            return false;
        }
    }

    /**
     * Determines whether the style is a linkable kind.
     * 
     * @param kid
     *            The ID.
     */
    static boolean isLinkableKind(ShapeIndexInfo kid) {
        if (kid == null) {
            return false;
        }

        // Accepts the placeholder styles 4 to 7 plus styles 0, 1 and 14.
        switch (kid.getStyle()) {
        case 0:
        case 1:
        case 4:
        case 5:
        case 6:
        case 7:
        case 14:
            return true;
        default:
            return false;
        }
    }

    /**
     * Attaches the found AutoShape2's frame under the given code, and does nothing for any other
     * shape type.
     */
    private static void setShapeIndex(int code, ShapeFormatBase shape) {
        AutoShape2 ashape = TypeHelper.as(shape.findShape(), AutoShape2.class);
        if (ashape == null) {
            return;
        }

        shape.attachRenderer(ashape.getTextFrame(), code);
    }

}
