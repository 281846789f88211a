/*
 * Exposes a settable position index together with a total count.
 */
package com.belvovio.viewer.internal.c.a.cd.g.metafile2;

interface ScanCursor {
    int getIndex();

    int getCount();

    void setIndex(int index);
}
