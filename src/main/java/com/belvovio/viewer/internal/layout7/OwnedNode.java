/*
 * Section settings that carry a reference to their RenderSettings5 owner, null until setOwner is
 * called.
 */
package com.belvovio.viewer.internal.layout7;

class OwnedNode extends SectionSettings
{
    private RenderSettings5 owner;

    final RenderSettings5 getOwner()
    {
        return this.owner;
    }
    
    final void setOwner(RenderSettings5 value)
    {
        this.owner = value;
    }
}
