/*
 * Models a document content root element. The reading constructor fills an optional version
 * attribute from an XmlReader, plus up to four child parts: scripts, font face declarations,
 * automatic styles and body. The no-argument constructor starts with only an empty body, for
 * building content in code. A single name table serves both the attribute lookup and the child
 * lookup, and each switch acts only on the positions it owns. writeTo opens the element under the
 * office prefix, declares the namespaces the content may use, and writes the attribute and
 * children in a fixed order before closing the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Each child part is held at most once. A repeated child in the input replaces the earlier one,
 * because each case just assigns its field.
 */
public class DocumentContent extends XmlElementBase {
   private String version;
   private ScriptsElement scripts;
   private FontFaceStyles fontFaceDecls;
   private StyleElementList automaticStyles;
   private BodyContainer body;
   /**
    * Positions matter here. Index 0 is matched against attribute names, and indices 1 to 4 against
    * child element local names. The case labels below rely on this order, so inserting a name
    * shifts every later case.
    */
   private static final StringIndexMap officeAttributeNames = new StringIndexMap("office:version", "scripts", "font-face-decls", "automatic-styles", "body");

   public DocumentContent(final XmlReader reader) {
      this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
         @Override
         public boolean handleAttribute(String name, String value) {
            // Only office:version is taken. Every other attribute is reported as not handled by
            // returning false.
            switch(DocumentContent.officeAttributeNames.indexOf(name)) {
            case 0:
               DocumentContent.this.version = value;
               return true;
            default:
               return false;
            }
         }
      });
      this.parseChildren(reader, new XmlElementBase.ChildHandler() {
         @Override
         public boolean handleChild(XmlReader element) {
            // Each recognised child is parsed from the reader by its own constructor. A name that
            // is unknown, or that lands on index 0, returns false.
            switch(DocumentContent.officeAttributeNames.indexOf(reader.getLocalName())) {
            case 1:
               DocumentContent.this.scripts = new ScriptsElement(reader);
               break;
            case 2:
               DocumentContent.this.fontFaceDecls = new FontFaceStyles(reader);
               break;
            case 3:
               DocumentContent.this.automaticStyles = new StyleElementList(reader);
               break;
            case 4:
               DocumentContent.this.body = new BodyContainer(reader);
               break;
            default:
               return false;
            }

            return true;
         }
      });
   }

   /**
    * Leaves version, scripts, font faces and automatic styles null, so writeTo skips them. The
    * body is created here because writeTo writes the body without checking it.
    */
   public DocumentContent() {
      this.body = new BodyContainer();
   }

   @Override
   public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
      // The prefix argument is ignored. The element is always opened as office:elementName, bound
      // to the OpenDocument office namespace.
      writer.addRelationship("office", elementName, "urn:oasis:names:tc:opendocument:xmlns:office:1.0");
      // These two declarations are written without first consulting resolveUri, unlike the ones
      // that follow.
      writer.writeRelationship("xmlns", "ooo", null, "http://openoffice.org/2004/office");
      writer.writeRelationship("xmlns", "officeooo", null, "http://openoffice.org/2009/office");
      // Declare each namespace only if no prefix is bound to it yet
      if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:script:1.0") == null) {
         writer.writeRelationship("xmlns", "script", null, "urn:oasis:names:tc:opendocument:xmlns:script:1.0");
      }

      if (writer.resolveUri("http://www.w3.org/1999/xlink") == null) {
         writer.writeRelationship("xmlns", "xlink", null, "http://www.w3.org/1999/xlink");
      }

      if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:presentation:1.0") == null) {
         writer.writeRelationship("xmlns", "presentation", null, "urn:oasis:names:tc:opendocument:xmlns:presentation:1.0");
      }

      if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:style:1.0") == null) {
         writer.writeRelationship("xmlns", "style", null, "urn:oasis:names:tc:opendocument:xmlns:style:1.0");
      }

      if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0") == null) {
         writer.writeRelationship("xmlns", "svg", null, "urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0");
      }

      if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:chart:1.0") == null) {
         writer.writeRelationship("xmlns", "chart", null, "urn:oasis:names:tc:opendocument:xmlns:chart:1.0");
      }

      if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
         writer.writeRelationship("xmlns", "text", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
      }

      if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:drawing:1.0") == null) {
         writer.writeRelationship("xmlns", "draw", null, "urn:oasis:names:tc:opendocument:xmlns:drawing:1.0");
      }

      if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:xsl-fo-compatible:1.0") == null) {
         writer.writeRelationship("xmlns", "fo", null, "urn:oasis:names:tc:opendocument:xmlns:xsl-fo-compatible:1.0");
      }

      if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:dr3d:1.0") == null) {
         writer.writeRelationship("xmlns", "dr3d", null, "urn:oasis:names:tc:opendocument:xmlns:dr3d:1.0");
      }

      if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:table:1.0") == null) {
         writer.writeRelationship("xmlns", "table", null, "urn:oasis:names:tc:opendocument:xmlns:table:1.0");
      }

      if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:smil-compatible:1.0") == null) {
         writer.writeRelationship("xmlns", "smil", null, "urn:oasis:names:tc:opendocument:xmlns:smil-compatible:1.0");
      }

      if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0") == null) {
         writer.writeRelationship("xmlns", "number", null, "urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0");
      }

      if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:form:1.0") == null) {
         writer.writeRelationship("xmlns", "form", null, "urn:oasis:names:tc:opendocument:xmlns:form:1.0");
      }

      if (writer.resolveUri("http://www.w3.org/2002/xforms") == null) {
         writer.writeRelationship("xmlns", "xforms", null, "http://www.w3.org/2002/xforms");
      }

      if (writer.resolveUri("http://purl.org/dc/elements/1.1/") == null) {
         writer.writeRelationship("xmlns", "dc", null, "http://purl.org/dc/elements/1.1/");
      }

      if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:meta:1.0") == null) {
         writer.writeRelationship("xmlns", "meta", null, "urn:oasis:names:tc:opendocument:xmlns:meta:1.0");
      }

      if (writer.resolveUri("http://openoffice.org/2010/draw") == null) {
         writer.writeRelationship("xmlns", "drawooo", null, "http://openoffice.org/2010/draw");
      }

      if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:config:1.0") == null) {
         writer.writeRelationship("xmlns", "config", null, "urn:oasis:names:tc:opendocument:xmlns:config:1.0");
      }

      if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:animation:1.0") == null) {
         writer.writeRelationship("xmlns", "anim", null, "urn:oasis:names:tc:opendocument:xmlns:animation:1.0");
      }

      // The version attribute is written only when the input supplied it. A document built with
      // the no-argument constructor carries no office:version.
      if (this.version != null) {
         writer.setAttribute("office:version", this.version);
      }

      // Children follow the attributes in a fixed order: scripts, font-face-decls,
      // automatic-styles, body. Each optional one is skipped when null.
      if (this.scripts != null) {
         this.scripts.writeTo("office", writer, "scripts");
      }

      if (this.fontFaceDecls != null) {
         this.fontFaceDecls.writeTo("office", writer, "font-face-decls");
      }

      if (this.automaticStyles != null) {
         this.automaticStyles.writeTo("office", writer, "automatic-styles");
      }

      // The body is written unconditionally and always under the office prefix.
      this.body.writeTo("office", writer, "body");
      writer.writeEndElement();
   }

   /**
    * Adds the automatic-styles part for a document built in code. It throws InvalidStateException
    * when one already exists, including one read from the input. Call it at most once, and use
    * getAutomaticStyles to reach an existing part.
    */
   public final StyleElementList createAutomaticStyles() {
      if (this.automaticStyles != null) {
         throw new InvalidStateException("Only one <automatic_styles> element can be added.");
      } else {
         this.automaticStyles = new StyleElementList();
         return this.automaticStyles;
      }
   }

   /**
    * Returns null until automatic styles have been parsed or created.
    */
   public final StyleElementList getAutomaticStyles() {
      return this.automaticStyles;
   }

   public final BodyContainer getBody() {
      return this.body;
   }
}
