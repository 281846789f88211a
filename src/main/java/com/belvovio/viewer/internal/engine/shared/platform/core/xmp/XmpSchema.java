/*
 * Models one XMP namespace: a fixed prefix and URI, a map from property name to value object, and
 * extra type namespace declarations. toXml renders each property as an element named by its key.
 * ImageNameProvider puts that output inside an rdf:Description whose start tag comes from
 * getXmlnsDeclaration and getTypeAttributes. The protected typed setters try to parse a value and
 * fall back to StringValue. mergeFrom copies only the keys that are missing here. Iteration goes
 * over the property entries.
 */
package com.belvovio.viewer.internal.engine.shared.platform.core.xmp;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.core.lib.system.graphics.guid.Guid2;
import com.belvovio.viewer.internal.shared.graphics.imaging.core.injection.BaseInjectable;
import com.belvovio.viewer.internal.shared.graphics.imaging.core.injection.Injectable;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.values.BooleanValue;
import com.belvovio.viewer.internal.c.a.s.c.values.DateTimeValue;
import com.belvovio.viewer.internal.c.a.s.c.values.LongValue;
import com.belvovio.viewer.internal.c.a.s.c.values.StringValue;
import com.belvovio.viewer.internal.core.runtime.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.runtime.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.runtime.system.exceptions.ParseException2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringComparer;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

public class XmpSchema implements Enumerable<KeyValuePair2<String, Object>>, XmpSerializable {
   /**
    * Prefix and URI are fixed at construction. The URI is the identity ImageNameProvider uses to
    * find schemas and reject duplicates.
    */
   protected final String namespacePrefix;
   protected final String namespaceUri;
   /**
    * Values can be strings, XmpSerializable objects such as XmpArray, injectables, or anything
    * passed to putValue; getPropertyXml chooses how to render each one by its type.
    */
   protected Dictionary2<String, Object> properties;
   /**
    * Extra prefix-to-URI declarations, written into the rdf:Description start tag by
    * getTypeAttributes.
    */
   private final Dictionary2<String, String> typeNamespaces;

   protected XmpSchema(String prefix, String uri) {
      this.namespacePrefix = prefix;
      this.namespaceUri = uri;
      this.properties = new Dictionary2<>(StringComparer.getOrdinalCaseSensitive());
      this.typeNamespaces = new Dictionary2<>(StringComparer.getOrdinalCaseSensitive());
   }

   public final String getXmlnsDeclaration() {
      // For prefix dc and URI u, this gives xmlns:dc="u".
      return StringUtil.format("xmlns:{0}=\"{1}\"", new Object[]{this.namespacePrefix, this.namespaceUri});
   }

   public final String getNamespacePrefix() {
      return this.namespacePrefix;
   }

   public final String getNamespaceUri() {
      return this.namespaceUri;
   }

   protected String getPropertyXml(String key) {
      Object[] valueHolder = {null};
      // tryGetValue fills valueHolder[0]. A missing key or a stored null leaves the item null, and
      // the body is then StringUtil.DEFAULT_FONT.
      this.properties.tryGetValue(key, valueHolder);
      Object item = valueHolder[0];
      String text = StringUtil.DEFAULT_FONT;
      if (item != null) {
         // XmpSerializable is tested before Injectable, so an object that implements both is
         // rendered with toXml.
         if (TypeUtil.isInstance(item, XmpSerializable.class)) {
            text = ((XmpSerializable) item).toXml();
         } else if (TypeUtil.isInstance(item, Injectable.class)) {
            text = ((Injectable) item).inject();
         } else {
            text = item.toString();
         }
      }
      // The key names both tags. For example, key dc:title holding the string T renders
      // <dc:title>T</dc:title>.
      return StringUtil.format("<{0}>{1}</{0}>", new Object[]{key, text});
   }

   public Dictionary2.KeyCollection<String, Object> getProperties() {
      return this.properties.keys();
   }

   public boolean hasProperty(String key) {
      return this.properties.containsKey(key);
   }

   public void putValue(String key, Object value) {
      // set_Item both inserts new keys and replaces existing ones; mergeFrom relies on it to add
      // keys that are absent.
      this.properties.set_Item(key, value);
   }

   public void setProperty(String key, String value) {
      // Only the key is checked. A null value is stored and later rendered as an element with an
      // empty body.
      if (StringUtil.isEmpty(key)) {
         throw new ArgumentNullException3("key");
      }
      putValue(key, value);
   }

