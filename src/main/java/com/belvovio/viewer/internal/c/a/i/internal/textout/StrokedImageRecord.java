/*
 * Record that outlines a stored region with a pen whose thickness can differ in x and y, then
 * fills that outline with a chosen object. The data is 8 bytes: height, width, brush index and
 * image index. render stretches the region so a single BasicStroke width gives the wanted
 * thickness on both axes, strokes it, and scales the result back. It then fills the result inside
 * a save and restore so the brush selection does not last.
 */
package com.belvovio.viewer.internal.c.a.i.internal.textout;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.drawing5.ClipRegion;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.errors.FormatException2;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.binary.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.primitives.BaseRecord;
import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.io.IOException;

/// <p>Contains functionality to handle StrokeImage record.</p>
public final class StrokedImageRecord extends BaseRecord
{
    short imageIndex;
    short brushIndex;
    /**
     * Width and height of the pen, which set the outline's horizontal and vertical thickness in
     * render.
     */
    Dimension size;

    @Override
    public void remap(int[] indices) 
    {
        // Both indices are passed through the inherited remapIndex with the same table.
        imageIndex = remapIndex(indices, imageIndex);
        brushIndex = remapIndex(indices, brushIndex);
    }

    @Override
    public void readFrom(byte[] data, int index, int size) throws FormatException2, IOException
    {
        short height = BinaryIo.readShort(data, index);
        index += 2;

        short width = BinaryIo.readShort(data, index);
        index += 2;

        // this.size is needed here because the parameter named size hides the field.
        this.size = new Dimension(width, height);
        brushIndex = BinaryIo.readShort(data, index);
        index += 2;

        imageIndex = BinaryIo.readShort(data, index);
        index += 2;
    }

    @Override
    public int getType()
    {
        return 1065;
    }

    @Override
    public int getDataSize()
    {
        return 8;
    }

    @Override
    public int writeTo(byte[] data, int index)
    {
        BinaryIo.writeShort(data, index, (short) size.height);
        index += 2;

        BinaryIo.writeShort(data, index, (short) size.width);
        index += 2;

        BinaryIo.writeShort(data, index, brushIndex);
        index += 2;

        BinaryIo.writeShort(data, index, imageIndex);
        index += 2;

        return index;
    }

    @Override
    public void render(RenderContext2 context, Metafile2 metafile, int index) throws FormatException2
    {
        ClipRegion region = context.getFontObject(imageIndex);

        double sx;
        double sy;
        float strokeWidth;
        // The region is stroked in a space scaled by sx and sy, then scaled back by their
        // inverses, so thickness differs per axis. Example: width 6, height 2 gives sx 1, sy 3 and
        // stroke width 6.
        if (size.width > size.height)
        {
            sx = 1D;
            sy = (float) size.width / size.height;
            // In the other branch, width 2 and height 6 give sx 3, sy 1 and stroke width 6, and
            // width 4 with height 4 gives no scaling and stroke width 4.
            strokeWidth = size.width;
        }
        else
        {
            sx = (float) size.height / size.width;
            sy = 1D;
            strokeWidth = (float) size.height;
        }

        // The region is first wrapped in an Area, and its path is read through the stretching
        // transform.
        PathIterator iterator = new Area(region).getPathIterator(AffineTransform.getScaleInstance(sx, sy));
        // Butt caps and miter joins keep the outline from reaching past the region's corners with
        // rounded ends.
        Stroke stroke = new BasicStroke(strokeWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);

        GeneralPath path = new GeneralPath(iterator.getWindingRule());
        path.append(iterator, false);

        // Scaling back by 1/sx and 1/sy turns the uniform stroke into the wanted thickness. With
        // width 6 and height 2, the band spans 6 horizontally and 2 vertically, centred on the
        // region's outline.
        iterator = stroke.createStrokedShape(path).getPathIterator(AffineTransform.getScaleInstance(1D / sx, 1D / sy));

        path = new GeneralPath(iterator.getWindingRule());
        path.append(iterator, false);

        // Saving before selectObject and restoring afterwards keeps the brush from staying
        // selected for later records.
        context.saveState();

        context.selectObject(brushIndex);
        context.fillShape(path);
        context.restoreState(-1);

        super.render(context, metafile, index);
    }
}
