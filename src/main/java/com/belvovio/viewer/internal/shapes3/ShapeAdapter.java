/*
 * Bridges frame steps to a DoubleValueHandle. The handle's starting value seeds the base value,
 * and each step flushes the bound TileRenderer's caches before writing the stepped value back. It
 * also builds a frame raster through the owner cast to Slide3.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.RasterBitmap;

class ShapeAdapter extends ValueBase implements FrameStepListener
{
    private final PageRenderer4 factory;
    private final DoubleValueHandle source;
    private final TileRenderer binding;

    ShapeAdapter(PageRenderer4 factory, TileRenderer binding, DoubleValueHandle source)
    {
        super(source.getValue());

        this.factory = factory;
        this.binding = binding;
        this.source = source;
    }

    public final DomElement getDomElement()
    {
        return ((DomElement)binding.getOwner());
    }

    @Override
    public final void onStep(double value)
    {
        // Caches are cleared before the value changes, so nothing computed from the old value
        // survives the update.
        binding.clearCaches();
        source.setValue(value);
    }

    RasterBitmap createShapeInfo()
    {
        // The owner must be a Slide3 for this cast to succeed, and the factory's drawing context
        // is passed with the binding.
        return ((Slide3)this.getDomElement()).getShapeFactory().createFrame(this.factory.context.getDrawingContext(), this.binding);
    }
}
