/*
 * Holds what probing a document found: its load format code, encryption and password flags,
 * charset information, layout flag, page count, metadata and revision. Public getters expose some
 * of these, and the package-private setters let the loader fill the object in after construction.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveWriter;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;

import java.nio.charset.Charset;

public class DocumentInfo
{
    private int loadFormat;
    private boolean encrypted;
    private boolean hasPassword;
    private CharsetInfo encodingInfo;
    private boolean hasLayout;
    private int pageCount;
    private ArchiveWriter metadata;
    private int revision;

    public int getLoadFormat() { return loadFormat; }

    public boolean isEncrypted() { return encrypted; }

    final CharsetInfo getEncodingInfo() { return encodingInfo; }

    public Charset getCharset()
    {
        return CharsetInfo.toCharset(encodingInfo);
    }

    final void setPageCount(int value) { pageCount = value; }

    /**
     * True only for the five load format codes listed below; every other code gives false,
     * including the initial 255.
     */
    final boolean isImageFormat()
    {
        switch (loadFormat)
        {
            case 11:
            case 22:
            case 23:
            case 26:
            case 27:
                return true;
            default:
                return false;
        }
    }

    /**
     * The load format starts at 255, which the image check counts as not an image, and stays there
     * until setLoadFormat supplies a code.
     */
    DocumentInfo() {
        this.loadFormat = 255;
        
        this.pageCount = 0;
        this.revision = 0;
    }

    final void setLoadFormat(int value) { loadFormat = value; }

    final void setEncrypted(boolean value) { encrypted = value; }

    final void setHasPassword(boolean value) { hasPassword = value; }

    final void setEncodingInfo(CharsetInfo value) { encodingInfo = value; }

    final ArchiveWriter getMetadata() { return metadata; }

    final void setMetadata(ArchiveWriter value) { metadata = value; }

    final boolean getHasLayout() { return hasLayout; }

    final void setHasLayout(boolean hasLayout) { this.hasLayout = hasLayout; }

    final int getRevision() { return revision; }

    final void setRevision(int value) { revision = value; }
}
