/*
 * Base for save options that adds an encoding, a label, a compressed flag and a version. These
 * default to CharsetInfo's default, DocumentDefaults.DEFAULT_LABEL, false and 1, and are read-only
 * here.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;

public abstract class SaveOptionsBase extends SaveOptions
{
    final CharsetInfo getEncoding()
    {
        return this.encoding;
    }

    public String getLabel()
    {
        return this.label;
    }

    public boolean isCompressed()
    {
        return this.compressed;
    }

    public int getVersion()
    {
        return this.version;
    }

    private CharsetInfo encoding = CharsetInfo.getDefault();
    private String label = DocumentDefaults.DEFAULT_LABEL;
    private boolean compressed;
    private int version = 1;
}
