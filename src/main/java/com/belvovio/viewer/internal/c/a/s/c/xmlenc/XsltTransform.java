/*
 * Implements an XSLT transform. setTransform accepts a node list whose only non-comment node is an
 * element, and keeps that element's outer XML as the stylesheet text. setInput turns a stream,
 * node list or document into the stream field, serializing the latter two into a buffer rewound to
 * zero. process loads the stylesheet, renders the input stream through it into a new buffer and
 * returns that buffer rewound. setTransform and setInput must both run before process, which reads
 * stylesheet and stream.
 */
package com.belvovio.viewer.internal.c.a.s.c.xmlenc;

import com.belvovio.viewer.internal.ported.net.system.base.lang.xml.SlideRef;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.ported.net.system.base.lang.xml.AttributeKey;
import com.belvovio.viewer.internal.ported.net.system.base.lang.xml.ReaderSettings;
import com.belvovio.viewer.internal.ported.net.system.base.lang.xml.ElapsedTimeField;
import com.belvovio.viewer.internal.ported.net.system.base.lang.xml.BaseRecord;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

public class XsltTransform extends XmlTransform {
  /**
   * Input kinds recognised by setInput, returned as the same array by getSupportedInputTypes.
   */
  private com.belvovio.viewer.internal.arrays2.ClrType[] inputTypes = new com.belvovio.viewer.internal.arrays2.ClrType[]
  {
    com.belvovio.viewer.internal.chart.area.render.TypeUtil.typeOf(com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream.class),
    com.belvovio.viewer.internal.chart.area.render.TypeUtil.typeOf(com.belvovio.viewer.internal.xml3.NodeBase.class),
    com.belvovio.viewer.internal.chart.area.render.TypeUtil.typeOf(com.belvovio.viewer.internal.xml3.NodeList2.class)
  };
  private com.belvovio.viewer.internal.arrays2.ClrType[] outputTypes = new com.belvovio.viewer.internal.arrays2.ClrType[]
  {
    com.belvovio.viewer.internal.chart.area.render.TypeUtil.typeOf(com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream.class)
  };
  /**
   * The list last accepted by setTransform, returned unchanged by getTransform.
   */
  private com.belvovio.viewer.internal.xml3.NodeList2 transform;
  /**
   * Outer XML of the single stylesheet element, which process parses on each call.
   */
  private String stylesheet;
  /**
   * Input read by process; replaced on every setInput call.
   */
  private com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream stream;
  /**
   * Passed as the third TransformSerializer argument when serializing node-list and document
   * inputs.
   */
  private boolean indentOutput = false;

  public XsltTransform() {
    setAlgorithm("http://www.w3.org/TR/1999/REC-xslt-19991116");
  }

  @Override
  public com.belvovio.viewer.internal.arrays2.ClrType[] getSupportedInputTypes() {
    return inputTypes;
  }

