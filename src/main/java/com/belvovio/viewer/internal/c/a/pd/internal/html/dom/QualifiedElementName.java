package com.belvovio.viewer.internal.c.a.pd.internal.html.dom;

import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.MimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.XmlNames;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

//
// * Class to represent the lexical details of an element.
//

public class QualifiedElementName {

  //
  // * The local name of the element.
  //

  private String localName;

  //
  // * The prefix of the element.
  //

  private String prefix;

  //
  // * The owner document of the element.
  //

  private Document2 ownerDocument;

  //
  // * The namespace of the element.
  //

  private String namespaceUri;

  //
  // * The cached value for qualified name.
  //

  private String cachedQualifiedName;

  //
  // * The cached value for the node name.
  //

  private String cachedNodeName;

  //
  // * Constructs a new QualifiedElementName instance.
  // *
  // * @param namespaceUri Namespace of the element.
  // * @param localName Local name.
  // * @param prefix Prefix name.
  // * @param ownerDocument Owner document.
  //

  protected QualifiedElementName(String namespaceUri, String localName, String prefix, Document2 ownerDocument) {
    // Non-null parts are interned through the shared string pool. A null part leaves its field
    // null, and the getters return that null unchanged.
    if (namespaceUri != null) {
      setNamespaceUri(MimeTypes.StringPool.intern(namespaceUri));
    }
    if (localName != null) {
      setLocalName(MimeTypes.StringPool.intern(localName));
    }
    if (prefix != null) {
      setPrefix(MimeTypes.StringPool.intern(prefix));
    }
    setOwnerDocument(ownerDocument);
  }

  //
  // * Creates the element name for the given parts.
  // *
  // * @param localName Local name.
  // * @param namespaceUri Namespace of the element (may be null)
  // * @param prefix Prefix of the given name.
  // * @param ownerDocument Owner document.
  // * @return The element name instance.
  //

  public static QualifiedElementName create(
      String localName,
      String namespaceUri,
      String prefix,
      Document2 ownerDocument) {
    return new QualifiedElementName(namespaceUri, localName, prefix, ownerDocument);
  }

  //
  // * Creates the element name for the given fully qualified name.
  // *
  // * @param qualifiedName Fully qualified name of the element.
  // * @param namespaceUri Namespace of the element (may be null).
  // * @param ownerDocument Owner document.
  // * @return The element name instance.
  //

  public static QualifiedElementName createFromQualifiedName(
      String namespaceUri,
      String qualifiedName,
      Document2 ownerDocument) {
    // These initial nulls never reach the result: validateAndSplitName always overwrites the
    // prefix and local name slots.
    String localName = null;
    String prefix = null;

    // Each one-element array acts as an out parameter, so validateAndSplitName can replace the
    // value the caller sees.
    String[] refUri = {namespaceUri};
    String[] refPre = {prefix};
    String[] refLoc = {localName};

    validateAndSplitName(qualifiedName, refUri, refPre, refLoc, ownerDocument);

    namespaceUri = refUri[0];
    localName = refLoc[0];
    prefix = refPre[0];

    return create(localName, namespaceUri, prefix, ownerDocument);
  }

  //
  // * Check the naming according to the specification.
  // *
  // * @param qualifiedName The fully qualified name.
  // * @param namespaceUri The current namespace.
  // * @param prefix The current prefix.
  // * @param localName The current local name.
  // * @param ownerDocument The owner document of the current element.
  //

