/*
 * Positions a chart element on its owning chart. X, Y, width and height are read from and written
 * to a StyleReferences built from that chart. Setting any of the four clears autoLayout, so the
 * element stops counting as automatically laid out. The parent slide and the presentation are
 * looked up through the chart, and are null when there is no chart.
 */
package com.belvovio.viewer.internal.shapes3;

public class ChartElementLayout extends ChildObject<Chart> implements
		LayoutElement {
	ChartElementLayout(Chart owner) {
		super(owner);
		this.layout = new StyleReferences(owner);
		this.dataFormat = new ShapeFormat2(this);
	}

	private final StyleReferences layout;

	final StyleReferences getLayout() {
		return this.layout;
	}

	private final ElementStyle2 dataFormat;


	@Override
	public final ElementStyle2 getDataFormat() {
		return this.dataFormat;
	}


	@Override
	public final float getX() {
		return getLayout().getX();
	}

	@Override
	public final void setX(float value) {
		// Any manual geometry change turns automatic layout off before the value is stored.
		this.autoLayout = false;
		getLayout().setX(value);
	}


	@Override
	public final float getY() {
		return getLayout().getY();
	}

	@Override
	public final void setY(float value) {
		this.autoLayout = false;
		getLayout().setY(value);
	}


	@Override
	public final float getWidth() {
		return getLayout().getWidth();
	}

	@Override
	public final void setWidth(float value) {
		this.autoLayout = false;
		getLayout().setWidth(value);
	}


	@Override
	public final float getHeight() {
		return getLayout().getHeight();
	}

	@Override
	public final void setHeight(float value) {
		this.autoLayout = false;
		getLayout().setHeight(value);
	}


	@Override
	public final ShapeNode4 getChart() {
		return parentValue;
	}

	/**
	 * Starts true; only the four geometry setters change it, and this class never sets it back to
	 * true.
	 */
	boolean autoLayout = true;


	public final boolean isAutoLayout() {
		return this.autoLayout;
	}

	/**
	 * Defaults to 1; setPosition stores any int without a range check.
	 */
	private int position = 1;


	@Override
	public final int getPosition() {
		return this.position;
	}

	@Override
	public final void setPosition(int value) {
		this.position = value;
	}

	final void setMarginLeft(float value) {
		this.marginLeft = value;
	}

	final void setMarginTop(float value) {
		this.marginTop = value;
	}

	final void setMarginRight(float value) {
		this.marginRight = value;
	}

	final void setMarginBottom(float value) {
		this.marginBottom = value;
	}

	/**
	 * These margins are only written through the package-level setters above.
	 */
	private float marginLeft;
	private float marginTop;
	private float marginRight;
	private float marginBottom;


	@Override
	public final SlideNode getParentSlide() {
		// A null chart yields null instead of a NullPointerException.
		return getChart() != null ? getChart().getParentSlide() : null;
	}


	@Override
	public final Presentation getPresentation() {
		return getChart() != null ? getChart().getPresentation() : null;
	}
}
