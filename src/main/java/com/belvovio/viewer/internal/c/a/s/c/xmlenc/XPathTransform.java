/*
 * Implements an XPath filter transform. setTransform takes the expression text and its namespace
 * declarations from the first element of the parameter list, and getTransform rebuilds an
 * equivalent XPath element from that state. setInput sets sourceDocument for each of its three
 * accepted kinds, parsing streams and node lists with whitespace preserved. process wraps the
 * expression in boolean(...) and evaluates it at every node and attribute of that document. It
 * keeps the nodes for which the result is true, then adds every namespace node. A non-empty
 * expression requires setInput to have run first, since process then reads sourceDocument.
 */
package com.belvovio.viewer.internal.c.a.s.c.xmlenc;

import com.belvovio.viewer.internal.ported.net.system.base.lang.xml.SlideRef;
import com.belvovio.viewer.internal.xml3.XmlSerializer;
import com.belvovio.viewer.internal.ported.net.system.base.lang.xml.NamespaceManager;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.xml3.KeywordSource;
import com.belvovio.viewer.internal.ported.net.system.base.lang.xml.NumericField;
import com.belvovio.viewer.internal.ported.net.system.base.lang.xml.BaseRecord;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

public class XPathTransform extends XmlTransform {
  /**
   * Input kinds recognised by setInput; getSupportedInputTypes returns this same array object.
   */
  private com.belvovio.viewer.internal.arrays2.ClrType[] inputTypes = new com.belvovio.viewer.internal.arrays2.ClrType[]
  {
    com.belvovio.viewer.internal.chart.area.render.TypeUtil.typeOf(com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream.class),
    com.belvovio.viewer.internal.chart.area.render.TypeUtil.typeOf(com.belvovio.viewer.internal.xml3.NodeList2.class),
    com.belvovio.viewer.internal.chart.area.render.TypeUtil.typeOf(com.belvovio.viewer.internal.xml3.NodeBase.class)
  };
  /**
   * The single output kind; convert likewise accepts only NodeList2 or a subclass.
   */
  private com.belvovio.viewer.internal.arrays2.ClrType[] outputTypes = new com.belvovio.viewer.internal.arrays2.ClrType[]
  {
    com.belvovio.viewer.internal.chart.area.render.TypeUtil.typeOf(com.belvovio.viewer.internal.xml3.NodeList2.class)
  };
  /**
   * Starts empty, so process returns an empty result until setTransform supplies an expression.
   */
  private String xpathExpression = com.belvovio.viewer.internal.arrays2.StringUtil.EMPTY;
  private com.belvovio.viewer.internal.xml3.NodeBase sourceDocument;
  /**
   * Prefix bindings gathered in setTransform. process uses them as the expression context, and
   * getTransform writes them back out. The field is null until setTransform reaches its creation.
   */
  private NamespaceManager namespaceContext;
  /**
   * Index 0 is xml and index 1 is xmlns, matching the two cases skipped in getTransform.
   */
  private static final com.belvovio.viewer.internal.chart.area.render.StringIndexMap reservedPrefixes = new com.belvovio.viewer.internal.chart.area.render.StringIndexMap(
    "xml", "xmlns");

