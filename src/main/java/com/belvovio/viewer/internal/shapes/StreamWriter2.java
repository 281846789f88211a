/*
 * Writes each string to the wrapped stream as the bytes CryptoProvider.getDefault().getBytes
 * returns for it, flushing after every write.
 */
package com.belvovio.viewer.internal.shapes;

class StreamWriter2 {
	String text = "";
	com.belvovio.viewer.internal.shapes.core.system.io.OutputStream2 output;

	StreamWriter2(com.belvovio.viewer.internal.shapes.core.system.io.OutputStream2 output) {
		this.output = output;
	}

	void write(String value) throws Exception {
		byte[] bytes = CryptoProvider.getDefault().getBytes(value);
		this.output.write(bytes, 0, bytes.length);
		this.output.flush();
	}
}
