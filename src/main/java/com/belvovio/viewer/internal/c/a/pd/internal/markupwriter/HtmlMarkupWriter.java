/*
 * Writes plain HTML tags straight to the text writer: startElement emits "<name", each attribute
 * adds " name=", afterAttributes closes the start tag with ">", and endElement writes "</name>"
 * unless the element's tag is void.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.markupwriter;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Attr;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.TextWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization4.SerializationContext;

public class HtmlMarkupWriter extends HtmlWriterBase {
  public HtmlMarkupWriter(TextWriter textWriter) {
    super(textWriter);
  }

  @Override
  public void endElement(Element element, SerializationContext context) {
    // Void tags get no end tag: a p element ends with "</p>", while a br element writes nothing
    // here.
    if (!element._Tag.isVoid()) {
      writeChar('<');
      writeChar('/');
      writeString(element.getLocalName());
      writeChar('>');
    }

  }

  @Override
  public void startElement(Element element, SerializationContext context) {
    writeChar('<');
    String localName = element.getLocalName();
    writeString(localName);
  }

  @Override
  public boolean shouldWriteAttribute(Attr attribute, SerializationContext context) {

    // Writes the separator, the name and the equals sign as a side effect and accepts every
    // attribute; the value itself is not written by this method.
    writeChar(' ');
    String name = attribute.getName();
    writeString(name);
    writeChar('=');
    return true;
  }

  @Override
  public String formatAttributeValue(String attributeValue, SerializationContext context) {
    // Only double quotes are escaped. Example: say "hi" becomes say &quot;hi&quot;. Null yields an
    // empty string.
    if (attributeValue == null) {
      return StringExtensions.Empty;
    }
    return StringExtensions.replace(attributeValue, "\"", "&quot;");
  }

  @Override
  public void afterAttributes(Element element, SerializationContext context) {
    writeChar('>');
  }
}
