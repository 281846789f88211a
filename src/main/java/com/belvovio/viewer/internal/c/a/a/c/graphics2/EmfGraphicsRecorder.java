/*
 * Tracks which of two recording modes is active. On each mode change it moves the base transform
 * between the inherited transforms: EMF mode copies it into deviceTransform, and EMF_PLUS mode
 * copies it into scratchTransform and resets the document transform to identity. Brushes are
 * stored by integer id. Saved states and containers share a second id-keyed map: setTextFont and
 * addObject store a holder and then reapply scratchTransform, while deleteObject and disposeObject
 * restore or end a stored holder and drop its id.
 */
package com.belvovio.viewer.internal.c.a.a.c.graphics2;

import com.belvovio.viewer.internal.c.a.a.c.ba.BaseStructure;
import com.belvovio.viewer.internal.drawing.Graphics2;
import com.belvovio.viewer.internal.drawing.RectangleF2;
import com.belvovio.viewer.internal.drawing.paint.DrawState;
import com.belvovio.viewer.internal.drawing.paint.DrawStateHolder;
import com.belvovio.viewer.internal.drawing.paint.Matrix2;

import java.awt.geom.AffineTransform;
import java.util.HashMap;
import java.util.Map;

public class EmfGraphicsRecorder extends VectorGraphicsPainter
{

    private Map<Integer, BaseStructure> brushes = new HashMap<Integer, BaseStructure>();
    /**
     * Holders from setTextFont, addObject and createEmptyObject share one key space, so reusing an
     * id replaces the earlier holder without restoring or ending it.
     */
    private Map<Integer, DrawStateHolder> cachedRecords = new HashMap<Integer, DrawStateHolder>();
    /**
     * Null until the first switch, so whichever switch method runs first always does its setup.
     */
    private RecordingMode recordingMode;
    
    public EmfGraphicsRecorder(final Graphics2 graphics, final Matrix2 baseTransform)
    {
        super(graphics, baseTransform);
    }


    public void switchToEmf()
    {
        // Repeated calls in EMF mode do nothing, so the transforms are rebuilt only when the mode
        // changes.
        if (recordingMode != RecordingMode.EMF)
        {
            setupEmfTransforms();
            recordingMode = RecordingMode.EMF;
        }
    }

    public void applyRenderState()
    {
        if (recordingMode != RecordingMode.EMF_PLUS)
        {
            resolveFontName();
            recordingMode = RecordingMode.EMF_PLUS;
        }
    }

    private void setupEmfTransforms()
    {
        deviceTransform = new AffineTransform(baseTransform);
        scratchTransform = new AffineTransform();
        refreshTransform();
    }



    private void resolveFontName()
    {
        deviceTransform = new AffineTransform();
        scratchTransform = new AffineTransform(baseTransform);
        document.setTransform3(Matrix2.IDENTITY.copy());

    }

    public void putBrush(int brushId, BaseStructure brush)
    {
		brushes.put(brushId, brush);
    }

    public BaseStructure getBrush(int brushId)
    {
		return brushes.get(brushId);
    }

    public void applyRenderStateWithBase() {
    	graphics.setTransform(new AffineTransform());
    	emitRecord(Matrix2.IDENTITY.copy());
    }


    public void emitRecord(Matrix2 matrix)
    {
        // Appends scratchTransform to the caller's matrix in place, so callers pass a fresh copy,
        // as applyRenderStateWithBase does with IDENTITY.copy().
        matrix.concatenate(Matrix2.wrap(scratchTransform), 1);
        document.applyTransform(matrix);
    }

    public void setTextFont(int fontId)
    {
        DrawStateHolder record = document.saveState();
        cachedRecords.put(fontId, record);
        applyRenderStateWithBase();
    }


    public void addObject(int pathId, RectangleF2 bounds, RectangleF2 crop, int transformType)
    {
        DrawStateHolder record = document.beginContainer(bounds, crop, transformType);
        cachedRecords.put(pathId, record);
        applyRenderStateWithBase();

    }

    public void deleteObject(int pathId)
    {
        DrawStateHolder recordHolder = cachedRecords.get(pathId);
        // Unknown ids are ignored, and removing the id afterwards makes a second call do nothing.
        if (recordHolder != null)
        {
            document.restoreState(recordHolder);
            cachedRecords.remove(pathId);
        }
    }

    public void createEmptyObject(int pathId)
    {
        // Unlike addObject, no transform is reapplied after the container starts.
        DrawState drawState = document.beginEmptyContainer();
        DrawStateHolder recordHolder = new DrawStateHolder(drawState);
        cachedRecords.put(pathId, recordHolder);
    }

    public void disposeObject(int objectId)
    {
        DrawStateHolder recordHolder = cachedRecords.get(objectId);
        if (recordHolder != null)
        {
            document.endContainer(recordHolder.getState());
            cachedRecords.remove(objectId);
        }
    }

    private enum RecordingMode
    {
        EMF, EMF_PLUS
    }
}
