/*
 * Describes a font by family names, style, variant, weight and size, each a plain field with
 * paired accessors, and adapts three of them to TextLiteralEntity. getKeys maps the family
 * collection to plain strings, and getText unwraps the font style. tryGetFontSize reports the size
 * only when its select holds a positive length measure. The first two return null when their field
 * is unset, while tryGetFontSize answers through an out-parameter and a boolean instead.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcSelectPredicate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcFontStyle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcFontVariant;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcFontWeight;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcPositiveLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcSizeSelect;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcTextFontName;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.fileformats.ifc.entities.TextLiteralEntity;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class IfcTextStyleFontModel extends IfcPreDefinedTextFont implements TextLiteralEntity {
    /**
     * Family names kept as IfcTextFontName wrappers; getKeys converts them to their String values.
     */
    private IfcCollection<IfcTextFontName> fontFamily;
    private IfcFontStyle fontStyle;
    private IfcFontVariant fontVariant;
    private IfcFontWeight fontWeight;
    /**
     * Size select that can hold more than one kind of value; only an IfcPositiveLengthMeasure is
     * turned into a number by tryGetFontSize.
     */
    private IfcSizeSelect fontSize;

    @Ordered(order = 0)
    @Deprecatable
    @TypeMapped(type = IfcTextFontName.class)
    @MemberName("getFontFamily")
    public final IfcCollection<IfcTextFontName> getFontFamily() {
        return fontFamily;
    }

    @Ordered(order = 1)
    @Deprecatable
    @TypeMapped(type = IfcTextFontName.class)
    @MemberName("setFontFamily")
    public final void setFontFamily(IfcCollection<IfcTextFontName> value) {
        fontFamily = value;
    }

    @Ordered(order = 2)
    @Deprecatable
    @MemberName("getFontStyle")
    public final IfcFontStyle getFontStyle() {
        return fontStyle;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName("setFontStyle")
    public final void setFontStyle(IfcFontStyle value) {
        fontStyle = value;
    }

    @Ordered(order = 4)
    @Deprecatable
    @MemberName("getFontVariant")
    public final IfcFontVariant getFontVariant() {
        return fontVariant;
    }

    @Ordered(order = 5)
    @Deprecatable
    @MemberName("setFontVariant")
    public final void setFontVariant(IfcFontVariant value) {
        fontVariant = value;
    }

    @Ordered(order = 6)
    @Deprecatable
    @MemberName("getFontWeight")
    public final IfcFontWeight getFontWeight() {
        return fontWeight;
    }

    @Ordered(order = 7)
    @Deprecatable
    @MemberName("setFontWeight")
    public final void setFontWeight(IfcFontWeight value) {
        fontWeight = value;
    }

    @Ordered(order = 8)
    @Deprecatable
    @MemberName("getFontSize")
    public final IfcSizeSelect getFontSize() {
        return fontSize;
    }

    @Ordered(order = 9)
    @Deprecatable
    @MemberName("setFontSize")
    public final void setFontSize(IfcSizeSelect value) {
        fontSize = value;
    }

    @Ordered(order = 10)
    @MemberName("getFontFamilyFromInterface_internalized")
    @Override
    public final IfcCollection<String> getKeys() {
        if (this.getFontFamily() == null) {
            return null;
        }
        // select is given the target element type plus a predicate whose typed invoke maps each
        // IfcTextFontName to its String value.
        return this.getFontFamily().select(String.class, new IfcSelectPredicate() {
            @MemberName("invoke")
            public String invoke(IfcTextFontName obj) {
                return obj.getValue();
            }

            // This override of the untyped IfcSelectPredicate method casts each element to
            // IfcTextFontName and delegates to the typed overload, so an element of another type
            // would raise ClassCastException.
            @Override
            @MemberName("invoke")
            public Object invoke(Object o) {
                return invoke((IfcTextFontName) o);
            }
        });
    }

    @Ordered(order = 11)
    @MemberName("getFontStyleFromInterface_internalized")
    @Override
    public final String getText() {
        // Null guard: an unset style yields null rather than a String.
        if (this.getFontStyle() == null) {
            return null;
        }
        return this.getFontStyle().getValue();
    }

    // Writes the size to size[0] when the font size is a positive length measure.
    @Ordered(order = 12)
    @MemberName("tryGetFontSizeFromInterface_internalized")
    @Override
    public final boolean tryGetFontSize(double[] size) {
        // Resets the slot first so that a false return leaves size[0] at 0 rather than a stale
        // caller value; size must have at least one element.
        size[0] = 0d;
        // Tests the select's held value, not the select itself; for example, a held positive
        // length measure of 2.5 writes 2.5 and returns true, while any other kind returns false.
        if (TypeHelper.isInstance(this.getFontSize().getValue(), IfcPositiveLengthMeasure.class)) {
            // Three unwraps: the select's value, the measure's value, then the number stored in
            // size[0].
            size[0] = ((IfcPositiveLengthMeasure) this.getFontSize().getValue()).getValue().getValue();
            return true;
        }
        return false;
    }
}
