/*
 * Copies seven values from a WmfHeader into private fields in the constructor. Nothing in the
 * class changes them afterward, and a null header fails on the first getter call.
 */
package com.belvovio.viewer.internal.imaging2;

import com.belvovio.viewer.internal.engine.imaging.core.formats.wmf.WmfHeader;

public final class PageHeader
{
    private short type;
    private short align;
    private short count;

    private int size;

    private int offset;

    private short version;
    private short style;

    public PageHeader(WmfHeader header) {
        type = header.getType();
        version = header.getWmfVersion();
        size = header.getFileSize();
        style = header.getRecordWords();
        offset = header.getMaxRecordSize();
        align = header.getNumberOfObjects();
        count = header.getChecksum();
    }
}
