/*
 * Abstract record processor that adds no members of its own.
 */
package com.belvovio.viewer.internal.c.a.s.c.paint2;

import com.belvovio.viewer.internal.graphics.state.RecordProcessor;

public abstract class PlaceholderRenderer extends RecordProcessor {
}
