/*
 * Draws a debug picture of one page's detected layout and saves it as a PNG named after the page
 * number. renderDocument feeds each page to renderPage, which runs image, text, field and text-run
 * extraction for that page and passes the results to renderPageLayers. That method draws on a
 * page-sized bitmap in a fixed order: paragraph rectangles, block polygons, fragments, subject
 * blocks, then lines with their cells, so later layers paint over earlier ones. Each iterator is
 * disposed in a finally block when it implements Disposable.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tablelayout;

import com.belvovio.viewer.internal.pdf.PdfDocument;
import com.belvovio.viewer.internal.pdf.TableCell2;
import com.belvovio.viewer.internal.pdf.PageSettings2;
import com.belvovio.viewer.internal.pdf.DoublePoint;
import com.belvovio.viewer.internal.pdf.TextFragmentAbsorber;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.PdfRectangle;
import com.belvovio.viewer.internal.pdf.Paragraph;
import com.belvovio.viewer.internal.c.a.pd.markdown.MarkdownOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SlotRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericIterable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.headings.FontHeadingStrategy;
import com.belvovio.viewer.internal.c.a.pd.internal.extraction2.ImageExtractor;
import com.belvovio.viewer.internal.c.a.pd.internal.extraction2.TextExtractor;
import com.belvovio.viewer.internal.c.a.pd.internal.extraction2.FieldCollector;
import com.belvovio.viewer.internal.c.a.pd.internal.extraction2.TextRunIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.pageimages.PageImageCache;

import java.util.Iterator;

/**
 * Renders the detected layout of a page as rectangles and polygons into a PNG file.
 */
class PageLayoutRenderer {

    /**
     * Renders the pages of pdfDoc in iteration order, each into its own PNG under outputDir. An
     * exception on one page ends the loop, but the finally block still disposes the page iterator.
     */
    static void renderDocument(String outputDir,
                                PdfDocument pdfDoc) {
        new FontHeadingStrategy(pdfDoc);
        Iterator pageIterator = pdfDoc.getPages().iterator();
        try {
            while (pageIterator.hasNext()) {
                renderPage(outputDir, (Page2) pageIterator.next());
            }
        } finally {
            if (TypeHelper.isInstanceOf(pageIterator, Disposable.class)) {
                ((Disposable) pageIterator).dispose();
            }
        }
    }

    /**
     * Builds a fresh set of extractors on every call, so nothing is carried between pages except
     * outputDir. The heading strategy is taken from the document that owns the page rather than
     * from the page alone.
     */
    static void renderPage(String outputDir,
                                   Page2 page) {
        FontHeadingStrategy headingStrategy = new FontHeadingStrategy(page.getDocument());

        // The image cache is rooted at the same outputDir the layout PNG is later saved to, and it
        // uses default markdown options.
        PageImageCache pageImageCache = new PageImageCache(outputDir, "", new MarkdownOptions());
        ImageExtractor imageExtractor = new ImageExtractor(pageImageCache);
        TextExtractor textExtractor = new TextExtractor(headingStrategy);
        FieldCollector fieldCollector = new FieldCollector();
        TextRunIndex textRunIndex = new TextRunIndex(page.getDocument());

        // Despite the extractor's name, its results are handled as TextFragment items and drawn as
        // the fragment layer.
        GenericList<TextFragment> fragments = imageExtractor.extractImages(page);
        GenericList<LayoutBlock> blocks = textExtractor.extractTexts(page);
        GenericList<SubjectBlock> subjects = fieldCollector.collectFields(page);
        // The run index is constructed from the whole document. build must run before getLines,
        // which then returns only the entries for this page's number.
        textRunIndex.build();
        GenericList<TextRunIndex.LineEntry> lines = textRunIndex.getLines(page.getPageNumber());

        renderPageLayers(outputDir, page, blocks, fragments, subjects, lines);
    }

