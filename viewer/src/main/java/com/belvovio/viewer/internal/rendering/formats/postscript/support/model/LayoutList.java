/*
 * Wraps a public PsBytesHolder array that starts empty, not null, so loops over it need no null
 * check.
 */
package com.belvovio.viewer.internal.rendering.formats.postscript.support.model;

import com.belvovio.viewer.internal.common.graphics.page.core.fontdata.PsBytesHolder;

public class LayoutList {
    public PsBytesHolder[] items = new PsBytesHolder[0];
}
