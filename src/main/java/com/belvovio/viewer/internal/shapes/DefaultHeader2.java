/*
 * Sets up a record encoder with tag 35 and a fixed four-byte payload, narrowing each int of the
 * init table to one byte.
 */
package com.belvovio.viewer.internal.shapes;

class DefaultHeader2 extends RecordEncoder
{
	DefaultHeader2()
	{
		this.tag = 35;
		int[] initData = new int[]{3, 15, 0, 0};
		this.bytes = new byte[initData.length];

		for (int i = 0; i < this.bytes.length; ++i)
		{
			this.bytes[i] = (byte) initData[i];
		}

	}
}
