/*
 * Resource handle whose readTable returns a two-dimensional DefaultState array for a named table.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.document.layout.model.internal.ResourceHandle;

public interface TableReader extends ResourceHandle {
    DefaultState[][] readTable(String tablename, int fields, int rows, int... filters);
}
