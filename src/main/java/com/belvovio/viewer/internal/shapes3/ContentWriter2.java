/*
 * Callback contract for writing keyed entries at a cell address, optionally with a handler list of
 * formula nodes.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;

interface ContentWriter2 {
    void writeWithHandler(String key, CellAddress address, IList2<FormulaNode> handler);

    void writeElement(String key, CellAddress address);

    void writeEnd(String key, CellAddress address);
}
