/*
 * Turns APS pages into pages ready for output according to a fixed mode: mode 0 passes pages
 * through unchanged, mode 1 redraws each page's nodes onto a new canvas whose matrix flips the y
 * axis, and any other mode fails with CorruptedFileException. run drains an input tray and
 * supplies each prepared page, keyed by its original number, to an output pipe, while prepareAll
 * does the same directly for a list and can take a target page and export options. With SVG export
 * options that carry text options, page size and margins come from those settings through
 * computeTransform.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.pdf.structure.CorruptedFileException;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.ApsPage;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.InputTray;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.PageKey;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.PipelineTask;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.Pipe;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.Trace;

import java.util.List;
import java.util.Map;

class PagePreparer implements PipelineTask<ApsPage> {

    private int pageMode;
    private InputTray<ApsPage> input;
    private Pipe<ApsPage> output;

    PagePreparer(int pageMode) {
        this.pageMode = pageMode;
    }

    @Override
    public final InputTray<ApsPage> getInput() {
        return input;
    }

    @Override
    public final void setInput(InputTray<ApsPage> value) {
        input = value;
    }

    @Override
    public final Pipe<ApsPage> getOutput() {
        return output;
    }

    @Override
    public final void setOutput(Pipe<ApsPage> value) {
        output = value;
    }

    @Override
    public final int getThreadCount() {
        // Returns Integer.MAX_VALUE where ShapeBounds2 returns 1; each prepared page depends only
        // on its source and pageMode.
        return Integer.MAX_VALUE;
    }

    @Override
    public final void setDeadline(long value) {
    }

    @Override
    public final void run() {
        // Both checks throw before the try block, so a missing tray or pipe never reaches
        // reportError or complete.
        if (input == null) {
            throw new ArgumentException3("Input tray not specified.");
        }
        if (output == null) {
            throw new ArgumentException3("Output pipe not specified.");
        }
        try {
            Trace.log("started", this);
            Map.Entry<Integer, ApsPage> entry = input.nextEntry();
            // A key of -1 or a null page ends the stream; pages are prepared with no target page
            // or options, so mode 1 here always takes the plain y-flip branch.
            while (entry.getKey() != -1 && entry.getValue() != null) {
                output.supplyWithContext(
                        new PageKey(entry.getKey()),
                        preparePage(entry.getValue(), pageMode),
                        StringHelper.format("the APS page with key {0} is prepared", new Object[]{entry.getKey()}),
                        this);
                entry = input.nextEntry();
            }
        } catch (RuntimeException e) {
            output.reportError(e);
        } finally {
            output.complete();
            Trace.log("terminated", this);
        }
    }

    private ApsPage preparePage(ApsPage source, int index) {
        return preparePage(source, index, null);
    }

    private ApsPage preparePage(ApsPage source, int index, Page2 page) {
        return preparePage(source, index, page, null);
    }

    private ApsPage preparePage(ApsPage source, int index, Page2 page, ExporterBase options) {
        Matrix2 matrix;
        SizeF2 size;
        PageSettings2 txtOpt;

        // index carries the preparing mode, not a page position.
        switch (index) {
            case 0:
                return source;

            case 1:
                // Options that are not SvgExportOptions, including null, give no text options.
                txtOpt = TypeHelper.cast(options, SvgExportOptions.class) == null
                        ? null
                        : TypeHelper.cast(options, SvgExportOptions.class).getTextOptions();
                size = new SizeF2();

                if (txtOpt != null) {
                    SizeF2[] sizes = new SizeF2[]{size};
                    // The canvas size must be read before computeTransform, which uses it as the
                    // content size; the array holds the same object until computeTransform
                    // replaces slot 0, and the new page size is then copied back into size.
                    source.getCanvas().readSize(size);
                    matrix = computeTransform(txtOpt, size, sizes);
                    sizes[0].copyTo(size);
                } else {
                    source.getCanvas().readSize(size);
                    // Maps y to height - y: for a height of 792, a point at y = 0 lands at 792 and
                    // one at 792 at 0. A given target page supplies the height instead of the
                    // source page.
                    matrix = new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, page == null ? source.getHeight() : (float) page.getPageSize().getHeight());
                }

                return buildPreparedPage(source, size.copy(), matrix);

            default:
                throw new CorruptedFileException("Unknown Page preparing mode detected!");
        }
    }

    /**
     * Every page in the list is prepared with the same target page and options.
     */
    final GenericList<ApsPage> prepareAll(List<ApsPage> pages, Page2 page, ExporterBase options) {
        GenericList<ApsPage> result = new GenericList<ApsPage>();
        for (ApsPage page2 : pages) {
            result.addItem(preparePage(page2, pageMode, page, options));
        }
        return result;
    }

    private static final double PointToInch = 0.75;

    private static Matrix2 computeTransform(PageSettings2 pageSettings, SizeF2 size, SizeF2[] sizeF) {
        double marginX = 0;
        double marginY = 0;
        double width;
        double height;

        // Width depends on isFirstPage and height on isLayoutChanged; each axis either uses a
        // fixed page dimension with one margin anchoring the content, or grows the content by both
        // margins.
        if ((pageSettings.isFirstPage()) && (pageSettings.getWidth() != 0)) {
            width = (pageSettings.getWidth()) * PointToInch;
            if (pageSettings.getMargin().getLeft() != 0) {
                marginX = pageSettings.getMargin().getLeft() * PointToInch;
            } else if (pageSettings.getMargin().getRight() != 0) {
                // Example: a width setting of 800 gives 600; with no left margin, right margin 40
                // and content width 500, marginX = 600 - 500 - 30 = 70, aligning the content to
                // the right margin.
                marginX = width - size.getWidth() - pageSettings.getMargin().getRight() * PointToInch;
            }
        } else {
            // Example: content width 500 with left 20 and right 40 gives 500 + 45 = 545 and
            // marginX 15.
            width = size.getWidth() + (pageSettings.getMargin().getLeft() + pageSettings.getMargin().getRight()) * PointToInch;
            marginX = pageSettings.getMargin().getLeft() * PointToInch;
        }

        if ((pageSettings.isLayoutChanged()) && (pageSettings.getHeight() != 0)) {
            height = (pageSettings.getHeight()) * PointToInch;
            if (pageSettings.getMargin().getTop() != 0) {
                marginY = pageSettings.getMargin().getTop() * PointToInch;
            } else if (pageSettings.getMargin().getBottom() != 0) {
                marginY = height - size.getHeight() - pageSettings.getMargin().getBottom() * PointToInch;
            }
        } else {
            height = size.getHeight() + (pageSettings.getMargin().getBottom() + pageSettings.getMargin().getTop()) * PointToInch;
            marginY = pageSettings.getMargin().getTop() * PointToInch;
        }

        sizeF[0] = new SizeF2((float) width, (float) height);
        // Flips y using the computed height, then shifts by the margins so content sits inside
        // them.
        Matrix2 matrix = new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, (float) (height));
        matrix.translate((float) marginX, (float) marginY);
        return matrix;
    }

    private static ApsPage buildPreparedPage(ApsPage source, SizeF2 size, Matrix2 matrix) {
        Canvas2 canvas = new Canvas2();
        canvas.setMatrix(matrix);

        // Nodes are passed to setLayout in source order.
        for (int i1 = 0; i1 < source.getNodeCount(); i1++) {
            canvas.setLayout(source.getNode(i1));
        }

        // The new page takes the size computed above rather than the source page's own dimensions.
        ApsPage page2 = new ApsPage(size.getWidth(), size.getHeight());
        page2.setCanvas((ApsNode) canvas);
        return page2;
    }
}
