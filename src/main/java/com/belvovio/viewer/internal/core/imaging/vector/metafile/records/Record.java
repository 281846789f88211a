package com.belvovio.viewer.internal.core.imaging.vector.metafile.records;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.wmf.view.MetafileRecord;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.emf.render.RenderContext2;

import java.io.IOException;

/**
 * Encapsulates an atomic unit of the metafile data which represents one action.
 * 
 */
public abstract class Record implements MetafileRecord
{
    /**
     * Parses a memory blob and fills itself with useful data.
     * 
     * @param data1
     *            Data buffer.
     * @param offset1
     *            Starting offset.
     * @param size
     *            Record size.
     * @throws EmfException
     *             In case of non-compliant data.
     * @throws IOException
     *             On IO errors.
     */
    public abstract void read(byte[] data1, int offset1, int size) throws EmfException, IOException;

    /**
     * r must be an EmfRenderContext, or the cast throws ClassCastException. The default
     * renderContent draws nothing, so subclasses that do not override it only switch the mode.
     */
    @Override
    public void play(RenderContext2 r, Metafile2 metafile, int size) throws EmfException
    {
        EmfRenderContext emfContext = (EmfRenderContext) r;
        // EMF mode is switched on before renderContent runs, so every subclass draws in that mode.
        // size is passed through unchanged as properties.
        emfContext.useEmfMode();
        renderContent(emfContext, metafile, size);
    }

    /**
     * Renders a target metafile record when actual type is known
     * 
     * @param context EMF render context
     * @param metafile Metafile instance
     * @param properties Value passed on from play
     * @throws EmfException On rendering errors
     */
    protected void renderContent(EmfRenderContext context, Metafile2 metafile, int properties) throws EmfException
    {

    }
}
