/*
 * Holds the settings used to draw one barcode image: anti-aliasing, color, resolution, rotation,
 * top and bottom captions, paddings, frame, interpolation mode and a nested BarcodeSettings for
 * the symbol itself. The package-private constructor creates the captions, symbology, frame and
 * text value, while the paddings, frame thickness and caption fonts start null. Changing color or
 * resolution also writes the new value into the nested symbology. A resolution change then fans
 * out through applyResolution to every dependent length, so those nested objects must exist before
 * it is called. computeHashCode folds most settings into one int.
 */
package com.belvovio.viewer.internal.barcode.settings;

import com.belvovio.viewer.internal.c.a.a.c.cache.CachedLookup;
import com.belvovio.viewer.internal.c.a.a.c.cache.Lookup;
import com.belvovio.viewer.internal.c.a.a.c.cache.ObfuscatedString;
import com.belvovio.viewer.internal.c.a.a.c.misc.SingleHelper;

import java.awt.Color;

public class BarcodeRenderSettings
{
	//
	// Properties
	//

	private final Lookup evaluationNotice = new CachedLookup("ASPOSE.BARCODE EVALUATION VERSION");

	public boolean getUseAntiAlias()
	{
		return this.useAntiAlias;
	}

	public void setUseAntiAlias(boolean value)
	{
		this.useAntiAlias = value;
	}

	private boolean useAntiAlias = true;

	public Color getColor()
	{
		return color;
	}

	public void setColor(Color color)
	{
		// Copying through getRGB gives this object its own instance; the Color(int) constructor
		// makes it fully opaque, so an alpha of 128 is lost. A null argument throws
		// NullPointerException here, before anything is stored.
		this.color = new Color(color.getRGB());
		// The symbology's back color and its legacy text color each get a separate copy of the
		// same RGB value.
		getSymbology().setBackColor(new Color(color.getRGB()));
		getSymbology().getTextPosition().setLegacyColor(new Color(color.getRGB()));
	}
	private Color color = new Color(0);

	public float getResolution()
	{
		return resolution;
	}

	public void setResolution(float resolution)
	{
		// The field starts at 0, so the first valid call always propagates, and repeating the
		// current value does nothing.
		if (this.resolution != resolution)
		{
			// Written as a negated comparison so NaN is rejected too, because NaN > 0 is false; 0
			// and -1 throw as well.
			if(!(resolution > 0))
				throw new IllegalArgumentException("Resolution could not be less or equal to zero.");
			this.resolution = resolution;

			// The field and the symbology are updated before the fan-out below runs.
			getSymbology().setResolution(this.resolution);

			applyResolution(this.resolution);
		}
	}
	private float resolution;

	public float getRotation()
	{
		return rotation;
	}

	public void setRotation(float angle)
	{
		// Java's float remainder keeps the sign of the dividend: 370 becomes 10, -30 stays -30,
		// and -390 becomes -30.
		this.rotation = angle % 360.0F;
	}
	private float rotation;

	/**
	 * Package-private; the renderer's angle, which is 0 whenever isPatchEncoding reports true.
	 */
	float getEffectiveRotation()
	{
		// Patch is always horizontal
		return isPatchEncoding() ? 0 : this.getRotation();
	}

	/**
	 * True only for the PATCH_CODE symbology with any patch mode other than PATCH_ONLY; every
	 * other symbology gives false.
	 */
	private boolean isPatchEncoding()
	{
		if (this.getSymbology().getSymbology() == Symbologies.PATCH_CODE)
		{
			if (this.getSymbology().getCodeSettings().getPatchMode() != PaperSize.PATCH_ONLY)
				return true;
		}
		return false;
	}

	public TextBlock getTopCaption()
	{
		return topCaption;
	}

	/**
	 * Package-private, so outside code edits the existing caption block rather than replacing it.
	 */
	void setTopCaption(TextBlock topCaption)
	{
		this.topCaption = topCaption;
	}
	private TextBlock topCaption;

	public TextBlock getBottomCaption()
	{
		return bottomCaption;
	}

	void setBottomCaption(TextBlock bottomCaption)
	{
		this.bottomCaption = bottomCaption;
	}
	private TextBlock bottomCaption;

	public InterpolationMode getMode()
	{
		return this.mode;
	}

	public void setMode(InterpolationMode value)
	{
		this.mode = value;
	}
	private InterpolationMode mode = InterpolationMode.NONE;

