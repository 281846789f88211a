/*
 * Registers five workbook kinds with EnumHelper as Integer-backed values 0–4 in a static
 * initializer. The private constructor prevents instances, so the class serves only as this table
 * of named values.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

final class WorkbookFormat extends EnumHelper {
    private WorkbookFormat() {
    }

    static {
        register(new EnumHelper.SimpleEnumInfo(WorkbookFormat.class, Integer.class) {{
            addValue("Workbook", 0L);
            addValue("WorkbookMacro", 1L);
            addValue("Template", 2L);
            addValue("TemplateMacro", 3L);
            addValue("WorkbookBinaryMacro", 4L);
        }});
    }
}
