/*
 * A named material with a brush, written as an MTL file entry. The entry is a newmtl line and, for
 * solid brushes, a diffuse colour line and a dissolve line with channels scaled to 0–1. Equality
 * compares the name and the colour, and the hash combines the same two values.
 */
package com.belvovio.viewer.internal.c.a.cd.g.mtl;

import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.system.io.StreamWriter;

public class MtlMaterial implements MtlWritable {
    private String name;
    private Brush2 color;

    public MtlMaterial(String name, Brush2 color) {
        this.name = name;
        this.color = color;
    }

    @Override
    public final String getName() {
        return name;
    }

    public final Brush2 getColor() {
        return color;
    }

    /**
     * Returns false for null and true for the same reference. Otherwise both names must match by
     * Strings.areEqual and both colours by ElementComparer.
     */
    public final boolean isSameAs(MtlMaterial other) {
        if (DelegateUtils.areSame(null, other)) return false;
        if (DelegateUtils.areSame(this, other)) return true;

        return Strings.areEqual(getName(), other.getName()) &&
               ElementComparer.areEqual(getColor(), other.getColor());
    }

    @Override
    public boolean equals(Object obj) {
        if (DelegateUtils.areSame(null, obj)) return false;
        if (DelegateUtils.areSame(this, obj)) return true;
        // Demands the exact same runtime type, so a subclass instance never equals a plain
        // MtlMaterial even with equal name and colour.
        if (DelegateUtils.getTypeInfo(obj) != DelegateUtils.getTypeInfo(this)) return false;

        return isSameAs((MtlMaterial) obj);
    }

    @Override
    public int hashCode() {
        // The name's hash is multiplied by 397 and XORed with the colour's hash, and a null colour
        // adds 0. Name must be non-null here.
        return getName().hashCode() * 397 ^ (getColor() != null ? getColor().hashCode() : 0);
    }

    final String getNewmtlLine() {
        return Strings.format("newmtl {0}", new Object[]{getName()});
    }

    final String getDiffuseLine() {
        SolidBrush2 solidBrush = TypeHelper.asType(color, SolidBrush2.class);
        if (solidBrush == null) return Strings.EMPTY;

        // Each channel byte is divided by 255 and printed with four decimals in the invariant
        // culture. For example, R=255 gives 1.0000 and R=128 gives 0.5020.
        return Strings.format(Binder.getInvariantCulture(), "Kd {0:0.0000} {1:0.0000} {2:0.0000}",
                new Object[]{Double.valueOf(solidBrush.getBrush().getR() / 255.0),
                Double.valueOf(solidBrush.getBrush().getG() / 255.0),
                Double.valueOf(solidBrush.getBrush().getB() / 255.0)});
    }

    final String getDissolveLine() {
        SolidBrush2 solidBrush = TypeHelper.asType(color, SolidBrush2.class);
        if (solidBrush == null) return Strings.EMPTY;

        // Alpha is scaled the same way, so A=255 gives "d 1.0000 " (with the trailing space in the
        // format).
        return Strings.format(Binder.getInvariantCulture(), "d {0:0.0000} ",
                new Object[]{Double.valueOf(solidBrush.getBrush().getA() / 255.0)});
    }

    @Override
    public final void writeTo(StreamWriter writer) {
        // The newmtl line always comes first, so the colour lines that follow belong to this
        // material.
        writer.writeLine(getNewmtlLine());

        // Color lines are only written for solid brushes
        if (getColor().getType() == 0) {
            writer.writeLine(getDiffuseLine());
            writer.writeLine(getDissolveLine());
        }
    }
}
