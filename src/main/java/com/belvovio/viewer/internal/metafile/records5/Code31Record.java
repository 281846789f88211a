/*
 * FourIntRecordBase subtype that only fixes its type code at 31.
 */
package com.belvovio.viewer.internal.metafile.records5;

public final class Code31Record extends FourIntRecordBase {

	@Override public int getRecordType() {
		return 31;
	}
}
