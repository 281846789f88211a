package com.belvovio.viewer.internal.pdf.internal.xmpmm;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.xmpmmkeys.XmpMMProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Guid2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.resourceref.ResourceRefSchema;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpSchema;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp.types.XmpGuid;

import java.util.UUID;

/**
 * Represents extensions to the XMP schema defined by the XMP Core specification. It provides identification.
 */
public final class XmpMMSchema extends XmpSchema {

    /**
     * setProperty switches on the index in this table, so the order must stay DerivedFrom,
     * DocumentID, InstanceID, OriginalDocumentID. Inserting or reordering keys silently remaps the
     * cases.
     */
    private static final KeywordTable KNOWN_PROPERTIES = new KeywordTable(
            "xmpMM:DerivedFrom",
            "xmpMM:DocumentID",
            "xmpMM:InstanceID",
            "xmpMM:OriginalDocumentID");

    /**
     * Initializes a new instance of the {@link XmpMMSchema} class.
     */
    public XmpMMSchema() {
        super("xmpMM", "http://ns.adobe.com/xap/1.0/mm/");
    }

    /**
     * Sets the value of the specified property using the specified name and value.
     *
     * @param key   The name of the property to add.
     * @param value The value of property to add.
     */
    @Override
    public void setProperty(String key, String value) {
        // A key that is not in the table gets an index outside 0..3 and falls through to the base
        // schema unchanged.
        switch (KNOWN_PROPERTIES.indexOf(key)) {
            case 0:  // xmpMM:DerivedFrom
                // DerivedFrom holds a structured reference and cannot be built from a string.
                // Callers must use setDerivedFrom instead.
                throw new NotSupportedException("Use index operator to assign the value.");
            case 1:  // xmpMM:DocumentID
                // The value is a String, so the String overload is chosen. It stores through
                // setTypedProperty and does not re-enter this switch, so there is no recursion.
                this.setDocumentId(value);
                break;
            case 2: // xmpMM:InstanceID
                this.setInstanceId(value);
                break;
            case 3: // xmpMM:OriginalDocumentID
                this.setOriginalDocumentId(value);
                break;

            default:
                super.setProperty(key, value);
                break;
        }
    }

    /**
     * Sets the reference to the source document, from which this document is derived or natively evolved.
     *
     * @param derivedFrom The reference to the source document, from that this document is derived or natively evolved.
     */
    public void setDerivedFrom(ResourceRefSchema derivedFrom) {
        this.setProperty(XmpMMProperties.DERIVED_FROM, derivedFrom);
    }

    /**
     * Sets the unique identifier for a stationary document or resource.
     *
     * @param documentId The unique identifier for a stationary document or resource.
     */
    public void setDocumentId(UUID documentId) {
        // The UUID is converted to Guid2 so that all three UUID setters share the Guid2 path.
        this.setDocumentId(Guid2.fromUuid(documentId));
    }

    /**
     * Sets the unique identifier for a stationary document or resource.
     *
     * @param documentId The unique identifier for a stationary document or resource.
     */
    public void setDocumentId(Guid2 documentId) {
        // The Guid2 is stored as its string form wrapped in an XmpGuid. A null argument throws
        // NullPointerException at toString.
        this.setProperty(XmpMMProperties.DOCUMENT_ID, new XmpGuid(documentId.toString()));
    }

    /**
     * This writes the raw string as a typed property, skipping the XmpGuid wrapping used by the
     * Guid2 overload.
     */
    public void setDocumentId(String value) {
        this.setTypedProperty(XmpMMProperties.DOCUMENT_ID, value);
    }

    /**
     * Sets the unique identifier for a version.
     *
     * @param instanceId The unique identifier for a version.
     */
    public void setInstanceId(UUID instanceId) {
        this.setInstanceId(Guid2.fromUuid(instanceId));
    }

    /**
     * Sets the unique identifier for a version.
     *
     * @param instanceId The unique identifier for a version.
     */
    public void setInstanceId(Guid2 instanceId) {
        // The same rule as setDocumentId(Guid2): the value is stored as an XmpGuid of the string
        // form, and null fails at toString.
        this.setProperty(XmpMMProperties.INSTANCE_ID, new XmpGuid(instanceId.toString()));
    }

    public void setInstanceId(String value) {
        this.setTypedProperty(XmpMMProperties.INSTANCE_ID, value);
    }

    /**
     * Sets the common identifier for all versions and renditions.
     *
     * @param originalDocumentId The common identifier for all versions and renditions.
     */
    public void setOriginalDocumentId(UUID originalDocumentId) {
        this.setOriginalDocumentId(Guid2.fromUuid(originalDocumentId));
    }

    /**
     * Sets the common identifier for all versions and renditions.
     *
     * @param originalDocumentId The common identifier for all versions and renditions.
     */
    public void setOriginalDocumentId(Guid2 originalDocumentId) {
        // The same rule as setDocumentId(Guid2): the value is stored as an XmpGuid of the string
        // form, and null fails at toString.
        this.setProperty(XmpMMProperties.ORIGINAL_DOCUMENT_ID, new XmpGuid(originalDocumentId.toString()));
    }

    public void setOriginalDocumentId(String value) {
        this.setTypedProperty(XmpMMProperties.ORIGINAL_DOCUMENT_ID, value);
    }
}
