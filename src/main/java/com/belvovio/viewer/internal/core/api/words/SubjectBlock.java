/*
 * Writes drawing shapes into RTF output and picks a path by whether a shape is plain and by its
 * shape type. Output for one shape comes in two parts: writeShape emits the opening part and
 * writeShapeEntry the matching closing part, so callers must pair them on the same shape and write
 * content in between. Headers open \shp or \shpgrp with \*\shpinst, results close those blocks,
 * and writeGroupBegin and writeGroupEnd bracket top-level shapes in an extra group. writeShapes
 * separately gives linked shape chains consecutive column indices, with groupCounter as a running
 * chain count.
 */
package com.belvovio.viewer.internal.core.api.words;

import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.core.api.words.internal.CompressedWriter;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.HyperlinkUtil;
import com.belvovio.viewer.internal.crypto.internal.IntegerList;
import com.belvovio.viewer.internal.layout7.PrCache;
import com.belvovio.viewer.internal.core.api.words.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.core.api.words.internal.ZlibUtil;

final class SubjectBlock {
    private RtfContext context;
    private ShapeRtfWriter shapeWriter;
    /**
     * Number of chains indexed so far. Each writeShapeFallbackIndex call uses it to pick the
     * chain's first index, then increments it once.
     */
    private int groupCounter;

    // ---------- Constructor ----------

    SubjectBlock(RtfContext rtfContext) {
        context = rtfContext;
        shapeWriter = new ShapeRtfWriter(rtfContext);
        groupCounter = 0;
    }

    // ---------- Shape Enumeration ----------

    final void writeShapes(RtfContext rtfContext) {
        IntegerList sortedShapes = new IntegerList();

        // Gather shapes
        PrCache.Cursor cursor = rtfContext.getDocument().prCache.entries();
        // Copies every cache entry into a list keyed by the cache key, then visits the list by
        // position.
        while (cursor.moveNext())
            sortedShapes.put(cursor.getKey(), cursor.getValue());

        for (int i = 0; i < sortedShapes.getCount(); i++) {
            Graphic shape = (Graphic) sortedShapes.valueAt(i);
            // Only shapes with text content get indices.
            if (hasTextContent(shape)) {
                writeShapeFallbackIndex(shape);
            }
        }
    }

    private void writeShapeFallbackIndex(Graphic shape) {
        int index = NodeHelper.computeShapeIndex(groupCounter);
        // Follows each shape's row index to the next cached shape, giving the chain consecutive
        // column indices. A row index of 0 ends the chain, and every linked entry must be a
        // PictureBullet or the cast fails.
        while (shape != null) {
            shape.setColumnIndex(index++);
            int rowIndex = shape.getRowIndex();
            shape = rowIndex != 0
                ? (PictureBullet) context.getDocument().prCache.get(rowIndex)
                : null;
        }
        groupCounter++;
    }

    // ---------- Shape Dispatch ----------

    /* Dispatch based upon shape categories */
    final void writeShape(Graphic shape) throws Exception {
        if (shape.isPlainShape()) {
            long sizeKey = shape.getSizeKey();
            // Only top-level shapes have the packed size key adjusted for rotation before its
            // halves are read.
            if (shape.isTopLevel())
                sizeKey = CoverMapper.adjustForRotation(sizeKey, shape.getRotation());
            // The key packs both positions: top is taken from the whole long, and left from the
            // low 32 bits read as a float.
            shape.setTopPosition(FloatBits.toDouble(sizeKey));
            shape.setLeftPosition(Float.intBitsToFloat((int) sizeKey));
            writeShapeByType(shape);
        } else {
            writeWrappedShape(shape);
        }
    }

    /* Dispatch the closing part based upon shape categories */
    final void writeShapeEntry(Graphic shape) throws Exception {
        // Mirrors writeShape: plain shapes close according to their type, and all others close
        // through writeShapeTail.
        if (shape.isPlainShape())
            writeShapeContent(shape);
        else
            writeShapeTail(shape);
    }

    final void writeInlineShape(Graphic shape) throws Exception {
        // Writes the header in background mode and closes it straight away, with nothing in
        // between and no outer group.
        writeShapeHeader(shape, true);
        writeShapeResult(shape);
    }

    // ---------- Shape Type Handlers ----------

    private void writeShapeByType(Graphic shape) throws Exception {
        switch (shape.getShapeType()) {
            // Shapes of types -2, 75 and 201 are written completely here, so writeShapeContent has
            // nothing left to close for them.
            case -2:
            case 75:
                writeFieldShape((PictureBullet) shape);
                return;
            case 201:
                NodeHelper.writePictureNode(context, (PictureBullet) shape);
                return;
            default:
                // Simple shapes open a SHAPE field and a shape group that stay open until
                // writeShapeFallback; other shapes are written as a single picture.
                if (shape.isSimple()) {
                    writeShapeField(shape);
                    return;
                }
                PictureWriter writer = new PictureWriter(context, shape);
                writer.writePicture(true, false, 255);
                return;
        }
    }

