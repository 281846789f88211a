/*
 * Holds the parts of one XMP packet and serialises them: an optional header, an optional meta
 * header, the RDF header, a list of schemas and an optional trailer. toXmlString builds the text
 * in nested steps. The header comes first. The meta header template is then formatted with the RDF
 * template, and the remaining placeholder is filled with one rdf:Description per schema. The
 * trailer comes last. The schema list is keyed by namespace URI, so addSchema, getSchema and
 * hasSchema all go through that URI.
 */
package com.belvovio.viewer.internal.engine.shared.platform.core.xmp;

import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.runtime.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.runtime.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

public class ImageNameProvider {
   private XmpHeader header;
   private XmpTrailer trailer;
   /**
    * May be null, as the no-argument constructor leaves it; toXmlString then emits the RDF block
    * with no wrapping element.
    */
   private XmpMetaHeader metaHeader;
   private RdfHeader rdfHeader;
   /**
    * Holds at most one schema per namespace URI, because addSchema checks hasSchema before adding.
    */
   private XmpHeaderList schemaList;

   public ImageNameProvider(XmpHeader xmpHeader, XmpTrailer xmpTrailer, XmpMetaHeader xmpMetaHeader) {
      this.setHeader(xmpHeader);
      this.setTrailer(xmpTrailer);
      this.setMetaHeader(xmpMetaHeader);
      this.setRdfHeader(new RdfHeader());
      this.setSchemaList(new XmpHeaderList());
   }

   /**
    * Gives a header and a trailer built with false, which renders end='r', and no meta header.
    */
   public ImageNameProvider() {
      this(new XmpHeader(), new XmpTrailer(), null);
   }

   public final XmpHeader getHeader() {
      return this.header;
   }

   public final void setHeader(XmpHeader value) {
      this.header = value;
   }

   public final XmpMetaHeader getMetaHeader() {
      return this.metaHeader;
   }

   public final void setMetaHeader(XmpMetaHeader value) {
      this.metaHeader = value;
   }

   public final XmpTrailer getTrailer() {
      return this.trailer;
   }

   public final void setTrailer(XmpTrailer value) {
      this.trailer = value;
   }

   public final XmpSchema[] getSchemas() {
      return this.getSchemaList().toArray();
   }

   final RdfHeader getRdfHeader() {
      return this.rdfHeader;
   }

   public final void setRdfHeader(RdfHeader value) {
      this.rdfHeader = value;
   }

   private XmpHeaderList getSchemaList() {
      return this.schemaList;
   }

   private void setSchemaList(XmpHeaderList value) {
      this.schemaList = value;
   }

   public final void addSchema(XmpSchema xmpPackage) {
      // The duplicate check goes through hasSchema, so a schema whose namespace URI is null or
      // empty is rejected there with ArgumentNullException3 instead of being added.
      if (xmpPackage == null)
         throw new ArgumentNullException3("package");
      if (this.hasSchema(xmpPackage.getNamespaceUri()))
         throw new ArgumentException2("Package is already exist. Use GetPackage method before", "package");
      getSchemaList().add(xmpPackage);
   }

   public final XmpSchema getSchema(String namespaceUri) {
      if (StringUtil.isEmpty(namespaceUri))
         throw new ArgumentNullException3("namespaceUri");
      // hasSchema treats a null result from the list lookup as an absent schema.
      return getSchemaList().findByName(namespaceUri);
   }

   public final boolean hasSchema(String namespaceUri) {
      if (StringUtil.isEmpty(namespaceUri))
         throw new ArgumentNullException3("namespaceUri");
      return getSchema(namespaceUri) != null;
   }

   public final String toXmlString() {
      MutableString content = new MutableString();
      // Header and trailer are each skipped when null, together with the newline that would
      // separate them from the RDF block.
      if (getHeader() != null) {
        content.appendString(getHeader().toXml());
        content.appendChar('\n');
      }
      // RdfHeader.toXml returns a template whose body is still the {0} placeholder, where the
      // schema descriptions go later.
      String rdf = getRdfHeader().toXml();
      // the meta header wraps the RDF block through its {0} placeholder
      if (getMetaHeader() != null) {
         rdf = StringUtil.format(getMetaHeader().toXml(), rdf);
      }
      MutableString schemas = new MutableString();
      Iterator<XmpSchema> it = getSchemaList().getIterator();
      try {
         while (it.hasNext()) {
            XmpSchema schema = it.next();
            // getTypeAttributes starts every declaration with a space, so it can follow the xmlns
            // declaration directly; it adds nothing when the schema has no type namespaces.
            schemas.appendFormat("<{0} {1}{2}>", "rdf:Description", schema.getXmlnsDeclaration(), schema.getTypeAttributes());
            schemas.appendString(schema.toXml());
            schemas.appendFormat("</{0}>", "rdf:Description");
            schemas.appendChar('\n');
         }
      } finally {
         if (TypeUtil.isAssignable(it, Disposable.class))
            ((Disposable) it).dispose();
      }
      // The remaining {0}, which came from RdfHeader.toXml, receives the schema descriptions.
      // Without a meta header, rdf is the RDF template itself.
      content.appendFormat(rdf, schemas);
      if (getTrailer() != null) {
         content.appendChar('\n');
         content.appendString(getTrailer().toXml());
      }
      return content.toString();
   }
}
