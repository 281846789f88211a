/*
 * Records drawing calls made through the inherited Graphics2D base into a MetafileRecorder sized
 * from the page bounds and the two inch dimensions. Calling finish turns that recording into an
 * EMF metafile.
 */
package com.belvovio.viewer.internal.c.a.i.internal.graphics3;

import com.belvovio.viewer.internal.c.a.i.internal.metafile2.EmfMetafile;
import com.belvovio.viewer.internal.c.a.i.internal.recording.MetafileRecorder;
import com.belvovio.viewer.internal.c.a.i.internal.paint2.PaintProvider;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Class represents page layout (canvas for drawing operations).
 */
public final class PageLayout extends AbstractMetafileGraphics2D
{
    // Constructors
    /**
     * Creates new page layout.
     */
    public PageLayout(Rectangle bounds, Dimension pictureInch, Dimension pixelInch, PaintProvider paintProvider) 
    {
        // finish casts the canvas field back to MetafileRecorder, so that field must still hold a
        // recorder when finish runs.
        super(new MetafileRecorder(bounds, pictureInch, pixelInch), paintProvider);
    }

    // Methods
    /**
     * Finishes content recording.
     */
    public EmfMetafile finish() 
    {
        MetafileRecorder recorder = (MetafileRecorder)canvas;
        
        // The canvas is cleared before the metafile is built, so drawing through this layout
        // afterwards no longer reaches the recorder. The recorder reorders its objects before it
        // builds the metafile.
        canvas = null;
        recorder.reorderObjects();
        return recorder.buildMetafile();
    }
}
