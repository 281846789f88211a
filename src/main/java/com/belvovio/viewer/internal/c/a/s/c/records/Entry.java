package com.belvovio.viewer.internal.c.a.s.c.records;

/// <summary>
/// Envelope flags 9 atom record.
///
/// </summary>
public class Entry extends RawRecord {
    /// <summary>
    /// Initializes a new instance of the <see cref="Entry"/> class.
    /// </summary>
    Entry() {
        // 6020 is registered as RT_EnvelopeFlags9Atom in FontFormatException2, which matches the
        // summary above.
        super(6020);
    }
}
