/*
 * Base for effect data that is filled by load from a source effect plus local data, with prepare
 * and applyTo as empty hooks that subclasses may override.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;

abstract class AbstractEffectData<TLocalData, TEffectiveData extends AbstractEffectData<TLocalData, TEffectiveData>> implements Marker {
    abstract void load(Marker eff, TLocalData localData);


    void prepare(SlideNode doc) {
    }

    void applyTo(SlideNode doc, ChartFormatValue theme) {
    }

    // Constant hash code; equality is decided by equalsData.
    @Override
    public final int hashCode() {
        return 23454;
    }

    abstract boolean equalsData(TEffectiveData other);

    @Override
    public final boolean equals(Object other) {
        TEffectiveData otherTemp = null;
        try {
            // An object that is not an effect makes this cast throw, which is swallowed and leaves
            // null, so equals returns false. The exact class check below then rejects other
            // subclasses before equalsData runs.
            otherTemp = (TEffectiveData) other;
        } catch (ClassCastException e) {
            CommonUtil.ignoreException(e);
        }
        if ((otherTemp) == null || otherTemp.getClass() != this.getClass()) {
            return false;
        }
        return this.equalsData(otherTemp);
    }
}
