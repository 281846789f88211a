/*
 * Produces its label by formatting the title with its properties through the given provider.
 */
package com.belvovio.viewer.internal.layout7;

final class PropertyFormatter extends PropertyHolder2
{
    @Override
    final String getLabel(FormatProvider provider)
    {
        return FormatUtil.format(getTitle(), getProperties(), provider);
    }
}
