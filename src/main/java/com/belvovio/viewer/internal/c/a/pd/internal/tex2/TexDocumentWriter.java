package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.objectmodel.GraphicsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.objectmodel.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.objectmodel.GraphicsUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.objectmodel.PdfPage;
import com.belvovio.viewer.internal.c.a.pd.internal.objectmodel.SvgStreamCanvas;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Renders a TeX job's output into a graphics context and writes it to a stream.
 */
public final class TexDocumentWriter extends FormulaRenderer {
    /**
     * Creates the context for rendering.
     *
     * @return the graphics context
     */
    @Override
    GraphicsBase createContext() {
        return GraphicsUtil.createGraphics(true);
    }

    /**
     * Creates the save options.
     *
     * @param body the rendering settings
     * @return the save options
     */
    @Override
    GraphicsState createOptions(RenderSettings body) {
        PdfPage options = new PdfPage();
        // The render settings are ignored; each call returns a new PdfPage with flag A set.
        options.setFlagA(true);
        return options;
    }

    /**
     * Writes the rendering result to the output stream and returns the page size.
     *
     * @param job     the job parameters
     * @param context the graphics context
     * @param target  the output stream
     * @return the page size of the rendered document, or an empty size if nothing was rendered
     * @throws IOException if an I/O error occurs
     */
    @Override
    PageSize writeResult(TexJobOptions job, GraphicsBase context, OutputStream target)
            throws IOException {

        // Assumes the context is an SvgStreamCanvas; any other GraphicsBase fails here with a
        // ClassCastException.
        SvgStreamCanvas canvas = (SvgStreamCanvas) context;
        // With no pages, nothing is written to the target and a 0 x 0 size is returned, which
        // callers can test for empty output.
        if (canvas.getPageCount() == 0) {
            return new PageSize.Size(0.0F, 0.0F);
        }
        copyStream(GraphicsUtil.toStream(canvas), target);
        // The size is measured from the job's save options, not from the canvas.
        return GraphicsUtil.measure(job.getSaveOptions());
    }
}
