package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.cloning.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;

/**
 <summary>
 The Class ImageSettings.
 </summary>
 */
public class ImageSettings extends CloneableBase
{
	/**
	 <summary>
	 The primary
	 </summary>
	 */
	private PrimarySettings primary;
	/**
	 <summary>
	 The secondary
	 </summary>
	 */
	private SecondarySettings secondary;
	/**
	 <summary>
	 The tertiary
	 </summary>
	 */
	private ArgsEventDelegate tertiary;
	/**
	 <summary>
	 The quaternary
	 </summary>
	 */
	private QuaternarySettings quaternary;

	/**
	 <summary>
	 Gets or sets the primary setting.
	 </summary>
	 */
	public PrimarySettings getPrimary()
	{
		return primary;
	}

	public void setPrimary(PrimarySettings value)
	{
		primary = value;
	}

	/**
	 <summary>
	 Gets or sets the secondary setting.
	 </summary>
	 */
	public SecondarySettings getSecondary()
	{
		return secondary;
	}

	public void setSecondary(SecondarySettings value)
	{
		secondary = value;
	}

	/**
	 <summary>
	 Gets or sets the tertiary setting.
	 </summary>
	 */
	public ArgsEventDelegate getTertiary()
	{
		return tertiary;
	}

	public void setTertiary(ArgsEventDelegate value)
	{
		tertiary = value;
	}

	/**
	 <summary>
	 Gets or sets the quaternary setting.
	 </summary>
	 */
	public QuaternarySettings getQuaternary()
	{
		return quaternary;
	}

	public void setQuaternary(QuaternarySettings value)
	{
		quaternary = value;
	}

	/**
	 <summary>
	 Method for copying object properties to cloned object (Internal)
	 </summary>
	 <param name="target">The object receiving the values.</param>
	 */
	public void copyTo(ImageSettings target)
	{
		// Copies references only, so the target shares the same setting objects with this
		// instance.
		target.primary = primary;
		target.secondary = secondary;
		target.tertiary = tertiary;
		target.quaternary = quaternary;
	}

	/**
	 <summary>
	 Method for cloning image settings
	 </summary>
	 <returns>The copy.</returns>
	 */
	public ImageSettings copy()
	{
		ImageSettings settings = new ImageSettings();
		copyTo(settings);
		return settings;
	}

	@Override
	public Object clone()
	{
		return this.copy();
	}

	/**
	 <summary>
	 The equals fields (Internal)
	 </summary>
	 <param name="other">other</param>
	 <returns>bool</returns>
	 */
	private boolean equalsFields(ImageSettings other)
	{
		// Compares the same four fields that hashCode combines, so equal instances always hash
		// alike.
		return ObjectUtils.areEqual(other.primary, primary) && ObjectUtils.areEqual(other.secondary, secondary) && ObjectUtils.areEqual(other.tertiary, tertiary) && ObjectUtils.areEqual(other.quaternary, quaternary);
	}

	/**
	 <summary>
	 The equals.
	 </summary>
	 <param name="obj">
	 The obj.
	 </param>
	 <returns>
	 The System.Boolean.
	 </returns>
	 */
	@Override
	public boolean equals(Object obj)
	{
		assert (obj != null);

		if (ObjectUtils.referenceEquals(null, obj))
		{
			return false;
		}

		if (ObjectUtils.referenceEquals(this, obj))
		{
			return true;
		}

		if (!(obj instanceof ImageSettings))
		{
			return false;
		}

		return equalsFields((ImageSettings) obj);
	}

	/**
	 <summary>
	 The equals (Internal)
	 </summary>
	 <param name="size">The size.</param>
	 <param name="other">The other.</param>
	 <returns>
	 The System.Boolean.
	 </returns>
	 */
	public static boolean areEqual(ImageSettings size, ImageSettings other)
	{
		// Calls equals on size, so size must not be null; a null other returns false.
		return size.equals((Object) other);
	}

	/**
	 <summary>
	 The get hash code.
	 </summary>
	 */
	@Override
	public int hashCode()
	{
		// Null fields contribute 0, so an instance with all four fields null hashes to 0.
		int result = primary != null ? primary.hashCode() : 0;
		result = 31 * result + (secondary != null ? secondary.hashCode() : 0);
		result = 31 * result + (tertiary != null ? tertiary.hashCode() : 0);
		result = 31 * result + (quaternary != null ? quaternary.hashCode() : 0);
		return result;
	}

	/**
	 <summary>
	 Method for cloning image settings
	 </summary>
	 <returns>object</returns>
	 */
	@Override
	public Object Clone()
	{
		// Clone and CloneTo behave the same as clone and copyTo.
		return this.copy();
	}

	/**
	 <summary>
	 Copies the settings to the target.
	 </summary>
	 <param name="target">
	 The target settings.
	 </param>
	 */
	@Override
	public void CloneTo(Object target)
	{
		this.copyTo((ImageSettings) target);
	}
}
