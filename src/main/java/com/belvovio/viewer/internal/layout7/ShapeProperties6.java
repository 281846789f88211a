/*
 * Exposes a graphic's shape properties by reading and writing numbered entries on the wrapped
 * Graphic, either through getItemAt and set or through its attributes map. Numeric getters turn
 * stored integers into doubles, dividing fixed-point values by 65536 and crop values by 12700,
 * while setters convert back through ArchiveUtil. The helper objects for color, fill and shadow
 * are built on first request and then reused.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class ShapeProperties6 extends AbstractShapeProperties
{
	ShapeProperties6(Graphic peer)
	{
		writer = peer;
	}

	/**
	 * Entry 4127 is also what getLeftPadding reads, so this value comes back through that getter.
	 */
	@Override
	final void setLowWord(int value)
	{
		setProperty(4127, value);
	}

	/**
	 * Writes 4128, the same entry that getRightPadding reads.
	 */
	@Override
	final void setHighWord(int value)
	{
		setProperty(4128, value);
	}

	/**
	 * The width goes through NodeHelper.toSizeValue before it is stored under 4131, and the
	 * repeatable flag is passed along unchanged.
	 */
	@Override
	final void setScaledValue(double value, boolean repeatable)
	{
		writer.set(4131, NodeHelper.toSizeValue(writer, value, repeatable, "width"));
	}

	@Override
	final void setOffsetValue(double value, boolean repeatable)
	{
		writer.set(4132, NodeHelper.toSizeValue(writer, value, repeatable, "height"));
	}

	/**
	 * Any negative value is replaced by the property's default attribute before storing, so
	 * passing -1 resets the entry to its default instead of saving -1.
	 */
	private void setProperty(int property, int value)
	{
		if (value < 0)
		{
			value = (Integer)writer.getDefaultAttribute(property);
		}
		writer.set(property, value);
	}
	private EmbeddedObjectWrapper textFormat;

	@Override
	public final boolean isHidden()
	{
		return (Boolean)writer.getItemAt(948);
	}

	/**
	 * Lock state is decided by LockUtil from the shape's index and the flag stored at 241.
	 */
	@Override
	public final boolean isLocked()
	{
		return LockUtil.isLocked(getIndex(), (Boolean)writer.getItemAt(241));
	}

	@Override
	public final String getName()
	{
		return (String)writer.getAttributesMap().get(896);
	}

	@Override
	public final void setName(String value)
	{
		writer.getAttributesMap().set(896, value);
	}

	@Override
	public final String getAltText()
	{
		return (String)writer.getAttributesMap().get(897);
	}

	@Override
	public final void setAltText(String value)
	{
		writer.getAttributesMap().set(897, value);
	}

	/**
	 * A shape counts as decorative only when its alt text is exactly a pair of double-quote
	 * characters; any other alt text, including null, reads as not decorative.
	 */
	@Override
	public final boolean isDecorative()
	{
		return "\"\"".equals((String)writer.getAttributesMap().get(897));
	}

	/**
	 * Setting true overwrites any existing alt text. Clearing removes the alt text only when it is
	 * that quote marker, so real alt text survives.
	 */
	@Override
	public final void setDecorative(boolean value)
	{
		if (value)
		{
			writer.getAttributesMap().set(897, "\"\"");
		}
		else
		{
			if ("\"\"".equals((String)writer.getAttributesMap().get(897)))
			{
				writer.getAttributesMap().remove(897);
			}
		}
	}

	@Override
	public final String getTitle()
	{
		return (String)writer.getAttributesMap().get(4157);
	}

	@Override
	final boolean isBlank()
	{
		return (Boolean)writer.getAttributesMap().get(958);
	}

	@Override
	public final int getIndex()
	{
		return (Integer)writer.getAttributesMap().get(4155);
	}

	/**
	 * Returns null unless the graphic is of the special type; in that case the wrapper is created
	 * once and cached in textFormat.
	 */
	@Override
	public final EmbeddedObjectWrapper getColor()
	{
		if (!writer.isSpecialType())
		{
			return null;
		}

		if (textFormat == null)
		{
			textFormat = new EmbeddedObjectWrapper(writer);
		}

		return textFormat;
	}

	@Override
	public final int getLineStyle()
	{
		return (Integer)writer.getItemAt(4096);
	}

	@Override
	public final void setLineStyle(int value)
	{
		writer.set(4096, value);
	}

	/**
	 * Rotation is stored as fixed point scaled by 65536, so a stored 5898240 reads as 90.0;
	 * setRotation converts back with ArchiveUtil.toFixed.
	 */
	@Override
	public final double getRotation()
	{
		int angle = (Integer)writer.getItemAt(4);
		return angle / 65536.0;
	}

	@Override
	public final void setRotation(double value)
	{
		writer.set(4, ArchiveUtil.toFixed(value));
	}
	private FontProperties2 lineFormat;

	@Override
	public final FontProperties2 getFill()
	{
		if (lineFormat == null)
		{
			lineFormat = new FontProperties2(writer);
		}

		return lineFormat;
	}

	@Override
	public final boolean isUnderlined()
	{
		return (Boolean)writer.getItemAt(700);
	}

	@Override
	public final boolean isEnabled()
	{
		return (Boolean)writer.getItemAt(574);
	}

	/**
	 * The stored value is divided by 65536 and then mapped through
	 * PictureFrame.toBrightnessOffset; setBrightness goes back through fromBrightnessOffset and
	 * toFixed.
	 */
	@Override
	public final double getBrightness()
	{
		return PictureFrame.toBrightnessOffset(
			(Integer)writer.getItemAt(265)/65536.0);
	}

	@Override
	public final void setBrightness(double value)
	{
		writer.set(265,
			ArchiveUtil.toFixed(PictureFrame.fromBrightnessOffset(value)));
	}

	/**
	 * Uses the same scheme as brightness, except that reads use toContrastValue and writes use
	 * toContrastFactor.
	 */
	@Override
	public final double getContrast()
	{
		return PictureFrame.toContrastValue(
			(Integer)writer.getItemAt(264)/65536.0);
	}

	@Override
	public final void setContrast(double value)
	{
		writer.set(264,
			ArchiveUtil.toFixed(PictureFrame.toContrastFactor(value)));
	}

	@Override
	public final boolean isFlipHorizontal()
	{
		return (Boolean)writer.getItemAt(318);
	}

	@Override
	public final boolean isFlipVertical()
	{
		return (Boolean)writer.getItemAt(317);
	}

	/**
	 * Margins are fixed-point values scaled by 65536, so a stored 131072 reads as 2.0.
	 */
	@Override
	public final double getMarginLeft()
	{
		int st = (Integer)writer.getItemAt(256);
		return st / 65536.0;
	}

	@Override
	public final double getMarginRight()
	{
		int st = (Integer)writer.getItemAt(257);
		return st / 65536.0;
	}

	@Override
	public final double getMarginTop()
	{
		int st = (Integer)writer.getItemAt(258);
		return st / 65536.0;
	}

	@Override
	public final double getMarginBottom()
	{
		int st = (Integer)writer.getItemAt(259);
		return st / 65536.0;
	}

	/**
	 * Crop entries are divided by 12700, so a stored 25400 reads as 2.0; the setter stores the
	 * result of ArchiveUtil.toEmu.
	 */
	@Override
	public final double getCropLeft()
	{
		int st = (Integer)writer.getItemAt(129);
		return st / 12700.0;
	}

	@Override
	public final void setCropLeft(double value)
	{
		writer.set(129, ArchiveUtil.toEmu(value));
	}

	@Override
	public final double getCropRight()
	{
		int st = (Integer)writer.getItemAt(131);
		return st / 12700.0;
	}

	@Override
	public final void setCropRight(double value)
	{
		writer.set(131, ArchiveUtil.toEmu(value));
	}

	@Override
	public final double getCropTop()
	{
		int st = (Integer)writer.getItemAt(130);
		return st / 12700.0;
	}

	@Override
	public final void setCropTop(double value)
	{
		writer.set(130, ArchiveUtil.toEmu(value));
	}

	@Override
	public final double getCropBottom()
	{
		int st = (Integer)writer.getItemAt(132);
		return st / 12700.0;
	}

	@Override
	public final void setCropBottom(double value)
	{
		writer.set(132, ArchiveUtil.toEmu(value));
	}

	@Override
	public final boolean isCropped()
	{
		return (Boolean)writer.getItemAt(190);
	}

	@Override
	public final void setCropped(boolean value)
	{
		writer.set(190, value);
	}

	@Override
	public final int getZOrder()
	{
		return (Integer)writer.getItemAt(136);
	}

	@Override
	public final void setZOrder(int value)
	{
		writer.set(136, value);
	}

	@Override
	public final int getAlpha()
	{
		return (Integer)writer.getItemAt(133);
	}

	@Override
	public final void setAlpha(int value)
	{
		writer.set(133, value);
	}
	@Override
	final int getBlendMode()
	{
		return (Integer)writer.getItemAt(135);
	}

	@Override
	final void setBlendMode(int value)
	{
		writer.set(135, value);
	}

	/**
	 * Reads 4127, the entry written by setLowWord; 4128 below pairs with setHighWord in the same
	 * way.
	 */
	@Override
	final int getLeftPadding()
	{
		return (Integer)writer.getItemAt(4127);
	}

	@Override
	final int getRightPadding()
	{
		return (Integer)writer.getItemAt(4128);
	}

	@Override
	final int getTopPadding()
	{
		return (Integer)writer.getItemAt(4125);
	}

	@Override
	final void setTopPadding(int value)
	{
		writer.set(4125, value);
	}

	@Override
	final int getBottomPadding()
	{
		return (Integer)writer.getItemAt(4126);
	}

	@Override
	final void setBottomPadding(int value)
	{
		writer.set(4126, value);
	}

	/**
	 * The flag is read from the root shape given by getRootShape, whereas setWrapped writes to
	 * this graphic directly.
	 */
	@Override
	final boolean isWrapped()
	{
		Graphic shape = writer.getRootShape();
		return (Boolean)shape.getItemAt(120);
	}

	@Override
	final void setWrapped(boolean value)
	{
		writer.set(120, value);
	}
	private PropertyAccessor geometry;

	/**
	 * The accessor is built on the first call, and the same instance is returned afterwards.
	 */
	@Override
	final PropertyAccessor getShadow()
	{
		if (geometry == null)
		{
			geometry = new PropertyAccessor(writer);
		}

		return geometry;
	}
}
