/*
 * Declares a table with count, size and length accessors, a paragraph format property, and
 * ImageStorage write and read methods.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.collections4.Callback;

interface FontTable {
	int getCount();

	int getSize();

	ParagraphFormatImpl getFormat();

	void setFormat(ParagraphFormatImpl value);

	int getLength();

	void writeTo(ImageStorage output);

    byte[] readBytes(ImageStorage storage);

    void read(PackedValue buffer, ImageStorage storage, Callback<Offset> callback);
}