  public XPathTransform() {
    // Identifies this transform by the XPath 1.0 recommendation URI.
    setAlgorithm("http://www.w3.org/TR/1999/REC-xpath-19991116");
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
    com.belvovio.viewer.internal.xml3.Node2 el;

    Iterator iterator = value.iterator();
    // Breaking out of this labeled block, for an empty list or one with no element, skips all
    // parsing. The finally blocks still run, and xpathExpression and namespaceContext keep their
    // earlier values.
    search:
    {
      try {
        // Use the first element of the list as the XPath element
        do {
          // The loop advances while the cast yields null, so leading non-element nodes are passed
          // over.
          if (!iterator.hasNext()) {
            break search;
          }
          SlideRef n = (SlideRef) iterator.next();
          el = com.belvovio.viewer.internal.chart.area.render.TypeUtil.cast(n, com.belvovio.viewer.internal.xml3.Node2.class);
        }
        while (el == null);

        // Only the local name is compared at this point.
        if (!"XPath".equals(el.getLocalName())) {
          throw new com.belvovio.viewer.internal.ported.net.system.exceptions.TransformException(
            "Unknown transform has been encountered.");
        }

        // Inner XML is taken, so the expression is whatever markup sits inside the element.
        xpathExpression = com.belvovio.viewer.internal.arrays2.StringUtil.concatValues(el.getInnerXml(),
            null);

        KeywordSource elScope = new NumericField(el)
          .getNameTable();
        namespaceContext = new NamespaceManager(elScope);

        // This check runs after xpathExpression and namespaceContext were replaced, so a rejected
        // element still leaves them changed.
        if (!XmlHelper.isValidTransformElement(el, (String) null)) {
          throw new com.belvovio.viewer.internal.ported.net.system.exceptions.TransformException(
            "Unknown transform has been encountered.");
        }

        Iterator atts = el.getAttributes().iterator();
        try {
          while (atts.hasNext()) {
            com.belvovio.viewer.internal.ported.net.system.base.lang.xml.NodeAttribute a = (com.belvovio.viewer.internal.ported.net.system.base.lang.xml.NodeAttribute) atts.next();
            // Only xmlns-prefixed attributes are collected; for example, xmlns:ds="u" binds ds to
            // u.
            if ("xmlns".equals(a.getPrefix())) {
              String nsPrefix = a.getLocalName();
              String nsUri = a.getValue();
              // A null local name falls back to the element's own prefix and namespace URI.
              if (nsPrefix == null) {
                nsPrefix = el.getPrefix();
                nsUri = el.getNamespaceURI();
              }
              namespaceContext.addNamespace(nsPrefix, nsUri);
            }
          }
        } finally {
          if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(atts,
              Disposable.class))
            ((Disposable) atts).dispose();
        }
      }
      finally
      {
        if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(iterator,
            Disposable.class))
          ((Disposable) iterator).dispose();
      }
    }
    // Also reached after the early exit above; an expression still at its empty default passes
    // this check.
    if (xpathExpression == null)
      throw new com.belvovio.viewer.internal.ported.net.system.exceptions.TransformException(
        "Unknown transform has been encountered.");
  }

  @Override
  protected com.belvovio.viewer.internal.xml3.NodeList2 getTransform() {
    // Each call builds a new standalone document holding an XPath element in the XML-DSig
    // namespace.
    com.belvovio.viewer.internal.xml3.NodeBase doc = new com.belvovio.viewer.internal.xml3.NodeBase();
    com.belvovio.viewer.internal.xml3.Node2 el = doc.createElement(null,
        "XPath", "http://www.w3.org/2000/09/xmldsig#");

    if (namespaceContext != null) {
      Iterator prefixes = namespaceContext.iterator();
      try {
        while (prefixes.hasNext()) {
          String prefix = (String) prefixes.next();
          // "xml" and "xmlns" are never declared explicitly
          switch (reservedPrefixes.indexOf(prefix)) {
          case 0:
          case 1:
            continue;
          default:
            // Null or empty prefixes add no attribute, so only named bindings are written back.
            if ((prefix != null) && (prefix.length() > 0))
              el.setAttribute(com.belvovio.viewer.internal.arrays2.StringUtil.concat(
                "xmlns:", prefix), namespaceContext.lookupNamespace(prefix));
          }
        }
      }
      finally {
        if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(prefixes, Disposable.class))
          ((Disposable) prefixes).dispose(); 
      }
    }


    // The stored text is set as inner XML, so markup captured by setTransform is parsed back into
    // children.
    el.setInnerXml(xpathExpression);

    doc.appendChild(el);

    // Returns the document's child list, whose single entry is the XPath element.
    return doc.getChildNodes();
  }

  @Override
  public void setInput(Object value) {
    // A value of any other type is ignored, leaving the previous sourceDocument in place.
    if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isInstance(value, com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream.class))
      processStream((com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream)value);
    else if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isInstance(value,
        com.belvovio.viewer.internal.xml3.NodeList2.class))
      processTransform((com.belvovio.viewer.internal.xml3.NodeList2)value);
    else if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isInstance(value,
        com.belvovio.viewer.internal.xml3.NodeBase.class))
      setSourceDocument((com.belvovio.viewer.internal.xml3.NodeBase)value);
  }

  private void processStream(com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream stream)
  {
    // Uses the configured resolver when present, or else a new XmlSerializer, together with the
    // base URI.
    XmlReader reader = XmlHelper.createReader(
      stream, 
      hasResolver() ? resolver : new XmlSerializer(), getBaseUri());

    sourceDocument = new com.belvovio.viewer.internal.xml3.NodeBase();
    // Whitespace is preserved, so whitespace text nodes are kept and are tested by process like
    // other nodes.
    sourceDocument.setPreserveWhitespace(true);
    sourceDocument.load(reader);
  }

  private void processTransform(com.belvovio.viewer.internal.xml3.NodeList2 transform)
  {
    // The node list is serialized to bytes and re-parsed through processStream, so sourceDocument
    // becomes a new document rather than the given nodes.
    BaseRecord writer = (hasResolver()) ? 
      resolver : new XmlSerializer();

    TransformSerializer ts = new TransformSerializer(
      transform, writer, true);

    com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream stream = new com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream(
      ts.serialize());

    try
    {
      processStream(stream);
    } finally {
      // The buffer is disposed whether loading succeeds or throws.
      if (stream != null)
        stream.dispose();
    }
  }

  private void setSourceDocument(com.belvovio.viewer.internal.xml3.NodeBase sourceDocument)
  {
    this.sourceDocument = sourceDocument;
  }

  @Override
  public Object process() {
    AbstractTextWalker resultSet = new AbstractTextWalker();
    // With a null or empty expression nothing is evaluated, and the empty walker is returned.
    if (!com.belvovio.viewer.internal.arrays2.StringUtil.isNullOrEmpty(xpathExpression))
    {
      com.belvovio.viewer.internal.ported.net.system.runtime.xpath.DocumentNavigator nav = sourceDocument.createNavigator();
      // Every node and attribute is tested against the expression
      com.belvovio.viewer.internal.ported.net.system.runtime.xpath.NodeIterator nl = nav.select("//. | //@*");

      // Wrapping makes each evaluation a true or false test; for example, ancestor-or-self::a
      // becomes boolean(ancestor-or-self::a).
      com.belvovio.viewer.internal.ported.net.system.runtime.xpath.CompiledExpression expr = nav.compile(com.belvovio.viewer.internal.arrays2.StringUtil.concat("boolean(", xpathExpression, ")"));
      // This supplies the prefix bindings collected in setTransform for names used inside the
      // expression.
      expr.setContext(namespaceContext);

      while (nl.moveNext())
      {
        com.belvovio.viewer.internal.ported.net.system.base.lang.xml.NodeHolder n = (com.belvovio.viewer.internal.ported.net.system.base.lang.xml.NodeHolder)nl.getCurrent();

        SlideRef node = n.getNode();

        // The compiled expression is evaluated with the current node as context, and its result is
        // unboxed to a Boolean.
        Boolean satisfiesCriteria = com.belvovio.viewer.internal.chart.area.render.TypeUtil.unbox(nl.getCurrent().evaluate(expr), boolean.class);
        if (satisfiesCriteria.booleanValue()) {
          resultSet.addItem(node);
        }
      }

      // Namespace nodes are always part of the result
      nl = nav.select("//namespace::*");
      while (nl.moveNext())
      {
        com.belvovio.viewer.internal.ported.net.system.base.lang.xml.NodeHolder n = (com.belvovio.viewer.internal.ported.net.system.base.lang.xml.NodeHolder)nl.getCurrent();

        SlideRef node = n.getNode();

        resultSet.addItem(node);
      }
    }

    // Holds the matching nodes first, followed by all namespace nodes.
    return resultSet;
  }

  @Override
  public Object convert(com.belvovio.viewer.internal.arrays2.ClrType type) {
    // Only NodeList2 or a subclass is accepted; any other type throws before process runs.
    if ((type != com.belvovio.viewer.internal.chart.area.render.TypeUtil.typeOf(com.belvovio.viewer.internal.xml3.NodeList2.class)) && 
      (!type.isSubclassOf(com.belvovio.viewer.internal.chart.area.render.TypeUtil.typeOf(com.belvovio.viewer.internal.xml3.NodeList2.class)))) {
      throw new com.belvovio.viewer.internal.ported.net.system.exceptions.ArgumentException2(
        "The input type was invalid for this transform.", "type");
    }

    // process runs again on every call, against the current sourceDocument.
    return (com.belvovio.viewer.internal.xml3.NodeList2) process();
  }
}
