/*
 * Describes the rdf:RDF element by keeping namespace prefixes and URIs in the inherited property
 * map. Each prefix is normalised through XmlNames.removeXmlnsPrefix before it is stored or looked
 * up. toXml writes each map entry back as an xmlns: attribute, with a {0} placeholder as the
 * element body; ImageNameProvider later fills that placeholder with the schema descriptions.
 */
package com.belvovio.viewer.internal.engine.shared.platform.core.xmp;

import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.xml2.XmlNames;
import com.belvovio.viewer.internal.core.runtime.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

public final class RdfHeader extends XmpElementBase implements XmpSerializable {
   public RdfHeader() {
      // A new header already declares the rdf prefix. Adding the same prefix again replaces its
      // URI through setProperty.
      addNamespace("xmlns:rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
   }

   public final void addNamespace(String prefix, String namespaceUri) {
      // A null or empty prefix or URI is rejected, so no blank key or value enters the map.
      if (StringUtil.isEmpty(prefix)) {
         throw new ArgumentNullException3("prefix", "Prefix is not provided");
      } else if (StringUtil.isEmpty(namespaceUri)) {
         throw new ArgumentNullException3("prefix", "Prefix is not provided");
      } else {
         super.setProperty(XmlNames.removeXmlnsPrefix(prefix), namespaceUri);
      }
   }

   public final String getNamespace(String prefix) {
      if (StringUtil.isEmpty(prefix)) {
         throw new ArgumentNullException3("prefix", "Prefix is not provided");
      }
      // Returns null when the prefix was never added, because getProperty returns null for missing
      // keys.
      return super.getProperty(XmlNames.removeXmlnsPrefix(prefix));
   }

   @Override
   public final String toXml() {
      MutableString sb = new MutableString();
      sb.appendChar('\n');
      sb.appendFormat("<{0}", "rdf:RDF");
      Iterator<KeyValuePair2<String, String>> it = this.properties.entryIterator();
      try {
         while (it.hasNext()) {
            KeyValuePair2<String, String> pair = it.next();
            sb.appendFormat(" xmlns:{0}=\"{1}\"", pair.getKey(), pair.getValue());
         }
      } finally {
         if (TypeUtil.isAssignable(it, Disposable.class))
            ((Disposable) it).dispose();
      }
      sb.appendString(" >");
      sb.appendChar('\n');
      // The placeholder is left for the caller to format in.
      sb.appendWithNewline("{0}");
      sb.appendFormat("</{0}>", "rdf:RDF");
      return sb.toString();
   }
}
