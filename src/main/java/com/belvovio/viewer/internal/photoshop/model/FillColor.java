/*
 * Stores a fill colour as an integer type code plus a list of doubles, and converts between that
 * list and a Color2. getColor reads positions 0 to 3 of values, scales each by 255, clamps it and
 * converts it to int. setColor does the reverse, dividing each channel by 255 and writing the
 * results back into the same four positions. Type and Values are also registered as named entries
 * in the inherited items list.
 */
package com.belvovio.viewer.internal.photoshop.model;

import com.belvovio.viewer.internal.imaging.engine.ps.Color2;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.imaging.engine.ps.system.collections.generic.EntryIterable;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

public class FillColor extends PropertyContainer {
    private int type;
    private EntryIterable<Double> values;

    /**
     * Throws if values is null or holds fewer than four items, because positions 0 to 3 are read
     * without checks. Example: a stored 0.5 becomes 127.5, which MathUtils.clamp and
     * TypeHelper.toInt then reduce to an int.
     */
    public final Color2 getColor() {
        // Values hold alpha, red, green and blue as fractions of 255
        double a = (Double)getValues().get_Item(0) * 255.0;
        double r = (Double)getValues().get_Item(1) * 255.0;
        double g = (Double)getValues().get_Item(2) * 255.0;
        double b = (Double)getValues().get_Item(3) * 255.0;
        // Alpha is passed first, in the same order in which the channels sit in values.
        return Color2.fromRgba(TypeHelper.toInt(MathUtils.clamp(a)),
                TypeHelper.toInt(MathUtils.clamp(r)),
                TypeHelper.toInt(MathUtils.clamp(g)),
                TypeHelper.toInt(MathUtils.clamp(b)));
    }

    /**
     * Writes into the existing values list rather than replacing it, so the list must already
     * exist with four slots. Example: a red of 128 gives 0.501960…, stored as 0.50196, which
     * getColor turns back into 127.9998 before clamping and conversion.
     */
    public final void setColor(Color2 color) {
        double a = MathUtils.round(color.getA() / 255.0, 5);
        double r = MathUtils.round(color.getR() / 255.0, 5);
        double g = MathUtils.round(color.getG() / 255.0, 5);
        double b = MathUtils.round(color.getB() / 255.0, 5);
        getValues().set_Item(0, a);
        getValues().set_Item(1, r);
        getValues().set_Item(2, g);
        getValues().set_Item(3, b);
    }

    public final int getType() {
        return type;
    }

    public final void setType(int value) {
        type = value;
    }

    public final EntryIterable<Double> getValues() {
        return values;
    }

    public final void setValues(EntryIterable<Double> value) {
        values = value;
    }

    public FillColor() {
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return type;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void call(Object value) {
                // Unboxes the incoming Integer, so null throws NullPointerException and any other
                // type throws ClassCastException.
                type = (Integer) value;
            }
        }, TypeHelper.of(Integer.class), "Type"));
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return values;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void call(Object value) {
                // Raw cast, so the element type is not checked here. A list of non-Double items
                // shows up only later, when getColor casts an item to Double.
                values = (EntryIterable) value;
            }
        }, ParameterizedTypeImpl.make(EntryIterable.class, new Class[]{Double.class}, null), "Values"));
    }
}
