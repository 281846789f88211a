/*
 * Base for metafile renderers that track graphics state and a record list while passing drawing
 * and clip events to a RenderSink. create picks a subclass by metafile type. init must run before
 * any other call, because it builds the record list, graphics state, object stack and clip bounds.
 * Types 1 and 2 start with one null slot per header record, and types 3 to 5 start with a fixed
 * table of stock brushes, pens, fonts and a palette. Setters for window, viewport, map mode or
 * clip extent rebuild the page transform at once, and saveState and restoreState bracket changes
 * through a shared object stack.
 */
package com.belvovio.viewer.internal.c.a.cd.g.metafile2;

import com.belvovio.viewer.internal.core.imaging.cd.engine.collections.ObjectStack;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Base internal class for metafile rendering.
 */
abstract class MetafileRenderer {

	/**
	 * Types 1 and 2 give a RecordInterpreter and types 3 to 5 a MetafileRecordParser; any other
	 * value, such as 0 or 6, throws.
	 */
	static MetafileRenderer create(int metafileType) {
		switch (metafileType) {
		case 1:
		case 2:
			return new RecordInterpreter();
		case 3:
		case 4:
		case 5:
			return new MetafileRecordParser();
		default:
			throw new InvalidOperationException2("Unknown metafile type.");
		}
	}

	private MetafileReader header;
	protected RenderSink sink;
	private GraphicsState state;
	private ObjectStack objectStack;

        /**
         * Entries are appended by writeRecord and by the setup in init; its constructor flag is
         * false for types 1 and 2 and true for types 3 to 5.
         */
        private RecordList records;

        /**
         * setPosition4 and setTransform replace this reference with a new rectangle, but
         * restoreState copies values into whatever instance is current.
         */
        private FloatRectangle clipBounds = FloatRectangle.EMPTY.copy();

	/**
	 * The instance stays the same for the renderer's life because applyOrigin copies into it, so a
	 * reference from getOrigin sees later moves.
	 */
	private FloatPoint origin = FloatPoint.ZERO.copy();

	/**
	 * Subclasses may set this in onInit, and init then forwards it to options.setEnabled.
	 */
	protected boolean bounded;

	void init(MetafileReader header, RenderSink sink, RenderOptions options) {
		this.header = header;
		this.sink = sink;

		switch (this.header.getMetafileType()) {
		case 1:
		case 2:
                        records = new RecordList(false);
			fillPlaceholders();
			break;
		case 3:
		case 4:
		case 5:
                        records = new RecordList(true);
                        writeHeaderRecords();
			break;
		default:
			throw new InvalidOperationException2("Unknown metafile type.");
		}

		state = new GraphicsState(this);
		objectStack = new ObjectStack();
		clipBounds = new FloatRectangle(FloatPoint.ZERO.copy(), MetafileReader.DEFAULT_SIZE.copy());

		// Type 1 or a null sink skips beginRender.
		if ((this.header.getMetafileType() != 1) && (this.sink != null)) {
			this.sink.beginRender();
		}

		// Runs after state, stack and clip bounds exist and before bounded is read, so a value set
		// here reaches the options.
		onInit();
		options.setEnabled(this.bounded);
	}

	private void fillPlaceholders() {
		// Appends nulls while the counter, passed through TypeHelper.convert, stays below the
		// header's record count; a count of 0 adds none.
		for (long i = 0; TypeHelper.convert(Long.valueOf(i), 10) < header.getRecordCount(); i++) {
                    this.records.add(null);
		}
	}

	protected abstract void onInit();

	/**
	 * Clip bounds are pushed before state, so restoreState must pop in reverse order. The live
	 * state becomes the copy, so later setters no longer change the saved object.
	 */
	void saveState() {
		objectStack.push(clipBounds);
		objectStack.push(state);
		state = state.copyGraphicsState();
		sink.endRender();
	}

