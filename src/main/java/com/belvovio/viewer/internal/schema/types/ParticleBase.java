/*
 * Base for named particles, holding a nillable flag and a maxOccurs count that stays 0 unless a
 * subclass or caller sets it.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public abstract class ParticleBase extends SchemaItem {
    private String name;
    private boolean nillable;
    private int maxOccurs;

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public boolean isNillable() {
        return nillable;
    }

    public void setNillable(boolean value) {
        // IntegerType and RestrictedParticle instances ignore this call, so for them isNillable
        // keeps returning false.
        if (TypeUtil.isInstance(this, IntegerType.class) || TypeUtil.isInstance(this, RestrictedParticle.class))
            return;
        nillable = value;
    }

    public final int getMaxOccurs() {
        return maxOccurs;
    }

    public final void setMaxOccurs(int value) {
        maxOccurs = value;
    }
}
