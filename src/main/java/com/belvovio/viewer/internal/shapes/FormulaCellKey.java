/*
 * Identifies a cell. matches compares name, index and formula but ignores value, so two keys that
 * differ only in value still match.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.spreadsheet.shapes.base.system.StringUtils;

/// <summary>
/// specifies a cell uniquely
/// </summary>
class FormulaCellKey
{
   static String cellContentTag = "cell-content";
   static String trueFormulaPrefix = "is-true-formula(";
   String name;
   String formula;
   String value;
   int index;

   boolean matches(FormulaCellKey key)
   {
      return StringUtils.areEqual(name, key.name)
            && index == key.index
            && StringUtils.areEqual(formula, key.formula);
   }
}
