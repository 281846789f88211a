/*
 * Lays out a list as a shape. It resolves a graphic, copies each list item's child entries into a
 * shading on that graphic, and sets levels, indents and markers from the text body properties. It
 * then computes the rotated text box for the fill. Layout results are cached through the context's
 * table helper under a key built from the items and size, and the element is registered with the
 * tracker after each layout. Body properties come from applyAttributes and are read by layoutItems
 * and createBox.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.AttributeCollection;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.layout7.internal.Matrix3;

class ListLayout extends BoundsLayout {
    /**
     * Text body settings filled by applyAttributes. Layout reads alignment, spacing, anchoring and
     * rotation from them.
     */
    private TextBodyProperties options = new TextBodyProperties();

	public ListLayout(DocumentContext4 context) {
		super(context);
	}

	@Override
	public final void resolveMarkers() {
		super.resolveMarkers();

		this.getItems().registerIndex(22);
		this.getItems().registerIndex(27);
		this.getItems().registerIndex(20);
		this.getItems().registerIndex(25);
		this.getItems().registerIndex(33);
		this.getItems().registerIndex(6);
	}

	@Override
	public final void applyAttributes(AttributeCollection<String> attrs) {
		this.options.readBodyProperties(attrs);
	}

	@Override
	public final void paint(com.belvovio.viewer.internal.layout7.ItemCollection pa) {
		// Painting computes the layout again rather than reading the cache; a null box is passed
		// on to paintGroup.
		HyperlinkRef box = this.computeLayout();
		this.paintGroup(box, pa);
	}

	@Override
	protected final void doLayout() throws Exception {
		super.doLayout();

        this.setFitted(ensureCached());
        this.getContext().getTracker().track(this);
	}

    /**
     * A cached key returns its stored validity without running computeLayout. Otherwise the layout
     * is computed and its evaluation becomes the fitted state.
     */
    private boolean ensureCached() throws Exception
    {
        final StyleKey descriptor = createKey();
        if (getContext().getTableHelper().contains(descriptor))
            return getContext().getTableHelper().isCachedValid(descriptor);

        HyperlinkRef box = computeLayout();
        return getContext().getTableHelper().evaluate(descriptor, box);
    }

	protected StyleKey createKey() {
		return new  StyleKey(this, new  SizeKey(this.getItems()), com.belvovio.viewer.internal.layout7.PropertyUtil.combine(this.getSize(), new  Angle()));
	}

	private HyperlinkRef computeLayout() {
		HyperlinkRef box;
		// Without a resolved graphic there is nothing to lay out, and null is returned.
		if ((box = this.resolveItem()) == null) {
			return null;
		}

		this.layoutItems(box);
		// layoutItems sets a fill only when there are entries, so the box pattern is computed only
		// then, unless the graphic already had a fill.
		if (box.getFill() != null) {
			box.getFill().setPattern(this.createBox(box));
		}

		return box;
	}

	protected HyperlinkRef resolveItem() {
		return this.createGraphic();
	}

	protected ShapeGeometry createBox(HyperlinkRef geometry) {
		return rotateBox(geometry.getGeometry(), geometry.getPattern(), this.options.getAutoTextRotation());
	}

	/**
	 * Builds the text box from the preset geometry's layout rectangle, offset to the shape's
	 * position and rotated about the shape centre, then counter-rotates it by the nearest quarter
	 * turn. Example: a 200 by 50 shape turned 100 degrees gives angle2 -90 with a swap, so the box
	 * is 50 wide and 200 high. Exactly 45 and 315 degrees fall to 0, while 135 and 225 give -180.
	 * A rotate value of 1 keeps angle2 at 0 with no swap.
	 */
	public static ShapeGeometry rotateBox(PresetGeometry2 geometry, ShapeGeometry rect, int rotate) {
		double angle = DoubleComparer.normalizeAngle(rect.getRotation().getDegrees());
		double angle2 = 0;
		boolean swap;
		// Snap to the nearest quarter turn; at 90 and 270 degrees width and height swap
		if (rotate == 1) {
			swap = false;
		} else if (angle > 45 && angle < 135) {
			angle2 = -90;
			swap = true;
		} else if (angle >= 135 && angle <= 225) {
			angle2 = -180;
			swap = false;
		} else if (angle > 225 && angle < 315) {
			angle2 = -270;
			swap = true;
		} else {
			angle2 = 0;
			swap = false;
		}

        // Width and height are packed into one long as float bits, the low 32 bits for x and the
        // high ones for y.
        BoundsRect newRect = computeOffset(geometry, FloatBits.pack((float) rect.getWidth(), (float) rect.getHeight()));
		newRect = new BoundsRect((float) rect.getX() + newRect.getX(), (float) rect.getY() + newRect.getY(), newRect.getWidth(), newRect.getHeight());
		long point = rect.getCenterPoint();
		// The matrix moves the shape centre to the origin, rotates by the full angle, and moves
		// back, so the point turns about the centre.
		Matrix3 matrix = new Matrix3();
		matrix.translate(-Float.intBitsToFloat((int) point), -GeometryMath.highFloat(point), 1);
		matrix.rotate((float) angle, 1);
		matrix.translate(Float.intBitsToFloat((int) point), GeometryMath.highFloat(point), 1);
		point = matrix.transform(ArchiveUtil.toPoint(newRect));
		float width = swap ? newRect.getHeight() : newRect.getWidth();
		float height = swap ? newRect.getWidth() : newRect.getHeight();
		ShapeGeometry location;
		(location = new ShapeGeometry()).setRotation(Angle.ofDegrees(angle2));
		location.setWidth(width);
		location.setHeight(height);
		// The transformed point is taken as the centre of the returned box.
		location.setX(Float.intBitsToFloat((int) point) - (width / 2));
		location.setY(GeometryMath.highFloat(point) - (height / 2));
		return location;
	}

	/**
	 * Sizes the preset geometry to the shape and returns its text layout rectangle. When that
	 * layout is empty, it falls back to a rectangle at the origin covering the whole size.
	 */
	private static BoundsRect computeOffset(PresetGeometry2 geometry, long size) {
		GeometryProperties properties;
		(properties = geometry.getProperties()).setPoint(Float.intBitsToFloat((int) size), FloatBits.getY(size));
		BoundsRect layout;
		if ((layout = geometry.getLayout()).isEmpty()) {
            layout = new BoundsRect(0L, size);
		}

		return layout;
	}

	protected final void layoutItems(HyperlinkRef geometry) {
		if (this.getEntries().size() == 0) {
			return;
		}

		SizeKey descriptor = new  SizeKey(this.getItems());
		int level = this.getContext().getFontMetrics().measureItem(this.getEntries().get(0));
		int searchLevel;
		// Parent options apply only when the deepest item is at the first item's level and bullet
		// level one is off. Otherwise the child options are used.
		boolean offset = (searchLevel = this.maxSequence()) == level && !this.options.isBulletLevelOne();
		FillState pattern = new  FillState();
		geometry.setFill(pattern);
		pattern.setShading(new  ShadingSpec());
		pattern.getShading().getStyle().setPaint(new ContextBase());
		pattern.getShading().getStyle().setEnabled(false);
		pattern.getShading().getStyle().setOriginX(0);
		pattern.getShading().getStyle().setOriginY(1);
		pattern.getShading().getStyle().setWidth(descriptor.getFifth());
		pattern.getShading().getStyle().setHeight(descriptor.getSixth());
		pattern.getShading().getStyle().setMarginX(descriptor.getThird());
		pattern.getShading().getStyle().setMarginY(descriptor.getFourth());
		pattern.getShading().getStyle().setDirection(this.options.getBlockDirection());
		pattern.getShading().getStyle().setHorzFixed(offset ? this.options.isAnchorHorzFixed() : this.options.isAnchorHorzChildFixed());
		pattern.getShading().getStyle().setVertAnchor(offset ? this.options.getAnchorVert() : this.options.getAnchorVertChild());
		int base = offset ? this.options.getParagraphAlign() : this.options.getShapeAlignChild();
		for (ListItem listItem : getEntries()) {
            ListItem item;
            if ((item = listItem).getContent() != null) {
				int level2 = this.getContext().getFontMetrics().measureItem(item);
				for (ListEntry child : item.getContent().getChildren()) {
                    ListEntry node;
                    ListEntry listEntry = (node = child).cloneEntry();
					pattern.getShading().addEntry(listEntry);
					// Levels are relative to the first item: with the first at 2 and this item at
					// 4, the level is 2, or 3 with bullet level one on.
					listEntry.getProps().setLevel(level2 - level + (this.options.isBulletLevelOne() ? 1 : 0));
					boolean bullet;
					// Marker kind 0 takes the first size from the size key; other kinds take the
					// second.
					Measure size = Measure.of((bullet = listEntry.getProps().getMarkerKind() == 0) ? descriptor.getFirst() : descriptor.getSecond());
					this.getContext().getSectionLayout().placeEntry(geometry, listEntry, this.getKey());
					// Indent is 3.5 times the size, truncated, so a size of 10 gives 35.
					listEntry.getProps().setIndent((int) (size.getValue() * 3.5));
					listEntry.getProps().setPicture(new PictureSource());
					listEntry.getProps().setAlign(base);
					if (bullet) {
						listEntry.getProps().getPictureSource().setKind(0);
						listEntry.getProps().setSpaceBefore(this.options.getLineSpaceParent());
						listEntry.getProps().setSpaceAfter(this.options.getLineSpaceAfterParent());
						listEntry.getProps().setScale(new ScaleFactorValue(0.0));
					} else {
						listEntry.getProps().getPictureSource().setKind(2);
						listEntry.getProps().getPictureSource().setReference("\u2022\u2022");
						// For size 10 and marker kind 2, pt is about 7.3, so after truncation
						// hanging is 14 and the first line is -7.
						double pt = size.getValue() * (double) 0.73f;
						listEntry.getProps().setHanging((int) (pt * listEntry.getProps().getMarkerKind()));
						listEntry.getProps().setFirstLine((int) -pt);
						listEntry.getProps().setSpaceBefore(this.options.getLineSpaceChild());
						listEntry.getProps().setSpaceAfter(this.options.getLineSpaceAfterChild());
						listEntry.getProps().setScale(new ScaleFactorValue(0.0));
					}

					// Every styled source of the cloned entry takes the chosen size.
					for (StyledSource part : listEntry.getStyledSources()) {
                        StyledSource part2;
                        (part2 = part).getSettings().setMeasure(size);
					}
				}
			}
		}
	}

	/**
	 * Returns the deepest measured level over all entries, starting from 0, so an empty list gives
	 * 0.
	 */
	private int maxSequence() {
		int level = 0;
		for (ListItem item : this.getEntries()) {
			int level2 ;

			if ((level2 = this.getContext().getFontMetrics().measureItem(item)) > level) {
				level = level2;
			}
		}

		return level;
	}
}
