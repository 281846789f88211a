package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.ColorRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.state.LayerNode;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/// <summary>Reads a color record: flags followed by a counted list of colors.</summary>
public class IndexedColorPrimitive extends BaseReader {
    /**
     Color map count
     */
    private int colorCount;

    final int getColorCount() {
        return this.colorCount;
    }

    private void setColorCount(int value) {
        this.colorCount = value;
    }

    /// <summary>
    /// Creates the color record filled by this reader.
    /// </summary>
    ///
    @Override
    public StyleElement createElement() {
        return new ColorRecord();
    }


    @Override
    public boolean parse(RenderState p, StyleElement records) {
        // make sure there is a parser

        if (null == p)
            return false;

        // make sure the object is valid

        ColorRecord pRecord = TypeHelper.castTo(records, ColorRecord.class);
        if (null == pRecord)
            return false;

        // make sure there is a color space

        if (null == p.getColorSpace())
            return false;

        try {
            // read the flags from the color space

            pRecord.setFlags(p.getColorSpace().readInt());

            // read the number of color maps from the color space

            setColorCount(p.getColorSpace().readBytes(1)[0] & 0xFF);

            // if there is data to read

            if (getColorCount() != 0)
                pRecord.setColors(p.getColorSpace().readColors(getColorCount()));


            // records created success

            return true;
        } catch (RuntimeException ex) {

            // records created failed

            return false;
        }
    }

    @Override
    public boolean finishRecord(RenderState p, StyleElement records) {
        // log the object into the active style

        if (null == p)
            return false;

        ColorRecord pRecord = TypeHelper.castTo(records, ColorRecord.class);
        if (null == pRecord)
            return false;

        // if something is in the current layer

        if (p.getLayers().size() > 0) {
            // just cascade this object into the current layer

            ((LayerNode) p.getLayers().first()).getStyle().addColorRecord(pRecord);
        }

        // is parsed correctly

        return super.finishRecord(p, pRecord);
    }
}
