/*
 * Mutable holder for render settings that the class only writes: flags, offsets, rotation, scale,
 * quality, a source run, a viewport, a state value and four colour layers. The state and layer
 * setters store the result of copy() or duplicate() instead of the argument itself. The history
 * list is created once and handed out by reference.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.drawing10.ArgbColor;

public class RenderContext3 {

	public RenderContext3() {
	}

	/**
	 * Starts as a new instance so the field is non-null before setState is called; passing null to
	 * setState throws a NullPointerException.
	 */
	private DateValue state = new DateValue();

	void setState(DateValue value) {
		state = value.copy();
	}

	private boolean enabled;

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	private int rotation;

	public final void setRotation(int rotation) {
		this.rotation = rotation;
	}

	private boolean fitToWidth;

	public final void setFitToWidth(boolean fitToWidth) {
		this.fitToWidth = fitToWidth;
	}

	private boolean fitToHeight;

	public final void setFitToHeight(boolean fitToHeight) {
		this.fitToHeight = fitToHeight;
	}

	private boolean smoothing;

	public final void setSmoothing(boolean smoothing) {
		this.smoothing = smoothing;
	}

	private TextRun2 source;

	public final void setSource(TextRun2 source) {
		this.source = source;
	}

	/**
	 * Each layer field starts as a new ArgbColor. Its setter calls duplicate() on the argument, so
	 * null fails there.
	 */
	private ArgbColor firstLayer = new ArgbColor();

	void setFirstLayer(ArgbColor value) {
		firstLayer = value.duplicate();
	}

	private int offsetX;

	public final void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}

	private ArgbColor secondLayer = new ArgbColor();

	void setSecondLayer(ArgbColor value) {
		secondLayer = value.duplicate();
	}

	private int offsetY;

	public final void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}

	private ArgbColor thirdLayer = new ArgbColor();

	void setThirdLayer(ArgbColor value) {
		thirdLayer = value.duplicate();
	}

	private int scale;

	public final void setScale(int scale) {
		this.scale = scale;
	}

	private ArgbColor fourthLayer = new ArgbColor();

	void setFourthLayer(ArgbColor value) {
		fourthLayer = value.duplicate();
	}

	private int quality;

	public final void setQuality(int quality) {
		this.quality = quality;
	}

	private LayoutOptions viewport;

	public final void setViewport(LayoutOptions viewport) {
		this.viewport = viewport;
	}

	/**
	 * Final and returned directly, so every caller reads and changes this same list.
	 */
	private final VersionedList<DateValue> stateHistory = new VersionedList<DateValue>();

	VersionedList<DateValue> getStateHistory() {
		return stateHistory;
	}

	private boolean locked;

	public final void setLocked(boolean locked) {
		this.locked = locked;
	}

	private boolean dirty;

	public final void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * Package-level route to the same flag the public setDirty writes.
	 */
	void markDirty(boolean dirty) {
		setDirty(dirty);
	}
}
