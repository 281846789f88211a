/*
 * Gives the pages, page count, page size, width and height of a document source, plus a close
 * operation.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.drawing10.FloatSize;

interface DocumentSource {

    void close();

    FloatSize getPageSize();

    int getWidth();

    int getHeight();

    IndexedList2<ElementBase> getPages();

    int getPageCount();
}
