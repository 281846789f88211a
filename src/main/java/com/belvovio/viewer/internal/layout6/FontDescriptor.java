package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;

final class FontDescriptor
{
	/** The font.
	*  
	*/
	private CryptoProvider font;
	public final CryptoProvider getFont()
	{
		return this.font;
	}
	private void setFont(CryptoProvider value)
	{
		this.font = value;
	}
	
	/** The font name.
	*  
	*/
	private String name;
	public final String getName()
	{
		return this.name;
	}
	private void setName(String value)
	{
		this.name = value;
	}
	
	/** Initializes a new instance of the {@link FontDescriptor} class.
	*  
	* @param font The font.
	* @param name The optional font name.    
	*/
	public FontDescriptor(CryptoProvider font, String name)
	{
		this.setFont(font);
		this.setName(name);
	}
}
