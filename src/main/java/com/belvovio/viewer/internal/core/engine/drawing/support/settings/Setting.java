/*
 * Each setting carries a double value and an int count, and a static registry holds one default
 * prototype of each Step kind. convert asks each prototype in turn to recognise the input through
 * tryConvert and returns the first copy made, or null when none matches. Values are set only by
 * the constructors; the no-argument constructor gives value 4 and count 0.
 */
package com.belvovio.viewer.internal.core.engine.drawing.support.settings;

import com.belvovio.viewer.internal.core.engine.drawing.support.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public abstract class Setting {
    /**
     * Declared ahead of the static block, so the list exists before the prototypes are added.
     */
    private static ItemList<Setting> settings = new ItemList<Setting>();
    private double value;
    private int count;

    protected Setting() {
        setValue(4.0D);
        setCount(0);
    }

    static {
        // Each prototype keeps the default value 4 and count 0; only its class matters for
        // matching.
        settings.addItem(new Step0());
        settings.addItem(new Step1());
        settings.addItem(new Step2());
        settings.addItem(new Step3());
        settings.addItem(new Step4());
        settings.addItem(new Step5());
        settings.addItem(new Step6());
        settings.addItem(new Step7());
        settings.addItem(new Step8());
        settings.addItem(new Step9());
        settings.addItem(new Step10());
        settings.addItem(new Step11());
        settings.addItem(new Step12());
        settings.addItem(new Step13());
        settings.addItem(new Step14());
        settings.addItem(new Step15());
        settings.addItem(new Step16());
    }

    protected Setting(double value, int count) {
        setValue(value);
        setCount(count);
    }

    public final double getValue() {
        return value;
    }

    private void setValue(double value) {
        this.value = value;
    }

    public final int getCount() {
        return count;
    }

    private void setCount(int value) {
        count = value;
    }
    
    /**
     * Implementations clear result[0] and return false for other kinds; otherwise they store a new
     * copy with the same value and count.
     */
    protected abstract boolean tryConvert(Setting value, Setting[] result);

    public static Setting convert(Setting value) {
        Iterator iterator = settings.iterator();
        try {
            while (iterator.hasNext()) {
                Setting setting = (Setting) iterator.next();
                // One-element array used as an out parameter for tryConvert.
                Setting[] result = { null };
                if (setting.tryConvert(value, result))
                    return result[0];
            }

            // No registered prototype recognised the input.
            return null;
        } finally {
            // dispose the iterator when it supports it
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
