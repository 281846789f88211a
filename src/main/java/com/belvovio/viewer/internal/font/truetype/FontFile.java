/*
 * A font source that supplies its data as an OutputSink and reports whether it is valid.
 */
package com.belvovio.viewer.internal.font.truetype;

import com.belvovio.viewer.internal.io.file.OutputSink;

public abstract class FontFile {

    public abstract OutputSink getFontStream();

    public abstract boolean isValid();
}
