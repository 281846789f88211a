/*
 * Models a form control element: ten attributes hold names, an id, a binding, a label, a title and
 * three boolean flags, and two optional children hold properties and event listeners. One key map
 * serves both passes, with indexes 0 to 9 for attributes and 10 and 11 for child element names;
 * the attribute pass runs first and the child pass second. On write, string attributes are skipped
 * when null and form:id is written on every call. Each flag is written only when it differs from
 * its reset default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class FormControl7 extends XmlElementBase {
  private String formName;
  private String controlImplementation;
  private String formId;
  private String bind;
  private String forTarget;
  private boolean disabled;
  private String label;
  private boolean printable;
  private String title;
  private boolean multiLine;
  private DocumentFormProperties properties;
  private EventListeners eventListeners;
  /**
   * The order here fixes the case numbers in both switches; inserting a name shifts the index of
   * every name after it.
   */
  private static final StringIndexMap FORM_KEYS = new StringIndexMap("form:name", "form:control-implementation", "form:id", "xforms:bind", "form:for", "form:disabled", "form:label", "form:printable", "form:title", "form:multi-line", "properties", "event-listeners");

  public FormControl7(final XmlReader reader) {
    resetFields();
    parseAttributes(reader, new AttributeHandler() {
      @Override
      public boolean handleAttribute(String name, String value) {
        switch (FORM_KEYS.indexOf(name)) {
          case 0:
            {
              // form:name
              formName = value;
              return true;
            }
          case 1:
            {
              // form:control-implementation
              controlImplementation = value;
              return true;
            }
          case 2:
            {
              // form:id
              formId = value;
              return true;
            }
          case 3:
            {
              // xforms:bind
              bind = value;
              return true;
            }
          case 4:
            {
              // form:for
              forTarget = value;
              return true;
            }
          case 5:
            {
              // form:disabled
              disabled = ValueConverter.toBoolean(value);
              return true;
            }
          case 6:
            {
              // form:label
              label = value;
              return true;
            }
          case 7:
            {
              // form:printable
              printable = ValueConverter.toBoolean(value);
              return true;
            }
          case 8:
            {
              // form:title
              title = value;
              return true;
            }
          case 9:
            {
              // form:multi-line
              multiLine = ValueConverter.toBoolean(value);
              return true;
            }

          default:
            {
              return false;
            }

        }

      }

    });
    parseChildren(reader, new ChildHandler() {
      @Override
      public boolean handleChild(XmlReader current) {
        // Child names are looked up in the same map, but only cases 10 and 11 are handled here;
        // the attribute indexes 0 to 9 fall to default.
        switch (FORM_KEYS.indexOf(reader.getLocalName())) {
          case 10:
            {
              // properties
              properties = new DocumentFormProperties(reader);
              return true;
            }
          case 11:
            {
              // event-listeners
              eventListeners = new EventListeners(reader);
              return true;
            }

          default:
            {
              return false;
            }

        }

      }

    });
  }

  public FormControl7() {
    resetFields();
  }

  /**
   * The defaults are disabled false, printable true and multiLine false; writeTo omits each flag
   * while it holds its default, so printable read as true writes nothing for it.
   */
  private void resetFields() {
    disabled = false;
    printable = true;
    multiLine = false;
  }

  @Override
  public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
    writer.addRelationship(prefix, name, null);
    if (formName != null) writer.setAttribute("form:name", formName);
    if (controlImplementation != null) writer.setAttribute("form:control-implementation", controlImplementation);
    writer.setAttribute("form:id", formId);
    if (bind != null) writer.setAttribute("xforms:bind", bind);
    if (forTarget != null) writer.setAttribute("form:for", forTarget);
    // Inside this branch disabled is true, so the written text is always "true".
    if (disabled) writer.setAttribute("form:disabled", disabled ? "true" : "false");
    if (label != null) writer.setAttribute("form:label", label);
    // printable is only ever written as "false", because the branch runs only when it is false; a
    // false value read in is written back, while a true one is dropped.
    if (!printable) writer.setAttribute("form:printable", printable ? "true" : "false");
    if (title != null) writer.setAttribute("form:title", title);
    if (multiLine) writer.setAttribute("form:multi-line", multiLine ? "true" : "false");
    // Children follow the attributes: properties with the form prefix, then event-listeners with
    // the office prefix.
    if (properties != null) properties.writeTo("form", writer, "properties");
    if (eventListeners != null) eventListeners.writeTo("office", writer, "event-listeners");
    writer.writeEndElement();
  }

}