    /**
     * The blocks argument is iterated twice, once for paragraph rectangles and once for block
     * polygons, so it must allow a second pass. The image size, the flip and every rectangle come
     * from page units truncated to int by castToInt32.
     */
    static void renderPageLayers(String outputDir, Page2 page,
                                         GenericIterable<LayoutBlock> blocks,
                                         GenericIterable<TextFragment> fragments,
                                         GenericIterable<SubjectBlock> subjects,
                                         GenericList<TextRunIndex.LineEntry> lines) {
        PageSettings2 pageSize = page.getPageSize();
        // The bitmap has one pixel per page unit; any fractional part of the page size is dropped.
        int width = TypeHelper.castToInt32(pageSize.getWidth(), 14);
        int height = TypeHelper.castToInt32(pageSize.getHeight(), 14);
        BitmapImage2 image = new BitmapImage2(width, height, 925707);
        Canvas2 canvas = Canvas2.fromBitmap(image);

        // PDF coordinates have origin at bottom-left.
        // Canvas2 coordinates have origin at top-left.
        canvas.translate(0f, TypeHelper.castToInt32(pageSize.getHeight(), 14));
        // Translating by the page height before flipping y maps a PDF y to height minus y. For a
        // 792-high page, y = 100 lands on row 692 and y = 0 lands on the bottom row. Swapping the
        // two calls would move the drawing off the bitmap.
        canvas.scale(1f, -1f);
        // The clip rectangle is given after the flip, so it covers the whole page, and shapes
        // reaching past the page edges are cut off.
        canvas.clip(SlotRegistry.getSlotB(), new Rectangle3(0, 0,
                TypeHelper.castToInt32(pageSize.getWidth(), 14),
                TypeHelper.castToInt32(pageSize.getHeight(), 14)));

        // Walks three levels, from block to row to paragraph. Each level disposes its own iterator
        // in its own finally block, so inner iterators are released even when drawing throws.
        Pen paragraphPen = new Pen(Color2.getBlockColor().toColor(), 1f);
        Iterator blockIterator = blocks.iterator();
        try {
            while (blockIterator.hasNext()) {
                Iterator rowIterator = ((LayoutBlock) blockIterator.next()).getRows().iterator();
                try {
                    while (rowIterator.hasNext()) {
                        Iterator paragraphIterator = ((GenericList) rowIterator.next()).iterator();
                        try {
                            while (paragraphIterator.hasNext()) {
                                Paragraph paragraph = (Paragraph) paragraphIterator.next();
                                // Rectangles are built from the lower-left corner plus width and
                                // height, which the flip turns into the visual box. For bounds
                                // from (50, 700) to (150, 720), this gives Rectangle3(50, 700,
                                // 100, 20).
                                Rectangle3 paragraphRect = new Rectangle3(
                                        TypeHelper.castToInt32(paragraph.getBounds().getLowerLeftX(), 14),
                                        TypeHelper.castToInt32(paragraph.getBounds().getLowerLeftY(), 14),
                                        TypeHelper.castToInt32(paragraph.getBounds().getWidth(), 14),
                                        TypeHelper.castToInt32(paragraph.getBounds().getHeight(), 14));
                                canvas.drawRectangle(paragraphPen, paragraphRect);
                            }
                        } finally {
                            if (TypeHelper.isInstanceOf(paragraphIterator, Disposable.class)) {
                                ((Disposable) paragraphIterator).dispose();
                            }
                        }
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(rowIterator, Disposable.class)) {
                        ((Disposable) rowIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(blockIterator, Disposable.class)) {
                ((Disposable) blockIterator).dispose();
            }
        }

        // The second pass over the same blocks draws each block's outline polygon in its own
        // colour, over the paragraph boxes.
        Pen polygonPen = new Pen(Color2.getBlockOutlineColor().toColor(), 1f);
        Iterator polygonIterator = blocks.iterator();
        try {
            while (polygonIterator.hasNext()) {
                // A block's points are narrowed to float only for drawing; the polygon keeps their
                // order.
                canvas.drawPolygon(polygonPen, convertPoints(((LayoutBlock) polygonIterator.next()).getPolygon()));
            }
        } finally {
            if (TypeHelper.isInstanceOf(polygonIterator, Disposable.class)) {
                ((Disposable) polygonIterator).dispose();
            }
        }

        // Fragments are outlined one box each; an empty collection draws nothing.
        Pen fragmentPen = new Pen(Color2.getFragmentColor().toColor(), 1f);
        Iterator fragmentIterator = fragments.iterator();
        try {
            while (fragmentIterator.hasNext()) {
                TextFragment textFragment = (TextFragment) fragmentIterator.next();
                Rectangle3 fragmentRect = new Rectangle3(
                        TypeHelper.castToInt32(textFragment.getBounds().getLowerLeftX(), 14),
                        TypeHelper.castToInt32(textFragment.getBounds().getLowerLeftY(), 14),
                        TypeHelper.castToInt32(textFragment.getBounds().getWidth(), 14),
                        TypeHelper.castToInt32(textFragment.getBounds().getHeight(), 14));
                canvas.drawRectangle(fragmentPen, fragmentRect);
            }
        } finally {
            if (TypeHelper.isInstanceOf(fragmentIterator, Disposable.class)) {
                ((Disposable) fragmentIterator).dispose();
            }
        }

        // Subject blocks from the field collector are drawn with the paragraph-colour pen.
        Pen subjectPen = new Pen(Color2.getParagraphColor().toColor(), 1f);
        Iterator subjectIterator = subjects.iterator();
        try {
            while (subjectIterator.hasNext()) {
                SubjectBlock subjectBlock = (SubjectBlock) subjectIterator.next();
                Rectangle3 subjectRect = new Rectangle3(
                        TypeHelper.castToInt32(subjectBlock.getBounds().getLowerLeftX(), 14),
                        TypeHelper.castToInt32(subjectBlock.getBounds().getLowerLeftY(), 14),
                        TypeHelper.castToInt32(subjectBlock.getBounds().getWidth(), 14),
                        TypeHelper.castToInt32(subjectBlock.getBounds().getHeight(), 14));
                canvas.drawRectangle(subjectPen, subjectRect);
            }
        } finally {
            if (TypeHelper.isInstanceOf(subjectIterator, Disposable.class)) {
                ((Disposable) subjectIterator).dispose();
            }
        }

        // Each line entry is drawn twice over: first its own rectangle on this page, then the cell
        // boxes of the items in its index range. Both use the same pen.
        Pen linePen = new Pen(Color2.getLineColor().toColor(), 1f);
        Iterator lineIterator = lines.iterator();
        try {
            while (lineIterator.hasNext()) {
                TextRunIndex.LineEntry entry = (TextRunIndex.LineEntry) lineIterator.next();
                // The rectangle map is keyed by page number, and the lookup uses this page's
                // number. The cast assumes the value stored there is a PdfRectangle.
                PdfRectangle lineRect = (PdfRectangle) entry.getRectMap().get_Item(page.getPageNumber());
                Rectangle3 lineRectF = new Rectangle3(
                        TypeHelper.castToInt32(lineRect.getLowerLeftX(), 14),
                        TypeHelper.castToInt32(lineRect.getLowerLeftY(), 14),
                        TypeHelper.castToInt32(lineRect.getWidth(), 14),
                        TypeHelper.castToInt32(lineRect.getHeight(), 14));
                canvas.drawRectangle(linePen, lineRectF);

                // The range map is also keyed by page number. It picks which items of the entry's
                // line belong to this page.
                TextRunIndex.IndexRange rangeMap = (TextRunIndex.IndexRange) entry.getRangeMap()
                        .get_Item(page.getPageNumber());
                // Both ends of the range are inclusive, so start 2 and end 4 visit items 2, 3 and
                // 4. When start is greater than end, no cells are drawn for the entry.
                for (int i = rangeMap.getStart(); i <= rangeMap.getEnd(); i++) {
                    // Each item in range is treated as a TextFragmentAbsorber, and every element
                    // of its points collection is treated as a TableCell2 with its own bounds.
                    Iterator cellIterator = ((TextFragmentAbsorber) entry.getLine().getItems().get(i)).getPoints().iterator();
                    try {
                        while (cellIterator.hasNext()) {
                            TableCell2 tableCell2 = (TableCell2) cellIterator.next();
                            // The cell box uses the same lower-left-plus-size conversion as the
                            // other layers, with fractions truncated.
                            Rectangle3 fragmentCellRect = new Rectangle3(
                                    TypeHelper.castToInt32(tableCell2.getBounds().getLowerLeftX(), 14),
                                    TypeHelper.castToInt32(tableCell2.getBounds().getLowerLeftY(), 14),
                                    TypeHelper.castToInt32(tableCell2.getBounds().getWidth(), 14),
                                    TypeHelper.castToInt32(tableCell2.getBounds().getHeight(), 14));
                            canvas.drawRectangle(linePen, fragmentCellRect);
                        }
                    } finally {
                        if (TypeHelper.isInstanceOf(cellIterator, Disposable.class)) {
                            ((Disposable) cellIterator).dispose();
                        }
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(lineIterator, Disposable.class)) {
                ((Disposable) lineIterator).dispose();
            }
        }

        // The file name joins a fixed prefix, the page number and the extension with no separator,
        // so page 3 becomes page_layout3.png inside outputDir.
        String path = PathUtils2.combine(outputDir, StringHelper.concat(new String[]{"page_layout", IntParser.toString(page.getPageNumber()), ".png"}));
        // Saving happens only after every layer is drawn. An exception while drawing means no file
        // is written for this page.
        image.save(path);
    }

    /**
     * Copies the points in order into a new array, narrowing each coordinate from double to float.
     * An empty input gives an empty result.
     */
    private static PointF2[] convertPoints(DoublePoint[] points) {
        PointF2[] result = new PointF2[points.length];
        for (int i = 0; i < points.length; i++) {
            result[i] = new PointF2((float)points[i].getX(), (float)points[i].getY());
        }
        return result;
    }
}
