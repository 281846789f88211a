/*
 * Allocates coefficient and work buffer arrays for each component and hands them back through the
 * first slot of the two caller-supplied arrays.
 */
package com.belvovio.viewer.internal.jpeg8;

import com.belvovio.viewer.internal.core.common.system.base.WorkBuffer;

public class TableAllocator {

    public static void allocateTables(int componentsCount, int coefficientCount, short[][][][] coefficients, WorkBuffer[][] workBuffers) {
        coefficients[0] = new short[componentsCount][][];
        workBuffers[0] = new WorkBuffer[componentsCount];
        for (int j = 0; j < componentsCount; j++) {
            // Only the outer level is created; the coefficientCount inner short arrays stay null.
            coefficients[0][j] = new short[coefficientCount][];
            workBuffers[0][j] = new WorkBuffer(coefficientCount);
        }
    }
}
