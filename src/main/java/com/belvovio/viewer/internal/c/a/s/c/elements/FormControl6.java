/*
 * Models a form control element with nine attributes and optional properties and event-listeners
 * children. The attributes are name, implementation, id, bind, the disabled flag, for, label, the
 * printable flag and title. Reading applies the defaults, then the attributes, then the children,
 * all dispatched by their index in one KEYS table. Writing emits each optional string attribute
 * only when it is set, and each boolean only when it differs from its default. A read-then-write
 * round trip therefore drops attributes that equal their defaults.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class FormControl6 extends XmlElementBase {
   private String name;
   private String controlImplementation;
   private String id;
   private String xformsBind;
   private boolean disabled;
   private String forId;
   private String label;
   private boolean printable;
   private String title;
   private DocumentFormProperties properties;
   private EventListeners eventListeners;
   private static final StringIndexMap KEYS;

   public FormControl6(XmlReader reader) {
      this.initDefaults();
      this.parseAttributes(reader, new AttributeHandler() {
         @Override
         public boolean handleAttribute(String name, String value) {
            // Indices 0-8 are attribute names. The two boolean flags go through
            // ValueConverter.parseBoolean, and the other values are stored as given.
            switch(FormControl6.KEYS.indexOf(name)) {
            case 0:
               FormControl6.this.name = value;
               return true;
            case 1:
               FormControl6.this.controlImplementation = value;
               return true;
            case 2:
               FormControl6.this.id = value;
               return true;
            case 3:
               FormControl6.this.xformsBind = value;
               return true;
            case 4:
               FormControl6.this.disabled = ValueConverter.parseBoolean(value);
               return true;
            case 5:
               FormControl6.this.forId = value;
               return true;
            case 6:
               FormControl6.this.label = value;
               return true;
            case 7:
               FormControl6.this.printable = ValueConverter.parseBoolean(value);
               return true;
            case 8:
               FormControl6.this.title = value;
               return true;
            default:
               return false;
            }
         }
      });
      this.parseChildren(reader, new ChildHandler() {
         @Override
         public boolean handleChild(XmlReader r) {
            // Indices 9 and 10 are the child element names; a repeated child replaces the earlier
            // one.
            switch(FormControl6.KEYS.indexOf(reader.getLocalName())) {
            case 9:
               FormControl6.this.properties = new DocumentFormProperties(reader);
               break;
            case 10:
               FormControl6.this.eventListeners = new EventListeners(reader);
               break;
            default:
               return false;
            }

            return true;
         }
      });
   }

   public FormControl6() {
      this.initDefaults();
   }

   /**
    * disabled defaults to false and printable to true; writeTo treats these as the values it need
    * not write.
    */
   private void initDefaults() {
      this.disabled = false;
      this.printable = true;
   }

   @Override
   public void writeTo(String nsPrefix, TransitionalUriWriter writer, String localName) {
      writer.addRelationship(nsPrefix, localName, (String)null);
      if (this.name != null) {
         writer.setAttribute("form:name", this.name);
      }

      if (this.controlImplementation != null) {
         writer.setAttribute("form:control-implementation", this.controlImplementation);
      }

      // form:id is written with no null check, unlike the other string attributes.
      writer.setAttribute("form:id", this.id);
      if (this.xformsBind != null) {
         writer.setAttribute("xforms:bind", this.xformsBind);
      }

      // Written only when true, so the ternary here always yields "true".
      if (this.disabled) {
         writer.setAttribute("form:disabled", this.disabled ? "true" : "false");
      }

      if (this.forId != null) {
         writer.setAttribute("form:for", this.forId);
      }

      if (this.label != null) {
         writer.setAttribute("form:label", this.label);
      }

      // Written only when false, the non-default value, so this always emits "false".
      if (!this.printable) {
         writer.setAttribute("form:printable", this.printable ? "true" : "false");
      }

      if (this.title != null) {
         writer.setAttribute("form:title", this.title);
      }

      // The children use their own prefixes, form and office, not nsPrefix.
      if (this.properties != null) {
         this.properties.writeTo("form", writer, "properties");
      }

      if (this.eventListeners != null) {
         this.eventListeners.writeTo("office", writer, "event-listeners");
      }

      writer.endElement();
   }

   static {
      // Order matters: the switch cases in both handlers depend on each name's position in this
      // array.
      KEYS = new StringIndexMap(new String[]{"form:name", "form:control-implementation", "form:id", "xforms:bind", "form:disabled", "form:for", "form:label", "form:printable", "form:title", "properties", "event-listeners"});
   }
}
