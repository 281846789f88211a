/*
 * Callback that handles one binary record, given its data and key lengths.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

interface RecordHandler {
	void handle(BinaryReader aBinaryReader, int aDataLength, int aKeyLength) throws Exception;
}
