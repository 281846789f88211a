/*
 * A CloneableNode2 whose getType override reports type code 15.
 */
package com.belvovio.viewer.internal.layout7;

final class TypedNode2 extends CloneableNode2
{
    @Override
    final int getType() {
        return 15;
    }
}
