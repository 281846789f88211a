/*
 * Mutable export settings with public name, visibility and title properties, plus a
 * package-private Stream2 sink that writeTo fills by wrapping a caller's OutputStream.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.io7.Stream2;

import java.io.OutputStream;

public class ExportOptions
{
	private String name;
	
	public final String getName()
	{
		return name;
	}
	
	public final void setName( String value )
	{
		name = value;
	}
	
	private boolean visible;
	
	public final boolean isVisible()
	{
		return visible;
	}
	
	public final void setVisible( boolean value )
	{
		visible = value;
	}
	
	private Stream2 sink;
	
	Stream2 getSink()
	{
		return sink;
	}
	
	void setSink( Stream2 value )
	{
		sink = value;
	}
	
	private String title;
	
	public final String getTitle()
	{
		return title;
	}
	
	public final void setTitle( String value )
	{
		title = value;
	}
	
	/**
	 * Only wraps the stream and stores it as the sink; this call writes no bytes.
	 */
	public final void writeTo( OutputStream stream )
	{
		setSink( Stream2.fromOutputStream(stream));
	}
}
