/*
 * A placed object that only overrides the type code it reports.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

public class ResourceGroup extends PlacedObject
{
    @Override
    public int getType()
    {
        return 0x536F4C45; //'SoLE'
    }
}
