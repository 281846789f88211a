/*
 * Stroke variant whose render copies the stroke width, anti-aliasing and the flag given at
 * construction onto the inherited Paint.
 */
package com.belvovio.viewer.internal.layout7;

final class DisplayPreparer extends Stroke3
{
    private boolean flag;

    public DisplayPreparer(float width, Paint paint, boolean enabled)
    {
        super(width, paint);
        this.flag = enabled;
    }

    @Override
    public final void render()
    {
        this.getPaint().setWidth(this.getStrokeWidth());
        this.getPaint().setAntiAlias(true);
        this.getPaint().setFlag(this.flag);
    }
}
