/*
 * Key collection of row nodes whose depth can be set.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.KeyCollection;

public interface ShapeTreeNode extends KeyCollection<RowNode>
{
    void setDepth( int value );
}
