/*
 * Defines a fixed set of structure error message templates with numbered placeholders. The private
 * constructor makes the public constants the only instances. toString returns the raw template,
 * and format passes it, with the supplied strings, to StringHelper.format.
 */
package com.belvovio.viewer.internal.pdf.structure;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public final class StructureErrorMessage {
    private final String text;

    private StructureErrorMessage(String text) {
        this.text = text;
    }

    /**
     * Placeholders are numbered from {0}; ATTRIBUTE_COLLECTION_ABSENT,
     * ATTRIBUTE_VALUE_UNINITIALIZED and STRUCTURE_ID_EMPTY contain none.
     */
    public static final StructureErrorMessage ELEMENT_APPEND_IMPOSSIBLE = new StructureErrorMessage("Appending structure element {0} into structure element {1} is impossible");

    public static final StructureErrorMessage ELEMENT_ALREADY_APPENDED = new StructureErrorMessage("Element {0} already appended");

    public static final StructureErrorMessage STANDARD_TYPE_NOT_REMAPPABLE = new StructureErrorMessage("Standard structure type {0} can't be remapped");

    public static final StructureErrorMessage NONSTANDARD_TYPE_ALREADY_MAPPED = new StructureErrorMessage("Non-standard structure type {0} has already mapped on standard type {1}");

    public static final StructureErrorMessage ATTRIBUTE_COLLECTION_ABSENT = new StructureErrorMessage("Attribute collection of structure element is absent");

    public static final StructureErrorMessage ATTRIBUTE_OWNER_MISMATCH = new StructureErrorMessage("Attribute owner is '{0}'. But must be '{1}'");

    public static final StructureErrorMessage ATTRIBUTE_VALUE_NOT_ALLOWED = new StructureErrorMessage("For attribute {0} doesn't allow to set {1} value");

    public static final StructureErrorMessage ARRAY_SIZE_MISMATCH = new StructureErrorMessage("Array must contain {0} elements");

    public static final StructureErrorMessage ATTRIBUTE_VALUE_UNINITIALIZED = new StructureErrorMessage("Attribute value was not initialized");

    public static final StructureErrorMessage STRUCTURE_ID_EMPTY = new StructureErrorMessage("Structure element ID can not be null or empty");

    public static final StructureErrorMessage STRUCTURE_ID_DUPLICATE = new StructureErrorMessage("Structure element with ID='{0}' already exists");

    @Override
    public String toString() {
        return text;
    }

    /**
     * The cast makes explicit that the strings themselves form the argument array, one per
     * placeholder, rather than being passed as a single argument; with no strings an empty array
     * is passed.
     */
    public final String format(String... arg) {
        return StringHelper.format(text, (Object[])arg);
    }
}
