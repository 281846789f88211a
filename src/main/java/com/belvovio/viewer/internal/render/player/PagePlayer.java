/*
 * Plays a metafile's records into a tree of Shape3 objects. renderImage builds a root shape that
 * carries a scaling transform and hands a child shape to renderObject. renderObject prepares the
 * shared graphics state, then dispatches each record through RecordDispatcher in order until the
 * records run out or type 14 is reached. The single GraphicsState field is reused across calls,
 * and only its text state is torn down after each pass.
 */
package com.belvovio.viewer.internal.render.player;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Shape3;
import com.belvovio.viewer.internal.c.a.s.c.colormanagement.EmfRecordType;
import com.belvovio.viewer.internal.c.a.s.c.dispatch3.RecordDispatcher;
import com.belvovio.viewer.internal.components.imaging.core.graphics.exceptions3.MetafileStateException;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.graphics.state.ObjectTable;
import com.belvovio.viewer.internal.graphics.state.ViewerState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile4.EmfMetafile;
import com.belvovio.viewer.internal.render.geometry.ModelConverter;
import com.belvovio.viewer.internal.render5.RecordRenderer;
import com.belvovio.viewer.internal.render5.RenderSettings;

import java.util.Iterator;

/**
 * Plays metafile records onto a shape tree.
 */
public class PagePlayer extends RecordRenderer {
    /**
     * Created once in the constructor, so the object table contents and other state persist from
     * one renderObject call to the next.
     */
    private GraphicsState frame;

    public PagePlayer(EmfMetafile metafile, RenderSettings settings) {
        super(metafile, settings);
        frame = new GraphicsState(new ViewerState());
        // The handle count is masked to 16 unsigned bits, so a stored -1 gives a capacity argument
        // of 65535. Slot 0 holds the metafile itself.
        frame.setObjectTable(new ObjectTable(metafile.getMetafile().getHeader().getHandleCount() & 0xffff));
        frame.getObjectTable().setObject(0L, metafile);
    }

    @Override
    protected void renderRecords(TransformMatrix matrix, GraphicsState state) {
        // The surface must be a Shape3, or the cast throws. The 1x1 bitmap set as the text state
        // is disposed in renderObject's finally block.
        Shape3 shape = (Shape3) state.getSurface();
        state.setTextState(new RasterBitmap(1, 1));

    }

    /**
     * <p>Renders the metafile into a shape scaled to the specified size.</p>
     *
     * @param size   The size of converted image.
     * @param bounds The measured image bounds.
     * @return Instance of {@link Shape3} with converted data.
     */
    public final Shape3 renderImage(SizeF2 size, RectangleF2 bounds) {
        Shape3 rootShape = new Shape3();
        TransformMatrix scaling = new TransformMatrix();
        // Scaling maps the measured bounds onto the requested size: a size of 200x100 over bounds
        // of 100x50 gives factors of 2 and 2.
        scaling.scale(size.getWidth() / bounds.getWidth(), size.getHeight() / bounds.getHeight());
        // Offsets by the negated device width and height. The same matrix is set on the root shape
        // and passed to renderObject as the initial transform.
        scaling.translateOrdered(-getMetafile().getDeviceWidth(), -getMetafile().getDeviceHeight(), 0);
        rootShape.setTransform(ModelConverter.fromMatrixRecord(scaling));
        Shape3 child = new Shape3();
        rootShape.addChild(child);
        renderObject(child, scaling);
        return rootShape;
    }

    @Override
    public void renderObject(Object surface, TransformMatrix initTransform) {

        // The surface is set after preparing the state and before renderRecords, which reads it
        // back.
        frame.unsupported(getSettings());
        frame.setSurface(surface);

        renderRecords(initTransform, frame);
        Iterator<DocumentObject> enumerator = getMetafile().getAttributes().iterator();

        try {
            while (enumerator.hasNext()) {
                DocumentObject current = enumerator.next();
                // A record with no registered player aborts playback with an exception naming its
                // type; the finally block still releases resources.
                if (!RecordDispatcher.tryPlay(current, frame))
                    throw new MetafileStateException(StringUtil.concat(
                            "Player for ",
                            EnumConverter.getName(EmfRecordType.class, current.getType()),
                            " was not found."));

                // playback stops after record type 14
                if (current.getType() == 14L)
                    break;
            }
        } finally {
            // The iterator is disposed only when it implements Disposable. The text state is
            // disposed and cleared so the next call starts without one.
            if (TypeUtil.isAssignable(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
            if (frame.getTextState() != null) {
                frame.getTextState().dispose();
                frame.setTextState((RasterBitmap) null);
            }
        }
    }
}
