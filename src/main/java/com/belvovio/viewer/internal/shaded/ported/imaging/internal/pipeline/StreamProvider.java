/*
 * Declares a single getter that returns a DataRecord.
 */
package com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline;

import com.belvovio.viewer.internal.c.a.n.internal.core.DataRecord;

public interface StreamProvider {
    DataRecord getStream();
}