	/**
	 * Needs a matching earlier saveState. State pops first, then the saved rectangle's values are
	 * copied into the current clipBounds instance.
	 */
	void restoreState() {
		sink.onSaveState();
		state = (GraphicsState) objectStack.pop();
		TypeHelper.cast(objectStack.pop(), FloatRectangle.class).copyTo(clipBounds);
	}

	/**
	 * Keeps the current width and height and moves the rectangle to the given point.
	 */
	void setPosition4(FloatPoint position) {
		clipBounds = new FloatRectangle(position.getX(), position.getY(), clipBounds.getWidth(),
				clipBounds.getHeight());
	}

	/**
	 * Keeps the current position and takes width and height from the dimension.
	 */
	void setTransform(FloatDimension transform) {
		clipBounds = new FloatRectangle(clipBounds.getX(), clipBounds.getY(), transform.getWidth(),
				transform.getHeight());
	}

	/**
	 * Color2.EMPTY yields a record of type 1 with no fill style, and any other color becomes the
	 * fill style.
	 */
	private void writeBrushRecord(Color2 color) {
		ObjectRecord brushRecord = new ObjectRecord();

		if (Color2.isEqual(color, Color2.EMPTY)) {
			brushRecord.setRecordType(1);
		} else {
			brushRecord.setFillStyle(color);
		}
		this.records.add(brushRecord);
	}

	/**
	 * An EMPTY color sets style 5 instead of a color.
	 */
	private void writePenRecord(Color2 color) {
		PenObject penRecord = new PenObject();
		if (Color2.isEqual(color, Color2.EMPTY)) {
			penRecord.setStyle(5);
		} else {
			penRecord.setColor(color);
		}
		this.records.add(penRecord);
	}

	private void writeFontRecord(String faceName) {
		FontObject fontRecord = new FontObject();
		fontRecord.setFaceName(faceName);
		this.records.add(fontRecord);
	}

	private void writeEndRecord() {
		HandleObject endRecord = new HandleObject();
                this.records.add(endRecord);
	}

	/**
	 * The append order fixes each entry's slot: six brushes, four pens, five fonts, a palette, two
	 * more fonts and two handle objects, twenty in all.
	 */
	private void writeHeaderRecords() {
		writeBrushRecord(Color2.WHITE);
		writeBrushRecord(new Color2(192, 192, 192));
		writeBrushRecord(Color2.GRAY);
		writeBrushRecord(new Color2(64, 64, 64));
		writeBrushRecord(Color2.BLACK);
		writeBrushRecord(Color2.EMPTY);
		writePenRecord(Color2.WHITE);
		writePenRecord(Color2.BLACK);
		writePenRecord(Color2.EMPTY);
		writePenRecord(Color2.EMPTY);
		writeFontRecord("Microsoft Sans Serif");
		writeFontRecord("Courier New");
		writeFontRecord("Microsoft Sans Serif");
		writeFontRecord("Tahoma");
		writeFontRecord("Microsoft Sans Serif");
		this.records.add(new PaletteObject());
		writeFontRecord("Microsoft Sans Serif");
		writeFontRecord("Microsoft Sans Serif");
		writeEndRecord();
		writeEndRecord();
	}

	MetafileReader getHeader() {
		return header;
	}

	GraphicsState getState() {
		return state;
	}

	FloatRectangle getClipBounds() {
		return clipBounds;
	}

	/**
	 * Passes the rectangle, mapped through toDeviceRect, to the sink's onClipRect.
	 */
	protected void drawRect(FloatRectangle rect) {
		sink.onClipRect(toDeviceRect(rect));
	}

	protected void fillRect(FloatRectangle bounds) {
		sink.onClipRegion(toDeviceRect(bounds));
	}

	/**
	 * The clip region size is the image size times the world scales. For example, 100 by 50 with
	 * scales 2 and 0.5 gives 200 by 25.
	 */
	protected void drawTransformed(FloatDimension imageSize) {
		state.getClipRegion().setSize((float) (imageSize.getWidth() * state.getWorldMatrix().getScaleX()),
				(float) (imageSize.getHeight() * state.getWorldMatrix().getScaleY()));
	}