    private void writeShapeContent(Graphic shape) throws Exception {
        switch (shape.getShapeType()) {
            case -2:
            case 75:
            case 201:
                return;
            default:
                if (shape.isSimple())
                    writeShapeFallback(shape);
                return;
        }
    }

    private void writeWrappedShape(Graphic shape) throws Exception {
        // Special-type shapes are written whole by writeTextShape, which is why writeShapeTail
        // skips them.
        if (shape.isSpecialType())
            writeTextShape((PictureBullet) shape);
        else {
            writeGroupBegin(shape);
            writeShapeHeader(shape, false);
        }
    }

    private void writeShapeTail(Graphic shape) throws Exception {
        if (!shape.isSpecialType()) {
            writeShapeResult(shape);
            writeGroupEnd(shape);
        }
    }

    private void writeFieldShape(PictureBullet picture) throws Exception {
        boolean isLine = picture.isPlainShape();
        boolean isSpacer = picture.isLineType() || picture.isSpacer();

        // A caption wraps the whole output in a hyperlink field built from the caption's base URL
        // and fragment. The closing writeFieldEnd below repeats the same check, so the field's
        // open and close stay paired.
        if (StringUtils.hasText(picture.getCaption())) {
            String baseUrl = HyperlinkUtil.getBaseUrl(picture.getCaption());
            String fragment = HyperlinkUtil.getFragment(picture.getCaption());
            HyperlinkField field = new HyperlinkField(
                baseUrl,
                fragment,
                picture.getAltText(),
                picture.getTarget(),
                "",
                false
            );

            FieldWriter fieldWriter = context.getParagraphHandler();
            fieldWriter.writeField(field.toFieldCode(), NodeHelper.createAttributes((InlineNode) picture, 0), false);
            context.getParagraphHandler().writeFieldResult();
        }

        // Type 75 with an inline picture becomes an INCLUDEPICTURE field; otherwise the picture is
        // written inside a plain group.
        if (picture.getShapeType() == 75) {
            if (picture.getPicture().isInline())
                writePictureField(picture);
            else
                writeGroupFields(picture);
        } else {
            NodeHelper.writePictureNode(context, picture);
        }

        if (StringUtils.hasText(picture.getCaption())) {
            context.getParagraphHandler().writeFieldEnd(true);
        }
    }

    private void writePictureField(PictureBullet picture) throws Exception {
        boolean isLine = picture.isPlainShape();
        boolean isSpacer = picture.isLineType();
        boolean isNoneGroup = picture.getPicture().isInline();

        // With flag H set no field is written, and the matching writeFieldEnd at the end is
        // skipped too. An excluded picture adds the \d switch to the field code.
        if (!context.getFlagH()) {
            String code = StringUtil.format(" INCLUDEPICTURE {0} \\* MERGEFORMAT ",
                StringEscaper.escape(picture.getPicture().getSourceName()));
            if (picture.getPicture().isExcluded())
                code = StringUtil.append(code, "\\d ");

            FieldWriter fieldWriter = context.getParagraphHandler();
            fieldWriter.writeField(code, NodeHelper.createAttributes((InlineNode) picture, 0), false);
            context.getParagraphHandler().writeFieldResult();
        }

        writeGroupBegin(picture);
        writeShapePicture(picture);
        writeGroupEnd(picture);

        if (!context.getFlagH())
            context.getParagraphHandler().writeFieldEnd(true);
    }

    private void writeGroupFields(PictureBullet picture) throws Exception {
        writeGroupBegin(picture);
        writeShapePicture(picture);
        writeGroupEnd(picture);
    }

    final void writeShapePicture(PictureBullet picture) throws Exception {
        if (picture.getPicture().isExcluded())
            return;

        // Compression runs on a clone, and that clone is what gets written.
        if (context.getFormat().isPictureCopy()) {
            picture = (PictureBullet) picture.deepClone(false);
            compressPicture(picture);
        }

        PictureWriter writer = new PictureWriter(context, picture);

        // Types 2, 3 and 7 are written bare. Any other type goes in a \*\shppict block, followed
        // by a \nonshppict block written in the other mode when the format asks for a fallback.
        switch (picture.getPicture().getPictureType()) {
            case 2:
            case 3:
            case 7:
                writer.writePicture(true, false, 255);
                return;
            default:
                RtfBuilder builder = context.getWriter();
                builder.writeWord("\\*\\shppict");
                writer.writePicture(true, false, 255);
                builder.endBlock();

                if (context.getFormat().hasFallback()) {
                    builder.writeWord("\\nonshppict");
                    writer.writePicture(false, true, 255);
                    builder.endBlock();
                }
                return;
        }
    }

