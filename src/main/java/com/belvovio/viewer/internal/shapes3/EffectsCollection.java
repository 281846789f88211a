/*
 * A read-only view of an effect set: an enabled flag plus accessors for marker, state, radius,
 * shadow source, reader, formatting, editor and value provider.
 */
package com.belvovio.viewer.internal.shapes3;

public interface EffectsCollection {
    boolean isEnabled();

    CircleMarker getCircleMarker();

    Stateful getStateful();

    Radius getRadiusItem();

    ShadowSource getShadowSource();

    NumericStyleReader getReader();

    Formattable getFormattable();

    NumericStyleEditorReadOnly getReadOnlyEditor();

    ValueProvider getValueProvider();
}
