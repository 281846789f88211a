/*
 * IList2 of ValueNode that adds no members of its own.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;

public interface ValueList extends IList2<ValueNode> {
}
