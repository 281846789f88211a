package com.belvovio.viewer.internal.emf.render;

import com.belvovio.viewer.internal.c.a.e.a.graphics.Canvas2;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatRectangle;
import com.belvovio.viewer.internal.emf.paint.GraphicsState;
import com.belvovio.viewer.internal.c.a.e.a.paint.Matrix2;
import com.belvovio.viewer.internal.c.a.e.a.paint.PaintHolder;
import com.belvovio.viewer.internal.c.a.e.a.structures.HeaderBase;

import java.awt.geom.AffineTransform;
import java.util.HashMap;
import java.util.Map;

public class EmfRenderContext extends RenderContext2 {
    private Map<Integer, HeaderBase> objects = new HashMap<Integer, HeaderBase >();

    private static enum RenderMode {
    	EMF,
    	EMF_PLUS,
    }
    
    /**
     * Starts null, so the first call to either use method always runs its enter step.
     */
    private RenderMode mode;
    private Map<Integer, PaintHolder> paths = new HashMap<Integer, PaintHolder>();

    public EmfRenderContext(Canvas2 canvas, Matrix2 baseTransform)
    {
        super(canvas, baseTransform);
    }

    /**
     * 
     * Switches to EMF mode unless it is already active.
     */
    public void useEmfMode() {
    	// A repeated request for the active mode is a no-op, so transforms are not reset between
    	// consecutive records of one kind.
    	if (mode != RenderMode.EMF) {
    		enterEmfMode();
    		mode = RenderMode.EMF;
    	}
    }

    /**
     * 
     * Switches to EMF+ mode unless it is already active.
     */
    public void useEmfPlusMode() {
    	if (mode != RenderMode.EMF_PLUS) {
    		enterEmfPlusMode();
    		mode = RenderMode.EMF_PLUS;
    	}
    }

    /**
     * 
     * In EMF mode the world transform starts as a copy of the base transform
     * and the mode transform is reset; the transforms are then refreshed.
     */
    private void enterEmfMode() {
    	// A copy, so later world-transform changes never alter baseTransform.
    	worldTransform = new AffineTransform(baseTransform);
        modeTransform  = new AffineTransform();
        
        refreshTransforms();
    }

    /**
     * 
     * In EMF+ mode the mode transform starts as a copy of the base transform
     * and the world transform is reset; the canvas matrix is set to identity.
     */
    private void enterEmfPlusMode() {
    	worldTransform = new AffineTransform();
    	modeTransform  = new AffineTransform(baseTransform);
    	
    	// A fresh copy, so the shared identity is never handed to the canvas.
    	canvas.setMatrix(Matrix2.identity.copy());
    }

    public void setObject(int index, HeaderBase obj) {
    	// Reusing an index overwrites the earlier object.
    	objects.put(index, obj);
    }

    public HeaderBase getObject(int index) {
    	return objects.get(index);
    }

    /**
     * 
     * Resets the graphics transform and applies the mode transform to the canvas.
     */
    public void resetWorldTransform() {
        // Graphics goes to identity, while the canvas matrix gets identity times modeTransform
        // concatenated onto it.
        this.graphics.setTransform(new AffineTransform());
        // applyTransform concatenates onto its argument, so a copy keeps the shared identity
        // untouched.
        applyTransform(Matrix2.identity.copy());
    }

    /**
     * 
     * Concatenates the mode transform onto the given matrix and
     * concatenates the result onto the canvas matrix.
     */
    public void applyTransform(Matrix2 matrix) {
        // modeTransform is combined first, then the result is appended to the canvas matrix.
        matrix.concatenate(Matrix2.wrap(modeTransform), 1);
    	canvas.concatenateMatrix(matrix);
    }

    /**
     * 
     * Stores the current canvas paint at the given index and resets the world transform.
     */
    public void storePath(int index) {
    	PaintHolder f = canvas.getPaint2();
    	// paths holds both paint holders and stroke holders under one index space, so any store at
    	// an index replaces whatever was there.
    	paths.put(index, f);	
    	
    	resetWorldTransform();
    }

    /**
     * 
     * Releases the PaintHolder stored at the given index on the canvas and removes it.
     */
    public void deletePath(int index) {
    	PaintHolder f = paths.get(index);
    	
    	// An unknown index is ignored.
    	if (f != null) {
    	    canvas.releasePaint(f);
    		paths.remove(index);
    	}	
    }

    /**
     * 
     * Builds a PaintHolder on the canvas, stores it at the given index
     * and resets the world transform.
     */
    public void createPath(int index, FloatRectangle r1, FloatRectangle r2, int pathData) {
        PaintHolder f = canvas.buildPaintHolder(r1, r2, pathData);
        paths.put(index, f);

    	resetWorldTransform();
    }

    /**
     *
     * Stores current stroke at given index to memory.
     */
    public void storeClip(int index) {
        GraphicsState s = canvas.getStroke();
        // Shares the index space with paths, so this overwrites any path stored at the same index.
        paths.put(index, new PaintHolder(s));
    }

    /**
     *
     * Restores the canvas stroke from the PaintHolder stored at the given index and removes it.
     */
    public void releasePath(int index) {
    	PaintHolder f = paths.get(index);
    	
    	// An unknown index is ignored and the stroke stays unchanged.
    	if (f != null) {
    		canvas.setStroke(f.getPayload());
    		paths.remove(index);
    	}
    }
}
