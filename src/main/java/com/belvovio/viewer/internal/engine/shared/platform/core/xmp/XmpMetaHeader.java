/*
 * Produces the x:xmpmeta wrapper element. It writes a fixed x namespace declaration and an x:xmptk
 * attribute taken from the toolkit field. Then come any extra attributes from the inherited map,
 * and finally a {0} placeholder body that ImageNameProvider fills with the RDF block. setProperty
 * filters out keys that toXml writes itself, so they cannot appear twice. Equality requires the
 * same runtime type, a matching toolkit and equal maps.
 */
package com.belvovio.viewer.internal.engine.shared.platform.core.xmp;

import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;
import java.util.Locale;

public final class XmpMetaHeader extends XmpElementBase implements XmpSerializable {
   /**
    * Written as the x:xmptk attribute. It can be null; equality treats null and empty the same.
    */
   private String toolkit;

   public XmpMetaHeader(String toolkit) {
      this.setToolkit(toolkit);
   }

   public XmpMetaHeader() {
      this(null);
   }

   public final String getToolkit() {
      return this.toolkit;
   }

   public final void setToolkit(String toolkit) {
      this.toolkit = toolkit;
   }

   @Override // com.belvovio.viewer.internal.engine.shared.platform.core.xmp.XmpElementBase
   public void setProperty(String key, String value) {
      // The x namespace declaration is always written by toXml. An xmlns:x key, or any entry whose
      // value is that namespace value, is dropped rather than stored.
      if ("xmlns:x".equals(key) || "adobe:ns:meta/".equals(value)) {
         return;
      }
      // x:xmptk is ignored here, so the toolkit can only be set through setToolkit.
      if (!"x:xmptk".equals(key)) {
         super.setProperty(key, value);
      }
   }

   @Override
   public final String toXml() {
      MutableString sb = new MutableString();
      sb.appendFormat("<{0} ", "x:xmpmeta");
      sb.appendFormat("xmlns:x=\"{0}\" ", "adobe:ns:meta/");
      sb.appendFormat("{0}=\"{1}\"", "x:xmptk", getToolkit());
      Iterator<KeyValuePair2<String, String>> it = this.properties.entryIterator();
      try {
         while (it.hasNext()) {
            KeyValuePair2<String, String> pair = it.next();
            // Each extra attribute has a space on both sides. For example, key a with value b
            // appends  a="b" with spaces on both sides.
            sb.appendFormat(" {0}=\"{1}\" ", pair.getKey(), pair.getValue());
         }
      } finally {
         if (TypeUtil.isAssignable(it, Disposable.class))
            ((Disposable) it).dispose();
      }
      sb.appendString(">");
      // The placeholder is left for ImageNameProvider to fill with the RDF block.
      sb.appendWithNewline("{0}");
      sb.appendFormat("</{0}>", "x:xmpmeta");
      return sb.toString();
   }

   public final boolean equalsMetaHeader(XmpMetaHeader xmpMetaHeader) {
      boolean isEmpty;
      if (xmpMetaHeader == null) {
         return false;
      }
      // Toolkits match when both are null or empty. If only one is empty they differ. If both are
      // non-empty they are compared with mode 5. For example, null against an empty string
      // matches, but T against an empty string does not.
      if (StringUtil.isEmpty(getToolkit()) && StringUtil.isEmpty(xmpMetaHeader.getToolkit())) {
         isEmpty = true;
      } else {
         isEmpty = false;
         if (!StringUtil.isEmpty(getToolkit()) && !StringUtil.isEmpty(xmpMetaHeader.getToolkit())) {
            isEmpty = StringUtil.equalsWithMode(getToolkit(), xmpMetaHeader.getToolkit(), (short) 5);
         }
      }
      if (!isEmpty) {
         return false;
      }
      // The toolkit check must pass before the maps are compared.
      return equalsElement(xmpMetaHeader);
   }

   @Override // java.lang.Object, com.belvovio.viewer.internal.engine.shared.platform.core.xmp.XmpElementBase
   public boolean equals(Object object) {
      if (object == null) {
         return false;
      }
      if (ObjectUtils.referenceEquals(this, object)) {
         return true;
      }
      // The runtime types must be exactly the same, so a subclass or another XmpElementBase never
      // equals a meta header.
      if (!(ObjectUtils.getTypeHandle(this) == ObjectUtils.getTypeHandle(object))) {
         return false;
      }
      return equalsMetaHeader((XmpMetaHeader) TypeUtil.cast(object, XmpMetaHeader.class));
   }

   @Override // java.lang.Object
   public int hashCode() {
      // Scales the base map hash by 5 and adds the upper-cased toolkit hash only when the
      // toolkit is non-null.
      int hashCode = super.hashCode() * 5;
      if (getToolkit() != null) {
         hashCode += getToolkit().toUpperCase(Locale.ROOT).hashCode();
      }
      return hashCode;
   }
}
