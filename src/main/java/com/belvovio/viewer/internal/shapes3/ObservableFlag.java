/*
 * Boolean flag that counts its own changes and, when its owner is a FormatNode, asks that owner to
 * resolve after each change; it also carries a RunProperties3 reference.
 */
package com.belvovio.viewer.internal.shapes3;

class ObservableFlag extends ElementStyleBase
{
    private Frame2 owner;
    private boolean _value;
    private com.belvovio.viewer.internal.c.a.s.c.elements.RunProperties3 dataModel;
    private long revision;

    public ObservableFlag(Frame2 owner)
    {
        this.owner = owner;
    }

    public final boolean isFlag()
    {
        return _value;
    }

    public final void setFlag(boolean value)
    {
        // Setting the current value again changes nothing: no revision step and no call to the
        // owner.
        if (!com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil.objectEquals(this._value, value))
        {
            this._value = value;
            notifyOwner();
        }
    }

    public final com.belvovio.viewer.internal.c.a.s.c.elements.RunProperties3 getDataModel()
    {
        return dataModel;
    }

    public final void setDataModel(com.belvovio.viewer.internal.c.a.s.c.elements.RunProperties3 value)
    {
        dataModel = value;
    }

    private void notifyOwner()
    {
        // The revision starts at 0 and rises by one per actual change, so two toggles give 2.
        revision++;

        if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isInstance(owner, FormatNode.class))
        {
            ((FormatNode)owner).resolve();
        }
    }

    final long getRevision()
    {
        return revision;
    }
}
