/*
 * Builds an XmpSchema from a prefix and namespace URI, returning a dedicated subclass when the URI
 * is one of seven known namespaces and a plain XmpSchema otherwise. Prefix and URI must be
 * non-empty, and URI validation runs only when preventNamespaceModification is true.
 */
package com.belvovio.viewer.internal.c.a.t.b.xmp;

import com.belvovio.viewer.internal.core.engine.runtime.system.ArgumentException2;
import com.belvovio.viewer.internal.core.engine.runtime.system.ArgumentNullException3;
import com.belvovio.viewer.internal.core.engine.runtime.impl.arrays.StringHelper;
import com.belvovio.viewer.internal.core.engine.runtime.impl.arrays.UriValidator;
import com.belvovio.viewer.internal.core.common.metadata.model.xmpbasic.XmpBasicSchema;
import com.belvovio.viewer.internal.core.common.metadata.model.dublincore.DublinCoreSchema;
import com.belvovio.viewer.internal.core.common.metadata.model.dynamicmedia.XmpDynamicMediaSchema;
import com.belvovio.viewer.internal.reflection4.KeywordTable;
import com.belvovio.viewer.internal.core.common.metadata.model.mediamanagement.XmpMediaManagementSchema;
import com.belvovio.viewer.internal.core.common.metadata.model.pdf.PdfSchema;
import com.belvovio.viewer.internal.core.common.metadata.model.photoshop.PhotoshopSchema;
import com.belvovio.viewer.internal.core.common.metadata.model.rights.XmpRightsSchema;

public class XmpSchemaFactory {
  /**
   * indexOf gives each URI's position in the constructor list, and the switch below relies on that
   * order, so inserting an entry shifts every later case.
   */
  private static final KeywordTable knownNamespaces;

  static {
    knownNamespaces = new KeywordTable("http://purl.org/dc/elements/1.1/",
        "http://ns.adobe.com/pdf/1.3/",
        "http://ns.adobe.com/photoshop/1.0/",
        "http://ns.adobe.com/xmp/1.0/DynamicMedia/",
        "http://ns.adobe.com/xap/1.0/mm/",
        "http://ns.adobe.com/xap/1.0/rights/",
        "http://ns.adobe.com/xap/1.0/");
  }

  public static XmpSchema createSchema(String prefix, String namespaceUri, boolean preventNamespaceModification) {
    if (StringHelper.isNullOrEmpty(prefix)) {
      throw new ArgumentNullException3("prefix", "Prefix could not be null or empty");
    }

    if (StringHelper.isNullOrEmpty(namespaceUri)) {
      throw new ArgumentNullException3("namespaceUri", "NamespaceUri could not be null or empty");
    }

    // When preventNamespaceModification is false, UriValidator is skipped and any non-empty string
    // is accepted.
    if (preventNamespaceModification && !UriValidator.isValid(namespaceUri, 1)) {
      throw new ArgumentException2("NamespaceUri is not valid", "namespaceUri");
    }

    // Any index outside 0 to 6, such as a not-found result, takes the default branch. The
    // subclasses for indexes 0 to 5 are built without arguments and so do not receive the given
    // prefix, while index 6 gets both prefix and URI.
    switch (knownNamespaces.indexOf(namespaceUri)) {
      default:
        return new XmpSchema(prefix, namespaceUri);
      case 0:
        return new DublinCoreSchema();
      case 1:
        return new PdfSchema();
      case 2:
        return new PhotoshopSchema();
      case 3:
        return new XmpDynamicMediaSchema();
      case 4:
        return new XmpMediaManagementSchema();
      case 5:
        return new XmpRightsSchema();
      case 6:
        return new XmpBasicSchema(prefix, namespaceUri);
    }
  }
}
