/*
 * Expands the border shorthand by handing one detached value list to the four side shorthands
 * through setLonghand, so each side parses the full value on its own. With a value such as "1px
 * solid", every side receives both tokens and sorts them by its own rules, as BorderLeftProperty
 * does.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.borders;

import com.belvovio.viewer.internal.c.a.ps.internal.value.CssValue;
import com.belvovio.viewer.internal.c.a.ps.internal.value.DescriptorSetter;
import com.belvovio.viewer.internal.c.a.ps.internal.value.AbstractCssValue;
import com.belvovio.viewer.internal.core.render.ps.platform.collections.lists.ItemList;
import com.belvovio.viewer.internal.core.render.ps.internal.properties.ShorthandProperty;
import com.belvovio.viewer.internal.css.resolution.StyleResolver;
import com.belvovio.viewer.internal.core.render.ps.internal.model.PropertyId;

/**
 * Шаблон для установки значений всех свойств границы элемента.
 */
public class BorderProperty extends ShorthandProperty {
    @Override
    public String getName() {
        return "border";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.BORDER;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void applyLayers(
            StyleResolver styleResolver, DescriptorSetter descriptorSetter, CssValue cssValue, boolean flag) {
        ItemList<CssValue> values = AbstractCssValue.detachList(cssValue);

        // Side order is top, right, bottom, left, and each call receives the same list object.
        setLonghand(descriptorSetter, "border-top", values, flag);
        setLonghand(descriptorSetter, "border-right", values, flag);
        setLonghand(descriptorSetter, "border-bottom", values, flag);
        setLonghand(descriptorSetter, "border-left", values, flag);
    }
}
