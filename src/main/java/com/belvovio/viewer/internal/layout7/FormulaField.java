/*
 * Resolves its format by looking up its table format in the result cache.
 */
package com.belvovio.viewer.internal.layout7;

public class FormulaField extends Field2 {

    @Override
    final ColumnNode2 getFormat() throws Exception {
        return getDocumentNodes().getResultCache().find(this.getTableFormat());
    }

}
