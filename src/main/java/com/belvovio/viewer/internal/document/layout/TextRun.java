/*
 * A run carrying alias, tag, units, value and category strings and an enabled flag that accepts an
 * ElementVisitorBase or an ElementVisitor.
 */
package com.belvovio.viewer.internal.document.layout;

import com.belvovio.viewer.internal.document.property.CategoryProperty;
import com.belvovio.viewer.internal.document.property.Labelled;
import com.belvovio.viewer.internal.document.property.Tagged;
import com.belvovio.viewer.internal.document.property.UnitsProperty;
import com.belvovio.viewer.internal.document.property.ValueProperty;

/**
 * Every inherited property is a plain String getter and setter pair, so units and values are never
 * typed numbers here.
 */
public interface TextRun extends Labelled, Tagged, UnitsProperty, ValueProperty, CategoryProperty {

    boolean isEnabled();

    void accept(ElementVisitorBase visitor);

    void accept(ElementVisitor visitor);
}
