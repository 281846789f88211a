/*
 * A renderer that adds nothing to the path in any of its three steps.
 */
package com.belvovio.viewer.internal.c.a.e.a.caps;

public class NoCap implements CapRenderer
{
    @Override
    public void prepare()
    {
    }

    @Override
    public void finish()
    {
    }

    @Override
    public void draw()
    {
    }
}
