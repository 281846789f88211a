/*
 * Exposes a completion flag and the byte stream that a dictionary reader consumes.
 */
package com.belvovio.viewer.internal.font.cff.charstring;

import com.belvovio.viewer.internal.io.file.ByteStream;

interface DictReadState {
	boolean isComplete();

	void setComplete(boolean value);

	ByteStream getReader();
}
