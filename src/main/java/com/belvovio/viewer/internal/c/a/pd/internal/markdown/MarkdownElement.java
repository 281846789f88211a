/*
 * Declares the fixed set of tag names for the nodes of a parsed markdown tree, along with an
 * element type that carries them. Each constant is built once through TagName.of. MarkdownElement
 * adds no state or behavior of its own: it passes its qualified name and owning Document2 straight
 * to Element, so the tag a node represents comes entirely from the QualifiedElementName it is
 * created with.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.markdown;

import com.belvovio.viewer.internal.c.a.pd.internal.html.TagName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;

public class MarkdownElement extends Element {
  
  public static final TagName MARKDOWN = TagName.of("MARKDOWN");
  public static final TagName CODE = TagName.of("CODE");
  /**
   * The field is named P2 but its tag string is "P", and A2 likewise holds "A", so code that
   * matches on tag names must use these strings rather than the field names.
   */
  public static final TagName P2 = TagName.of("P");
  public static final TagName BREAK = TagName.of("BREAK");
  public static final TagName RULE = TagName.of("RULE");
  public static final TagName LIST = TagName.of("LIST");
  public static final TagName LIST_ITEM = TagName.of("LIST_ITEM");
  public static final TagName HEADING = TagName.of("HEADING");
  public static final TagName DELIMITER = TagName.of("DELIMITER");
  public static final TagName BLOCK_QUOTE = TagName.of("BLOCK_QUOTE");
  public static final TagName A2 = TagName.of("A");
  public static final TagName IMAGE = TagName.of("IMAGE");
  public static final TagName INLINE = TagName.of("INLINE");
  public static final TagName TOKEN = TagName.of("TOKEN");
  public static final TagName REF = TagName.of("REF");
  public static final TagName HEAD = TagName.of("HEAD");
  public static final TagName BODY = TagName.of("BODY");
  public static final TagName HTML = TagName.of("HTML");
  public static final TagName ESCAPE = TagName.of("ESCAPE");
  public static final TagName INPUT = TagName.of("INPUT");
  public static final TagName TABLE = TagName.of("TABLE");
  public static final TagName TBODY = TagName.of("TBODY");
  public static final TagName THEAD = TagName.of("THEAD");
  public static final TagName TR = TagName.of("TR");
  public static final TagName TH = TagName.of("TH");
  public static final TagName TD = TagName.of("TD");
  public MarkdownElement(QualifiedElementName qualifiedElementName, Document2 document) {
    super(qualifiedElementName, document);
  }
}
