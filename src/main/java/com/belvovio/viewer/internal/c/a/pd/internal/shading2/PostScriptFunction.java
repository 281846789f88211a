/*
 * Defines a PDF type 4 function whose body is a PostScript calculator program held as a string.
 * writeTo wraps the program in braces as the stream data before the base class writes the object.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfWriter;

public class PostScriptFunction extends AbstractFunction 
{
	private String postScript;

	public PostScriptFunction(PdfDocument2 document, int inputCount, int outputCount, 
		float[] domain, float[] range) 
	{
		super(document, inputCount, outputCount, domain, range);

		// Default program: takes the larger of the two absolute inputs, doubles it and pushes two
		// zeros, giving three outputs.
		this.postScript = " abs exch abs 2 copy lt { exch } if pop 2 mul 0 0 ";
	}

	public String getPostScript() 
	{
		return this.postScript;
	}
	public void setPostScript(String value) 
	{
		this.postScript = value;
	}

	@Override
	public void writeTo(PdfWriter writer) 
	{
		// Rebuilt on every write, so a setPostScript before writeTo takes effect.
		this.setStreamData(StringHelper.concat(new String[] { "{ ", this.postScript, " }" }));
		super.writeTo(writer);
	}

	@Override
	protected int getFunctionType() 
	{
		return 4;
	}
}
