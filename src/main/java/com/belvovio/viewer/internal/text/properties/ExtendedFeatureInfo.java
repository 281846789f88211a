/*
 * Holds a name, an optional Integer rank and a TextStyle. Each is exposed as a PropertyBinding
 * added to the inherited children collection during construction, in the order name, rank, extras.
 * Every binding reads and writes through the public accessors, so a value set directly is what the
 * binding reports, and a value set through the binding lands in the field. Each binding also
 * carries its value type from TypeHelper and two string arguments passed as given.
 */
package com.belvovio.viewer.internal.text.properties;

import com.belvovio.viewer.internal.c.a.cd.g.functional.Functions;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ActionDelegate;
import com.belvovio.viewer.internal.datatree.DataNodeBase;
import com.belvovio.viewer.internal.datatree.PropertyBinding;
import com.belvovio.viewer.internal.datatree.TextStyle;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ExtendedFeatureInfo extends DataNodeBase {
    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final Integer getRank() {
        return this.rank;
    }

    public final void setRank(Integer value) {
        this.rank = value;
    }

    public final TextStyle getExtras() {
        return this.extras;
    }

    public final void setExtras(TextStyle value) {
        this.extras = value;
    }

    private String name;
    /**
     * Starts null, and getRank returns the boxed Integer, so a caller that unboxes it must check
     * for null first.
     */
    private Integer rank = null;
    private TextStyle extras;

    public ExtendedFeatureInfo() {
        // The anonymous getter captures ExtendedFeatureInfo.this, so it reads the field at call
        // time rather than a value taken here.
        this.children.addItem(new PropertyBinding(new Functions.Function0<Object>() {
            @Override
            public Object get() {
                return ExtendedFeatureInfo.this.getName();
            }
        }, new ActionDelegate<Object>() {
            @Override
            public void invoke(Object value) {
                // A non-String value fails this cast with ClassCastException; null is accepted.
                ExtendedFeatureInfo.this.setName((String) value);
            }
        }, TypeHelper.typeOf(String.class), "Name", "0"));
        this.children.addItem(new PropertyBinding(new Functions.Function0<Object>() {
            @Override
            public Object get() {
                return ExtendedFeatureInfo.this.getRank();
            }
        }, new ActionDelegate<Object>() {
            @Override
            public void invoke(Object value) {
                ExtendedFeatureInfo.this.setRank((Integer) value);
            }
        }, TypeHelper.typeOf(Integer.class), "", "5"));
        this.children.addItem(new PropertyBinding(new Functions.Function0<Object>() {
            @Override
            public Object get() {
                return ExtendedFeatureInfo.this.getExtras();
            }
        }, new ActionDelegate<Object>() {
            @Override
            public void invoke(Object value) {
                ExtendedFeatureInfo.this.setExtras((TextStyle) value);
            }
        }, TypeHelper.typeOf(TextStyle.class), "Features", "6"));

    }
}
