/*
 * Places laid-out lines onto a CompositeNode as drawable children. layoutItems gets lines from the
 * LayoutBuilder and asks the subclass's layoutRow for each row's starting point. It then walks the
 * row's items left to right, passing a running position through layoutBox for images and
 * layoutText for text runs; each adds a child to the sink and returns the advanced position. Rows
 * stack downward from yStart by each row's height plus 2. Images are added as CachedDrawable
 * figures that encode their picture to PNG on first request.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ValueConverter;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

abstract class LayoutVisitor {
    private final LayoutBuilder builder;
    private final com.belvovio.viewer.internal.shapes4.CompositeNode sink;
    private final ViewerContext font;

    protected LayoutVisitor(LayoutBuilder builder, ViewerContext font, com.belvovio.viewer.internal.shapes4.CompositeNode sink) {
        this.builder = builder;
        this.font = font;
        this.sink = sink;
    }

    /**
     * Wraps the image in a CachedDrawable at the given offset and size and attaches it to the
     * sink; encoding is deferred until the figure's data is read.
     */
    private void emitAnnotation(com.belvovio.viewer.internal.drawing10.ImageWriter2 data, com.belvovio.viewer.internal.drawing10.FloatPoint offset, com.belvovio.viewer.internal.drawing10.IntSize extent) {
        LayoutVisitor.CachedDrawable drawable = new LayoutVisitor.CachedDrawable(offset.copy(), com.belvovio.viewer.internal.drawing10.IntSize.toFloatSize(extent).copy(), data);
        this.sink.addChild(drawable);
    }

    public final void layoutItems(TokenSequence items, float yStart) {
        if (items == null) {
            return;
        }

        com.belvovio.viewer.internal.collections7.ItemCollection lines = builder.collectItems(items);
        // currentY only feeds layoutRow; movement along a row is carried in pos, which each item
        // handler replaces with its returned position.
        float currentY = yStart;

        Iterator rowEnum = lines.getEnumerator();
        try {
            while (rowEnum.hasNext()) {
                TextLine row = (TextLine) rowEnum.next();
                com.belvovio.viewer.internal.collections7.ItemCollection cells = row.getItems();
                com.belvovio.viewer.internal.drawing10.FloatSize rowExtent = row.getSize().copy();
                float rowBase = currentY;
                com.belvovio.viewer.internal.drawing10.FloatPoint pos = layoutRow(row, rowBase).copy();

                Iterator cellEnum = cells.getEnumerator();
                try {
                    while (cellEnum.hasNext()) {
                        // Items that are neither a MeasuredBox nor a TextRun are skipped and leave
                        // pos where it was.
                        LineItem cell = (LineItem) cellEnum.next();
                        MeasuredBox image = TypeHelper.coerce(cell, MeasuredBox.class);
                        if (image != null) {
                            layoutBox(pos.copy(), rowExtent.copy(), image).copyTo(pos);
                            continue;
                        }

                        TextRun text = TypeHelper.coerce(cell, TextRun.class);
                        if (text != null) {
                            layoutText(text, pos.copy(), rowExtent.copy()).copyTo(pos);
                        }
                    }
                } finally {
                    if (TypeHelper.isSpecialIterator(cellEnum, com.belvovio.viewer.internal.layout6.runtime.arrays.Disposable.class)) {
                        ((com.belvovio.viewer.internal.layout6.runtime.arrays.Disposable) cellEnum).close();
                    }
                }

                // The 2-unit row gap matches the one LayoutBuilder.measure adds, so the drawn rows
                // fit the measured height.
                currentY += rowExtent.getHeight() + 2.0F;
            }
        } finally {
            if (TypeHelper.isSpecialIterator(rowEnum, com.belvovio.viewer.internal.layout6.runtime.arrays.Disposable.class)) {
                ((com.belvovio.viewer.internal.layout6.runtime.arrays.Disposable) rowEnum).close();
            }
        }
    }

    private com.belvovio.viewer.internal.drawing10.FloatPoint layoutBox(com.belvovio.viewer.internal.drawing10.FloatPoint pos, com.belvovio.viewer.internal.drawing10.FloatSize rowSize, MeasuredBox image) {
        com.belvovio.viewer.internal.drawing10.ImageWriter2 imageData = image.getBox().getExtent();
        com.belvovio.viewer.internal.drawing10.IntSize imageSize = image.getBox().getMax().copy();
        // Bottom-aligns the image in its row with a 1-unit left inset: at pos (10,5) in a row 20
        // high, an image 12 high is placed at (11,13).
        com.belvovio.viewer.internal.drawing10.FloatPoint targetPos = new com.belvovio.viewer.internal.drawing10.FloatPoint(pos.getX() + 1.0F, pos.getY() + rowSize.getHeight() - imageSize.getHeight());

        // Drawing is skipped only when the image is a MetafileImage and
        // CommonUtils.usesFourBytes() is true; in that case nothing is emitted, but the position
        // still advances.
        if (!TypeHelper.isInstanceOf(imageData, com.belvovio.viewer.internal.imaging3.MetafileImage.class) || !CommonUtils.usesFourBytes()) {
            emitAnnotation(imageData, targetPos.copy(), imageSize.copy());
        }

        // Advances by the image width plus a 2-unit gap, and y stays at the row start for the next
        // item.
        return new com.belvovio.viewer.internal.drawing10.FloatPoint(pos.getX() + imageSize.getWidth() + 2.0F, pos.getY());
    }

    private com.belvovio.viewer.internal.drawing10.FloatPoint layoutText(TextRun seg, com.belvovio.viewer.internal.drawing10.FloatPoint pos, com.belvovio.viewer.internal.drawing10.FloatSize rowSize) {
        // A run with its own font gets a style built from that font's name and the run's size;
        // otherwise the context's default metadata applies.
        PageInfo fontMetrics = seg.getFont() != null
                ? new PageInfo(new TextRun2(seg.getFont().getName(), ValueConverter.toFloat(seg.getSize())))
                : font.getMetadata();

        String rawText = seg.getText();
        com.belvovio.viewer.internal.drawing10.FloatSize textExtent = builder.measureText(rawText, fontMetrics, TypeHelper.toInt(font.getScale(), 13)).copy();
        // Text is anchored at the row's bottom edge rather than its top, with the same 1-unit
        // inset as images.
        com.belvovio.viewer.internal.drawing10.FloatPoint textPos = new com.belvovio.viewer.internal.drawing10.FloatPoint(pos.getX() + 1.0F, pos.getY() + rowSize.getHeight());
        com.belvovio.viewer.internal.layout6.runtime.shapes4.TextFigure outputSeg = font.getRenderState().addText(textPos.copy(), textExtent.copy(), rawText, fontMetrics, 0);
        sink.addChild(outputSeg);
        return new com.belvovio.viewer.internal.drawing10.FloatPoint(pos.getX() + textExtent.getWidth() + 2.0F, pos.getY());
    }

    protected abstract com.belvovio.viewer.internal.drawing10.FloatPoint layoutRow(TextLine row, float y);

    protected final ViewerContext getFont() {
        return this.font;
    }

    /**
     * A Figure whose byte data is produced lazily from an ImageWriter2 and then kept; writes
     * through setData always throw.
     */
    private static final class CachedDrawable extends com.belvovio.viewer.internal.shapes4.Figure {
        private final com.belvovio.viewer.internal.drawing10.ImageWriter2 source;
        private byte[] cachedBytes;

        public CachedDrawable(com.belvovio.viewer.internal.drawing10.FloatPoint offset, com.belvovio.viewer.internal.drawing10.FloatSize extent, com.belvovio.viewer.internal.drawing10.ImageWriter2 source) {
            super(offset.copy(), extent.copy(), null);
            this.source = source;
        }

        @Override
        public byte[] getData() {
            if (this.source == null) {
                return super.getData();
            } else if (this.cachedBytes != null) {
                return this.cachedBytes;
            } else {
                com.belvovio.viewer.internal.io7.MemoryStream2 stream = new com.belvovio.viewer.internal.io7.MemoryStream2();
                try {
                    this.source.save(stream, com.belvovio.viewer.internal.imaging3.ImageFormat2.getPng());
                    this.cachedBytes = stream.toByteArray();
                } finally {
                    if (stream != null) {
                        stream.close();
                    }
                }
                return this.cachedBytes;
            }
        }

        @Override
        public void setData(byte[] data) {
            throw new com.belvovio.viewer.internal.layout6.exceptions.InvalidOperationException2(StringDecoder.decode(new byte[]{}));
        }
    }
}
