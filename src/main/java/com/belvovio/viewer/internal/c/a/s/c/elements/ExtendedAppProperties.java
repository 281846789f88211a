/*
 * Holds four optional string attributes and one GUID attribute of an element, read from an
 * XmlReader and written back through a TransitionalUriWriter. Both constructors give each instance
 * its own GUID object, filled from the shared default before any parsing, and a parsed codeName
 * replaces that object. writeTo emits each string that is set, and emits the GUID only when it
 * differs from the default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ExtendedAppProperties extends XmlElementBase {
  /**
   * Name of application.
   */
  private String appName;
  /**
   * Last user edit.
   */
  private String lastEdited;
  /**
   * Lowest edited value.
   */
  private String lowestEdited;
  /**
   * Build version identifier.
   */
  private String rupBuild;
  /**
   * Code name GUID.
   */
  private StyleGuid codeName;
  /**
   * Shared default, made once in the static block; instances copy it into their own object rather
   * than holding it.
   */
  public static final StyleGuid codeNameDefault;
  private static final StringIndexMap ATTRIBUTE_NAMES;

  public ExtendedAppProperties(XmlReader reader) {
    // The GUID must be allocated before initCodeName, because copyTo writes into it.
    codeName = new StyleGuid();
    initCodeName();
    parseAttributes(reader, new XmlElementBase.AttributeHandler() {
      @Override
      public boolean handleAttribute(String name, String value) {
        switch (ATTRIBUTE_NAMES.indexOf(name)) {
          case 0:
          {
            appName = value;
            return true;
          }
          case 1:
          {
            lastEdited = value;
            return true;
          }
          case 2:
          {
            lowestEdited = value;
            return true;
          }
          case 3:
          {
            rupBuild = value;
            return true;
          }
          case 4:
          {
            // A parsed codeName replaces the object that was filled from the default.
            codeName = new StyleGuid(value);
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

  public ExtendedAppProperties() {
    codeName = new StyleGuid();
    initCodeName();
  }

  private void initCodeName() {
    codeNameDefault.copyTo(codeName);
  }

  @Override
  public void writeTo(String ns, TransitionalUriWriter writer, String name) {
    writer.addRelationship(ns, name, null);
    if (appName != null) {
      writer.setAttribute("appName", appName);
    }
    if (lastEdited != null) {
      writer.setAttribute("lastEdited", lastEdited);
    }
    if (lowestEdited != null) {
      writer.setAttribute("lowestEdited", lowestEdited);
    }
    if (rupBuild != null) {
      writer.setAttribute("rupBuild", rupBuild);
    }
    // A GUID equal to the default counts as unset; any other value is formatted from a copy,
    // normalized and wrapped in braces, giving "{" + text + "}".
    if (StyleGuid.notEquals(codeName, codeNameDefault)) {
      writer.setAttribute("codeName", StringUtil.concat("{", StringUtil.normalize(ValueConverter.formatGuid(codeName.copy())), "}"));
    }
    writer.endElement();
  }

  static {
    // A copy, so the default is a separate object from StyleGuid.EMPTY.
    codeNameDefault = StyleGuid.EMPTY.copy();
    ATTRIBUTE_NAMES = new StringIndexMap("appName", "lastEdited", "lowestEdited", "rupBuild", "codeName");
  }
}
