/*
 * Models a combobox inline element that reads two computed values and a BorderStyle from its
 * style, and is registered with the layout context's registry while attached. The registration is
 * mirrored: attach registers after the superclass attach, and detach unregisters before the
 * superclass detach. The registry therefore holds the element only between those two calls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flow;

import com.belvovio.viewer.internal.c.a.pd.internal.values.ComputedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.BorderStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.CssValue;

//
// ComboBox
// combobox element
//
public class ComboBox extends InlineContainer {
    private ComputedValue firstProperty;
    private ComputedValue secondProperty;
    private BorderStyle comboData;

    ///
    /// Initializes a new instance of the class.
    ///
    public ComboBox(CssValue parent) {

        super(parent);
    }

    //-----------------------------------------------------------------------------
    /// Reads the properties from style.
    ///
    /// <param name="style">The style node to read the properties from.</param>
    //-----------------------------------------------------------------------------
    @Override
    public void readProperties(StyleNode style) {

        super.readProperties(style);
        // Computed value 254 fills secondProperty and 255 fills firstProperty, and the getters
        // return them under those names.
        secondProperty = style.getComputedValue(254);
        firstProperty = style.getComputedValue(255);
        // Built from the same style node, so it reflects the latest readProperties call.
        comboData = new BorderStyle(style);
    }

    ///
    /// Gets the name of the element.
    ///
    @Override
    public String getElementName() {

        return "combobox";
    }

    ///
    /// Attaches this object.
    ///
    @Override
    public void attach() {

        super.attach();
        getLayoutContext().getRegistry().register(this);
    }

    ///
    /// Detaches this object.
    ///
    @Override
    public void detach() {

        getLayoutContext().getRegistry().unregister(this);
        super.detach();
    }

    @Override
    public int getElementType() {
        return 87;
    }

    public ComputedValue getFirstProperty() {
        return firstProperty;
    }

    public ComputedValue getSecondProperty() {
        return secondProperty;
    }

    public BorderStyle getComboData() {
        return comboData;
    }
}
