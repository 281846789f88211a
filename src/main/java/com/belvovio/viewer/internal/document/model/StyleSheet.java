/*
 * Named character style sheet holding a name, an int parent value and TextStyle features. The
 * constructor registers three PropertyBindings, each reading and writing through the public
 * accessors. StyleSheetHolder wraps one sheet, and TextModel's style run array holds those
 * wrappers. The layout mirrors ParagraphSheet but uses TextStyle instead of ParagraphProperties.
 */
package com.belvovio.viewer.internal.document.model;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.functional.Functions;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ActionDelegate;
import com.belvovio.viewer.internal.datatree.DataNodeBase;
import com.belvovio.viewer.internal.datatree.PropertyBinding;
import com.belvovio.viewer.internal.datatree.TextStyle;

public class StyleSheet extends DataNodeBase {
    private String name;
    /**
     * A primitive int that defaults to 0 until set, so an unset parent reads the same as a stored
     * 0.
     */
    private int parent;
    private TextStyle features;

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public final int getParent() {
        return parent;
    }

    public final void setParent(int value) {
        parent = value;
    }

    public final TextStyle getFeatures() {
        return features;
    }

    public final void setFeatures(TextStyle value) {
        features = value;
    }

    public StyleSheet() {

        // The getter closes over StyleSheet.this, so the binding reads the name when called.
        children.addItem(new PropertyBinding(
                new Functions.Function0<Object>() {
                    @Override
                    public Object get() {
                        return StyleSheet.this.getName();
                    }
                },
                new ActionDelegate<Object>() {
                    @Override
                    public void invoke(Object value) {
                        StyleSheet.this.setName((String) value);
                    }
                },
                TypeHelper.typeOf(String.class),
                "Name", "0"));



        children.addItem(new PropertyBinding(
                new Functions.Function0<Object>() {
                    @Override
                    public Object get() {
                        return StyleSheet.this.getParent();
                    }
                },
                new ActionDelegate<Object>() {
                    @Override
                    public void invoke(Object value) {
                        // The value goes through TypeHelper.unbox with int.class, then intValue,
                        // before it reaches the primitive field. This matches the int descriptor
                        // on the binding.
                        StyleSheet.this.setParent(TypeHelper.unbox(value, int.class).intValue());
                    }
                },
                TypeHelper.typeOf(int.class),
                "Parent", "5"));



        // The features binding is typed TextStyle, the same type Document2 uses for its saved
        // normal style.
        children.addItem(new PropertyBinding(
                new Functions.Function0<Object>() {
                    @Override
                    public Object get() {
                        return StyleSheet.this.getFeatures();
                    }
                },
                new ActionDelegate<Object>() {
                    @Override
                    public void invoke(Object value) {
                        StyleSheet.this.setFeatures((TextStyle) value);
                    }
                },
                TypeHelper.typeOf(TextStyle.class),
                "Features", "6"));
    }
}
