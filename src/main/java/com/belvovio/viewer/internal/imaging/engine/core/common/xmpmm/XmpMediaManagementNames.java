/*
 * Holds the xmpMM property keys as constants, each built by passing the "xmpMM" prefix and a
 * colon-led local name to ConverterFactory.concat. The XmpMediaManagementSchema setters pass
 * DOCUMENT_ID, INSTANCE_ID and ORIGINAL_DOCUMENT_ID to setValue as keys.
 */
package com.belvovio.viewer.internal.imaging.engine.core.common.xmpmm;

import com.belvovio.viewer.internal.imaging.engine.core.common.misc.ConverterFactory;

public class XmpMediaManagementNames {
    public static final String DERIVED_FROM = ConverterFactory.concat(new String[]{"xmpMM", ":DerivedFrom"});
    public static final String DOCUMENT_ID = ConverterFactory.concat(new String[]{"xmpMM", ":DocumentID"});
    public static final String INSTANCE_ID = ConverterFactory.concat(new String[]{"xmpMM", ":InstanceID"});
    public static final String ORIGINAL_DOCUMENT_ID = ConverterFactory.concat(new String[]{"xmpMM", ":OriginalDocumentID"});
    public static final String RENDITION_CLASS = ConverterFactory.concat(new String[]{"xmpMM", ":RenditionClass"});
    public static final String RENDITION_PARAMS = ConverterFactory.concat(new String[]{"xmpMM", ":RenditionParams"});
}
