package com.belvovio.viewer.internal.c.a.cd.g.tree2;

import com.belvovio.viewer.internal.document.layout.DocumentNode;
import com.belvovio.viewer.internal.document.layout.DocumentVisitor;
import com.belvovio.viewer.internal.document.layout.DocumentWriter;
import com.belvovio.viewer.internal.document.property.BookmarkResourceData;
import com.belvovio.viewer.internal.document.property.Identified;
import com.belvovio.viewer.internal.document.property.Labelled;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * DocumentNode implementation node for reader/writer usage.
 */
public class RecordEntry implements DocumentNode {

    /**
     * The accessors do not match the field names: getTitle returns key, getName returns value, and
     * getAlias returns label.
     */
    private String key;
    private String value;
    private String label;

    /**
     * Initialize new instance of RecordEntry class with specified identifier, name and alias.
     *
     * @param key   The entry identifier.
     * @param value The entry name.
     * @param label The entry alias.
     */
    protected RecordEntry(String key, String value, String label) {
        // The fields are set through the final setters, so a subclass cannot intercept
        // construction.
        setKey(key);
        setValue(value);

        setLabel(label);
    }

    /**
     * Initialize new instance of RecordEntry class.
     */
    RecordEntry() {
    }

    @Override
    public final String getTitle() {
        return key;
    }

    @Override
    public final void setKey(String value) {
        key = value;
    }

    @Override
    public final String getName() {
        return value;
    }

    @Override
    public final void setValue(String value) {
        this.value = value;
    }

    @Override
    public final String getAlias() {
        return label;
    }

    @Override
    public final void setLabel(String value) {
        label = value;
    }

    /**
     * Gets a value indicating whether the RecordEntry is incomplete.
     *
     * @return {@code true} if the identifier, name or alias is null or empty; otherwise, {@code false}.
     */
    @Override
    public final boolean isIncomplete() {
        // All three fields must be non-empty for the entry to be complete.
        return Strings.isNullOrEmpty(getTitle()) || Strings.isNullOrEmpty(getName()) || Strings.isNullOrEmpty(getAlias());
    }

    /**
     * Extends the writing process of DocumentNode sub-class.
     *
     * @param visitor DocumentWriter instance.
     */
    @Override
    public final void acceptWriter(DocumentWriter visitor) {
        // A null visitor makes writing a no-op.
        if (visitor == null) {
            return;
        }

        // The three properties are written in the order Identified, BookmarkResourceData,
        // Labelled. acceptReader reads them in the same order, so a change on one side must be
        // matched on the other.
        visitor.beginItem(this);
        visitor.writeItem(TypeHelper.<Identified>cast(this, Identified.class));
        visitor.writeItem(TypeHelper.<BookmarkResourceData>cast(this, BookmarkResourceData.class));
        visitor.writeItem(TypeHelper.<Labelled>cast(this, Labelled.class));
    }

    /**
     * Extends the reading process of DocumentNode sub-class.
     *
     * @param visitor DocumentVisitor instance.
     */
    @Override
    public final void acceptReader(DocumentVisitor visitor) {
        if (visitor == null) {
            return;
        }

        // The result of each read is ignored, so a failed read does not stop the reads that
        // follow. Manifest2 handles this differently and stops on false.
        visitor.read(TypeHelper.<Identified>cast(this, Identified.class));
        visitor.read(TypeHelper.<BookmarkResourceData>cast(this, BookmarkResourceData.class));
        visitor.read(TypeHelper.<Labelled>cast(this, Labelled.class));
    }
}
