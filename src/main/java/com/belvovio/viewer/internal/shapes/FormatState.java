/*
 * Keeps a shape's text and paragraph format nodes, both built from the shape at construction,
 * together with a line width and an outline level exposed through ShapeFormatState. matches
 * compares two states field by field. Both dispose and finalization go through releaseResources,
 * whose flag makes the release happen at most once.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.formats.model.shapes.platform.core.Disposer;

/**
 * Holds the text and paragraph format of a shape together with its line width and outline level.
 */
class FormatState implements ShapeFormatState
{
    private DisposableNode textFormat;
    private ContentNode paragraphFormat;
    private ArgbColor defaultBrush = ArgbColor.empty();
    private ArgbColor defaultPen = ArgbColor.empty();
    private int lineWidth;
    private int outlineLevel = 0;
    private int mode = 1;

    private Object owner;

    private boolean disposed = false;

    FormatState( ShapeNode shape, Object owner)
    {
        this.owner = owner;
        // Without a part the width is computed at 96 DPI: 5*96/72 + 0.5 = 7.17, which the int cast
        // truncates to 7 pixels; at 72 DPI the same formula gives 5.
        float dpi;
        if ( shape.getPart() == null)
            dpi = 96.0f;
        else
            dpi = shape.getPart().getDpi();
        // 5 points converted to pixels, rounded.
        this.lineWidth = (int) (5*dpi/72+0.5f);
        this.textFormat = new DisposableNode( shape);
        this.paragraphFormat = new ContentNode( shape);
    }

    DisposableNode getTextFormat()
    {
        return this.textFormat;
    }
    @Override
    public ChartElementFormat asTextFormat()
    {
        return this.textFormat;
    }

    ContentNode getParagraphFormat()
    {
        return this.paragraphFormat;
    }
    @Override
    public ShapeBase asParagraphFormat()
    {
        return this.paragraphFormat;
    }

    @Override
    public int getLineWidth()
    {
        return this.lineWidth;
    }
    @Override
    public void setLineWidth( int value)
    {
        this.lineWidth = value;
    }

    @Override
    public int getOutlineLevel()
    {
        // mode starts at 1, so the stored level is returned unless mode is 0, in which case the
        // level always reads as 1.
        return this.mode == 0 ? 1 : this.outlineLevel;
    }
    @Override
    public void setOutlineLevel( int level)
    {
        this.outlineLevel = level;
    }
    public  boolean hasOutline()
    {
        // A level of 1 means no outline, so the default level of 0 counts as having one.
        return  this.getOutlineLevel() == 1 ? false : true;
    }

    public boolean matches( FormatState otherState)
    {
        // Details are compared only when both states have an outline; in every other case the
        // method returns true without looking at formats or line width.
        if (hasOutline() == otherState.hasOutline() && hasOutline())
        {
            if (this.getOutlineLevel() != otherState.getOutlineLevel())
            {
                return false;
            }
            else if (!this.textFormat.isEquivalentTo(otherState.getTextFormat()))
            {
                return false;
            }
            else if (!this.paragraphFormat.isSameAs(otherState.getParagraphFormat()))
            {
                return false;
            }
            else if (this.getOutlineLevel() != otherState.getOutlineLevel())
            {
                return false;
            }
            else if (this.getLineWidth() != otherState.getLineWidth())
            {
                return false;
            }
        }

        return true;
    }

    @Override
    protected void finalize() throws Exception
    {
        this.releaseResources( false);
    }

    @Override
    public void dispose()
    {
        this.releaseResources( true);
        Disposer.suppressFinalize(this);
    }

    protected void releaseResources( boolean disposing)
    {
        if ( !this.disposed)
        {
            // Only an explicit dispose releases the text format. The finalizer path just marks the
            // state disposed, and the flag turns every later call into a no-op.
            if ( disposing)
            {
                if (this.textFormat != null)
                    this.textFormat.dispose();
            }

            this.disposed = true;
        }
    }
}
