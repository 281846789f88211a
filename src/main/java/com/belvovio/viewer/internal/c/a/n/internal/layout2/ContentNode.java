/*
 * A record that holds one ScaledHandle content object, given at construction.
 */
package com.belvovio.viewer.internal.c.a.n.internal.layout2;

import com.belvovio.viewer.internal.c.a.n.internal.common.ScaledHandle;

public class ContentNode extends BaseRecord {
    private ScaledHandle content;

    public ContentNode(ScaledHandle contentObj) {
        content = contentObj;
    }
}
