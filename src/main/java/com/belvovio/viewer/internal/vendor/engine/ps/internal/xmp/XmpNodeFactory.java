/*
 * Maps an XMP namespace URI to a schema object after checking the inputs. create first rejects a
 * null or empty prefix or URI, then optionally checks that the URI is well formed, then looks the
 * URI up in KNOWN_NAMESPACES. Six namespaces get their own schema class, the seventh gets the
 * basic schema, and any other URI gets a generic XmpSchema. The class keeps no state besides the
 * fixed table and cannot be instantiated.
 */
package com.belvovio.viewer.internal.vendor.engine.ps.internal.xmp;

import com.belvovio.viewer.internal.vendor.engine.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.vendor.engine.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.vendor.engine.ps.internal.array.AttributeKey;
import com.belvovio.viewer.internal.vendor.engine.ps.internal.dynamicmedia.XmpDynamicMediaSchema;
import com.belvovio.viewer.internal.vendor.engine.ps.internal.util.FunctionNameTable;
import com.belvovio.viewer.internal.xmp5.XmpSchema;
import com.belvovio.viewer.internal.c.a.ps.q.a.dublincore.DublinCoreSchema;
import com.belvovio.viewer.internal.c.a.ps.q.a.pdf.PdfSchema;
import com.belvovio.viewer.internal.c.a.ps.q.a.photoshop.PhotoshopSchema;
import com.belvovio.viewer.internal.c.a.ps.q.a.xmpmm.XmpMMSchema;
import com.belvovio.viewer.internal.vendor.engine.ps.metadata.schemas.xmprights.XmpRightsSchema;
import com.belvovio.viewer.internal.c.a.ps.q.a.xmpbasic.XmpBasicSchema;

/**
 * A factory for creating XMP schemas
 */
public final class XmpNodeFactory {
    /**
     * Known namespaces
     */
    private static final FunctionNameTable KNOWN_NAMESPACES =
            new FunctionNameTable(
                    "http://purl.org/dc/elements/1.1/", // 0
                    "http://ns.adobe.com/pdf/1.3/", // 1
                    "http://ns.adobe.com/photoshop/1.0/", // 2
                    "http://ns.adobe.com/xmp/1.0/DynamicMedia/", // 3
                    "http://ns.adobe.com/xap/1.0/mm/", // 4
                    "http://ns.adobe.com/xap/1.0/rights/", // 5
                    "http://ns.adobe.com/xap/1.0/" // 6
            );

    /**
     * The private constructor leaves the static create method as the only way in.
     */
    private XmpNodeFactory() {
        // Prevent instantiating as an utility class
    }

    /**
     * Creates an instance of XmpSchema class
     *
     * @param prefix       a prefix
     * @param namespaceUri a namespace URI
     * @param checkUri     true to check namespace URI
     * @return an instance of {@link XmpSchema} class
     */
    public static XmpSchema create(String prefix, String namespaceUri, boolean checkUri) {
        // The checks run in this order, so a call where both prefix and URI are empty reports the
        // prefix.
        if (StringFormatter.isNullOrEmpty(prefix)) {
            throw new ArgumentNullException("prefix", "Prefix could not be null or empty");
        }
        if (StringFormatter.isNullOrEmpty(namespaceUri)) {
            throw new ArgumentNullException("namespaceUri", "NamespaceURI could not be null or empty");
        }
        // With checkUri false, a non-empty URI skips the well-formedness test and goes straight to
        // the lookup.
        if (checkUri && !AttributeKey.isWellFormedUriString(namespaceUri, 1)) {
            throw new ArgumentException("NamespaceURI is not valid", "namespaceUri");
        }
        // The case numbers assume indexOf returns the position in the table above. Reordering the
        // table without renumbering the cases would pair URIs with the wrong schema class. Any
        // other result falls to default.
        switch (KNOWN_NAMESPACES.indexOf(namespaceUri)) {
            case 0:
                // Cases 0 to 5 build their schema with no arguments, so the caller's prefix is
                // dropped. For example, passing prefix "myDc" with the Dublin Core URI at index 0
                // still yields a plain DublinCoreSchema.
                return new DublinCoreSchema();
            case 1:
                return new PdfSchema();
            case 2:
                return new PhotoshopSchema();
            case 3:
                return new XmpDynamicMediaSchema();
            case 4:
                return new XmpMMSchema();
            case 5:
                return new XmpRightsSchema();
            case 6:
                // Only the basic namespace and unknown URIs keep the caller's prefix and URI.
                return new XmpBasicSchema(prefix, namespaceUri);
            default:
                // A URI not listed in the table gets a generic schema that carries the caller's
                // prefix and URI.
                return new XmpSchema(prefix, namespaceUri);
        }
    }
}
