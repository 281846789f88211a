/*
 * Holds a colour with a name and class id and writes them as a one-item descriptor: a leading int,
 * the name, the class id, a count of 1 and a colour section that GradientConverter builds using
 * the script index. The colour goes through copy() on every get and set.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.imaging.formats.psd.Stream;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.GradientConverter;
import com.belvovio.viewer.internal.imaging.formats.psd.core.imageresources.CellType;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

public class NamedResource extends AbstractResource
{
    private Color2 payload;
    private String name;
    private ClassId classId;

    public NamedResource()
    {
        this.payload = new Color2();
        this.name = "\0";
        this.classId = new ClassId("null");
    }

    public NamedResource(Color2 color)
    {
        this();
        this.setPayload(color.copy());
    }

    public final Color2 getPayload()
    {
        return this.payload.copy();
    }

    public final void setPayload(Color2 color)
    {
        this.payload = color.copy();
    }

    @Override
    public int getSignature()
    {
        return 0x3842494D; //'8BIM'
    }

    @Override
    public int getType()
    {
        return 0x536F436F; //'SoCo'
    }

    @Override
    public int getLength()
    {
        // 4 for the leading int, 4 plus two bytes per name character, the class id size and 4 for
        // the count; the defaults give 4 + 6 + 8 + 4 = 22 before the colour section.
        int length = 4 + (4 + (this.name.length()) * 2) + this.classId.getSize();
        length += 4;
        length += GradientConverter.toColorSection(this.getPayload().copy(), this.getScriptIndex()).getLength();
        return length;
    }

    final short getScriptIndex()
    {
        // Uses the container's index when attached, otherwise 3.
        return this.getContainer() != null ? this.getContainer().getIndex():(short)3;
    }

    @Override
    public void writeBody(Stream stream, int mode)
    {
        writeDefaultHeader(stream);
        long position = stream.getPosition();
        stream.write(ByteConverter2.toBytes(0x10));
        CellType.writeString(stream, this.name);
        this.classId.write(stream);
        stream.write(ByteConverter2.toBytes(1));
        GradientConverter.toColorSection(this.getPayload().copy(), this.getScriptIndex()).write(stream);
        Alignment.padTo4(stream, position);
    }

    /**
     * getLength reads name.length() and classId.getSize(), so neither may be null.
     */
    public final void setNameAndClassId(String name, ClassId classId)
    {
        this.name = name;
        this.classId = classId;
    }
}
