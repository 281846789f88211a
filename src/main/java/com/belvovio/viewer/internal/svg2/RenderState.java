/*
 * Mutable holder for an enabled flag, a visible flag and an ImageStore clip region, with plain
 * getters and setters.
 */
package com.belvovio.viewer.internal.svg2;

public class RenderState
{
	/**
	 * Both flags start false and clipRect stays null.
	 */
	public RenderState()
	{
		this.enabled = false;
		this.visible = false;
		
	}
	
	public RenderState(boolean enabled, boolean visible, ImageStore clipRect)
	{
		this.enabled = enabled;
		this.visible = visible;
		this.clipRect = clipRect;
		
	}
	
	private boolean enabled;
	
	public boolean getEnabled()
	{
		return this.enabled;
	}
	
	public void setEnabled(boolean value)
	{
		this.enabled = value;
	}
	
	private boolean visible;
	
	public boolean getVisible()
	{
		return this.visible;
	}
	
	public void setVisible(boolean value)
	{
		this.visible = value;
	}
	
	private ImageStore clipRect;
	
	public ImageStore getClipRect()
	{
		return this.clipRect;
	}
	
	public void setClipRect(ImageStore value)
	{
		this.clipRect = value;
	}
	
}
