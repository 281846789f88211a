/*
 * Holds a geometry state: a state code, a list of adjust values and an attribute dictionary.
 * applyState first copies code and segments from another state, then overlays values from a
 * ShapeGeometry. isEqualTo compares all three by value. A state code of 9 through 12 marks the
 * state as not drawable.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.ObjectExt;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

final class StyleState extends AbstractEffectData<ShapeGeometry, StyleState> {
    /**
     * -1 is the initial code. loadFrom treats a template type of -1 as "no type" and leaves the
     * state unchanged.
     */
    byte stateCode = -1;
    AdjustValue2[] segments = null;
    Dictionary2<String, Integer> attributes;

    public final byte getStateCode() {
        return stateCode;
    }

    public final boolean isDrawable() {
        switch (stateCode) {
            case 9:
            case 10:
            case 11:
            case 12:
                return false;
            default:
                return true;
        }
    }

    final void copyFrom(Marker marker) {
        // The marker must be a StyleState, or the cast throws. Attributes are not copied.
        StyleState clone = (StyleState) marker;
        this.stateCode = clone.stateCode;
        // The segments array is shared by reference with the source, whereas loadFrom builds new
        // AdjustValue2 objects.
        this.segments = clone.segments;
    }

    @Override
    void applyState(Marker marker, ShapeGeometry geometry) {
        // Copying comes first so that values from the geometry take precedence over the marker's.
        copyFrom(marker);
        loadFrom(geometry);
    }

    final void loadFrom(ShapeGeometry template) {
        if (template.getGeometryType() != -1)
            stateCode = template.getGeometryType();

        // Segments are replaced only when the template has a type. A template type with null
        // adjustments clears them.
        if (template.getGeometryType() != -1) {
            if (template.adjustments != null) {
                segments = new AdjustValue2[template.adjustments.length];
                for (int i = 0; i < segments.length; i++) {
                    segments[i] = new AdjustValue2(template.adjustments[i]);
                }
            } else {
                segments = null;
            }
        }
    }

    @Override
    boolean isEqualTo(StyleState other) {
        // Any RuntimeException raised during the comparison is reported as "not equal".
        try {
            if (other == null) {
                return false;
            }
            if (ObjectExt.referenceEquals(this, other)) {
                return true;
            }
            if (!CommonUtil.arrayEquals(segments, other.segments)) {
                return false;
            }

            if (stateCode != other.stateCode) {
                return false;
            }

            if (attributes == null && other.attributes != null) {
                return false;
            }

            // Attributes are compared as maps: same size, then every key in each map must exist in
            // the other with an equal Integer value.
            if (attributes != null) {
                if (other.attributes == null) {
                    return false;
                }

                if (attributes.size() != other.attributes.size()) {
                    return false;
                }

                {
                    Iterator<String> me$it = attributes.getKeys().iterator();
                    try {
                        while (me$it.hasNext()) {
                            String key = me$it.next();
                            if (!other.attributes.containsKey(key) || !attributes.get_Item(key).equals(other.attributes.get_Item(key))) {
                                return false;
                            }
                        }
                    } finally {
                        // The iterator is disposed only when it implements Disposable, whether the
                        // loop ends or returns early.
                        if (TypeUtil.isAssignable(me$it, Disposable.class))
                            ((Disposable) me$it).dispose();
                    }
                }

                {
                    Iterator<String> other$it = other.attributes.getKeys().iterator();
                    try {
                        while (other$it.hasNext()) {
                            String key = other$it.next();
                            if (!attributes.containsKey(key) || !other.attributes.get_Item(key).equals(attributes.get_Item(key))) {
                                return false;
                            }
                        }
                    } finally {
                        if (TypeUtil.isAssignable(other$it, Disposable.class))
                            ((Disposable) other$it).dispose();
                    }
                }
            }

            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
