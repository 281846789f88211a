package com.belvovio.viewer.internal.c.a.s.c.records;

/// <summary>
/// Projection helper record.
///
/// </summary>
public class ProjectionHelper extends RawRecord {
    /// <summary>
    /// Initializes a new instance of the <see cref="ProjectionHelper"/> class.
    /// </summary>
    ProjectionHelper() {
        // 0x0406 is 1030, the value registered as RT_DocRoutingSlipAtom in FontFormatException2.
        super(0x0406);
    }
}
