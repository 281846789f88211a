/*
 * Pairs a TextModel with a PageLayout view and an optional optical alignment flag. The constructor
 * registers three PropertyBindings, each reading and writing through the public accessors.
 * Document2 keeps a list of these objects, so each entry brings its own text content and layout
 * into the tree.
 */
package com.belvovio.viewer.internal.document.model;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.functional.Functions;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ActionDelegate;
import com.belvovio.viewer.internal.datatree.DataNodeBase;
import com.belvovio.viewer.internal.datatree.PropertyBinding;

public class TextObject extends DataNodeBase {
    private TextModel model;
    private PageLayout view;
    /**
     * A Boolean rather than a boolean, so it can hold true, false or null. It starts as null.
     */
    private Boolean opticalAlignment = null;

    public final TextModel getModel() {
        return model;
    }

    public final void setModel(TextModel value) {
        model = value;
    }

    public final PageLayout getView() {
        return view;
    }

    public final void setView(PageLayout value) {
        view = value;
    }

    /**
     * May return null. Unboxing the result directly into a boolean would then throw
     * NullPointerException.
     */
    public final Boolean getOpticalAlignment() {
        return opticalAlignment;
    }

    public final void setOpticalAlignment(Boolean value) {
        opticalAlignment = value;
    }

    public TextObject() {

        children.addItem(new PropertyBinding(
                new Functions.Function0<Object>() {
                    @Override
                    public Object get() {
                        return TextObject.this.getModel();
                    }
                },
                new ActionDelegate<Object>() {
                    @Override
                    public void invoke(Object value) {
                        TextObject.this.setModel((TextModel) value);
                    }
                },
                TypeHelper.typeOf(TextModel.class),
                "Model", "0"));



        children.addItem(new PropertyBinding(
                new Functions.Function0<Object>() {
                    @Override
                    public Object get() {
                        return TextObject.this.getView();
                    }
                },
                new ActionDelegate<Object>() {
                    @Override
                    public void invoke(Object value) {
                        TextObject.this.setView((PageLayout) value);
                    }
                },
                TypeHelper.typeOf(PageLayout.class),
                "View", "1"));



        // Typed as Boolean rather than boolean, so null can pass through the binding.
        children.addItem(new PropertyBinding(
                new Functions.Function0<Object>() {
                    @Override
                    public Object get() {
                        return TextObject.this.getOpticalAlignment();
                    }
                },
                new ActionDelegate<Object>() {
                    @Override
                    public void invoke(Object value) {
                        // A plain cast with no TypeHelper.unbox step. A null value is stored as
                        // null, and a non-Boolean value fails the cast.
                        TextObject.this.setOpticalAlignment((Boolean) value);
                    }
                },
                TypeHelper.typeOf(Boolean.class),
                "OpticalAlignment", ""));
    }
}
