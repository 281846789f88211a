/*
 * Package-local aliases for three CaseTables int arrays; they share the same array objects, not
 * copies.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CaseTables;

class PresetTables {
	
    static final int[] presetValuesA = CaseTables.FIRST_TABLE;
    static final int[] presetValuesB = CaseTables.SECOND_TABLE;
    static final int[] presetValuesC = CaseTables.THIRD_TABLE;
}
