/*
 * Serializes elements and attributes as namespace-aware XML, keeping a stack of NamespaceScope
 * objects linked through parent. startElement pushes a scope, reads the element's xmlns
 * declarations into it, picks a qualified name and writes any declaration that name needs.
 * shouldWriteAttribute then runs per attribute, afterAttributes closes or self-closes the start
 * tag, and endElement writes the end tag and pops the scope. Calls must nest like the tree,
 * because each endElement restores the parent scope. The context's isEnabled flag marks a
 * self-closed element, and isOmitDeclaration turns duplicates and ill-formed names into errors.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.markupwriter;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Attr;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.TextWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization4.SerializationContext;

import java.util.Iterator;

public class XmlNamespaceWriter extends HtmlWriterBase {
  /**
   * Innermost scope: prefixMap maps a namespace URI to the list of prefixes bound to it,
   * namespaces holds the current element's qualified name, and depth counts generated prefixes.
   */
  private NamespaceScope nsScope = new NamespaceScope();
  /**
   * Set when the element's own unprefixed xmlns attribute needs no separate output, so that
   * shouldWriteAttribute drops it; it is reset at each startElement.
   */
  private boolean namespaceDeclared;

  public XmlNamespaceWriter(TextWriter tw) {
    super(tw);
  }

  @Override
  public void endElement(Element element, SerializationContext context) {
    // afterAttributes sets isEnabled after writing a self-closing "/>", so no end tag follows. The
    // name comes from the buffer the start tag was built in, which keeps both tags identical.
    if (!context.isEnabled()) {
      writeChar('<');
      writeChar('/');
      writeString(nsScope.namespaces.toString());
      writeChar('>');
    }

    // The scope is popped even for self-closed elements; without this, bindings made on this
    // element would stay in force for its siblings.
    nsScope = nsScope.parent;
  }

  /**
   * Namespace and local-name pairs of the attributes already written on the current element, used
   * to catch duplicates.
   */
  private GenericList<KeyValuePair2<String, String>> writtenAttributes;
  /**
   * Prefixes declared by the current element's own xmlns attributes, each mapped to its namespace,
   * with the empty string standing for an undeclaration.
   */
  private Dictionary3<String, String> prefixNames;

  @Override
  public void startElement(Element element, SerializationContext context) {
    writeChar('<');

    // The new scope keeps the old one as its parent, which endElement restores.
    nsScope = new NamespaceScope(nsScope);
    namespaceDeclared = false;
    prefixNames = new Dictionary3<String, String>();
    // Returns the value of an unprefixed xmlns attribute on this element, or null if there is
    // none; prefixed declarations fill prefixMap and prefixNames as a side effect.
    String currentDefNs = collectNamespaces(element, nsScope.prefixMap, prefixNames);

    String elementNamespace = element.getNamespaceURI();

    // The element is already in the default namespace, so it needs no prefix. If the element also
    // declares a default itself, namespaceDeclared makes shouldWriteAttribute drop that attribute.
    if (StringExtensions.equals(nsScope.defaultNamespace, elementNamespace)) {
      if (currentDefNs != null) {
        namespaceDeclared = true;
      }
      // An element in the XML namespace is named with the xml prefix in this branch.
      if (StringExtensions.equals(elementNamespace, MimeTypes.Namespaces.Xml)) {
        nsScope.namespaces.append("xml:");
      }

      nsScope.namespaces.append(element.getLocalName());
      writeString(nsScope.namespaces.toString());
    } else {
      String prefix = element.getPrefix();
      // Picks the element's own prefix if it is bound to its namespace, otherwise the last prefix
      // bound to that namespace, otherwise null.
      String resolvedPrefix = resolvePrefix(prefix, nsScope.prefixMap, elementNamespace);
      if (StringExtensions.equals(prefix, MimeTypes.Namespaces.XmlnsPrefix)) {
        resolvedPrefix = MimeTypes.Namespaces.XmlnsPrefix;
      }

      if (resolvedPrefix != null) {
        nsScope.namespaces.append(resolvedPrefix);
        nsScope.namespaces.append(':');
        nsScope.namespaces.append(element.getLocalName());
        writeString(nsScope.namespaces.toString());
        // check for namespace changing
        if (currentDefNs != null && !StringExtensions.equals(currentDefNs, MimeTypes.Namespaces.Xml)) {
          // A default declared on this element becomes the scope's default namespace; an empty
          // value clears it to null.
          nsScope.defaultNamespace = !StringExtensions.equals(currentDefNs, StringExtensions.Empty) ? currentDefNs : null;
        }
      } else if (prefix != null) {

        // the prefix is already bound on this element, so a fresh one is generated
        if (prefixNames.containsKey(prefix)) {
          // Example: an element with prefix a in namespace X that also declares xmlns:a for
          // namespace Y gets ns0 or a similar name. The one-element array lets generatePrefix
          // advance the counter, which is then copied back.
          int[] ref = new int[]{nsScope.depth};
          prefix = generatePrefix(nsScope.prefixMap, elementNamespace, ref);
          nsScope.depth = ref[0];
        }

        // Binds the prefix in this scope so that this element's attributes resolve to it.
        if (nsScope.prefixMap.containsKey(elementNamespace)) {
          nsScope.prefixMap.get_Item(elementNamespace).addItem(prefix);

        } else {
          nsScope.prefixMap.set_Item(elementNamespace, new GenericList<String>());
          nsScope.prefixMap.get_Item(elementNamespace).addItem(prefix);

        }

        nsScope.namespaces.append(prefix);
        nsScope.namespaces.append(':');
        nsScope.namespaces.append(element.getLocalName());
        writeString(nsScope.namespaces.toString());

        // The prefix was not bound for this namespace, so a declaration follows the name at once,
        // for example <a:item xmlns:a="X".
        writeChar(' ');
        writeString(MimeTypes.Namespaces.XmlnsPrefix);
        writeChar(':');
        writeString(prefix);
        writeString("=\"");
        writeString(formatAttributeValue(elementNamespace, context));
        writeString("\"");

        if (currentDefNs != null) {
          nsScope.defaultNamespace = !StringExtensions.equals(currentDefNs, StringExtensions.Empty) ? currentDefNs : null;
        }
      } else {
        // Unprefixed and not the default namespace. If the element's own xmlns attribute names its
        // namespace, that attribute is written later. Otherwise a declaration is written here, and
        // namespaceDeclared makes shouldWriteAttribute drop the element's own xmlns attribute.
        if ((currentDefNs != null) && StringExtensions.equals(currentDefNs, elementNamespace)) {
          nsScope.namespaces.append(element.getLocalName());
          writeString(nsScope.namespaces.toString());
          nsScope.defaultNamespace = elementNamespace;
        } else {
          namespaceDeclared = true;
          nsScope.namespaces.append(element.getLocalName());
          writeString(nsScope.namespaces.toString());
          nsScope.defaultNamespace = elementNamespace;
          writeChar(' ');
          writeString(MimeTypes.Namespaces.XmlnsPrefix);
          writeString("=\"");
          writeString(formatAttributeValue(elementNamespace, context));
          writeString("\"");
        }
      }
    }


    // A fresh list for each element, so duplicate detection never crosses elements.
    writtenAttributes = new GenericList<KeyValuePair2<String, String>>();
  }

  @Override
  public boolean shouldWriteAttribute(Attr attribute, SerializationContext context) {
    // Attribute identity is the namespace and local-name pair; with isOmitDeclaration set, a
    // second attribute with the same pair throws invalidStateError.
    KeyValuePair2<String, String> kv = new KeyValuePair2<String, String>(attribute.getNamespaceURI(),
        attribute.getLocalName());
    if (context.isOmitDeclaration() && writtenAttributes.containsItem(kv)) {
      throw DomExceptions.invalidStateError();
    }
    writtenAttributes.addItem(kv);
    String namespace = attribute.getNamespaceURI();
    String prefix = null;
    if (namespace != null) {
      prefix = resolvePrefix(attribute.getPrefix(), nsScope.prefixMap, namespace);

      // Namespace declarations are dropped in three cases: they bind the XML namespace; an
      // unprefixed one is already covered by the element's name; or a prefixed one repeats a
      // binding in the scope map that prefixNames doesn't pair with the same value.
      if (StringExtensions.equals(namespace, MimeTypes.Namespaces.Xmlns)) {
        if (StringExtensions.equals(attribute.getValue(), MimeTypes.Namespaces.Xml)) {
          return false;
        }
        if (attribute.getPrefix() == null && namespaceDeclared) {
          return false;
        }

        if (attribute.getPrefix() != null && (!prefixNames.containsKey(attribute.getLocalName()) || (
            prefixNames.containsKey(attribute.getLocalName()) && !StringExtensions.equals(
                prefixNames.get_Item(attribute.getLocalName()), attribute.getValue()))) && nsScope.prefixMap.containsKey(attribute.getValue()) && nsScope.prefixMap.get_Item(attribute.getValue()).containsItem(attribute.getLocalName())) {
          return false;
        }

        // With isOmitDeclaration set, a declaration that survives the checks above and has an
        // empty value throws.
        if (context.isOmitDeclaration() && StringExtensions.equals(attribute.getValue(), StringExtensions.Empty)) {
          throw DomExceptions.invalidStateError();
        }
        if (StringExtensions.equals(attribute.getPrefix(), MimeTypes.Namespaces.XmlnsPrefix)) {
          prefix = MimeTypes.Namespaces.XmlnsPrefix;
        }
      } else if (prefix == null) {

        // A namespaced attribute with no bound prefix gets a generated one, declared just before
        // it: an attribute in namespace X becomes xmlns:ns0="X" ns0:name=.
        int[] ref = new int[]{nsScope.depth};
        prefix = generatePrefix(nsScope.prefixMap, namespace, ref);
        nsScope.depth = ref[0];

        writeChar(' ');
        writeString("xmlns:");
        writeString(prefix);
        writeString("=\"");
        writeString(formatAttributeValue(namespace, context));
        writeString("\"");

      }
    }

    writeChar(' ');
    if (prefix != null) {
      writeString(prefix);
      writeString(":");
    }

    // With isOmitDeclaration set, a local name containing a colon, or xmlns with no namespace,
    // throws instead of being written.
    if (context.isOmitDeclaration()) {
      if (StringExtensions.contains(attribute.getLocalName(), ":") || (
          "xmlns".equals(attribute.getLocalName()) && namespace == null)) {
        throw DomExceptions.invalidStateError();
      }
    }
    // Only the name and the equals sign are written; the value is not written here.
    writeString(
        StringExtensions.concat(new String[]{attribute.getLocalName(), "="}));
    return true;
  }

  /**
   * "&" is replaced first; replacing it later would re-escape the "&" of the other entities.
   * Example: a<"b" becomes a&lt;&quot;b&quot;. Null yields an empty string.
   */
  @Override
  public String formatAttributeValue(String value, SerializationContext context) {
    if (value == null) {
      return StringExtensions.Empty;
    }
    return StringExtensions.replace(
        StringExtensions.replace(StringExtensions.replace(StringExtensions.replace(value, "&", "&amp;"), "\"", "&quot;"), "<",
            "&lt;"), ">", "&gt;");
  }

  @Override
  public void afterAttributes(Element element, SerializationContext context) {
    // A childless void HTML element ends as " />" and a childless non-HTML element as "/>", and
    // both set isEnabled so that endElement skips the end tag. A childless non-void HTML element
    // keeps ">" and gets an explicit end tag, as in <p></p>.
    if (StringExtensions.equals(element.getNamespaceURI(), MimeTypes.Namespaces.Html)
        && element.getChildren().getLength() == 0) {
      if (element._Tag.isVoid()) {
        writeChar(' ');
        writeChar('/');
        context.setEnabled(true);
      }
    }
    if (!StringExtensions.equals(element.getNamespaceURI(), MimeTypes.Namespaces.Html)) {
      if (element.getFirstChild() == null) {
        writeChar('/');
        context.setEnabled(true);
      }
    }
    writeChar('>');
  }

  private String collectNamespaces(Element element, Dictionary3<String, GenericList<String>> prefixMap,
      Dictionary3<String, String> prefixNames) {
    String defNs = null;

    // Reads only this element's own xmlns attributes; if several are unprefixed, the last one's
    // value wins.
    Iterator iterator = element.getAttributes().iterator();
    try {
      while (iterator.hasNext()) {
        Attr attr = (Attr) iterator.next();
        String namespace = attr.getNamespaceURI();
        String prefix = attr.getPrefix();

        if (StringExtensions.equals(namespace, MimeTypes.Namespaces.Xmlns)) {
          if (prefix == null) {
            defNs = attr.getValue();
          } else {
            String localName = attr.getLocalName();
            String resolvedNamespace = attr.getValue();
            // Declarations binding the XML namespace are ignored.
            if (StringExtensions.equals(resolvedNamespace, MimeTypes.Namespaces.Xml)) {
              continue;
            }
            // An empty value undeclares the prefix, and the binding is stored under a null
            // namespace key.
            if (StringExtensions.equals(resolvedNamespace, StringExtensions.Empty)) {
              resolvedNamespace = null;
            }

            if (prefixMap.containsKey(resolvedNamespace)) {
              GenericList<String> list = prefixMap.get_Item(resolvedNamespace);
              if (list == null) {
                list = new GenericList<String>();
              } else if (list.containsItem(localName)) {
                // A prefix already bound to this namespace is skipped, and prefixNames is left
                // untouched.
                continue;
              }
              list.addItem(localName);
            } else {
              GenericList<String> list = new GenericList<String>();
              list.addItem(localName);
              prefixMap.addItem(resolvedNamespace, list);
            }

            String ns = resolvedNamespace;
            if (ns == null) {
              ns = StringExtensions.Empty;
            }
            prefixNames.addItem(localName, ns);
          }
        }
      }
    } finally {
      // The iterator is disposed even when the loop throws.
      if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
        ((Disposable) iterator).dispose();
      }
    }

    return defNs;
  }

  private String resolvePrefix(String prefix, Dictionary3<String, GenericList<String>> prefixMap, String namespace) {
    // Example: with X bound to [a, b], prefix a gives a, prefix c gives b, and a namespace with no
    // entry gives null.
    if (prefixMap.containsKey(namespace)) {
      GenericList<String> list = prefixMap.get_Item(namespace);
      if (list.containsItem(prefix)) {
        return prefix;
      }

      return list.get_Item(list.size() - 1);
    }
    return null;
  }

  // Builds an "nsN" prefix from the counter, advances it and binds the prefix to the namespace.
  private String generatePrefix(Dictionary3<String, GenericList<String>> prefixMap, String namespace, int[] id) {
    // Example: a counter at 3 yields ns3 and leaves the counter at 4.
    String prefix = StringExtensions.concat(new String[]{"ns", IntParser.toString(id[0])});
    id[0]++;

    if (prefixMap.containsKey(namespace)) {
      prefixMap.get_Item(namespace).addItem(prefix);
    } else {
      prefixMap.set_Item(namespace, new GenericList<String>());
      prefixMap.get_Item(namespace).addItem(prefix);
    }

    return prefix;
  }
}
