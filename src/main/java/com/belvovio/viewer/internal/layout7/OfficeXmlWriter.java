package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.PartRef;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.Utf8Decoder;

/**
 * XML writer for spreadsheet parts that keeps the document part it writes to.
 */
final class OfficeXmlWriter extends XmlAttributeWriter {

  private PartRef documentPart;

  /**
   * Output goes to the part's stream, and the part itself is kept so that getDocumentPart can
   * return it.
   */
  OfficeXmlWriter(PartRef part, boolean indent, Serializer serializer) throws Exception {
    super(part.getStream(), new Utf8Decoder(false), indent, false);
    this.documentPart = part;
  }

  /**
   * Starts the root element with the given name and writes the main namespaces.
   */
  final void writeMainRoot(String rootName) {
    writeStartElement(rootName);
    writeAttribute("xmlns", Namespaces.getMainNamespace());
    writeAttribute("xmlns:r", Namespaces.getRelationshipsNamespace());
    writeMcNamespace();
    // The Ignorable list names x15, xr, xr6, xr10 and xr2. Each of these prefixes is declared
    // below on this same element, so a prefix added to the list also needs its own declaration.
    writeIgnorableExtensions();
    writeAttribute("xmlns:x15", Namespaces.getX15Namespace());
    writeAttribute("xmlns:xr", Namespaces.getXrNamespace());
    writeAttribute("xmlns:xr6", Namespaces.getXr6Namespace());
    writeAttribute("xmlns:xr10", Namespaces.getXr10Namespace());
    writeAttribute("xmlns:xr2", Namespaces.getXr2Namespace());
  }

  /**
   * Starts the extended properties root element.
   */
  final void writeExtendedPropertiesRoot() {
    writeStartElement("Properties");
    writeAttribute("xmlns", "http://schemas.openxmlformats.org/officeDocument/2006/extended-properties");
    writeAttribute("xmlns:vt", "http://schemas.openxmlformats.org/officeDocument/2006/docPropsVTypes");
  }

  /**
   * Starts the style sheet root element.
   */
  final void writeStyleSheetRoot() {
    writeStartElement("styleSheet");
    writeStyleSheetNamespaces();
  }

  /**
   * Writes the style sheet namespace declarations.
   */
  private void writeStyleSheetNamespaces() {
    writeAttribute("xmlns", Namespaces.getMainNamespace());
    writeAttribute("xmlns:r", Namespaces.getRelationshipsNamespace());
    writeMcNamespace();
    // Every prefix in this Ignorable list is declared on the lines that follow. Keep the list and
    // the declarations in step.
    writeAttribute("mc:Ignorable", "x14ac x16r2 xr");
    writeAttribute("xmlns:x14ac", Namespaces.getX14acNamespace());
    writeAttribute("xmlns:x16r2", Namespaces.getX16r2Namespace());
    writeAttribute("xmlns:xr", Namespaces.getXrNamespace());
  }

  /**
   * Writes the mc: namespace declaration.
   */
  private void writeMcNamespace() {
    writeAttribute("xmlns:mc", Namespaces.getMcNamespace());
  }

  /**
   * Writes the mc:Ignorable attribute for extension namespaces.
   */
  private void writeIgnorableExtensions() {
    writeAttribute("mc:Ignorable", "x15 xr xr6 xr10 xr2");
  }

  /**
   * Writes a double value with the given name.
   */
  final void writeDoubleAttribute(String name, double value) {
    writeValue(name, IntFormatter.formatDouble(value));
  }

  /**
   * Writes a boolean value as 0 or 1.
   */
  @Override
  final void writeBooleanValue(String name, boolean value) {
    // Booleans are written as 1 and 0, never as true and false.
    writeValue(name, value ? "1" : "0");
  }

  /**
   * Writes an empty element when true, otherwise a value of 0.
   */
  @Override
  final void writeToggleValue(String name, boolean value) {
    // When true, the element's presence alone carries the value. When false, an explicit value of
    // 0 is written instead of leaving the element out.
    if (value) {
      writeEmptyElement(name);
    } else {
      writeValue(name, "0");
    }
  }

  /**
   * Writes a boolean attribute as 0 or 1.
   */
  @Override
  final void writeBooleanAttribute(String name, boolean value) {
    writeAttribute(name, value ? "1" : "0");
  }

  /**
   * Writes a boolean attribute only if true.
   */
  @Override
  final void writeTrueAttribute(String name, boolean value) {
    // A false value writes nothing, so the attribute is simply absent.
    if (value) {
      writeAttribute(name, "1");
    }
  }

  /**
   * Formats the red, green and blue components of a color into one string.
   */
  static String formatColor(DrColor2 color) {
    // Gives one hex byte per component in red, green, blue order. No alpha and no prefix are
    // added.
    return StringUtil.format("{0}{1}{2}",
        IntFormatter.toHexByte(color.getRed()),
        IntFormatter.toHexByte(color.getGreen()),
        IntFormatter.toHexByte(color.getBlue()));
  }

  /**
   * Returns the document part associated with this writer.
   */
  final PartRef getDocumentPart() {
    return documentPart;
  }
}
