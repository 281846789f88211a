/*
 * Formats a connector by putting " > " before the style name and label of its layout; a layout
 * label of X becomes " > X".
 */
package com.belvovio.viewer.internal.layout7;

final class PathFormatter extends ConnectorStyle
{
    public PathFormatter(final Reference reference)
    {
        super(reference);
    }
    
    @Override
    final String getStyleName()
    {
        return new StringBuilder(" > ").append(this.getLayout().getStyleName()).toString();
    }
    
    @Override
    final String getLabel()
    {
        return new StringBuilder(" > ").append(this.getLayout().getLabel()).toString();
    }
}
