/*
 * Holds four int fields: signature, version, length and offset. Each setter stores its value
 * unchanged, and each getter returns it unchanged. Unlike MetafileHeader, no setter here checks
 * its input, so any signature or version is accepted.
 */
package com.belvovio.viewer.internal.metafile.records6;

/**
 * A file header that contains metadata about the file.
 */
public final class HeaderRecord extends ParseException2 {
	private int signature;
	private int version;
	private int length;
	private int offset;

	public int getSignature() {
		return signature;
	}

	public void setSignature(int value) {
		signature = value;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int value) {
		version = value;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int value) {
		length = value;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int value) {
		offset = value;
	}
}
