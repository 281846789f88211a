/*
 * Pipeline stage that renders each page it receives to a PNG file and then passes the page on. run
 * pulls keyed entries from the input tray until the end marker, saves each one through savePage,
 * and supplies the same page downstream under a PipeKey made from its key. Runtime failures are
 * sent to the output as errors. Once the input and output checks pass, the output is completed
 * whether or not a failure occurs. saveAll uses the same file naming for a plain list, numbering
 * pages from 1.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.DrawingSurface;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.RasterImage2;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.apsrender.ApsGraphicsRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.InputTray;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.Pipe;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.PipeKey;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.PipelineStage;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.Trace;

import java.util.List;
import java.util.Map;

final class PageExportTask implements PipelineStage<Page2>
{
    private InputTray<Page2> input;
    private Pipe<Page2> output;
    private String name;
    private PageExportTask self;
    
    PageExportTask(final String name) {
        this.name = name;
        this.self = this;
    }
    
    @Override
    public final InputTray<Page2> getInput() {
        return this.input;
    }
    
    @Override
    public final void setInput(final InputTray<Page2> input) {
        this.input = input;
    }
    
    @Override
    public final Pipe<Page2> getOutput() {
        return this.output;
    }
    
    @Override
    public final void setOutput(final Pipe<Page2> output) {
        this.output = output;
    }
    
    @Override
    public final int getThreadCount() {
        return Integer.MAX_VALUE;
    }
    
    /**
     * The argument is ignored; run applies no timeout.
     */
    @Override
    public final void setTimeout(final long n) {
    }
    
    @Override
    public final void run() {
        // Both checks throw before the try block, so a missing tray or pipe reaches the caller
        // rather than going through reportError, and complete is not called.
        if (this.input == null) {
            throw new ArgumentException3("Input tray not specified.");
        }
        if (this.output == null) {
            throw new ArgumentException3("Output pipe not specified.");
        }
        try {
            Trace.log("started", this);
            // a key of -1 or an empty value ends the input
            Map.Entry<Integer, Page2> entry = (Map.Entry<Integer, Page2>)this.input.nextEntry();
            while (entry.getKey() != -1 && entry.getValue() != null) {
                // The file name is the task name up to its last '.', then "_p", the entry key and
                // ".png": for name "report.pdf" and key 3 this gives "report_p3.png".
                savePage(entry.getValue(), StringHelper.concat(new String[] { StringHelper.substring(this.name, 0, StringHelper.lastIndexOf(this.name, '.')), "_p", IntParser.format(entry.getKey()), ".png" }));
                ((Pipe)this.output).supplyWithContext(new PipeKey(entry.getKey()), entry.getValue(), StringHelper.concat(new String[] { "saved as PNG ", IntParser.format(entry.getKey()) }), (Object)this);
                entry = (Map.Entry<Integer, Page2>)this.input.nextEntry();
            }
        }
        catch (RuntimeException ex) {
            // Only RuntimeException is caught. The loop stops at the first failing page and the
            // error goes to the output pipe.
            this.output.reportError(ex);
        }
        finally {
            // Runs after a normal end and after a caught error, so downstream stages always see
            // the pipe completed.
            this.output.complete();
            Trace.log("finished", this);
        }
    }
    
    static void saveAll(final List<Page2> list, final String s) {
        for (int i = 0; i < list.size(); ++i) {
            // Page numbers are the list position plus one, so the first page is saved with
            // "_p1.png".
            savePage(list.get(i), StringHelper.concat(new String[] { StringHelper.substring(s, 0, StringHelper.lastIndexOf(s, '.')), "_p", IntParser.format(i + 1), ".png" }));
        }
    }
    
    /**
     * Renders one page into a raster of the page's width and height and saves it to the given
     * path. The renderer, surface and image are disposed in reverse order of creation, even when
     * rendering or saving throws.
     */
    private static void savePage(final Page2 page2, final String s) {
        final RasterImage2 rasterImage2 = new RasterImage2(page2.getWidth(), page2.getHeight());
        try {
            final DrawingSurface drawingSurface = new DrawingSurface(rasterImage2);
            try {
                final ApsGraphicsRenderer apsGraphicsRenderer = new ApsGraphicsRenderer();
                try {
                    // The surface is reset and its smoothing mode is set before rendering, so
                    // these settings apply to the whole page.
                    drawingSurface.reset();
                    drawingSurface.getNative().setSmoothingMode(7);
                    apsGraphicsRenderer.renderPage(page2, drawingSurface.getNative(), rasterImage2.getNativeImage());
                    rasterImage2.save(s, 5);
                }
                finally {
                    if (apsGraphicsRenderer != null) {
                        apsGraphicsRenderer.dispose();
                    }
                }
            }
            finally {
                if (drawingSurface != null) {
                    drawingSurface.dispose();
                }
            }
        }
        finally {
            if (rasterImage2 != null) {
                rasterImage2.dispose();
            }
        }
    }
}
