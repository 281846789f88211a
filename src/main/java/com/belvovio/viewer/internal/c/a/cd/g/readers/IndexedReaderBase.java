/*
 * Reads an index record into a TypedEntry and adds it to the item list of the current layer's
 * style. The index is one byte, or two bytes with the low byte first when isLongIndex is true. The
 * value 255 instead announces a label, and the label's one-byte length follows it. Subclasses
 * choose the element type and may turn off the long form.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.records4.TypedEntry;
import com.belvovio.viewer.internal.c.a.cd.g.state.LayerNode;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.core.imaging.cad.hoops.util.Cast;

abstract class IndexedReaderBase extends BaseReader
{
    protected boolean isLongIndex()
    {
        return true;
    }

    @Override
    public boolean parse(RenderState state, StyleElement content)
    {
        if (state == null)
        {
            // A null state throws instead of returning false.
            throw new BaseException("Null hoops parser.");
        }

        TypedEntry textEntry = Cast.as(content, TypedEntry.class);

        if (textEntry == null)
        {
            return false;
        }

        if (state.getColorSpace() == null)
        {
            return false;
        }

        try
        {

            int length = 0;

            textEntry.setKind(state.getColorSpace().readBytes(1)[0] & 0xff);

            // A first byte of 255 keeps the kind at 255 and reads no high byte, even when the long
            // form is on.
            if ((textEntry.getKind() & 0xff) == 255)
            {
                length = state.getColorSpace().readBytes(1)[0] & 0xff;
            }
            else
            {
                if (this.isLongIndex())
                {
                    // The second byte is the high byte; for example, 0x34 then 0x12 give 0x1234
                    // (4660).
                    textEntry.setKind((state.getColorSpace().readBytes(1)[0] & 0xff) << 8 | textEntry.getKind());
                }
            }

            // A zero length, which covers every non-255 kind, leaves the label unset.
            if (length > 0)
            {
                String label = state.getColorSpace().readString(length);
                textEntry.setLabel(label);
            }

            return true;
        }
        catch (RuntimeException re)
        {
            return false;
        }
    }

    @Override
    public boolean finishRecord(RenderState state, StyleElement content)
    {
        if (state == null)
        {
            return false;
        }

        TypedEntry element = Cast.as(content, TypedEntry.class);

        if (element == null)
        {
            return false;
        }

        // With no open layer the entry is not stored, but the base finish step still runs.
        if (state.getLayers().size() > 0)
        {
            ((LayerNode) state.getLayers().peek()).getStyle().getItems().addItem(element);
        }

        return super.finishRecord(state, element);
    }
}
