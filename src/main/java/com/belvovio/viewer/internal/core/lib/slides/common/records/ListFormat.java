/*
 * IntProperty created with the fixed arguments 133 and false plus the caller's long value.
 */
package com.belvovio.viewer.internal.core.lib.slides.common.records;

public class ListFormat extends IntProperty {
    public ListFormat(long trueForProperySet) {
        super(133, false, trueForProperySet);
    }
}