	protected void setBrush(Color2 brushColor) {
		state.setTextColor(brushColor);
	}

	/**
	 * Each page setter rebuilds the page transform right away, so later conversions use the new
	 * values.
	 */
	protected void setMode(int value) {
		state.setMapMode(value);
		state.buildPageTransform();
	}

	protected void drawPoint(FloatPoint size) {
		state.setWindowSize(size);
		state.buildPageTransform();
	}

	protected void applyTransform(FloatDimension extent) {
		state.setWindowExtent(extent);
		state.buildPageTransform();
	}

	protected void movePoint(FloatPoint position) {
		setPosition4(position);
		state.buildPageTransform();
	}

	protected void concatTransform(FloatDimension deltaExtent) {
		setTransform(deltaExtent);
		state.buildPageTransform();
	}

	protected void writeRecord(ScanCursor record) {
            this.records.add(record);
	}

	protected void setIndex(int index) {
		state.selectObject(index);
	}

	protected void writeIndex(int index) {
            this.records.writeIndex(index);
	}

	protected void setStyle(int style) {
		state.setBkMode(style);
	}

	protected void setPenFill(Color2 penFillColor) {
		state.setBkColor(penFillColor);
	}

	protected void setFillMode(int part) {
		state.setPolyFillMode(part);
	}

	/**
	 * Stores the location as origin, then signals the sink with false.
	 */
	protected void drawTextAt(FloatPoint location) {
		applyOrigin(location);
		sink.onSetFlag(false);
	}

	/**
	 * The sink sees the move before origin is updated.
	 */
	protected void moveAndDraw(FloatPoint destination) {
		sink.onMoveTo(destination);
		applyOrigin(destination);
	}

	protected void clipRect(FloatRectangle clippingRect) {
		sink.onSetClip(clippingRect);
	}

	FloatPoint getOrigin() {
		return origin;
	}

	/**
	 * Copies the values and keeps no reference to the caller's point, so later changes to that
	 * point do not move the origin.
	 */
	void applyOrigin(FloatPoint location) {
		location.copyTo(origin);
	}

	RecordList getRecords() {
		return this.records;
	}

	/**
	 * Maps 1 to 0 and 2 to 1; any other value throws, with the value in the message.
	 */
	static int toGdiFillMode(int wmfFillMode) {
		switch (wmfFillMode) {
		case 1:
			return 0;
		case 2:
			return 1;
		default:
			throw new InvalidOperationException2(
					Strings.format("Unknown GDI fill mode[{0}].", new Object[] { wmfFillMode }));
		}
	}

	/**
	 * Only two opposite corners pass through the world matrix. For example, (10,20,30,40) has
	 * corners (10,20) and (40,60), which become (20,40) and (80,120) under a scale of 2.
	 */
	private FloatRectangle toDeviceRect(FloatRectangle deviceRect) {
		Vector3[] deviceToClip = new Vector3[] {
				new Vector3(deviceRect.getX(), deviceRect.getY()),
				new Vector3(deviceRect.getX() + deviceRect.getWidth(), deviceRect.getY() + deviceRect.getHeight()) };

		getState().getWorldMatrix().transformPoints(deviceToClip);
		return FloatRectangle.ofCorners((float) deviceToClip[0].getX(), (float) deviceToClip[0].getY(),
				(float) deviceToClip[1].getX(), (float) deviceToClip[1].getY());
	}

	/**
	 * One extent sets both the clip size and the viewport fit, and then the page transform is
	 * rebuilt.
	 */
	protected void applyTransformAndWrite(FloatDimension viewportExtent) {
		setTransform(viewportExtent);
		state.setViewportFit(viewportExtent);
		state.buildPageTransform();
	}
}
