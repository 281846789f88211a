/*
 * Builds the schema object for a prefix and namespace URI. It first validates both arguments. It
 * then looks the URI up in a fixed, ordered table of seven known namespaces, and the index chooses
 * the class. The URI is checked for validity only when allowUnknown is true. With false, any
 * non-empty URI is accepted, and a URI that matches no table entry gets a plain XmpSchema.
 */
package com.belvovio.viewer.internal.engine.shared.platform.core.xmp;

import com.belvovio.viewer.internal.c.a.s.c.metadata.DublinCoreHandler;
import com.belvovio.viewer.internal.core.runtime.system.components.dynamicmedia.DynamicMediaSchema;
import com.belvovio.viewer.internal.core.library.sdk.imaging.xmpmm.XmpMediaManagementSchema;
import com.belvovio.viewer.internal.core.lib.runtime.graphics.pdfxmp.PdfXmpSchema;
import com.belvovio.viewer.internal.core.engine.shared.formats.photoshop.PhotoshopNamespace;
import com.belvovio.viewer.internal.core.runtime.system.components.rights.RightsManagementSchema;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.runtime.system.components.xmpbasic.XmpBasicSchema;
import com.belvovio.viewer.internal.core.runtime.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.runtime.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.UriScheme;

public class SchemaFactory {
   /**
    * The position of each URI is the case number used in createSchema, so reordering or inserting
    * entries changes which class each namespace gets.
    */
   private static final StringIndexMap knownNamespaces = new StringIndexMap("http://purl.org/dc/elements/1.1/", "http://ns.adobe.com/pdf/1.3/", "http://ns.adobe.com/photoshop/1.0/", "http://ns.adobe.com/xmp/1.0/DynamicMedia/", "http://ns.adobe.com/xap/1.0/mm/", "http://ns.adobe.com/xap/1.0/rights/", "http://ns.adobe.com/xap/1.0/");

   public static XmpSchema createSchema(String prefix, String namespaceUri, boolean allowUnknown) {
      if (StringUtil.isEmpty(prefix)) {
         throw new ArgumentNullException3("prefix", "Prefix could not be null or empty");
      } else if (StringUtil.isEmpty(namespaceUri)) {
         throw new ArgumentNullException3("namespaceUri", "NamespaceUri could not be null or empty");
      } else if (allowUnknown && !UriScheme.isValid(namespaceUri, 1)) {
         throw new ArgumentException2("NamespaceUri is not valid", "namespaceUri");
      } else {
         // Cases 0 to 5 build dedicated classes with no arguments, so the prefix given here does
         // not reach them. Case 6 and the default pass both prefix and URI. For example, a URI at
         // index 6 yields XmpBasicSchema(prefix, namespaceUri).
         switch (knownNamespaces.indexOf(namespaceUri)) {
            case 0:
               return new DublinCoreHandler();
            case 1:
               return new PdfXmpSchema();
            case 2:
               return new PhotoshopNamespace();
            case 3:
               return new DynamicMediaSchema();
            case 4:
               return new XmpMediaManagementSchema();
            case 5:
               return new RightsManagementSchema();
            case 6:
               return new XmpBasicSchema(prefix, namespaceUri);
            default:
               return new XmpSchema(prefix, namespaceUri);
         }
      }
   }
}
