package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Specifies the global policy for the document. It holds the context-specific policy values that are applied to all shapes in the document.
 */
public class ContextPolicies extends BinaryDataRecord {
    ContextPolicies() {
        // Record type 0x0428 is passed through TypeUtil.toBits with width 9.
        super(TypeUtil.<Integer>toBits(0x0428, 9));
    }
}
