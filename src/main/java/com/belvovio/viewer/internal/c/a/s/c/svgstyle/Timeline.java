/*
 * Enumerates elements and reports a total duration as a long value.
 */
package com.belvovio.viewer.internal.c.a.s.c.svgstyle;

import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;

public interface Timeline extends Enumerable<Element2> {
    /// <value>The total duration.</value>
    long getDuration();
}
