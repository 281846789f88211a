/*
 * Renders onto a Canvas2 device, switching between two transform setups, and keeps two index-keyed
 * tables: one of page objects and one of saved device states. applyBlendMode and applyTextHints
 * each switch setup only when the mode differs; since mode starts null, the first call to either
 * always switches. A saved state leaves the table once it is ended or restored.
 */
package com.belvovio.viewer.internal.c.a.i.internal.drawing4;

import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.ContextFactory;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsState;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.Matrix;
import com.belvovio.viewer.internal.c.a.i.internal.records10.PageObject;

import java.awt.geom.AffineTransform;
import java.util.HashMap;
import java.util.Map;

public class GraphicsRenderer extends RenderContext2 {
	private enum RenderMode {EMF, EMF_PLUS}

	private RenderMode mode;
	private Map<Integer, PageObject> objects = new HashMap<>();
	private Map<Integer, ContextFactory> clips = new HashMap<>();
	
	public GraphicsRenderer(Canvas2 device, Matrix baseTransform) {
		super(device, baseTransform);
	}

	// Switches to EMF mode if not already active
	public void applyBlendMode() {
		if(mode != RenderMode.EMF) {
			applyImageHints();
			mode = RenderMode.EMF;
		}
	}

	// Switches to EMF+ mode if not already active
	public void applyTextHints() {
		if(mode != RenderMode.EMF_PLUS) {
			resolveFontFamily();
			mode = RenderMode.EMF_PLUS;
		}
	}

	/**
	 * The EMF setup puts baseTransform into deviceTransform. resolveFontFamily does the reverse
	 * for EMF+: it puts baseTransform into identityTransform and resets the device transform to
	 * the identity.
	 */
	private void applyImageHints() {
		this.deviceTransform = new AffineTransform(baseTransform);
		this.identityTransform = new AffineTransform();
		reapplyTransform();
	}

	private void resolveFontFamily() {		
		this.deviceTransform = new AffineTransform();
		this.identityTransform = new AffineTransform(baseTransform);		
		device.setDeviceTransform(Matrix.DEFAULT.copy());
	}

	public void putObject(int index, PageObject obj) {
		objects.put(index, obj);
	}

	public PageObject isFlagSet(int offset) {
		return objects.get(offset);
	}

	public void resetWorldTransform() {
		graphics.setTransform(new AffineTransform());
		applyTransform(Matrix.DEFAULT.copy());
	}

	public void applyTransform(Matrix m) {
		// multiply is called on m and its result is unused, so the device receives m as changed by
		// the call. resetWorldTransform therefore passes a copy, so Matrix.DEFAULT itself is never
		// multiplied.
		m.multiply(Matrix.fromAffineTransform(identityTransform), 1);
		device.setTransform(m);
	}

	public void selectFont(int index) {
		ContextFactory state = device.beginContainer();
		// An earlier entry under the same index is replaced.
		clips.put(index, state);
		resetWorldTransform();
	}

	public void storeClipRegion(int index, RectF rect, RectF clipBounds, int rop) {
		ContextFactory state = device.beginContainer(rect, clipBounds, rop);
		clips.put(index, state);
		resetWorldTransform();
	}

	public void restoreClip(int index) {
		ContextFactory clip = clips.get(index);

		// An unknown index is ignored, and once ended the index is free again; releaseClip does
		// the same with save and restore.
		if(clip != null) {
			device.endContainer(clip);			
			clips.remove(index);
		}
	}

	public void storeDeviceClip(int index) {
		GraphicsState state = device.save();
		clips.put(index, new ContextFactory(state));
	}

	public void releaseClip(int index) {
		ContextFactory clip = clips.get(index);

		if(clip != null) {
			device.restore(clip.getState());
			clips.remove(index);
		}
	}
}
