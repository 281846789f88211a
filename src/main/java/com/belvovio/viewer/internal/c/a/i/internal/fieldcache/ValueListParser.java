/*
 * Holds three ChannelPlanes value lists, of doubles, shorts and integers, and fills each from one
 * optional tag of a DxfReader stream. Each getter and setter passes the list through its copy()
 * method on the way in or out.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fieldcache;

import com.belvovio.viewer.internal.cad.engine.core.internal.dxf.DxfReader;
import com.belvovio.viewer.internal.cad.dxf2.Variant;
import com.belvovio.viewer.internal.cad.engine.core.internal.resources2.ChannelPlanes;

public class ValueListParser  {

    private ChannelPlanes<Double> doubles;
    public final ChannelPlanes<Double> getDoubles() {
        return doubles.copy();
    }

    public final void setDoubles(ChannelPlanes<Double> value) {
    	doubles = value.copy();
    }

    private ChannelPlanes<Short> shorts;
    public final ChannelPlanes<Short> getShorts() {
        return shorts.copy();
    }

    public final void setShorts(ChannelPlanes<Short> value) {
        shorts = value.copy();
    }

    private ChannelPlanes<Integer> integers;
    public final ChannelPlanes<Integer> getIntegers() {
        return integers.copy();
    }

    public final void setIntegers(ChannelPlanes<Integer> value) {
    	integers = value.copy();
    }

    public ValueListParser()  {
		doubles = new ChannelPlanes<Double>();
        shorts = new ChannelPlanes<Short>();
        integers = new ChannelPlanes<Integer>();
    }

    /**
     * Checks codes 463, 63 and 421 in that order, consuming each only when present, and returns
     * the first tag it did not use. A match replaces that list with a one-value ChannelPlanes; a
     * missing tag leaves it unchanged.
     */
    public final Variant readValues(Variant current, DxfReader reader) {
    	if (current.getHandle() == 463) {
			setDoubles(new ChannelPlanes<Double>(Double.valueOf(current.asDouble())));
			current = reader.next();
		}

		if (current.getHandle() == 63) {
			setShorts(new ChannelPlanes<Short>(Short.valueOf(current.asShort())));
			current = reader.next();
		}

		if (current.getHandle() == 421) {
			setIntegers(new ChannelPlanes<Integer>(Integer.valueOf(current.asInt())));
			current = reader.next();
		}
    	return current;
    }

}