   public void setValue(String key, XmpSerializable xmpSerializable) {
      putValue(key, xmpSerializable);
   }

   public void setValue(String key, BaseInjectable injectable) {
      putValue(key, injectable);
   }

   @Override
   public String toXml() {
      MutableString sb = new MutableString();
      Iterator keyIterator = getProperties().keyIterator();
      try {
         while (keyIterator.hasNext()) {
            String key = (String) keyIterator.next();
            // Every property element starts on a new line, so the schema's XML follows the
            // rdf:Description start tag on the next line.
            sb.appendChar('\n');
            sb.appendString(getPropertyXml(key));
         }
         return sb.toString();
      } finally {
         if (TypeUtil.isAssignable(keyIterator, Disposable.class))
            ((Disposable) keyIterator).dispose();
      }
   }

   @Override
   public final EntryCollection<KeyValuePair2<String, Object>> getIterator() {
      return this.properties.entryIterator();
   }

   /**
    * The typed setters try to parse the text. If parsing fails, the raw text is kept as a
    * StringValue, so the property is set either way. Only the exception type named in each catch
    * is absorbed; any other exception propagates.
    */
   protected final void setGuid(String key, String value) {
      try {
         setValue(key, new Guid2(value));
      } catch (ArgumentException2 ex) {
         setValue(key, new StringValue(value));
      }
   }

   protected final void setDate(String key, String value) {
      try {
         setValue(key, new DateTimeValue(value));
      } catch (ArgumentException2 ex) {
         setValue(key, new StringValue(value));
      }
   }

   protected final void setLong(String key, String value) {
      try {
         setValue(key, new LongValue(value));
      } catch (ArgumentException2 ex) {
         setValue(key, new StringValue(value));
      }
   }

   /**
    * The boolean parse reports failure with ParseException2 rather than ArgumentException2, so the
    * catch differs from the other setters.
    */
   protected final void setBoolean(String key, String value) {
      try {
         setValue(key, new BooleanValue(value));
      } catch (ParseException2 ex) {
         setValue(key, new StringValue(value));
      }
   }

   public final void setTypeNamespace(String namespacePrefix, String namespaceUri) {
      if (StringUtil.isEmpty(namespacePrefix)) {
         throw new ArgumentNullException3("typePrefix");
      }
      if (StringUtil.isEmpty(namespaceUri)) {
         throw new ArgumentNullException3("typeNamespaceUri");
      }
      // Registering a prefix again replaces its URI.
      this.typeNamespaces.set_Item(namespacePrefix, namespaceUri);
   }

   final String getTypeAttributes() {
      // With no type namespaces, returns StringUtil.DEFAULT_FONT. Otherwise each declaration
      // starts with a space.
      if (this.typeNamespaces.size() == 0) {
         return StringUtil.DEFAULT_FONT;
      }
      MutableString sb = new MutableString();
      Iterator<KeyValuePair2<String, String>> it = this.typeNamespaces.entryIterator();
      try {
         while (it.hasNext()) {
            KeyValuePair2<String, String> pair = it.next();
            sb.appendFormat(" xmlns:{0}=\"{1}\"", pair.getKey(), pair.getValue());
         }
      } finally {
         if (TypeUtil.isAssignable(it, Disposable.class))
            ((Disposable) it).dispose();
      }
      return sb.toString();
   }

   public final void mergeFrom(XmpSchema customNamespace) {
      if (customNamespace == null) {
         throw new ArgumentNullException3("other");
      }
      Iterator it = customNamespace.getIterator();
      try {
         while (it.hasNext()) {
            KeyValuePair2<String, Object> pair = (KeyValuePair2) it.next();
            // Properties already present here win; only keys that are absent are copied from the
            // other schema.
            if (!hasProperty((String) pair.getKey())) {
               putValue((String) pair.getKey(), pair.getValue());
            }
         }
      } finally {
         if (TypeUtil.isAssignable(it, Disposable.class))
            ((Disposable) it).dispose();
      }
   }

   @Override // com.belvovio.viewer.internal.c.a.connector.collections.Enumerable
   public ItemCollection asCollection() {
      return getIterator();
   }

   @Override
   public Iterator<KeyValuePair2<String, Object>> iterator() {
      return getIterator();
   }
}
