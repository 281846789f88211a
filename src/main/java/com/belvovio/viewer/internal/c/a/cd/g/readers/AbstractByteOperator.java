/*
 * Reads one byte as a level into a PropertyBase record and, when the record finishes, adds that
 * record to the effects of the layer on top of the layer stack before running the base finishing
 * step. Subclasses supply only the record type through createElement, so every level reader shares
 * this reading and attaching path.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.PropertyBase;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.state.LayerNode;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;

abstract class AbstractByteOperator extends BaseReader
{
    @Override
    public boolean parse(RenderState parser, StyleElement record)
    {
        // A missing parser is a hard error here, while a wrong record type or a missing reader
        // only makes the method return false.
        if (parser == null)
        {
            throw new BaseException("Null hoops parser.");
        }
        PropertyBase pb = TypeHelper.castAs(record, PropertyBase.class);
        if (pb == null)
        {
            return false;
        }
        if (parser.getReader() == null)
        {
            return false;
        }
        try
        {
            int level = parser.getReader().readBytes(1)[0];
            // Masking with 255 turns the signed byte into 0..255, so a stored byte of -1 becomes
            // level 255.
            pb.setLevel((level & 255));
            return true;
        }
        catch (RuntimeException e)
        {
            return false;
        }
    }

    @Override
    public boolean finishRecord(RenderState parser, StyleElement record)
    {
        if (parser == null)
        {
            throw new BaseException("Null hoops parser.");
        }
        PropertyBase pb = TypeHelper.castAs(record, PropertyBase.class);
        if (pb == null)
        {
            return false;
        }
        // With an empty layer stack the record is attached nowhere, yet the base finishing step
        // still runs.
        if (parser.getLayerStack().size() > 0)
        {
            ((LayerNode) parser.getLayerStack().peek()).getAttributes().getEffects().addItem(pb);
        }
        return super.finishRecord(parser, record);
    }
}
