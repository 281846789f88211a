/*
 * Holds a mutable set of drawing attributes: a pen and font created in the constructor, plus
 * colour, opacity, bit flags, padding, stroke and fill paint arrays, stroke geometry,
 * transform-like floats, spacing and an optional shadow. Most values are plain fields whose
 * getters and setters do no validation. copy builds a fresh instance with the constructor's
 * defaults and then overwrites them. A field added here must also be added to copy, or copies will
 * fall back to its default.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.style2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.fills.DefaultBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.fills.Shadow;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Font;
import com.belvovio.viewer.internal.c.a.pd.internal.linestyle.StrokeStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfArrayObject;

public class RenderStyle {

	/**
	 * Final and created in the constructor, so it is never replaced; copy writes into the new
	 * instance's own pen instead.
	 */
	private final StrokeStyle pen;
	/**
	 * Opacity 100, colour 0xFF000000 and flags 1 apply until a setter changes them. The colour
	 * matches the value the constructor gives the pen's brush.
	 */
	private int opacity = 100;
	private int color = 0xFF000000;
	private int flags = 1;
	private Padding padding = new Padding();

	/**
	 * Held by reference; copy shares these same array objects between the original and the copy.
	 */
	private PdfArrayObject strokePaint;
	private PdfArrayObject fillPaint;

	private float strokeWidth;
	private float dashOffset;
	private int lineJoin;

	private float miterLimit;
	
	private float shearY, shearX;
	private float scaleY, scaleX;
	private float rotation;
	private float skewY, skewX;
	private float tiltY, tiltX;
	/**
	 * Final like pen; copy transfers its family, size, style, weight and italic values.
	 */
	private final Font font;
	private float spacing;
	private Shadow shadow;
	
	public final Shadow getShadow()
	{
		return shadow;
	}
	
	public final void setShadow(Shadow value)
	{
		shadow = value;
	}
	
	public StrokeStyle getPen() {
		return pen;
	}
	
	public Font getFont() {
		return font;
	}
	
	public int getColor() {
		return color;
	}
	
	public void setColor(int value) {
		color = value;
	}
	
	public int getFlags() {
		return flags;
	}

	/**
	 * ORs bits in and never clears any. For example, with flags 1, addFlags(4) leaves 5, and
	 * adding 1 again changes nothing.
	 */
	public void addFlags(int value) {
		flags = flags | value;
	}
	
	public int getOpacity() {
		return opacity;
	}
	
	public void setOpacity(int value) {
		opacity = value;
	}
	
	/**
	 * Returns the live Padding, so setters called on the result change this style.
	 */
	public Padding getPadding() {
		return padding;
	}
	
	public void setStrokePaint(PdfArrayObject paint) {
		strokePaint = paint;
	}

	public PdfArrayObject getStrokePaint() {
		return strokePaint;
	}
	
	public void setFillPaint(PdfArrayObject paint) {
		fillPaint = paint;
	}

	public PdfArrayObject getFillPaint() {
		return fillPaint;
	}
	
	public float getStrokeWidth() {
		return strokeWidth;
	}
	
	public void setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
	}
	
	public float getDashOffset() {
		return dashOffset;
	}
	
	public void setDashOffset(float dashOffset) {
		this.dashOffset = dashOffset;
	}
	
	public int getLineJoin() {
		return lineJoin;
	}

	public void setLineJoin(int lineJoin) {
		this.lineJoin = lineJoin;
	}
	
	public float getMiterLimit() {
		return miterLimit;
	}

	public void setMiterLimit(float miterLimit) {
		this.miterLimit = miterLimit;
	}

	public float getShearX()
	{
		return shearX;
	}
	
	public void setShearX(float value)
	{
		shearX = value;
	}

	public float getShearY()
	{
		return shearY;
	}
	
	public void setShearY(float value)
	{
		shearY = value;
	}

	public float getScaleX()
	{
		return scaleX;
	}
	
	public void setScaleX(float value)
	{
		scaleX = value;
	}

	public float getScaleY()
	{
		return scaleY;
	}
	
	public void setScaleY(float value)
	{
		scaleY = value;
	}
	
	public float getRotation()
	{
		return rotation;
	}
	
	public void setRotation(float value)
	{
		rotation = value;
	}

	public float getSkewX()
	{
		return skewX;
	}
	
	public void setSkewX(float value)
	{
		skewX = value;
	}

	public float getSkewY()
	{
		return skewY;
	}
	
	public void setSkewY(float value)
	{
		skewY = value;
	}

	public float getTiltX()
	{
		return tiltX;
	}
	
	public void setTiltX(float value)
	{
		tiltX = value;
	}

	public float getTiltY()
	{
		return tiltY;
	}
	
	public void setTiltY(float value)
	{
		tiltY = value;
	}
	
	public float getSpacing()
	{
		return spacing;
	}
	
	public void setSpacing(float value)
	{
		spacing = value;
	}
	
	/**
	 * The new instance starts from the constructor defaults. The shadow is deep-cloned only when
	 * set, so the copy's shadow stays null otherwise. The padding gets its own copy, while
	 * strokePaint and fillPaint stay shared references.
	 */
	public RenderStyle copy() {
		RenderStyle instance = new RenderStyle();
		if (this.shadow != null)
		{
			instance.shadow = (Shadow) this.shadow.deepClone();
		}
		
		if (this.pen != null)
		{
			// Copies brush, width and opacity onto the new pen rather than assigning the pen,
			// because that field is final.
			instance.pen.setBrush((Shadow) this.pen.getBrush().deepClone());
			instance.pen.setWidth(this.pen.getWidth());
			instance.pen.setOpacity(this.pen.getOpacity());
		}
		
		// Only these five font properties carry over; anything else on the font keeps the
		// constructor's default.
		instance.font.setFamily(this.font.getFamily());
		instance.font.setSize(this.font.getSize());
		instance.font.setStyle(this.font.getStyle());
		instance.font.setWeight(this.font.getWeight());
		instance.font.setItalic(this.font.getItalic());

		instance.color = this.color;
		instance.opacity = this.opacity;
		instance.flags = this.flags;
		instance.strokePaint = this.strokePaint;
		instance.fillPaint = this.fillPaint;
		
		instance.padding = this.padding.copy();
		instance.lineJoin = this.lineJoin;
		instance.miterLimit = this.miterLimit;
		instance.strokeWidth = this.strokeWidth;
		instance.dashOffset = this.dashOffset;
		
		instance.shearY = this.shearY;
		instance.shearX = this.shearX;
		instance.skewY = this.skewY;
		instance.skewX = this.skewX;
		instance.scaleY = this.scaleY;
		instance.scaleX = this.scaleX;
		instance.rotation = this.rotation;
		instance.tiltX = this.tiltX;
		instance.tiltY = this.tiltY;
		instance.spacing = this.spacing;
		
		return instance;
	}

	/**
	 * Sets up the only font and pen this instance will ever have. The font is Arial, with a size
	 * passed through MathHelper.toFloat and TypeHelper.toSize. The pen has width 1 and opacity 1
	 * and draws with a DefaultBlock brush.
	 */
	public RenderStyle() {
		font = new Font();
		font.setFamily("Arial");
		font.setSize(TypeHelper.toSize(MathHelper.toFloat(18.661998748779296875)));
		
		DefaultBlock brush = new DefaultBlock();
		brush.setColor(0xFF000000);

		pen = new StrokeStyle();
		pen.setBrush(brush);
		pen.setWidth(1);
		pen.setOpacity(1);
	}
}
