/*
 * Named function record built from a byte buffer and struct size, labelled ANGLEALONGPATH.
 */
package com.belvovio.viewer.internal.visio;

class AngleAlongPathConst extends NamedFunction2
{
	public AngleAlongPathConst(byte[] data, int struct_size) throws Exception
	{
		super(data, struct_size, "ANGLEALONGPATH");
	}

}
