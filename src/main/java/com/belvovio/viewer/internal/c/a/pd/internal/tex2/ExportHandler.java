/*
 * Supplies the base export handler with a canvas, a page state and a result writer. The canvas
 * comes from GraphicsUtil.create(true), and the state is a fresh PdfPage with flag A set whatever
 * the options are. writeResult copies the canvas stream to the caller's output and reports the
 * render size.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.objectmodel.GraphicsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.objectmodel.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.objectmodel.GraphicsUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.objectmodel.PdfPage;
import com.belvovio.viewer.internal.c.a.pd.internal.objectmodel.SvgStreamCanvas;
import java.io.IOException;
import java.io.OutputStream;

public class ExportHandler extends com.belvovio.viewer.internal.c.a.pd.internal.tex2.ExportHandlerBase {

    @Override
    GraphicsBase createCanvas() {
        return GraphicsUtil.create(true);
    }

    @Override
    GraphicsState createState(TexOptions options) {
        PdfPage pdfPage = new PdfPage();
        pdfPage.setFlagA(true);
        return pdfPage;
    }

    @Override
    RenderResult writeResult(TexJobOptions options, GraphicsBase g, OutputStream stm)
        throws IOException 
    {
        // The cast expects g to be the canvas that createCanvas built; any other GraphicsBase
        // throws ClassCastException.
        SvgStreamCanvas canvas = (SvgStreamCanvas) g;
        // A canvas with no pages writes nothing to stm and reports a zero-by-zero size.
        if (canvas.getPageCount() == 0) {
            return new RenderResult.RenderSize(0f, 0f);
        }

        FormulaRenderer.copyStream(GraphicsUtil.getStream(canvas), stm);

        // The reported size comes from the save options, not from the canvas that was written.
        return GraphicsUtil.getRenderSize(options.getSaveOptions());
    }
}
