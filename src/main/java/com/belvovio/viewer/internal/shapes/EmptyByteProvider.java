/*
 * Returns a resource holding null for a null or empty file name, and a zero-length byte array for
 * any other name.
 */
package com.belvovio.viewer.internal.shapes;

class EmptyByteProvider implements NodeFactory2
{
	private static byte[] emptyBytes(String fileName)
	{
		return new byte[0];
	}

	@Override
	public LoadedResource create(Object forUri, TextSource fileName)
	{
		if (fileName.getText() == null || fileName.getText().length() == 0)
			return new LoadedResource(null);

		return new LoadedResource(emptyBytes(fileName.getText()));
	}
}
