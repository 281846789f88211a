/*
 * Base for layout shapes bound to a ShapeFormatter4 model. The constructor takes scale, position
 * and visibility from the model, and releaseResources writes the laid-out bounds back into the
 * model's data. getPosition falls back to a 1-based place in the parent layout's points when the
 * stored position is NaN under one chart setup.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;

abstract class ShapeBase extends LayoutNode2 {
	
	private ElementLayout info;
	
	final ElementLayout getInfo() {
		return info;
	}
	
	final void setInfo(ElementLayout info) {
		this.info = info;
	}
	
	abstract FloatPoint createEditor();
	
	abstract FloatPoint createHandler(ElementLayout parent);
	
	private double scale;
	
	public final double getScale() {
		return scale;
	}
	
	public final void setScale(double value) {
		scale = value;
	}
	
	private double position;
	
	public double getPosition() {
		if (getParent() != null && TypeUtil.isInstance(getParent(), AbstractChartLayout.class)) {
			AbstractChartLayout chartLayout = (AbstractChartLayout) getParent();
			if (ElementTypeUtils.isRangeNine(chartLayout.getModel().getDefinition().getType())) {
				// This fallback applies only when the parent is an AbstractChartLayout whose type
				// passes isRangeNine and whose tickLayout is an AxisTickLayout. For example, the
				// third entry in points yields 3.0, and a shape missing from points yields 0.0
				// because indexOf returns -1.
				if (chartLayout.getChart().tickLayout != null && TypeUtil.isInstance(chartLayout.getChart().tickLayout, AxisTickLayout.class) && DoubleHelper.isNaN(position)) {
					// Without an explicit position, the shape is numbered by its place in the layout.
					return chartLayout.points.indexOf(this) + 1.0;
				}
			}
		}
		
		return position;
	}
	
	public void setPosition(double value) {
		position = value;
	}
	
	/**
	 * Creates the shape for the given data model.
	 */
	protected ShapeBase(ShapeFormatter4 dataModel) {
		// The model is set first because the next three steps read it through getModel().
		setModel(dataModel);
		setScale(getModel().computeValue());
		setPosition(getModel().computeEnd());
		// The shape is shown when the plot's display mode is 2; in any other mode it is shown only
		// for a non-empty model.
		setVisible(dataModel.getContext().getDefinition().getPlot().getDisplayMode() == 2 || !getModel().isEmpty());
	}
	
	@Override
	protected void releaseResources() {
		// Hidden shapes leave the model data untouched. Positions are stored relative to the
		// layout origin: an absolute X of 150 with an origin X of 100 stores 50.
		if (isVisible5()) {
			getModel().getData().setX(getAbsoluteX() - getModel().getContext().getLayout().getOrigin().getX());
			getModel().getData().setY(getAbsoluteY() - getModel().getContext().getLayout().getOrigin().getY());
			getModel().getData().setWidth(getWidth52());
			getModel().getData().setHeight(getHeight46());
		}
	}
	
	private ShapeFormatter4 model;
	
	public final ShapeFormatter4 getModel() {
		return model;
	}
	
	public final void setModel(ShapeFormatter4 value) {
		model = value;
	}
	
	private PathRouter router;
	
	final PathRouter getRouter() {
		return router;
	}
	
	final void setRouter(PathRouter value) {
		router = value;
	}
}
