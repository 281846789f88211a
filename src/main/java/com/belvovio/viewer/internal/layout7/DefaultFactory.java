/*
 * Path node whose split returns a new DefaultFactory instance.
 */
package com.belvovio.viewer.internal.layout7;

final class DefaultFactory extends PathNodeBase
{
    @Override
    final LayoutBox2 split()
    {
        return new DefaultFactory();
    }
}