  @Override
  public void setTransform(com.belvovio.viewer.internal.xml3.NodeList2 value) {
    // A null list is rejected before any state changes.
    if (value == null) {
      throw new com.belvovio.viewer.internal.ported.net.system.exceptions.TransformException(
          "Unknown transform has been encountered.");
    }
    int numEls = 0;
    com.belvovio.viewer.internal.xml3.Node2 el = null;
    
    Iterator iterator = value.iterator();
    try {
      // Comments are ignored; exactly one element (the stylesheet) is expected
      while (iterator.hasNext()) {
        SlideRef n = (SlideRef) iterator.next();
        if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isInstance(n, ElapsedTimeField.class)) {
          continue;
        }
        // Any other non-element node still counts, so it fails the final check; for example,
        // [element, text] ends with numEls at 2.
        if (!com.belvovio.viewer.internal.chart.area.render.TypeUtil.isInstance(n, com.belvovio.viewer.internal.xml3.Node2.class)) {
          numEls++;
          continue;
        }
        // An element after any counted node is rejected at once; for example, [text, element]
        // throws here.
        if (numEls != 0) {
          throw new com.belvovio.viewer.internal.ported.net.system.exceptions.TransformException(
            "Unknown transform has been encountered.");
        }
        el = com.belvovio.viewer.internal.chart.area.render.TypeUtil.cast(n, com.belvovio.viewer.internal.xml3.Node2.class);
        numEls++;
      }} finally {
      if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(iterator,
          Disposable.class)) ((Disposable) iterator).dispose();
    }
    // Succeeds only when the single counted node was an element.
    if (numEls == 1 && el != null) {
      // Both fields are replaced only on success, so a rejected list keeps the previous
      // stylesheet.
      transform = value;
      stylesheet = com.belvovio.viewer.internal.arrays2.StringUtil.concatValues(el.getOuterXml(),
          null);
    } else {
      throw new com.belvovio.viewer.internal.ported.net.system.exceptions.TransformException(
          "Unknown transform has been encountered.");
    }
  }

  @Override
  protected com.belvovio.viewer.internal.xml3.NodeList2 getTransform() {
    return transform;
  }

  @Override
  public void setInput(Object value) {
    // The previous input is closed before replacement, including a stream the caller supplied.
    if (stream != null) {
      stream.close();
    }
    // A new buffer is the default input; it stays empty when value is none of the three kinds.
    stream = new com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream();
    
    if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isInstance(value, com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream.class)) {
      // A supplied stream replaces the buffer directly, without copying.
      stream = (com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream) value;
    } else if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isInstance(value,
        com.belvovio.viewer.internal.xml3.NodeList2.class)) {
      TransformSerializer serializer = new TransformSerializer(
        (com.belvovio.viewer.internal.xml3.NodeList2) value, null, indentOutput);
      
      // A null result returns early, leaving the empty buffer as input.
      byte[] transformBytes = serializer.serialize();
      if (transformBytes == null) {
        return;
      }
      stream.write(transformBytes, 0, transformBytes.length);
      stream.flush();
      // Rewinding lets process read the bytes just written from the start.
      stream.setPosition(0L);
    } else if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isInstance(value, com.belvovio.viewer.internal.xml3.NodeBase.class)) {
      TransformSerializer serializer = new TransformSerializer(
        (com.belvovio.viewer.internal.xml3.NodeBase) value, null, indentOutput);
      
      byte[] xmlBytes = serializer.serialize();
      if (xmlBytes == null) {
        return;
      }
      stream.write(xmlBytes, 0, xmlBytes.length);
      stream.flush();
      stream.setPosition(0L);
    }
  }

  @Override
  public Object process() {
    // getResolver's value is passed to loadFromSource together with the stylesheet reader.
    BaseRecord nameTable = getResolver();
    
    com.belvovio.viewer.internal.c.a.s.c.stylesheet.StyleSheetRenderer renderer = new com.belvovio.viewer.internal.c.a.s.c.stylesheet.StyleSheetRenderer();
    
    ReaderSettings settings = new ReaderSettings();
    // These settings serve both the stylesheet and the input: no resolver, DTD handling from
    // XmlHelper.PROHIBIT_DTD, and an entity character limit of 0.
    settings.setResolver(null);
    settings.setProhibitDtd(XmlHelper.PROHIBIT_DTD);
    settings.setMaxCharactersFromEntities(0L);
    
    com.belvovio.viewer.internal.ported.net.system.runtime.streams2.StringTextReader styleStream = new com.belvovio.viewer.internal.ported.net.system.runtime.streams2.StringTextReader(
        stylesheet);
    
    try {
      // The stylesheet is read from its stored text with no base URI, while the input below uses
      // getBaseUri().
      renderer.loadFromSource(XmlReader.create(styleStream,
          settings, (String) null), nameTable);
      
      XmlReader xmlReader = XmlReader.create(stream, settings, getBaseUri());
      
      com.belvovio.viewer.internal.ported.net.system.runtime.xpath.NavigableDocument inputNav = new com.belvovio.viewer.internal.ported.net.system.runtime.xpath.NavigableDocument(
        xmlReader, 2);
      
      // The output goes into a new buffer, wrapped in an AttributeKey for the renderer.
      com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream outStream = new com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream();
      renderer.renderDocument(inputNav, null, new AttributeKey(
        outStream, null));
      // Rewound so the caller reads the output from its first byte.
      outStream.setPosition(0L);

           return outStream;
    } finally {
      // Only the stylesheet reader is disposed here; the input stream and the returned buffer stay
      // open.
      if (styleStream != null)
        styleStream.dispose();
    }
  }

  @Override
  public Object convert(com.belvovio.viewer.internal.arrays2.ClrType value) {
    // Only AsyncStream or a subclass is accepted; any other type throws before rendering.
    if ((value != com.belvovio.viewer.internal.chart.area.render.TypeUtil.typeOf(com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream.class))
        && (!value.isSubclassOf(com.belvovio.viewer.internal.chart.area.render.TypeUtil.typeOf(com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream.class)))) {
      throw new com.belvovio.viewer.internal.ported.net.system.exceptions.ArgumentException2(
        "The input type was invalid for this transform.", "type");
    }

    // Each call renders again from the current input stream.
    return (com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream) process();
  }
}
