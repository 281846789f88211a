/*
 * Holds rendering settings: an ExportSettings object with fixed defaults, plus a resolution, a
 * converter and an enabled flag; each set*Flag method toggles one ExportSettings property.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagecontent;

import com.belvovio.viewer.internal.c.a.pd.internal.document.ExportSettings;
import com.belvovio.viewer.internal.foundation.rendering.Converter;

public class RenderOptions
{
	private ExportSettings settings;
	/**
	 * Defaults to 192; setResolution applies no range check.
	 */
	private int resolution = 192;
	private Converter converter;
	
	public RenderOptions()
	{
		settings = new ExportSettings();
		settings.setAutoFit(true);
		settings.setEmbedImages(true);
		settings.setAntiAlias(true);
		settings.setOffset(0);
		settings.setUnderline(true);
		settings.setItalic(true);
		settings.setVisible(false);
		settings.setStrict(false);
		settings.setUseCache(false);
	}
	
	/**
	 * Package-private so that PageRenderer can hand these settings to layout.
	 */
	ExportSettings getSettings()
	{
		return settings;
	}
	
	/**
	 * Toggles the cache setting, which the constructor leaves off.
	 */
	public void setSettingsFlag(boolean enable)
	{
		settings.setUseCache(enable);
	}
	
	boolean enabled = false;
	public boolean isEnabled()
	{
		return enabled;
	}
	
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
	
	public int getResolution()
	{
		return resolution;
	}
	
	public void setResolution(int resolution)
	{
		this.resolution = resolution;
	}

	public void setCompactFlag(boolean enabled)
	{
		settings.setStrict(enabled);
	}
	
	public void setSmoothFlag(boolean enabled)
	{
		settings.setAntiAlias(enabled);
	}
	
	public Converter getConverter()
	{
		return converter;
	}
	
	public void setConverter(Converter converter)
	{
		this.converter = converter;
	}
}
