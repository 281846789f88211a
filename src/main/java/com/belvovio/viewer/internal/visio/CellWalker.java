/*
 * Named function record built from a byte buffer and struct size, labelled RIGHT.
 */
package com.belvovio.viewer.internal.visio;

class CellWalker extends NamedFunction2
{
	public CellWalker(byte[] data, int struct_size) throws Exception
	{
		super(data, struct_size, "RIGHT");
	}
}
