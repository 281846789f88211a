/*
 * Moves shape behaviour properties between a StyleProperties record and the flag objects of
 * shapes, in both directions. applyProperties reads the record stored under key 127 in a loader's
 * property set and writes it onto the shape's flags, choosing the setters by the flags' concrete
 * type. applyStyle finds a shape's step and calls fillProperties, which builds a record from that
 * step and adds it to the format's property holder. Each value is guarded by a has-flag, and for a
 * given type the two directions do not copy the same set of properties.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.records.PropertyHolder;
import com.belvovio.viewer.internal.shapes3.common.records.StyleProperties;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidStateException;

class ShapeStyleHelper {
    /**
     * Copies the StyleProperties stored in the loader's property set onto the flags object reached
     * through the fill's connector. Returns with nothing changed when the set is null or has no
     * entry under key 127.
     */
    public static void applyProperties(ShapeLoader loader) {
        ByteFlags flags = TypeUtil.cast(((ShapeElement) loader.getHandler().getFill()).getConnector(), ByteFlags.class);
        PropertyHolder itemCollection = loader.getDataContainer().getPropertySet();
        if (itemCollection == null || !itemCollection.getItems().hasProperty(127))
            return;
        StyleProperties styleProperties = (StyleProperties) itemCollection.getItems().getProperty(127);
        // The whole StyleProperties object is first attached to the flags' secondary.
        // fillProperties later starts from whatever getSecondary().getProperties() returns.
        flags.getSecondary().setProperties(styleProperties);
        // Bit 5 is always cleared, then bits 1, 4 and 0 take the selectable, visible and default
        // values.
        flags.setBit((byte) 5, false);
        // Each value is read only when its has-flag is set and is false otherwise. With
        // hasSelectable false and getSelectable true, bit 1 ends up false.
        flags.setBit((byte) 1, styleProperties.hasSelectable() ? styleProperties.getSelectable() : false);
        flags.setBit((byte) 4, styleProperties.hasVisible() ? styleProperties.getVisible() : false);
        flags.setBit((byte) 0, styleProperties.hasDefault() ? styleProperties.getDefault() : false);
        // The concrete settings type is tried in a fixed order: PortionSettings,
        // ChildAnchorRecord, ShapeFlagsEditor, ParagraphSettings, BorderSettings. Only the first
        // match is written; if none match, only the secondary and the bits above change.
        PortionSettings portionSettings = TypeUtil.cast(flags, PortionSettings.class);
        if (portionSettings != null) {
            // PortionSettings takes only resizable, movable and rotatable from the properties.
            portionSettings.setResizable(styleProperties.hasResizable() ? styleProperties.getResizable() : false);
            portionSettings.setMovable(styleProperties.hasMovable() ? styleProperties.getMovable() : false);
            portionSettings.setRotatable(styleProperties.hasRotatable() ? styleProperties.getRotatable() : false);
        } else {
            ChildAnchorRecord childAnchorRecord = TypeUtil.cast(flags, ChildAnchorRecord.class);
            if (childAnchorRecord != null) {
                childAnchorRecord.setPrintable(styleProperties.hasPrintable() ? styleProperties.getPrintable() : false);
                // The visible and default flags are forced false here whatever the properties
                // hold; the ShapeFlagsEditor and BorderSettings branches below do the same.
                childAnchorRecord.setVisibleFlag(false);
                childAnchorRecord.setResizable(styleProperties.hasResizable() ? styleProperties.getResizable() : false);
                childAnchorRecord.setDefaultFlag(false);
                childAnchorRecord.setTextEditable(styleProperties.hasTextEditable() ? styleProperties.getTextEditable() : false);
                childAnchorRecord.setMovable(styleProperties.hasMovable() ? styleProperties.getMovable() : false);
                childAnchorRecord.setLocked(styleProperties.hasLocked() ? styleProperties.getLocked() : false);
            } else {
                ShapeFlagsEditor shapeFlagsEditor = TypeUtil.cast(flags, ShapeFlagsEditor.class);
                if (shapeFlagsEditor != null) {
                    shapeFlagsEditor.setPrintable(styleProperties.hasPrintable() ? styleProperties.getPrintable() : false);
                    shapeFlagsEditor.setVisibleFlag(false);
                    shapeFlagsEditor.setResizable(styleProperties.hasResizable() ? styleProperties.getResizable() : false);
                    // Only the ShapeFlagsEditor branch copies flagEnabled.
                    shapeFlagsEditor.setFlagEnabled(styleProperties.hasFlagEnabled() ? styleProperties.getFlagEnabled() : false);
                    shapeFlagsEditor.setTextEditable(styleProperties.hasTextEditable() ? styleProperties.getTextEditable() : false);
                    shapeFlagsEditor.setMovable(styleProperties.hasMovable() ? styleProperties.getMovable() : false);
                    shapeFlagsEditor.setDefaultFlag(false);
                } else {
                    ParagraphSettings st = TypeUtil.cast(flags, ParagraphSettings.class);
                    if (st != null) {
                        st.setResizable(styleProperties.hasResizable() ? styleProperties.getResizable() : false);
                        // ParagraphSettings receives resizable alone, and its line-visible flag is
                        // always cleared.
                        st.setLineVisible(false);
                    } else {
                        BorderSettings borderSettings = TypeUtil.cast(flags, BorderSettings.class);
                        if (borderSettings != null) {
                            borderSettings.setPrintable(styleProperties.hasPrintable() ? styleProperties.getPrintable() : false);
                            borderSettings.setVisibleFlag(false);
                            borderSettings.setResizable(styleProperties.hasResizable() ? styleProperties.getResizable() : false);
                            borderSettings.setTextEditable(styleProperties.hasTextEditable() ? styleProperties.getTextEditable() : false);
                            borderSettings.setMovable(styleProperties.hasMovable() ? styleProperties.getMovable() : false);
                            borderSettings.setDefaultFlag(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds the shape for the format and fills its paragraph-format holder from that shape's step.
     * The first matching runtime type wins. PageSetup2 supplies its step through getStep and the
     * others through getConnector; a shape of any other type leaves the holder untouched.
     */
    public static void applyStyle(ShapeFormatBase shapeFormat) {
        Shape5 shape5 = shapeFormat.findShape();
        PropertyHolder itemCollection = shapeFormat.getParagraphFormat();
        if (TypeUtil.isInstance(shape5, Portion.class)) {
            fillProperties(((Portion) shape5).getConnector(), itemCollection);
        } else if (TypeUtil.isInstance(shape5, LevelOwner.class)) {
            fillProperties(((LevelOwner) shape5).getConnector(), itemCollection);
        } else if (TypeUtil.isInstance(shape5, FrameShape.class)) {
            fillProperties(((FrameShape) shape5).getConnector(), itemCollection);
        } else if (TypeUtil.isInstance(shape5, Paragraph.class)) {
            fillProperties(((Paragraph) shape5).getConnector(), itemCollection);
        } else if (TypeUtil.isInstance(shape5, PageSetup2.class)) {
            fillProperties(((PageSetup2) shape5).getStep(), itemCollection);
        } else if (TypeUtil.isInstance(shape5, ShapeSettings.class)) {
            StyleProperties element = fillProperties(((ShapeSettings) shape5).getConnector(), itemCollection);
            // fillProperties returns null for a null step, or for an empty one with no flag bits,
            // so a fresh StyleProperties is added in that case.
            if (element == null) {
                element = new StyleProperties();
                itemCollection.getItems().add(element);
            }

            // For ShapeSettings all nine has-flags are set true, so every property counts as
            // present when read back. The values themselves are not changed here.
            element.setHasMovable(true);
            element.setHasResizable(true);
            element.setHasRotatable(true);
            element.setHasSelectable(true);
            element.setHasFlagEnabled(true);
            element.setHasTextEditable(true);
            element.setHasDefault(true);
            element.setHasPrintable(true);
            element.setHasLocked(true);
        }
    }

    /**
     * Builds the StyleProperties for a step, adds it to the holder and returns it, or returns null
     * when the step is null or empty with no flag bits. It starts from the object already held by
     * the step's secondary, so values attached earlier by applyProperties carry over. The step is
     * cast to ByteFlags.
     */
    public static StyleProperties fillProperties(Step step, PropertyHolder itemCollection) {
        StyleProperties styleProperties = null;
        if (step == null) {
            return styleProperties;
        }

        styleProperties = ((ByteFlags) step).getSecondary().getProperties();
        if (styleProperties == null) {
            styleProperties = new StyleProperties();
        }

        // The mask reads the flags as an unsigned 32-bit value. The test passes when any of those
        // bits is set or when the step is not empty.
        if (!step.isEmpty() || (styleProperties.getFlags() & 0xFFFFFFFFL) != 0) {
            // The object is added before its fields are set, so in the throwing branch below it is
            // already in the holder.
            itemCollection.getItems().add(styleProperties);
            // Each branch sets a has-flag to true and copies the step's value for that property.
            // Which properties are copied depends on the step type.
            if (TypeUtil.isInstance(step, PortionSettings.class)) {
                PortionSettings portionSettings = (PortionSettings) step;
                // PortionSettings supplies resizable, locked, rotatable, movable, selectable and
                // visible. It is the only type that copies visible.
                styleProperties.setHasResizable(true);
                styleProperties.setResizable(portionSettings.isResizable());

                styleProperties.setHasLocked(true);
                styleProperties.setLocked(portionSettings.isLocked());

                styleProperties.setHasRotatable(true);
                styleProperties.setRotatable(portionSettings.isRotatable());

                styleProperties.setHasMovable(true);
                styleProperties.setMovable(portionSettings.isMovable());

                styleProperties.setHasSelectable(true);
                styleProperties.setSelectable(portionSettings.isSelectable());

                styleProperties.setHasVisible(true);
                styleProperties.setVisible(portionSettings.isVisible());
            } else if (TypeUtil.isInstance(step, ChildAnchorRecord.class)) {
                // ChildAnchorRecord is the only type here that copies the default flag.
                ChildAnchorRecord childAnchorRecord = (ChildAnchorRecord) step;
                styleProperties.setHasPrintable(true);
                styleProperties.setPrintable(childAnchorRecord.isPrintable());

                styleProperties.setHasResizable(true);
                styleProperties.setResizable(childAnchorRecord.isResizable());

                styleProperties.setHasTextEditable(true);
                styleProperties.setTextEditable(childAnchorRecord.isTextEditable());

                styleProperties.setHasLocked(true);
                styleProperties.setLocked(childAnchorRecord.isLocked());

                styleProperties.setHasRotatable(true);
                styleProperties.setRotatable(childAnchorRecord.isRotatable());

                styleProperties.setHasMovable(true);
                styleProperties.setMovable(childAnchorRecord.isMovable());

                styleProperties.setHasSelectable(true);
                styleProperties.setSelectable(childAnchorRecord.isSelectable());

                styleProperties.setHasDefault(true);
                styleProperties.setDefault(childAnchorRecord.isDefaultFlag());
            } else if (TypeUtil.isInstance(step, ShapeFlagsEditor.class)) {
                // ShapeFlagsEditor is the only type here that copies flagEnabled.
                ShapeFlagsEditor shapeFlagsEditor = (ShapeFlagsEditor) step;
                styleProperties.setHasPrintable(true);
                styleProperties.setPrintable(shapeFlagsEditor.isPrintable());

                styleProperties.setHasResizable(true);
                styleProperties.setResizable(shapeFlagsEditor.isResizable());

                styleProperties.setHasFlagEnabled(true);
                styleProperties.setFlagEnabled(shapeFlagsEditor.isFlagEnabled());

                styleProperties.setHasTextEditable(true);
                styleProperties.setTextEditable(shapeFlagsEditor.isTextEditable());

                styleProperties.setHasLocked(true);
                styleProperties.setLocked(shapeFlagsEditor.isLocked());

                styleProperties.setHasRotatable(true);
                styleProperties.setRotatable(shapeFlagsEditor.isRotatable());

                styleProperties.setHasMovable(true);
                styleProperties.setMovable(shapeFlagsEditor.isMovable());

                styleProperties.setHasSelectable(true);
                styleProperties.setSelectable(shapeFlagsEditor.isSelectable());
            } else if (TypeUtil.isInstance(step, ParagraphSettings.class)) {
                // ParagraphSettings copies only resizable, locked, rotatable and selectable.
                ParagraphSettings paragraphSettings = (ParagraphSettings) step;
                styleProperties.setHasResizable(true);
                styleProperties.setResizable(paragraphSettings.isResizable());

                styleProperties.setHasLocked(true);
                styleProperties.setLocked(paragraphSettings.isLocked());

                styleProperties.setHasRotatable(true);
                styleProperties.setRotatable(paragraphSettings.isRotatable());

                styleProperties.setHasSelectable(true);
                styleProperties.setSelectable(paragraphSettings.isSelectable());
            } else if (TypeUtil.isInstance(step, BorderSettings.class)) {
                BorderSettings borderSettings = (BorderSettings) step;
                styleProperties.setHasPrintable(true);
                styleProperties.setPrintable(borderSettings.isPrintable());

                styleProperties.setHasResizable(true);
                styleProperties.setResizable(borderSettings.isResizable());

                styleProperties.setHasTextEditable(true);
                styleProperties.setTextEditable(borderSettings.isTextEditable());

                styleProperties.setHasLocked(true);
                styleProperties.setLocked(borderSettings.isLocked());

                styleProperties.setHasRotatable(true);
                // BorderSettings reports rotation through isRotationAllowed, which fills the same
                // rotatable property.
                styleProperties.setRotatable(borderSettings.isRotationAllowed());

                styleProperties.setHasMovable(true);
                styleProperties.setMovable(borderSettings.isMovable());

                styleProperties.setHasSelectable(true);
                styleProperties.setSelectable(borderSettings.isSelectable());
            } else {
                // Any other step type is rejected with InvalidStateException.
                throw new InvalidStateException();
            }
        } else {
            // Nothing is stored for an empty step without flags
            return null;
        }

        // This may be the very object the step's secondary already held, not a new one.
        return styleProperties;
    }
}
