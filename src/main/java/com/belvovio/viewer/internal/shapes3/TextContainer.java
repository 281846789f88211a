/*
 * Declares accessors for length, count, char code, label and owner format, and start and end
 * BufferStream markers, of which only the end one is settable. Also declares setWidth, applyStyle,
 * clearState, and a boolean matchFormat over an AsyncStream with format tags, a BlobManager and a
 * LockGuard.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.blob.BlobManager;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;

interface TextContainer {
    CellValue getOwnerFormat();

    int getLength();

    int getCharCode();

    void setWidth(int value);

    BufferStream getStartMarker();

    String getLabel();

    int getCount();

    void applyStyle(StyleValue value);

    BufferStream getEndMarker();

    void setEndMarker(BufferStream value);

    void clearState();

    boolean matchFormat(AsyncStream stream, ItemList<String> formatTags, BlobManager blobManager, LockGuard lockable);

}
