/*
 * Reads two length-prefixed strings into a DocumentInfo as title and subject, and on finish sets
 * it as the format of the current layer's style.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.DocumentInfo;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.state.LayerNode;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.core.imaging.cad.hoops.util.Cast;

/**
 * Reads value pair properties
 */
public class ValuePairHandler extends BaseReader
{
    @Override
    public StyleElement createElement()
    {
        return new DocumentInfo();
    }

    @Override
    public boolean parse(RenderState state, StyleElement element)
    {
        if (state == null)
        {
            // A null state returns false here instead of throwing.
            return false;
        }

        DocumentInfo info = Cast.as(element, DocumentInfo.class);

        if (info == null)
        {
            return false;
        }

        if (state.getColorSpace() == null)
        {
            return false;
        }

        try
        {
            // The title length is one unsigned byte (0–255) and the subject length an unsigned
            // 16-bit value (0–65535). If the stream is too short for either string, the catch
            // returns false.
            int len = state.getColorSpace().readBytes(1)[0] & 0xff;
            String data = state.getColorSpace().readString(len);
            info.setTitle(data);

            len = state.getColorSpace().readUShort();
            data = state.getColorSpace().readString(len & 0xffff);
            info.setSubject(data);

            return true;
        }
        catch (RuntimeException re)
        {
            return false;
        }
    }

    @Override
    public boolean finishRecord(RenderState state, StyleElement element)
    {
        if (state == null)
        {
            return false;
        }

        DocumentInfo info = Cast.as(element, DocumentInfo.class);

        if (info == null)
        {
            return false;
        }

        // With no open layer the info is not attached, but the base finish step still runs.
        if (state.getLayers().size() > 0)
        {
            ((LayerNode) state.getLayers().peek()).getStyle().setFormat(info);
        }

        return super.finishRecord(state, element);
    }
}
