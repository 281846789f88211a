/*
 * Maps a namespace URI to a matching XMP schema class, after checking the prefix and URI and, on
 * request, the URI's form. The URI's position in NAMESPACES chooses the class, and any URI not
 * found there gets a plain XmpSchema built from the given prefix and URI.
 */
package com.belvovio.viewer.internal.imaging.core.lib.common.xmp;

import com.belvovio.viewer.internal.c.a.a.c.xmp.XmpMetadata;
import com.belvovio.viewer.internal.collections2.StringIndex;
import com.belvovio.viewer.internal.imaging.core.lib.common.dublincore.DublinCoreSchema;
import com.belvovio.viewer.internal.xmp.dynamicmedia.XmpDynamicMediaSchema;
import com.belvovio.viewer.internal.imaging.core.lib.common.exceptions.ArgumentException;
import com.belvovio.viewer.internal.imaging.core.lib.common.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.imaging.engine.core.common.xmpmm.XmpMediaManagementSchema;
import com.belvovio.viewer.internal.imaging.core.lib.common.misc.ANSI_ENCODING;
import com.belvovio.viewer.internal.imaging.core.lib.common.pdf.AdobePdfSchema;
import com.belvovio.viewer.internal.c.a.a.c.photoshop.PhotoshopSchema;
import com.belvovio.viewer.internal.imaging.shared.core.engine.xmp.XmpRightsNamespace;

import static com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils.isNullOrEmpty;

/**
  Creates a concrete type of <see cref="XmpSchema">XmpSchema</see>
 based on the provided prefix and namespace URI.

*/
public class XmpSchemaFactory {
    /**
     * The order of these URIs must match the case numbers in create, since moving or inserting one
     * changes which class each URI produces.
     */
    private static final StringIndex NAMESPACES = new StringIndex(
            "http://purl.org/dc/elements/1.1/",
            "http://ns.adobe.com/pdf/1.3/",
            "http://ns.adobe.com/photoshop/1.0/",
            "http://ns.adobe.com/xmp/1.0/DynamicMedia/",
            "http://ns.adobe.com/xap/1.0/mm/",
            "http://ns.adobe.com/xap/1.0/rights/",
            "http://ns.adobe.com/xap/1.0/"
    );

    /**
     Creates a strongly typed schema which would have corresponding properties according to the given prefix and namespace URI.

     @exception ArgumentNullException Prefix or NamespaceUri is null or empty.
     @exception ArgumentException If <paramref name="validate"/> is <c>true</c> and namespaceUri is not valid.
    */
    public static XmpSchema create(String prefix, String namespaceUri, boolean validate) {
        // The prefix is required even for namespaces whose schema never receives it.
        if (isNullOrEmpty(prefix))
            throw new ArgumentNullException("prefix", "Prefix could not be null or empty");
        if (isNullOrEmpty(namespaceUri))
            throw new ArgumentNullException("namespaceUri", "NamespaceUri could not be null or empty");
        // The URI's form is checked only when validate is true, using mode 1 of isValidUri; empty
        // or null URIs are rejected either way.
        if (validate && !ANSI_ENCODING.isValidUri(namespaceUri, 1))
            throw new ArgumentException("NamespaceUri is not valid", "namespaceUri");

        switch (NAMESPACES.indexOf(namespaceUri)) {
            case 0:
                // Cases 0 to 5 build their schema with no arguments, so the caller's prefix and
                // URI do not reach them.
                return new DublinCoreSchema();
            case 1:
                return new AdobePdfSchema();
            case 2:
                return new PhotoshopSchema();
            case 3:
                return new XmpDynamicMediaSchema();
            case 4:
                return new XmpMediaManagementSchema();
            case 5:
                return new XmpRightsNamespace();
            case 6:
                return new XmpMetadata(prefix, namespaceUri);
            default:
                return new XmpSchema(prefix, namespaceUri);
        }
    }
}
