/*
 * Holds a line colour, a fill colour, a type code and a FillFormat3 drawing object that is created
 * with a back reference to this node. The constructor starts with white line and fill and type 1,
 * so applyIfReady changes the line colour until the type is changed. isEquivalentTo compares two
 * nodes field by field. dispose() and finalize() both go through disposeResources, where the
 * disposed flag makes cleanup run at most once.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.office.model.shapes.base.system.Disposer;

class DisposableNode extends ChartElementFormat
{
    private ShapeNode owner;
    private boolean disposed = false;

    DisposableNode(ShapeNode owner)
    {
        this.owner = owner;
        this.lineColor = ArgbColor.white();
        this.fillColor = ArgbColor.white();
        this.type = 1;
        this.drawing = new FillFormat3(this);
    }

    FillFormat3 getFillStyle()
    {
        return drawing;
    }

    @Override
    public FillFormatBase getDrawing()
    {
        return drawing;
    }

    /**
     * Changes only the line colour, and only while the type is still 1 as set in the constructor;
     * for any other type the call does nothing.
     */
    void applyIfReady(ArgbColor Color)
    {
        if (type == 1)
        {
            setLineColor(Color);
        }
    }

    /**
     * Special-type nodes match only other special-type nodes with the same fill, and their colours
     * are ignored; other nodes must match type, fill colour and line colour. A null fs throws
     * NullPointerException.
     */
    public boolean isEquivalentTo(DisposableNode fs)
    {
        if (this.isSpecialType() || fs.isSpecialType())
        {
            if (this.isSpecialType() != fs.isSpecialType())
            {
                return false;
            }

            if (!this.getFillStyle().sameFillAs(fs.getFillStyle()))
            {
                return false;
            }
        }
        else
        {
            if (this.getType() != fs.getType())
            {
                return false;
            }

            if (!this.getFillColor().equals(fs.getFillColor()))
            {
                return false;
            }

            if (!this.getLineColor().equals(fs.getLineColor()))
            {
                return false;
            }
        }

        return true;
    }

    @Override
    protected void finalize() throws Exception
    {
        // Passes false, so the drawing object is left alone and only the flag is set.
        disposeResources(false);
    }

    @Override
    public void dispose()
    {
        disposeResources(true);
        Disposer.register(this);
    }

    /**
     * Only the first call acts; once the flag is set, later calls from dispose or finalize do
     * nothing.
     */
    protected void disposeResources(boolean disposing)
    {
        if (!disposed)
        {
            if (disposing)
            {
                if (drawing != null)
                {
                    drawing.dispose();
                }
            }

            disposed = true;
        }
    }
}
