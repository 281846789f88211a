/*
 * Loads the elements of a handout master into the owner of the given slide, first applying the
 * element list's style reference when one is present.
 */
package com.belvovio.viewer.internal.shapes3;

import java.util.Iterator;

class ShapeWriter3
{
    public static void writeShapes(MasterHandoutSlide shapeParent, com.belvovio.viewer.internal.c.a.s.c.elements.HandoutMaster elementList, StyleCollectionBuilder shapeContext)
    {
        if (CssValueConverter.hasValue(elementList.getStyleRef()))
        {
            StyleApplier3.apply(shapeParent, elementList.getStyleRef(), shapeContext);
        }

        // The current style is set before the loop, so every shape below is loaded while this
        // SlideItemIndex is current.
        shapeContext.setCurrentStyle(new SlideItemIndex(shapeParent, null));

        Iterator iterator = elementList.getElements().iterator();
        try
        {
            while (iterator.hasNext())
            {
                com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder shapeInfo = (com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder) iterator.next();
                // Each element is loaded into shapeParent's owner, which must be a ShapeContainer
                // or the cast throws; a failure stops the loop, but the finally block still runs.
                OdpShapeLoader.loadShape((ShapeContainer) shapeParent.getOwner(), shapeInfo, shapeContext);
            }
        }
        finally
        {
            // Release the iterator if it holds resources.
            if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.implementsType(iterator, com.belvovio.viewer.internal.arrays2.Disposable.class))
            {
                ((com.belvovio.viewer.internal.arrays2.Disposable) iterator).dispose();
            }
        }
    }
}