    // ---------- Picture Compression ----------

    private static void compressPicture(PictureBullet picture) throws Exception {
        ByteBuffer2 buffer = new ByteBuffer2();
        try {
            CompressedWriter compressor = new CompressedWriter(picture.getPicture().getDataStream());
            try {
                // Data is first written through the compressor with argument 7, then
                // zlib-compressed, and the result replaces the picture's data.
                compressor.compressTo(buffer, 7);
                byte[] destination = ZlibUtil.compress(buffer.toByteArray());
                picture.getPicture().setData(new ByteBuffer2(destination));
            } finally {
                // The nested finally blocks dispose of the compressor before closing the buffer,
                // even when compression throws.
                compressor.dispose();
            }
        } finally {
            buffer.close();
        }
    }

    // ---------- Wrapped Shapes ----------

    private void writeTextShape(PictureBullet picture) throws Exception {
        boolean isLine = picture.isPlainShape();
        boolean isSpacer = picture.isSpecialType();

        // Opens and closes the whole group in one call, with the picture node written between the
        // header and the result.
        writeGroupBegin(picture);
        writeShapeHeader(picture, false);
        NodeHelper.writePictureNode(context, picture);
        writeShapeResult(picture);
        writeGroupEnd(picture);
    }

    // ---------- Shape Fields ----------

    private void writeShapeField(Graphic shape) throws Exception {
        FieldWriter fieldWriter = context.getParagraphHandler();
        // The field result begins before the group and header. The group, result and field stay
        // open for writeShapeFallback to close.
        fieldWriter.writeField(" SHAPE  \\* MERGEFORMAT ", NodeHelper.createAttributes(shape, 0), true);
        context.getParagraphHandler().writeFieldResult();

        writeGroupBegin(shape);
        writeShapeHeader(shape, false);
    }

    private void writeShapeFallback(Graphic shape) throws Exception {
        // Closes the group and the shape blocks, then reopens a group for the fallback picture,
        // then ends the SHAPE field opened in writeShapeField.
        writeGroupEnd(shape);
        writeShapeResult(shape);
        writeGroupBegin(shape);

        PictureWriter writer = PictureWriter.create(context, shape);
        writer.writePicture(true, false, 255);

        writeGroupEnd(shape);
        context.getParagraphHandler().writeFieldEnd(true);
    }

    // ---------- Shape Header & Result ----------

    private void writeShapeHeader(Graphic shape, boolean isBackground) throws Exception {
        RtfBuilder builder = context.getWriter();
        // None-type shapes get \shpgrp and all other shapes get \shp; every header then opens
        // \*\shpinst before the properties.
        builder.writeWord(shape.isNoneType() ? "\\shpgrp" : "\\shp");
        builder.writeWord("\\*\\shpinst");

        if (isBackground)
            shapeWriter.writeBackgroundShape(shape);
        else
            shapeWriter.writeShape(shape, context.getFlag());

        // Text content adds \shptxt, which writeShapeResult closes with an extra endBlock under
        // the same test.
        if (hasTextContent(shape))
            builder.writeWord("\\shptxt");
    }

    private void writeShapeResult(Graphic shape) throws Exception {
        RtfBuilder builder = context.getWriter();

        if (hasTextContent(shape)) {
            builder.endBlock();
        }

        // Closes the block opened by \*\shpinst; the final endBlock below closes the outer \shp or
        // \shpgrp.
        builder.endBlock();

        // With a fallback-enabled format and a typed shape, a \shprslt block holds the picture,
        // written in fallback mode, between paragraph marks.
        if (context.getFormat().hasFallback() && shape.hasType()) {
            builder.writeWord("\\shprslt");
            builder.writeSymbol("\\par");
            builder.writeSymbol("\\pard");

            PictureWriter writer = new PictureWriter(context, shape);
            writer.writePicture(false, true, 255);

            builder.writeSymbol("\\par");
            builder.endBlock();
        }

        builder.endBlock();
    }

    // ---------- Group Handling ----------

    private void writeGroupBegin(Graphic shape) throws Exception {
        // Only top-level shapes get the extra group and character run, and writeGroupEnd tests the
        // same flag so both stay paired.
        if (shape.isTopLevel()) {
            context.getWriter().openGroup();

            GeometryWriter charHandler = context.getCharHandler();
            charHandler.writeRun(NodeHelper.createAttributes(shape, 0), true);
        }
    }

    private void writeGroupEnd(Graphic shape) throws Exception {
        if (shape.isTopLevel()) {
            context.getWriter().closeGroup();
        }
    }

    // ---------- Detection ----------

    private static boolean hasTextContent(Graphic shape) {
        // None-type shapes never count; any other shape needs child nodes or the special type.
        if (!shape.isNoneType() && (shape.hasChildNodes() || shape.isSpecialType())) {
            return true;
        }
        return false;
    }
}