	public Length2 getTopPadding() {
		return topPadding;
	}

	public void setTopPadding(Length2 topPadding) {
		this.topPadding = topPadding;
	}
	private Length2 topPadding;

	public Length2 getBottomPadding() {
		return bottomPadding;
	}

	public void setBottomPadding(Length2 bottomPadding) {
		this.bottomPadding = bottomPadding;
	}
	private Length2 bottomPadding;

	public BarcodeSettings getSymbology()
	{
		return this.symbology;
	}

	void setSymbology(BarcodeSettings value)
	{
		this.symbology = value;
	}
	private BarcodeSettings symbology;

	public Border getFrame()
	{
		return frame;
	}

	void setFrame(Border frame)
	{
		this.frame = frame;
	}
	private Border frame;

	Lookup getEvaluationNotice()
	{
		return evaluationNotice;
	}

	void setTextValue(ObfuscatedString value)
	{
		this.textValue = value;
	}
	ObfuscatedString getTextValue()
	{
		return this.textValue;
	}
	private ObfuscatedString textValue;

	/**
	 * Resolution and rotation stay 0 until set, and the paddings stay null.
	 */
	BarcodeRenderSettings()
	{
		this.setTopCaption(new TextBlock());
		this.setBottomCaption(new TextBlock());
		this.setSymbology(new BarcodeSettings());
		this.setFrame(new Border());
		this.setTextValue(new ObfuscatedString(""));
	}

	//
	// Methods
	//

	// Propagates the resolution to every length that depends on it
	private void applyResolution(float resolutionValue)
	{
		// Each chain dereferences every step. With only the constructor run, the frame thickness,
		// both caption fonts and both paddings are still null, so these must be assigned before
		// any resolution change.
		this.getFrame().getThickness().setDpi(resolutionValue);
		this.getTopCaption().getFont().getSize().setDpi(resolutionValue);
		this.getTopCaption().getMargins().setAll(resolutionValue);
		this.getBottomCaption().getFont().getSize().setDpi(resolutionValue);
		this.getBottomCaption().getMargins().setAll(resolutionValue);
		this.getTopPadding().setDpi(resolutionValue);
		this.getBottomPadding().setDpi(resolutionValue);
		this.getSymbology().getBarHeight().setDpi(resolutionValue);
		this.getSymbology().getXDimension().setDpi(resolutionValue);
		this.getSymbology().getPadding().setAll(resolutionValue);
		this.getSymbology().getTextPosition().getLineWidth().setDpi(resolutionValue);
		this.getSymbology().getTextPosition().getFont().getSize().setDpi(resolutionValue);
		this.getSymbology().getSupplementSettings().getSupplementSpace().setDpi(resolutionValue);
		this.getSymbology().getSecondarySupplementSettings().getSupplementSpace().setDpi(resolutionValue);
		this.getSymbology().getLayout().getSpacing().setDpi(resolutionValue);
		this.getSymbology().getPlacement().getLength().setDpi(resolutionValue);
		this.getSymbology().getCodeLayout().getModuleWidth().setDpi(resolutionValue);
	}

	int computeHashCode()
	{
		// Starts from a fixed seed and then applies hash = hash * -1521134295 + part for each
		// setting in a fixed order, with int overflow wrapping. Reordering the lines changes the
		// result, and anti-aliasing and the text value do not take part.
		int hashCode = 1659551764;
		hashCode = hashCode * -1521134295 + this.getColor().hashCode();
		hashCode = hashCode * -1521134295 + SingleHelper.computeHash(this.getResolution());
		hashCode = hashCode * -1521134295 + SingleHelper.computeHash(this.getRotation());
		hashCode = hashCode * -1521134295 + this.getTopCaption().computeHashCode();
		hashCode = hashCode * -1521134295 + this.getBottomCaption().computeHashCode();
		hashCode = hashCode * -1521134295 + this.getSymbology().computeHashCode();
		hashCode = hashCode * -1521134295 + this.getFrame().computeHashCode();
		hashCode = hashCode * -1521134295 + this.getMode().hashCode();
		// The paddings use their own hashCode rather than computeHashCode and must be non-null
		// here.
		hashCode = hashCode * -1521134295 + this.getTopPadding().hashCode();
		hashCode = hashCode * -1521134295 + this.getBottomPadding().hashCode();
		return hashCode;
	}

}
