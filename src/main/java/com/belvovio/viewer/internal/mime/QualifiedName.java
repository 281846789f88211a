/*
 * Represents a local name with an optional namespace URI, whose identity is one text form worked
 * out in the constructor and reused by toString, hashCode and every equality check. Only names
 * whose local part equals defaultNamespace fold a non-empty URI into that text, and all others use
 * the local name alone. Twelve shared instances are built at class load from the decoded constants
 * and handed out by the getters.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.components.formats.mime.runtime.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

/**
 * Name that is compared by its text form. A name in the default namespace
 * carries its namespace URI in that text.
 */
public class QualifiedName {

  /**
   * These must be set before the shared instances below are built, which holds because Java runs
   * static initializers in declaration order.
   */
  public static final String nameConstantA = XorStrings.decode(new byte[] {});

  public static final String nameConstantB = XorStrings.decode(new byte[] {});

  public static final String nameConstantC = XorStrings.decode(new byte[] {});

  public static final String nameConstantD = XorStrings.decode(new byte[] {});

  public static final String nameConstantE = XorStrings.decode(new byte[] {});

  public static final String nameConstantF = XorStrings.decode(new byte[] {});

  public static final String nameConstantG = XorStrings.decode(new byte[] {});

  /**
   * Local name that switches the constructor to the URI-carrying text form.
   */
  public static final String defaultNamespace = XorStrings.decode(new byte[] {});

  public static final String nameConstantH = XorStrings.decode(new byte[] {});

  public static final String nameConstantI = XorStrings.decode(new byte[] {});

  public static final String nameConstantJ = XorStrings.decode(new byte[] {});

  /**
   * Each shared instance gets a decoded local name from the constants above and StringHelper.empty
   * as its URI.
   */
  private static final QualifiedName instanceOne = new QualifiedName(nameConstantA, StringHelper.empty);
  private static final QualifiedName instanceTwo = new QualifiedName(nameConstantB, StringHelper.empty);
  private static final QualifiedName instanceThree = new QualifiedName(nameConstantC, StringHelper.empty);
  private static final QualifiedName instanceFour = new QualifiedName(nameConstantD, StringHelper.empty);
  /**
   * Unlike its neighbours, this instance uses a literal local name rather than a decoded constant.
   */
  private static final QualifiedName instanceFive = new QualifiedName("QQ", StringHelper.empty);
  private static final QualifiedName instanceSix = new QualifiedName(nameConstantE, StringHelper.empty);
  private static final QualifiedName instanceSeven = new QualifiedName(nameConstantF, StringHelper.empty);
  private static final QualifiedName instanceEight = new QualifiedName(nameConstantG, StringHelper.empty);
  private static final QualifiedName instanceNine = new QualifiedName(defaultNamespace, StringHelper.empty);
  private static final QualifiedName instanceTen = new QualifiedName(nameConstantH, StringHelper.empty);
  private static final QualifiedName instanceEleven = new QualifiedName(nameConstantI, StringHelper.empty);
  private static final QualifiedName instanceTwelve = new QualifiedName(nameConstantJ, StringHelper.empty);

  public static QualifiedName getInstanceOne() {
    return instanceOne;
  }

  public static QualifiedName getInstanceTwo() {
    return instanceTwo;
  }

  public static QualifiedName getInstanceThree() {
    return instanceThree;
  }

  public static QualifiedName getInstanceFour() {
    return instanceFour;
  }

  public static QualifiedName getInstanceFive() {
    return instanceFive;
  }

  public static QualifiedName getInstanceSix() {
    return instanceSix;
  }

  public static QualifiedName getInstanceSeven() {
    return instanceSeven;
  }

  public static QualifiedName getInstanceEight() {
    return instanceEight;
  }

  public static QualifiedName getInstanceNine() {
    return instanceNine;
  }

  public static QualifiedName getInstanceTen() {
    return instanceTen;
  }

  public static QualifiedName getInstanceEleven() {
    return instanceEleven;
  }

  public static QualifiedName getInstanceTwelve() {
    return instanceTwelve;
  }

  /**
   * qualifiedText and hashValue are fixed at construction, so a name keeps the same identity while
   * used as a map key.
   */
  private final String localName;
  private final String namespaceUri;
  private final int hashValue;
  private final String qualifiedText;

  /**
   * Example: QualifiedName("item", "urn:a") and QualifiedName("item", "urn:b") both get text
   * "item" and are equal, because only the default local name takes the URI into account.
   */
  QualifiedName(String localName, String namespaceUri) {
    this.localName = localName;
    this.namespaceUri = namespaceUri;
    if (!defaultNamespace.equals(localName)) {
      this.qualifiedText = localName;
    } else {
      // default-namespace names include their namespace URI, when one is given
      this.qualifiedText = StringHelper.isNullOrEmpty(namespaceUri) ? localName : StringHelper.format(XorStrings.decode(new byte[] {}), new Object[] {defaultNamespace, namespaceUri});
    }

    // Hash comes from the same text that namesEqual compares.
    this.hashValue = this.qualifiedText.hashCode();
  }

  /**
   * Public route for default-namespace names; a null or empty URI leaves the text as the default
   * local name alone.
   */
  public QualifiedName(String namespaceUri) {
    this(defaultNamespace, namespaceUri);
  }

  public final String getLocalName() {
    return this.localName;
  }

  @Override
  public String toString() {
    return this.qualifiedText;
  }

  @Override
  public int hashCode() {
    return this.hashValue;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    } else {
      // If the cast yields null the result is false; otherwise the text forms decide.
      QualifiedName other = TypeHelper.cast(obj, QualifiedName.class);
      return other != null && this.namesEqual(other);
    }
  }

  /**
   * Two nulls count as equal and one null against a name does not; otherwise the texts are
   * compared.
   */
  public static boolean equalsNullSafe(QualifiedName first, QualifiedName second) {
    if (first == null && second == null) {
      return true;
    } else {
      return first != null && second != null ? first.namesEqual(second) : false;
    }
  }

  /**
   * Compares text forms rather than local name and URI separately, so the URI matters only for
   * default-namespace names.
   */
  public boolean namesEqual(QualifiedName other) {
    return other != null && StringHelper.valueEquals(this.toString(), other.toString());
  }
}
