/*
 * Holds a uniform flag and a string value read from the attributes of an empty element. The flag
 * defaults to true and is written, as "0", only when it is false; value is written on every call.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class UniformValueSetting extends XmlElementBase {
  private boolean uniform;
  private String value;
  private static final StringIndexMap UNIFORM_VALUE_KEYS = new StringIndexMap("uniform", "value");

  public UniformValueSetting(final XmlReader reader) {
    resetFields();
    parseAttributes(reader, new AttributeHandler() {
      @Override
      public boolean handleAttribute(String name, String value) {
        switch (UNIFORM_VALUE_KEYS.indexOf(name)) {
          case 0:
            {
              // uniform
              uniform = ValueConverter.toBoolean(value);
              return true;
            }
          // The handler's parameter named value hides the field, so the field is reached through
          // UniformValueSetting.this.
          case 1:
            {
              // value
              UniformValueSetting.this.value = value;
              return true;
            }

          default:
            {
              return false;
            }

        }

      }

    });
    parseEmpty(reader);
  }

  public UniformValueSetting() {
    resetFields();
  }

  private void resetFields() {
    uniform = true;
  }

  @Override
  public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
    writer.addRelationship(prefix, name, null);
    // The branch runs only when uniform is false, so the written text is always "0"; a true flag
    // writes nothing and reads back as the default true.
    if (!uniform) writer.setAttribute("uniform", uniform ? "1" : "0");
    writer.setAttribute("value", value);
    writer.writeEndElement();
  }

  public final boolean isUniform() {
    return uniform;
  }

  public final void setUniform(boolean value) {
    uniform = value;
  }

  public final String getValue() {
    return value;
  }

  public final void setValue(String value) {
    this.value = value;
  }

}