  public static void validateAndSplitName(String qualifiedName, String[] namespaceUri, String[] prefix, String[] localName, Document2 ownerDocument) {
    // An empty namespace is normalised to null. Every later check can therefore test for null
    // alone.
    if (StringHelper.isNullOrEmpty(namespaceUri[0])) {
      namespaceUri[0] = null;
    }

    // A name that is not a valid XML name is reported as an invalid-character error. Only a name
    // that passes this check is then checked as a QName, and a failure there is a namespace error.
    if (!XmlNames.isValidName(qualifiedName)) {
      throw DomExceptions.invalidCharacterError();
    }

    if (!XmlNames.isValidQName(qualifiedName)) {
      throw DomExceptions.namespaceError();
    }

    int splitter = StringHelper.indexOf(qualifiedName, ':');
    // Only a colon after the first character splits the name. For example, "svg:rect" gives the
    // prefix "svg" and the local name "rect", while a name without a colon has a null prefix.
    if (splitter > 0) {
      prefix[0] = StringHelper.substring(qualifiedName, 0, splitter);
      localName[0] = StringHelper.substringFrom(qualifiedName, splitter + 1);
    } else {
      prefix[0] = null;
      localName[0] = qualifiedName;
    }

    // A prefix is only allowed together with a namespace.
    if (prefix[0] != null && namespaceUri[0] == null) {
      throw DomExceptions.namespaceError();
    }

    // The "xml" prefix is accepted only with the XML namespace.
    if (StringHelper.areEqual(MimeTypes.Namespaces.XML_PREFIX, prefix[0]) && !StringHelper.areEqual(MimeTypes.Namespaces.XML_NAMESPACE, namespaceUri[0])) {
      throw DomExceptions.namespaceError();
    }

    // The "xmlns" prefix, or the bare name "xmlns", requires the XMLNS namespace. The next check
    // enforces the reverse: the XMLNS namespace accepts only these names.
    if ((StringHelper.areEqual(MimeTypes.Namespaces.XMLNS_PREFIX, prefix[0]) || StringHelper.areEqual(MimeTypes.Namespaces.XMLNS_PREFIX, qualifiedName)) && !StringHelper.areEqual(MimeTypes.Namespaces.XMLNS_NAMESPACE, namespaceUri[0])) {
      throw DomExceptions.namespaceError();
    }

    if (StringHelper.areEqual(MimeTypes.Namespaces.XMLNS_NAMESPACE, namespaceUri[0]) && (!StringHelper.areEqual(MimeTypes.Namespaces.XMLNS_PREFIX, prefix[0]) && !StringHelper.areEqual(MimeTypes.Namespaces.XMLNS_PREFIX, qualifiedName))) {
      throw DomExceptions.namespaceError();
    }
  }

  //
  // * Gets the local name part of the qualified element name.
  //

  public String getLocalName() {
    return localName;
  }

  //
  // * Sets the local name part of the qualified element name.
  //

  private void setLocalName(String value) {
    localName = value;
  }

  //
  // * Gets the fully qualified name of the qualified element name.
  //

  public String getQualifiedName() {
    // The setters are private and are called only from the constructor, so the cached value cannot
    // go stale.
    if (cachedQualifiedName == null) {
      String qualifiedName;

      if (!StringHelper.isNullOrEmpty(getPrefix())) {
        if (!StringHelper.isNullOrEmpty(getLocalName())) {
          qualifiedName = StringHelper.concat(new String[] {
              getPrefix(),
              ":",
              getLocalName()});
        } else {
          qualifiedName = getPrefix();
        }
      } else {
        qualifiedName = getLocalName();
      }

      // This branch runs only when the local name is null; the result is passed through the owner
      // document's name table.
      if (qualifiedName == null) {
        qualifiedName = getOwnerDocument().getNameTable().add(qualifiedName);
      }

      cachedQualifiedName = qualifiedName;
    }

    return cachedQualifiedName;
  }

  //
  // * Gets the node name; upper-cased for HTML mime types.
  //

  public String getNodeName() {
    // Computed once per instance. The mime type is read on the first call only, so a later change
    // to the owner document's mime type does not change this value.
    if (cachedNodeName == null) {
      final String qualifiedName = getQualifiedName();
      final MimeType type = getOwnerDocument().getMimeType();
      String nodeName;

      // Upper-casing applies only to the two HTML mime types, e.g. "div" gives "DIV". All other
      // types keep the qualified name's original case.
      if (MimeType.op_Equality(MimeTypes.KnownTypes.HTML, type) || MimeType.op_Equality(MimeTypes.KnownTypes.HTML_ALTERNATIVE, type)) {
        nodeName = StringHelper.toUpper(qualifiedName);
      } else {
        nodeName = qualifiedName;
      }

      cachedNodeName = nodeName;
    }

    return cachedNodeName;
  }

  //
  // * Gets the prefix part of the qualified element name.
  //

  public String getPrefix() {
    return prefix;
  }

  //
  // * Sets the prefix part of the qualified element name.
  //

  private void setPrefix(String value) {
    prefix = value;
  }

  //
  // * Gets the owner document for the qualified element name.
  //

  public Document2 getOwnerDocument() {
    return ownerDocument;
  }

  //
  // * Sets the owner document for the qualified element name.
  //

  private void setOwnerDocument(Document2 value) {
    ownerDocument = value;
  }

  //
  // * Gets the namespace URI for the qualified element name.
  //

  public String getNamespaceUri() {
    return namespaceUri;
  }

  //
  // * Sets the namespace URI for the qualified element name.
  //

  private void setNamespaceUri(String value) {
    namespaceUri = value;
  }
}
