/*
 * Holds image-drawing attributes (a color, a winding rule value and an ImageSettings object);
 * PairOperands hands the settings to the drawing layer when it draws an image. Disposal and deep
 * cloning both act on the settings alone.
 */
package com.belvovio.viewer.internal.core.lib.shared.common.render;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.core.lib.shared.common.imaging.ColorMatrix2;
import com.belvovio.viewer.internal.imaging2.ImageSettings;
import com.belvovio.viewer.internal.arrays2.DeepCloneable;
import com.belvovio.viewer.internal.arrays2.Disposable;

public class ArcTo implements Disposable, DeepCloneable
{
	private ImageSettings settings;
	private int windingRule;
	private ArgbColor color;

	/**
	 * Both fields are created here, so getColor and getSettings never return null for an instance
	 * built by this constructor.
	 */
	public ArcTo()
	{
		this.color = new ArgbColor();
		this.settings = new ImageSettings();
	}

	@Override
	public final void dispose()
	{
		this.settings.dispose();
	}

	@Override
	public final Object deepClone()
	{
		// Only the image settings are copied.
		ArcTo copy = new ArcTo();
		copy.settings = (ImageSettings) this.settings.deepClone();
		return copy;
	}

	public final void setTransform(ColorMatrix2 value)
	{
		this.settings.setTransform(value);
	}

	public final int getWindingRule()
	{
		return windingRule;
	}

	public final ArgbColor getColor()
	{
		return color;
	}

	public final ImageSettings getSettings()
	{
		return settings;
	}
}
