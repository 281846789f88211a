/*
 * Defines an extent block with id 9244 whose width is its container's width, capped at
 * ArchiveUtil.roundToInt(143.5). It measures 0 when there is no container, and copy builds a new
 * element and transfers this element's state into it through copyTo.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class WidthElement extends ClampedExtentBlock
{
    WidthElement()
    {
        super(9244);
    }
    
    @Override
    final int measureWidth() throws Exception
    {
        int width = 0;
        
        if (this.getContainer() != null)
        {
            width = this.getContainer().getWidth();
        }
        
        return Math.min(width, ArchiveUtil.roundToInt(143.5));
    }
    
    @Override
    final Argument copy() throws Exception
    {
        final WidthElement element = new WidthElement();
        this.copyTo(element);
        return element;
    }
}
