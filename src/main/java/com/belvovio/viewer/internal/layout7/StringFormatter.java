/*
 * Builds a label by formatting the title with this holder's properties and the given argument.
 */
package com.belvovio.viewer.internal.layout7;

class StringFormatter extends PropertyHolder2
{
    @Override
    final String getLabel(FormatArgument argument)
    {
        return FormatUtil.format(this.getTitle(), this.getProperties(), argument);
    }
}
