/*
 * Task subclass that writes its buffer to a length-prefixed writer.
 */
package com.belvovio.viewer.internal.layout7;

final class ContentWriter2 extends Task
{
	 final void write(LengthPrefixedWriter sw) throws Exception {
	        sw.writeBuffer(getBuffer());
	    }
}
