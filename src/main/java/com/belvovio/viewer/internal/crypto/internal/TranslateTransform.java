/*
 * Applies fixed X and Y offsets as a translation, either to the render context's current transform
 * or to one pixel through TransformUtils.
 */
package com.belvovio.viewer.internal.crypto.internal;

/// <summary>Represents a translation transform.</summary>
public final class TranslateTransform extends Transform2
{
    /// <summary>Offset X value for the translation transform.</summary>
    private float offsetX;
    private float offsetY;

    public TranslateTransform(float offsetX, float offsetY)
    {
        this.offsetX = offsetX;
		this.offsetY = offsetY;
    }


    @Override
    public final void apply(RenderContext context)
    {
        // Each call builds the point anew from the offsets, which are set only in the constructor.
        context.getTransform().apply(ArchiveUtil.toPoint(this.offsetX, this.offsetY));
    }

    @Override
    public final DrColor2 apply(DrColor2 pixel)
    {
        return TransformUtils.apply(pixel, ArchiveUtil.toPoint(this.offsetX, this.offsetY));
    }
}
