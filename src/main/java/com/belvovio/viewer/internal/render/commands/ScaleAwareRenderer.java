/*
 * Records drawing into a RecordingContext built from the bounds, image size and dpi, uses
 * DefaultResourceResolver for resources, and gives hatch brushes stroke style 1. Scale changes
 * from the context come back through a listener and are passed on as a state code only when that
 * code changes. endRecording flushes the context once and returns its rasterizer carrying this
 * renderer's tag; a second call throws.
 */
package com.belvovio.viewer.internal.render.commands;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.BaseRasterizer;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.EmfRasterizer;

public final class ScaleAwareRenderer extends AbstractRenderer
{
    /**
     * -1 matches neither code (1 or 2) that onScaleChanged produces, so the first notification is
     * always forwarded.
     */
    private int scaleState = -1; // unknown scale direction -> undefined
    private boolean ended = false;
    private Size2 sizeHandler;

    public ScaleAwareRenderer(Rectangle2 bounds, Size2 imageSize, Size2 dpi)
    {
        sizeHandler = new Size2();
        // init must come before the listener is added, because getDrawer has to return the
        // RecordingContext by then.
        init(new RecordingContext(bounds, imageSize, dpi), new DefaultResourceResolver());
        // Hatch brushes will send stroke style id 1.
        setStrokeId(1);
        TypeHelper.<RecordingContext>cast(getDrawer(), RecordingContext.class).addScaleListener(new RecordingContext.ScaleListener()
        {
            @Override
            public void onScaleChanged(float scale)
            {
                // Routes to this class's override rather than the empty base method.
                ScaleAwareRenderer.this.onScaleChanged(scale);
            }
        });
        bounds.getSize().copyTo(sizeHandler);
    }

    @Override
    public Size2 getSizeHandler()
    {
        return sizeHandler;
    }

    @Override
    public void setStrokeId(int strokeId)
    {
        super.setStrokeId(strokeId);
    }


    /**
     * Ends recording of current image.
     *
     * @return EMF image.
     * @throws InvalidOperationException2 If this method was called already.
     */
    public final EmfRasterizer endRecordingTyped()
    {
        // The cast holds because endRecording returns the EmfRasterizer taken from the context.
        return (EmfRasterizer) endRecording();
    }

    @Override
    public void onScaleChanged(float scale)
    {
        // A negative scale maps to 1, and zero or positive to 2; for example, -0.5 gives 1 and 2.0
        // gives 2.
        int newScaleState = scale < 0 ? 1 : 2;
        if (scaleState != newScaleState)
        {
            scaleState = newScaleState;
            TypeHelper.<RecordingContext>cast(getDrawer(), RecordingContext.class).setScaleState(scaleState);
        }
    }

    public BaseRasterizer endRecording()
    {
        if (ended)
        {
            throw new InvalidOperationException2("The current instance was ended.");
        }

        RecordingContext context = (RecordingContext) getDrawer();
        // The flush happens before ended is set, so if it throws, the instance is not marked
        // ended.
        context.flush();
        ended = true;

        EmfRasterizer result = context.getRasterizer();
        // The renderer's tag is set on the rasterizer before it is returned.
        result.setTag(getTag());
        return result;
    }
}
