/*
 * Holds a parsed CGM command list together with facts derived from it: the drawing bounds, whether
 * width and height are positive, and a background colour. load resets that state, parses the
 * stream with CommandListLoader, then takes the bounds from the first shape node and the colour
 * from the first style node that the list yields. The file-name overload opens the file and
 * disposes the stream even if parsing throws. The no-argument constructor leaves the list null, so
 * hasCommands stays false until a load.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.core;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.SystemArray;
import com.belvovio.viewer.internal.c.a.pd.internal.util.Preconditions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

public class CgmDocument
{
    private CommandList commandList;
    private Rectangle2 bounds = new Rectangle2();

    private int backgroundColor;
    private boolean hasWidth;
    private boolean hasHeight;
    private boolean hasExtent;

    public CgmDocument()
    {
    }

    public CgmDocument(Stream cgmFile)
    {
        Preconditions.checkNotNull(cgmFile, "cgmFile");
        this.load(cgmFile);
    }

    public void load(String filename)
    {
        FileStream2 fileStream = File2.open(filename);
        try
        {
            this.load(fileStream);
        }
        finally
        {
            if (fileStream != null)
            {
                fileStream.dispose();
            }
        }
    }

    public void load(Stream cgmFile)
    {
        this.resetState();
        this.commandList = new CommandListLoader().load(cgmFile);
        this.computeBounds();
    }

    public boolean hasCommands()
    {
        return this.commandList != null && this.commandList.size() != 0;
    }

    public CommandList getCommandList()
    {
        return this.commandList;
    }

    public Rectangle2 getBounds()
    {
        return this.bounds;
    }

    public boolean hasWidth()
    {
        return this.hasWidth;
    }

    public boolean hasHeight()
    {
        return this.hasHeight;
    }

    public boolean hasExtent()
    {
        return this.hasExtent;
    }

    public int getBackgroundColor()
    {
        return this.backgroundColor;
    }

    /**
     * False for an empty or unloaded document; otherwise checks only whether the first command is
     * a SystemArray.
     */
    public boolean startsWithRect()
    {
        if (!this.hasCommands())
        {
            return false;
        }

        return this.getCommandList().get(0) instanceof SystemArray;
    }

    /**
     * Corners may arrive in either order: the origin takes the smaller coordinates and the size
     * the absolute differences. Top-left (10, 50) and bottom-right (30, 20) give width 20 and
     * height -30, so hasWidth is true, hasHeight is false, and the bounds start at (10, 20) with
     * size 20 by 30.
     */
    private void computeBounds()
    {
        if (this.commandList.findShape() != null)
        {
            this.hasExtent = true;
            float width = this.commandList.findShape().getBottomRight().getX() - this.commandList.findShape().getTopLeft().getX();
            float height = this.commandList.findShape().getBottomRight().getY() - this.commandList.findShape().getTopLeft().getY();
            this.hasWidth = width > 0;
            this.hasHeight = height > 0;
            this.bounds = new Rectangle2(
                new PointF2(
                    (float)Math.min(
                        this.commandList.findShape().getTopLeft().getX(),
                        this.commandList.findShape().getBottomRight().getX()),
                    (float)Math.min(
                        this.commandList.findShape().getTopLeft().getY(),
                        this.commandList.findShape().getBottomRight().getY())),
                new SizeF2((float)Math.abs(width), (float)Math.abs(height)));
        }

        // Without a style node the colour keeps the -1 set by resetState.
        if (this.commandList.findStyle() != null)
        {
            this.backgroundColor = this.commandList.findStyle().getColor();
        }
    }

    /**
     * Runs before each load so that a second load does not keep the previous extent flag, bounds
     * or colour.
     */
    private void resetState()
    {
        this.hasExtent = false;
        Rectangle2.Empty.reset(this.bounds);
        this.backgroundColor = -1;
    }
}
