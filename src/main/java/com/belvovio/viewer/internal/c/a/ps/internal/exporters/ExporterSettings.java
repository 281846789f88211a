/*
 * Builds an ExportFlags value for an image. forImage copies the enabled flag from images that
 * implement ImageContract and leaves it false for any other image, including null. ExportFlags
 * compares by that one flag. Because its constructor is package-private, code outside the package
 * gets instances only from forImage.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.exporters;

import com.belvovio.viewer.internal.core.drawing.ps.Image;
import com.belvovio.viewer.internal.core.drawing.ps.internal.contracts.ImageContract;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;

public final class ExporterSettings
{
	public static ExportFlags forImage(Image image)
	{
		ExportFlags options = new ExportFlags();

		if (image instanceof ImageContract)
		{
			options.setEnabled(((ImageContract) image).getEnabled());
		}

		return options;
	}

	public static class ExportFlags
	{
		private boolean enabled;

		ExportFlags()
		{
		}

		public boolean getEnabled()
		{
			return this.enabled;
		}

		public void setEnabled(boolean value)
		{
			this.enabled = value;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (ObjectUtil.referenceEquals(null, obj)) return false;

			if (ObjectUtil.referenceEquals(this, obj)) return true;

			if (obj instanceof ExportFlags == false) return false;

			ExportFlags other = (ExportFlags) obj;
			return other.enabled == this.enabled;
		}

		@Override
		public int hashCode()
		{
			// This hash agrees with equals, which compares only enabled: true gives 1 and false
			// gives 0.
			return enabled ? 1 : 0;
		}
	}

	private ExporterSettings()
	{
	}
}
