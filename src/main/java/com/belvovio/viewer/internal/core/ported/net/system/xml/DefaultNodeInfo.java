package com.belvovio.viewer.internal.core.ported.net.system.xml;

import com.belvovio.viewer.internal.collections2.CharFactory;

/**
 * Stores default values for line information.
 */
public class DefaultNodeInfo implements TextPosition {
    /**
     * Line 0 and position 0 mean no line information.
     */
    public int getLineNumber() {
        return 0;
    }

    public int getLinePosition() {
        return 0;
    }

    /**
     * Wraps the given object when it provides line information, otherwise returns a {@code DefaultNodeInfo}.
     *
     * @param xmlDefaultLineInfo The object to wrap.
     * @return A wrapper around the given object or a new {@code DefaultNodeInfo}.
     */
    public static DefaultNodeInfo wrap(Object xmlDefaultLineInfo) {
        TextPosition iDefaultNodeInfo = CharFactory.castOrNull(xmlDefaultLineInfo, TextPosition.class);

        if (iDefaultNodeInfo != null) {
            // Color2 is returned as a DefaultNodeInfo, so callers see one type either way.
            return new Color2(iDefaultNodeInfo);
        }
        return new DefaultNodeInfo();
    }
}
