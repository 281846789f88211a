/*
 * Holds the mutable drawing settings of one shape: geometry, fill and stroke flags, angles,
 * ratios, shadow, label and paints, with defaults set in the constructor. Most setters are plain
 * stores, but several also reset a related flag and a few ignore non-positive values, so the order
 * of calls matters. When the shape is locked, the scaled getters pass values through a logarithm
 * whose base is the miter limit. The accessors for shape, settings, spec and format objects return
 * null here, and computeCount and computeScale read through them.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.core.system.Disposer;
import com.belvovio.viewer.internal.shapes.core.system.Drawable;
import com.belvovio.viewer.internal.shapes.core.system.MathUtil;
import java.util.ArrayList;

class ShapeState2 implements Drawable {
	ArrayList entries;
	float offsetX;
	float offsetY;
	float width;
	float height;
	float angle;
	float sweep;
	ArrayList pathList;
	double minValue;
	double maxValue;
	double scaleX;
	double scaleY;
	boolean hasBorder;
	boolean isFilled;
	boolean isStroked;
	boolean isClosed;
	protected int type;
	boolean visible;
	protected boolean flag;
	int mode;
	protected int kind;
	protected int startIndex;
	protected int endIndex;
	protected double ratio;
	protected int ratioMode;
	protected int rotation;
	protected boolean isLocked;
	protected double miterLimit;
	protected boolean isDashed;
	protected boolean isRounded;
	protected boolean isVisibleOutline;
	protected int fillMode;
	protected double strokeWidth;
	protected int startAngle;
	protected double endAngle;
	protected int arcSize;
	protected double arcRatio;
	protected int arcMode;
	protected double shadowOffset;
	protected int shadowMode;
	protected int cornerRadius;
	protected boolean isAntialiased;
	protected int maxSize;
	protected boolean needsRecalc;
	protected boolean isHidden;
	protected boolean isDirtyFlag;
	protected boolean isSelected;
	boolean dirty;
	protected boolean useCache;
	protected String label;
	protected boolean hasLabel;
	protected int tagA;
	protected int tagB;
	protected com.belvovio.viewer.internal.color.PointF2 fillPaint;
	protected com.belvovio.viewer.internal.color.PointF2 strokePaint;
	protected int lineWidth;

	/**
	 * Fields not set here keep Java defaults, so strokeWidth, cornerRadius, maxSize, kind and
	 * ratioMode all start at 0.
	 */
	ShapeState2() {
		this.offsetX = 0f;
		this.offsetY = 0f;
		this.width = 0f;
		this.height = 0f;
		this.angle = 0f;
		this.sweep = 0f;
		this.pathList = new ArrayList();
		this.hasBorder = false;
		this.isFilled = false;
		this.isStroked = false;
		this.isClosed = false;
		this.useCache = false;
		this.label = "";
		this.hasLabel = false;
		this.fillPaint = com.belvovio.viewer.internal.color.PointF2.getEmpty();
		this.strokePaint = com.belvovio.viewer.internal.color.PointF2.getEmpty();
		this.lineWidth = 3;
		this.dirty = false;
		this.visible = true;
		this.mode = 0;
		this.rotation = 0;
		this.miterLimit = 10.0;
		this.isVisibleOutline = true;
	}

	int getType() {
		return this.type;
	}

	void setType(int type) {
		this.type = type;
	}

	/**
	 * Kinds 0 and 2 fill and kinds 1 and 3 stroke; kind defaults to 0, so a fresh instance reports
	 * fill mode and not stroke mode.
	 */
	boolean isFillMode() {
		return this.getKind() != 0 && this.getKind() != 2 ? false : true;
	}

	boolean isStrokeMode() {
		return this.getKind() != 1 && this.getKind() != 3 ? false : true;
	}

	int getLineWidth() {
		return this.lineWidth;
	}

	void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}

	public boolean isFlag() {
		return this.flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public ShapeBase getBaseShape() {
		return null;
	}

	public ChartElementFormat getElementFormat() {
		return null;
	}

	public ShapeSettings2 getSettings() {
		return null;
	}

	int getKind() {
		return this.kind;
	}

	public int getStartIndex() {
		return this.startIndex;
	}

	/**
	 * Setting a start index also hides the outline; call setVisibleOutline afterwards to show it
	 * again.
	 */
	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
		this.setVisibleOutline(false);
	}

	public int getEndIndex() {
		return this.endIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	public double getRatio() {
		return this.ratio;
	}

	/**
	 * Forces ratio mode 3, so calling setRatio after setRatioMode discards the mode that was
	 * chosen.
	 */
	public void setRatio(double ratio) {
		this.ratio = ratio;
		this.ratioMode = 3;
	}

	public int getRatioMode() {
		return this.ratioMode;
	}

	/**
	 * Mode 1 marks the state dirty, and other modes leave the dirty flag as it was; nothing in
	 * this class clears it.
	 */
	public void setRatioMode(int ratioMode) {
		this.ratioMode = ratioMode;
		if(this.ratioMode == 1) {
			this.dirty = true;
		}

	}

	public int getRotation() {
		return this.rotation;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public boolean isLocked() {
		return this.isLocked;
	}

	public void setLocked(boolean locked) {
		this.isLocked = locked;
	}

	public double getMiterLimit() {
		return this.miterLimit;
	}

	public void setMiterLimit(double miterLimit) {
		this.miterLimit = miterLimit;
	}

	public boolean isDashed() {
		return this.isDashed;
	}

	public void setDashed(boolean dashed) {
		this.isDashed = dashed;
	}

	public boolean isRounded() {
		return this.isRounded;
	}

	public void setRounded(boolean rounded) {
		this.isRounded = rounded;
	}

	public boolean isVisibleOutline() {
		return this.isVisibleOutline;
	}

	public void setVisibleOutline(boolean visibleOutline) {
		this.isVisibleOutline = visibleOutline;
	}

	public ShapeBase getBaseShapeA() {
		return null;
	}

	public ShapeBase getBaseShapeB() {
		return null;
	}

	public int getFillMode() {
		return this.fillMode;
	}

	public void setFillMode(int fillMode) {
		this.fillMode = fillMode;
	}

	public double getStrokeWidth() {
		return this.strokeWidth;
	}

	/**
	 * Zero and negative widths are ignored, leaving both the old width and isDirtyFlag unchanged;
	 * an accepted width clears isDirtyFlag.
	 */
	public void setStrokeWidth(double strokeWidth) {
		if(strokeWidth > 0.0D) {
			this.strokeWidth = strokeWidth;
			this.isDirtyFlag = false;
		}

	}

	public int getStartAngle() {
		return this.startAngle;
	}

	public void setStartAngle(int startAngle) {
		this.startAngle = startAngle;
	}

	public double getEndAngle() {
		return this.endAngle;
	}

	/**
	 * Storing an end angle clears needsRecalc.
	 */
	public void setEndAngle(double endAngle) {
		this.endAngle = endAngle;
		this.needsRecalc = false;
	}

	public int getArcSize() {
		return this.arcSize;
	}

	public void setArcSize(int arcSize) {
		this.arcSize = arcSize;
	}

	public double getArcRatio() {
		return this.arcRatio;
	}

	/**
	 * Changing the arc ratio deselects the state.
	 */
	public void setArcRatio(double arcRatio) {
		this.arcRatio = arcRatio;
		this.setSelected(false);
	}

	public int getArcMode() {
		return this.arcMode;
	}

	public void setArcMode(int arcMode) {
		this.arcMode = arcMode;
	}

	public double getShadowOffset() {
		return this.shadowOffset;
	}

	/**
	 * Setting a shadow offset unhides the state.
	 */
	public void setShadowOffset(double shadowOffset) {
		this.shadowOffset = shadowOffset;
		this.setHidden(false);
	}

	public int getShadowMode() {
		return this.shadowMode;
	}

	public void setShadowMode(int shadowMode) {
		this.shadowMode = shadowMode;
	}

	public ChartSpec getChartSpec() {
		return null;
	}

	public int getCornerRadius() {
		return this.cornerRadius;
	}

	/**
	 * Only positive radii are stored, so once set, the radius cannot return to 0 through this
	 * setter; setMaxSize follows the same rule.
	 */
	public void setCornerRadius(int cornerRadius) {
		if(cornerRadius > 0) {
			this.cornerRadius = cornerRadius;
		}

	}

	public boolean isAntialiased() {
		return this.isAntialiased;
	}

	public void setAntialiased(boolean antialiased) {
		this.isAntialiased = antialiased;
	}

	public int getMaxSize() {
		return this.maxSize;
	}

	public void setMaxSize(int maxSize) {
		if(maxSize > 0) {
			this.maxSize = maxSize;
		}

	}

	public DrawingObject getDrawingObject() {
		return null;
	}

	public boolean isNeedsRecalc() {
		return this.needsRecalc;
	}

	public void setNeedsRecalc(boolean needsRecalc) {
		this.needsRecalc = needsRecalc;
	}

	public boolean isHidden() {
		return this.isHidden;
	}

	public void setHidden(boolean hidden) {
		this.isHidden = hidden;
	}

	public boolean isDirtyFlag() {
		return this.isDirtyFlag;
	}

	public void setDirtyFlag(boolean dirtyFlag) {
		this.isDirtyFlag = dirtyFlag;
	}

	public boolean isSelected() {
		return this.isSelected;
	}

	public void setSelected(boolean selected) {
		this.isSelected = selected;
	}

	public ParagraphProperties getParagraphProperties() {
		return null;
	}

	/**
	 * When locked, returns the stroke width through clampScale, so with the default miter limit 10
	 * a width of 100 reads as 2; unlocked, it returns the raw width. The four getters below follow
	 * the same pattern.
	 */
	double getScaledStrokeWidth() {
		return this.isLocked()?this.clampScale(this.getStrokeWidth()):this.getStrokeWidth();
	}

	double getScaledArcRatio() {
		return this.isLocked()?this.clampScale(this.getArcRatio()):this.getArcRatio();
	}

	double getScaledEndAngle() {
		return this.isLocked()?this.clampScale(this.getEndAngle()):this.getEndAngle();
	}

	double getScaledShadowOffset() {
		return this.isLocked()?this.clampScale(this.getShadowOffset()):this.getShadowOffset();
	}

	double getScaledRatio() {
		return this.isLocked()?this.clampScale(this.getRatio()):this.getRatio();
	}

	public String getLabel() {
		return this.label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean hasLabel() {
		return this.hasLabel;
	}

	public void setHasLabel(boolean hasLabel) {
		this.hasLabel = hasLabel;
	}

	int getTagA() {
		return this.tagA;
	}

	void setTagA(int tagA) {
		this.tagA = tagA;
	}

	int getTagB() {
		return this.tagB;
	}

	void setTagB(int tagB) {
		this.tagB = tagB;
	}

	/**
	 * Needs non-null results from getChartSpec and getSettings, which this class's own versions
	 * return as null. A scale of 30 gives 6, a scale of 5 gives 1 and is raised to the minimum of
	 * 2, and no font gives 0.
	 */
	int computeCount() {
		if(this.getChartSpec().getFont() != null) {
			int count = NumberConverter.toInt((double)(this.computeScale() * 0.2F));
			return count < 2?2:count;
		} else {
			return 0;
		}
	}

	float computeScale() {
		return NumberConverter.toFloat((double)this.getSettings().getContext().getMetrics().measure(this.getChartSpec().getFont()));
	}

	void reset() throws Exception {
	}

	void setFillPaint(com.belvovio.viewer.internal.color.PointF2 fillPaint) {
		this.fillPaint = fillPaint;
	}

	void setStrokePaint(com.belvovio.viewer.internal.color.PointF2 strokePaint) {
		this.strokePaint = strokePaint;
	}

	/**
	 * Reverses clampScale for positive values: with miter limit 10, exponent 2 gives 100.
	 */
	double powScale(double exponent) {
		return Math.pow(this.getMiterLimit(), exponent);
	}

	// Negative values are treated as zero before taking the logarithm in the configured base.
	double clampScale(double value) {
		if(value < 0.0D) {
			value = 0.0D;
		}

		return MathUtil.log(value, this.getMiterLimit());
	}

	/**
	 * Hands this state to Disposer.release.
	 */
	@Override
	public void dispose() {
		Disposer.release(this);
	}
}
