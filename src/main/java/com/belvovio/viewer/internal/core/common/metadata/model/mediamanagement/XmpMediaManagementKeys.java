/*
 * Holds the full key strings used when media-management identifiers are stored. Each constant is
 * built once at class load by joining a prefix element with a colon-qualified property name.
 */
package com.belvovio.viewer.internal.core.common.metadata.model.mediamanagement;

import com.belvovio.viewer.internal.core.common.metadata.model.arrays.StringExtensions;

public class XmpMediaManagementKeys {
    /**
     * In the shown code only documentId, instanceId and originalDocumentId are read, by the three
     * identifier setters of XmpMediaManagementSchema.
     */
    public static final String derivedFrom = StringExtensions.concatStrings(new String[]{"", ":DerivedFrom"});
    public static final String documentId = StringExtensions.concatStrings(new String[]{"", ":DocumentID"});
    public static final String instanceId = StringExtensions.concatStrings(new String[]{"", ":InstanceID"});
    public static final String originalDocumentId = StringExtensions.concatStrings(new String[]{"", ":OriginalDocumentID"});
    public static final String renditionClass = StringExtensions.concatStrings(new String[]{"", ":RenditionClass"});
    public static final String renditionParams = StringExtensions.concatStrings(new String[]{"", ":RenditionParams"});
}
