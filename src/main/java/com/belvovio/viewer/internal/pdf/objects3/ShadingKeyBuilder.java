/*
 * Builds a string key for a shading from the shading's data bytes and a hash of its origin, size
 * and pattern matrix. Both setShading and setPattern must be called before computeKey, which reads
 * both. The id does not take part in the key.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.drawing.style.PointF2;
import com.belvovio.viewer.internal.drawing.style.SizeF2;
import com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.drawing2d.TransformMatrix;
import com.belvovio.viewer.internal.core.libs.visio.ResultCodes;
import com.belvovio.viewer.internal.core.libs.visio.runtime.system.ArgumentFormatter;

public class ShadingKeyBuilder
{
    private TransformMatrix pattern;

    private DrawingObject shading;

    private long id = 0;

    public ShadingKeyBuilder()
    {
        super();
    }

    public TransformMatrix getPattern()
    {
        return pattern;
    }
    public void setPattern(TransformMatrix value)
    {
        pattern = value;
    }

    public DrawingObject getShading()
    {
        return shading;
    }
    public void setShading(DrawingObject value)
    {
        shading = value;
    }

    public long getId()
    {
        return id;
    }
    public void setId(long value)
    {
        id = value;
    }

    public String computeKey()
    {
        PointF2 point = this.getShading().getOrigin();
        SizeF2 size = this.getShading().getSize();
        float[] matr = pattern.getElements();

        StringBuilder str = new StringBuilder();
        // Numbers are appended with no separator, so origin (1,2) and size (3,4) become
        // "1.02.03.04.0" before the matrix elements.
        str.append(point.getX());
        str.append(point.getY());
        str.append(size.getWidth());
        str.append(size.getHeight());

        for (int i = 0; i < matr.length; i++)
        {
            str.append(matr[i]);
        }

        // The shading's data bytes converted to text, followed by the hash of the number string;
        // shadings with the same data differ only in that hash.
        return ResultCodes.bytesToString(this.getShading().getData()) + ArgumentFormatter.toText(str).hashCode();
    }
}
