package com.belvovio.viewer.internal.c.a.s.c.records;

/// <summary>
/// Environment container record.
/// </summary>
class EnvironmentContainer extends OfficeRecord {
    /// <summary>
    /// Initializes a new instance of the <see cref="EnvironmentContainer"/>
    /// class.
    /// </summary>
    EnvironmentContainer() {
        // Record type 61469; 1130 goes to the base constructor unchanged.
        super(61469, (short) 1130);
    }
}
