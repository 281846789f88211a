/*
 * Encodes tag 475 as four bytes ordered red, green, blue, alpha.
 */
package com.belvovio.viewer.internal.shapes;

class ColorRecord extends RecordEncoder
{
	ColorRecord(byte a, byte r, byte g, byte b)
	{
		tag = 475; 
		bytes  = new byte[4]; 
		
		bytes[0] = r;
		bytes[1] = g;
		bytes[2] = b;
		bytes[3] = a;  
	}
}
