/*
 * Named paragraph sheet holding a name, ParagraphProperties features and an int parent value. The
 * constructor registers three PropertyBindings that read and write through the public accessors.
 * ParagraphSheetHolder wraps one sheet, and TextModel's paragraph run array holds those wrappers.
 */
package com.belvovio.viewer.internal.document.model;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.functional.Functions;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ActionDelegate;
import com.belvovio.viewer.internal.datatree.DataNodeBase;
import com.belvovio.viewer.internal.datatree.PropertyBinding;
import com.belvovio.viewer.internal.datatree.ParagraphProperties;

/**
 * Package-private, so only classes in this package, such as ParagraphSheetHolder, can name the
 * type.
 */
class ParagraphSheet extends DataNodeBase {
    private String name;
    private ParagraphProperties features;
    /**
     * A primitive int, so it reads as 0 until set. A stored 0 cannot be told apart from an unset
     * value.
     */
    private int parent;

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    /**
     * Returns the stored reference. Changing the returned ParagraphProperties changes this sheet.
     */
    public final ParagraphProperties getFeatures() {
        return features;
    }

    public final void setFeatures(ParagraphProperties value) {
        features = value;
    }

    public final int getParent() {
        return parent;
    }

    public final void setParent(int value) {
        parent = value;
    }

    public ParagraphSheet() {

        children.addItem(new PropertyBinding(
                new Functions.Function0<Object>() {
                    @Override
                    public Object get() {
                        return ParagraphSheet.this.getName();
                    }
                },
                new ActionDelegate<Object>() {
                    @Override
                    public void invoke(Object value) {
                        ParagraphSheet.this.setName((String) value);
                    }
                },
                TypeHelper.typeOf(String.class),
                "Name", ""));



        // Unlike the Parent binding, this binding and the Name binding pass an empty last string.
        children.addItem(new PropertyBinding(
                new Functions.Function0<Object>() {
                    @Override
                    public Object get() {
                        return ParagraphSheet.this.getFeatures();
                    }
                },
                new ActionDelegate<Object>() {
                    @Override
                    public void invoke(Object value) {
                        ParagraphSheet.this.setFeatures((ParagraphProperties) value);
                    }
                },
                TypeHelper.typeOf(ParagraphProperties.class),
                "Features", ""));



        children.addItem(new PropertyBinding(
                new Functions.Function0<Object>() {
                    @Override
                    public Object get() {
                        return ParagraphSheet.this.getParent();
                    }
                },
                new ActionDelegate<Object>() {
                    @Override
                    public void invoke(Object value) {
                        // The value is converted through TypeHelper.unbox to int before being
                        // stored, matching the int type descriptor passed to the binding.
                        ParagraphSheet.this.setParent(TypeHelper.unbox(value, int.class).intValue());
                    }
                },
                TypeHelper.typeOf(int.class),
                "Parent", "0"));
    }
}
