package com.belvovio.viewer.internal.c.a.ps.internal.photoshopText;

import com.belvovio.viewer.internal.c.a.ps.formats.graphics.text.spans.SpanBase;

/**
 * This is interface for install bound limits of some span in clock text.
 */
public interface SpanBoundsSetter extends SpanBase {
    /**
     Start char position in text
     */
    void setStartPosition(int value);
    /**
     End char position in text
     */
    void setEndPosition(int value);
}
