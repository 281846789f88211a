/*
 * Holds a page's view settings, namely resolution, rotation, picture data and a ViewState, and
 * exposes them through ShapeInfo and ShapeMetrics. Outer and inner edges are derived on every read
 * from the ViewState's transform box and current state with a factor of 100. Each mutator calls
 * markChanged, and getShapeId adds that revision to those of the picture data and the ViewState,
 * so a change to any of them alters the id. getStyle finds and caches a CachedPenData ancestor of
 * the owner.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.I.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class PageState implements ShapeInfo, ShapeMetrics {
	private final ChartWorkbook owner;
	private final PictureData settings;
	private final ViewState document;
	private CachedPenData adapter;
	/**
	 * Only its low 32 bits reach getShapeId.
	 */
	private long revision;
	private int resolution;
	private int rotation;

	PageState(ChartWorkbook owner, PictureData settings, ViewState document) {
		this.owner = owner;
		this.settings = settings;
		this.document = document;
		this.resolution = 96;
		this.rotation = 0;
	}

	@Override
	public final int getResolution() {
		return this.resolution;
	}

	public final void setResolution(int value) {
		// Values outside -1 to 1000000 are pinned to the nearest end, so 2000000 is stored as
		// 1000000.
		this.resolution = CommonUtil.clampInt(value, -1, 1000000);
		markChanged();
	}

	@Override
	public final int getRotation() {
		return this.rotation;
	}

	@Override
	public final void setRotation(int rotation) {
		this.rotation = rotation;
		markChanged();
	}

	@Override
	public final ImageHolder2 getSettings() {
		return this.settings;
	}

	@Override
	public final float getLeft() {
		return getDocumentBounds().left;
	}

	@Override
	public final float getTop() {
		return getDocumentBounds().top;
	}

	@Override
	public final float getRight() {
		return getDocumentBounds().right;
	}

	@Override
	public final float getBottom() {
		return getDocumentBounds().bottom;
	}

	public final Bounds getDocumentBounds() {
		BoundingBox box = getDocument().getTransform().getBox().copy();
		return Bounds
				.scale(new Bounds(box.startPoint.copy(), PointF2.add(PointF2.One, box.getRect()).copy()), 100.0F);
	}

	public final void setDocumentBounds(Bounds bounds) {
		PointF2 startPoint = PointF2.scale(new PointF2(bounds.left, bounds.top), 100).copy();
		PointF2 endPoint = PointF2
				.add(PointF2.add(PointF2.One, startPoint), PointF2.scale(new PointF2(bounds.right, bounds.bottom), 100))
				.copy();

		BoundingBox newBox = new BoundingBox(startPoint.copy(), endPoint.copy());
		getDocument().getTransform().setBox(newBox.copy());
		markChanged();
	}

	@Override
	public final float getInnerLeft() {
		return getInnerBounds().left;
	}

	@Override
	public final float getInnerTop() {
		return getInnerBounds().top;
	}

	@Override
	public final float getInnerRight() {
		return getInnerBounds().right;
	}

	@Override
	public final float getInnerBottom() {
		return getInnerBounds().bottom;
	}

	public final Bounds getInnerBounds() {
		// Same conversion as getDocumentBounds, but read from the ViewState's current state
		// instead of its transform box.
		BoundingBox box = getDocument().getCurrentState().copy();
		Bounds scaledBounds = Bounds
				.scale(new Bounds(box.startPoint.copy(), PointF2.add(PointF2.One, box.getRect()).copy()), 100.0F);
		return scaledBounds;
	}

	final ViewState getDocument() {
		return this.document;
	}

	final RectangleF2 fitToSize(int width, int height) {
		return getDocument().getTransform().transformRect(new RectangleF2(0.0F, 0.0F, width, height));
	}

	final void reset() {
		getDocument().reset();
		this.settings.clearData();
		this.rotation = 0;
		this.resolution = 96;
		markChanged();
	}

	final void copyFromState(ShapeMetrics state) {
		// Only a PageState or a PictureProperties source supplies view geometry; for any other
		// ShapeMetrics the document is left as is. Settings, rotation and resolution are copied in
		// every case, and the settings cast requires PictureData.
		if (TypeUtil.isInstance(state, PageState.class)) {
			getDocument().copyFrom(((PageState) state).getDocument());
		} else if (TypeUtil.isInstance(state, PictureProperties.class)) {
			getDocument().copyFrom(((PictureProperties) state).getFillSource());
		}

		this.settings.assign((PictureData) state.getSettings());
		this.rotation = state.getRotation();
		this.resolution = state.getResolution();
		markChanged();
	}

	final void copyFromProperties(ShapeMetricsReader reader) {
		// Only a ShapeSnapshot carries geometry; for other readers, only the cell, row and column
		// values are copied, into settings, rotation and resolution.
		if (TypeUtil.isInstance(reader, ShapeSnapshot.class)) {
			ShapeSnapshot props = (ShapeSnapshot) reader;
			getDocument().getTransform().setBox(props.getBounds().getBox().copy());
			this.document.setCurrentState(props.getClipRect().getBox().copy());
			this.document.setFlags(props.getAnchorMode());
			this.document.setRotation(props.getBlendMode());
			this.document.setTranslation(props.getFillStyle().getTranslation());
			this.document.setScale(props.getLineFormat().copy());
		}

		this.settings.assign(reader.getCell());
		this.rotation = reader.getRow();
		this.resolution = reader.getColumn();
		markChanged();
	}

	// Sum of this state's revision and those of its parts, wrapped to 32 bits.
	@Override
	public final long getShapeId() {
		// Each addend is masked to 32 bits and the sum is masked again, so the carry is dropped: a
		// revision of 0xFFFFFFFF plus a settings id of 2 and a document revision of 0 gives 1.
		long num = (this.revision & 0xFFFFFFFFL) + (this.settings.getShapeId() & 0xFFFFFFFFL);
		num = (num & 0xFFFFFFFFL) + (this.document.getCombinedRevision() & 0xFFFFFFFFL);
		return num & 0xFFFFFFFFL;
	}

	private void markChanged() {
		this.revision++;
	}

	@Override
	public final ChartWorkbook copy() {
		return this.owner;
	}

	@Override
	public final CachedPenData getStyle() {
		// The ancestor lookup writes its result through a one-element array; if it finds nothing,
		// the field stays null and the lookup is repeated on the next call.
		if (this.adapter == null) {
			CachedPenData[] adapterHolder = { this.adapter };
			AncestorLookup.findAncestorOfType(CachedPenData.class, this.owner, adapterHolder);
			this.adapter = adapterHolder[0];
		}
		return this.adapter;
	}
}
