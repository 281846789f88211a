/*
 * Holds seven WmfHeader values read once at construction; they are primitives, so later changes to
 * the header object are not reflected here.
 */
package com.belvovio.viewer.internal.metafile2;

import com.belvovio.viewer.internal.c.a.n.internal.segment.WmfHeader;

public final class MetafileHeaderData {
    private short version;
    private short headerWords;
    private short windowsVersion;
    private int fileSize;
    private short numObjects;
    private int maxRecordSize;
    private short numParams;

    public MetafileHeaderData(WmfHeader wmfHeader) {
        this.version = wmfHeader.getVersion();
        this.windowsVersion = wmfHeader.getWindowsVersion();
        this.fileSize = wmfHeader.getFileSize();
        this.headerWords = wmfHeader.getHeaderWords();
        this.maxRecordSize = wmfHeader.getMaxRecordSize();
        this.numObjects = wmfHeader.getNumObjects();
        this.numParams = wmfHeader.getNumParams();
    }
}
