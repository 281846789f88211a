/*
 * Each measure kind holds a pair of doubles, and a static registry holds one prototype per kind.
 * convert hands the input to each prototype's tryConvert and returns the first copy produced, or
 * null. Subclasses read the values through getFirst and getSecond, which are set only at
 * construction.
 */
package com.belvovio.viewer.internal.core.engine.drawing.support.measures;

import com.belvovio.viewer.internal.core.engine.drawing.support.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public abstract class Measure {
    /**
     * Declared before the static block, so the list exists when the prototypes are added to it.
     */
    private static ItemList<Measure> measures = new ItemList<Measure>();
    private double first;
    private double second;

    protected Measure(double data1, double data2) {
        setFirst(data1);
        setSecond(data2);
    }

    static {
        measures.addItem(new RatioMeasure());
        measures.addItem(new OffsetMeasure());
        measures.addItem(new CountMeasure());
        measures.addItem(new IndexMeasure());
        measures.addItem(new ScaleMeasure());
        measures.addItem(new EmptyMeasure());
        measures.addItem(new NoneMeasure());
        measures.addItem(new PositionMeasure());
    }

    protected final double getFirst() {
        return first;
    }

    private void setFirst(double value) {
        first = value;
    }

    protected final double getSecond() {
        return second;
    }

    private void setSecond(double value) {
        second = value;
    }

    /**
     * Implementations clear result[0] and return false for inputs of another kind; otherwise they
     * place a new copy there and return true.
     */
    protected abstract boolean tryConvert(Measure data, Measure[] result);

    public static Measure convert(Measure data) {
        Iterator iterator = measures.iterator();
        try {
            while (iterator.hasNext())
            {
                Measure measure = (Measure) iterator.next();
                // One-element array acting as an out parameter for tryConvert.
                Measure[] result = { null };
                if (measure.tryConvert(data, result))
                {
                    return result[0];
                }
            }
            // Reached when no registered prototype recognised the input.
            return null;
        } finally {
            // dispose the iterator when it supports it
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Default measure with both values NaN.
     */
    public static Measure create() {
        return new EmptyMeasure();
    }
}
