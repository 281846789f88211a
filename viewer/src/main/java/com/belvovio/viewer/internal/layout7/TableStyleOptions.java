/*
 * XmlNode2 that exposes six table-style flags: first and last column, first and last row, and
 * banded rows and columns.
 */
package com.belvovio.viewer.internal.layout7;

interface TableStyleOptions extends XmlNode2 {
    
    boolean isFirstColumn();

    boolean isLastColumn();

    boolean isFirstRow();

    boolean isLastRow();

    boolean isBandedRows();

    boolean isBandedColumns();
        
}
