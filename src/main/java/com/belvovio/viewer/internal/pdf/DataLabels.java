/*
 * Maps an XFA field name to its node in the handler's template DOM and to a data path, then reads
 * or writes the field's value through that handler. The field name is a dotted path whose segments
 * may carry a zero-based "[n]" index. resolve splits the name, and findNode walks the DOM
 * recursively, building the data path from tpl:bind elements with resolveBindPath and joinPath.
 * resolveValue lets a chain of dataRef binds found by getDataRefPath override that path. Nothing
 * is cached: getNode, and every helper built on it, repeats the full search on each call.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.fieldpath.FieldPathParser;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.script.LoggerFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.NodeCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

import java.util.logging.Level;
import java.util.logging.Logger;

class DataLabels {
  private final static Logger logger = LoggerFactory.createLogger(DataLabels.class.getName());

  public DataLabels(XfaFormHandler template, String fieldName) {
    this.template = template;
    this.fieldName = fieldName;
  }

  private XfaFormHandler template;

  public XfaFormHandler getTemplate() {
    return template;
  }

  private String fieldName;

  public String getFieldName() {
    return fieldName;
  }


  /**
   * Wraps the constructor so that an ArgumentException3 is logged and returned as null.
   */
  public static DataLabels tryCreate(XfaFormHandler template, String fieldName) {
    try {
      return new DataLabels(template, fieldName);
    } catch (ArgumentException3 ex) {
      logger.log(Level.INFO, "Exception occur", ex);
      return null;
    }
  }


  /**
   * outPath is a one-element out parameter. It receives the data path for the node returned, or
   * null when there is no template DOM or no match.
   */
  XmlNode2 resolve(String sPath, String[] outPath) {
    if (getTemplate().getTemplateDom() == null) {
      outPath[0] = null;
      return null;
    }
    GenericList<String> list = new GenericList<String>();
    for (String s : FieldPathParser.split(sPath))
      list.addItem(s);
    return findNode(getTemplate().getTemplateDom(), list, outPath);
  }

  private GenericList<String> dropFirstSegment(GenericList<String> segments) {
    GenericList<String> list = new GenericList<String>();
    for (int i = 1; i < segments.size(); i++)
      list.addItem(segments.get_Item(i));
    return list;
  }

  private boolean isBlank(String s) {
    return StringHelper.areEqual(s, StringHelper.EMPTY) || s == null;
  }

  /**
   * Joins two path parts with a dot and skips a blank side: ("order", "item") gives "order.item",
   * ("", "item") gives "item", and two blanks give null.
   */
  private String joinPath(String left, String right) {
    if (isBlank(left) && isBlank(right)) {
      return null;
    }
    if (isBlank(left)) {
      return right;
    }
    if (isBlank(right)) {
      return left;
    }
    return StringHelper.concat(new String[]{left, ".", right});
  }

  /**
   * By default the path part is the segment name with each dot escaped, so "a.b" becomes "a\.b". A
   * bind with match="dataRef" and a ref without "$record" replaces it with the ref minus "$." and
   * "[*]", so "$.orders[*].id" gives "orders.id". A ref containing "$record" keeps the escaped
   * name. match="none" returns null, which makes callers report a null path for everything
   * beneath.
   */
  private String resolveBindPath(XmlNode2 containerNode, String normalizedName) {
    // escape the dots of the name
    String sPath = StringHelper.replace(
        normalizedName,
        ".",
        StringHelper.concatObjects(new Object[]{
            TypeHelper.box('\\'),
            "."}));
    XmlNode2 bind = containerNode.selectSingleNode("tpl:bind", getTemplate().getNamespaceContext());
    if (bind == null || bind.getAttributes() == null) {
      return sPath;
    }

    XmlAttribute2 match = bind.getAttributes().getNamedItem("match");
    if (match != null) {
      String v = match.getValue();
      if ("dataRef".equals(v)) {
        XmlAttribute2 ref = bind.getAttributes().getNamedItem("ref");
        if (ref != null) {
          String r = ref.getValue();
          if (StringHelper.indexOf(r, "$record") != -1) {
          } else {
            String s = StringHelper.replace(r, "$.", StringHelper.EMPTY);
            s = StringHelper.replace(s, "[*]", StringHelper.EMPTY);
            sPath = s;
          }
        }
      } else if ("none".equals(v))
        return null;
    }
    return sPath;
  }

  /**
   * Falls back to the field name itself when no node is found. Otherwise a dataRef chain from
   * getDataRefPath takes precedence over the path from findNode, which may be null.
   */
  String resolveValue() {
    String fallbackPath = StringHelper.EMPTY;
    String[] outPath = new String[]{fallbackPath};
    XmlNode2 node = resolve(getFieldName(), outPath);
    String dataPath = outPath[0];
    if (node == null) {
      return getFieldName();
    }

    String value = dataPath;

    String dataRefPath = getDataRefPath();
    if (dataRefPath != null)
      value = dataRefPath;

    return value;

  }

  private XmlNode2 findNode(XmlNode2 node, GenericList<String> segments, String[] outPath) {
    if (segments.size() == 0) {
      outPath[0] = StringHelper.EMPTY;
      return node;
    }

    String seg = segments.get_Item(0);
    String name = seg;
    int index = 0;
    // "item[2]" is split into name "item" and index 2 by cutting the trailing "]". A non-numeric
    // index is logged and rethrown as ArgumentException3.
    int bracketIndex = StringHelper.indexOfChar(seg, '[');
    if (bracketIndex != -1) {
      String[] parts = StringHelper.split(seg, new char[]{'['});
      name = parts[0];

      try {
        index = ValueConverter.toInt32(StringHelper.substring(parts[1], 0, parts[1].length() - 1));
      } catch (RuntimeException e) {
        logger.log(Level.INFO, "Exception occur", e);

        throw new ArgumentException3("Error in field path");
      }
    }

    // Same-named field, exclGroup and named subform siblings share this counter, so index 1
    // selects the second match among all of them.
    int sawCount = -1;

    for (XmlNode2 child : (Iterable<XmlNode2>) node.getChildNodes()) {
      String initialPath = null;
      XmlAttribute2 name_attr = null;
      if (child.getAttributes() != null)
        name_attr = child.getAttributes().getNamedItem("name");
      if ("field".equals(child.getLocalName()) || "exclGroup".equals(child.getLocalName())) {
        if (name_attr != null && StringHelper.areEqual(name_attr.getValue(), name)) {
          sawCount++;
          if (sawCount == index) {
            // A field or exclGroup ends the search only as the last segment. An exclGroup may also
            // take exactly one more segment, searched inside it.
            if (segments.size() == 1) {
              outPath[0] = resolveBindPath(child, segments.get_Item(0));
              return child;
            }
            if ("exclGroup".equals(child.getLocalName()) && segments.size() == 2) {
              String[] scopedArr = new String[]{initialPath};
              XmlNode2 targeted = findNode(child, dropFirstSegment(segments), scopedArr);
              String scopedPath = scopedArr[0];
              if (targeted != null) {
                if (scopedPath == null) {
                  outPath[0] = null;
                } else {
                  outPath[0] = joinPath(resolveBindPath(child, segments.get_Item(0)), scopedPath);
                }
                return targeted;
              }
            }
          }
        }
      } else if ("subform".equals(child.getLocalName())) {
        if (name_attr == null) {
          // unnamed subforms are transparent for the path
          String[] scopedArr = new String[]{initialPath};
          XmlNode2 scoped = findNode(child, new GenericList<String>(segments), scopedArr);
          String scopedPath = scopedArr[0];
          if (scoped != null) {
            outPath[0] = scopedPath;
            return scoped;
          }
          // When the full path is not found inside the unnamed subform, a leading segment starting
          // with "#" is consumed by it and the rest is searched inside.
          if (StringHelper.startsWith((segments.get_Item(0)), "#")) {
            scopedArr[0] = scopedPath;
            scoped = findNode(child, dropFirstSegment(segments), scopedArr);
            scopedPath = scopedArr[0];
            if (scoped != null) {
              outPath[0] = scopedPath;
              return scoped;
            }
          }
        } else if (StringHelper.areEqual(name_attr.getValue(), name)) {
          sawCount++;
          if (sawCount == index) {
            String[] scopedArr = new String[]{initialPath};
            XmlNode2 scoped = findNode(child, dropFirstSegment(segments), scopedArr);
            String scopedPath = scopedArr[0];
            if (scoped != null) {
              // A null inner path, caused by a match="none" bind below, stays null instead of
              // being joined.
              if (scopedPath == null) {
                outPath[0] = null;
              } else {
                String basePath = resolveBindPath(child, segments.get_Item(0));
                outPath[0] = joinPath(basePath, scopedPath);
              }
              return scoped;
            }
          }
        }
      } else if (child.getNodeType() == 1) {
        String[] scopedArr = new String[]{initialPath};
        XmlNode2 scoped = findNode(child, new GenericList<String>(segments), scopedArr);
        String scopedPath = scopedArr[0];
        if (scoped != null) {
          outPath[0] = scopedPath;
          return scoped;
        }
      }
    }
    outPath[0] = null;
    return null;
  }


  public XmlNode2 getNode() {
    String[] dummy = new String[]{null};
    XmlNode2 n = resolve(getFieldName(), dummy);
    String xpath = dummy[0];
    return n;
  }

  private boolean hasChoiceList() {
    if (getNode() != null)
      return getNode().selectSingleNode("tpl:ui/tpl:choiceList", getTemplate().getNamespaceContext()) != null;
    return false;
  }

  /**
   * true selects the first tpl:items without presence="hidden", and false selects the first hidden
   * one. Callers need a resolved node, and each items element is assumed to have attributes.
   */
  private XmlNode2 findItem(boolean isSave) {
    Iterable<XmlNode2> items = (Iterable<XmlNode2>) getNode().selectNodes("tpl:items", getTemplate().getNamespaceContext());
    for (XmlNode2 child : items) {
      boolean childIsSave = true;
      XmlAttribute2 presence = child.getAttributes().getNamedItem("presence");
      if (presence != null && "hidden".equals(presence.getValue()))
        childIsSave = false;

      if (childIsSave == isSave)
        return child;
    }
    return null;
  }

  private GenericList<String> getItemValues(boolean isSave) {

    XmlNode2 item = findItem(isSave);
    if (item == null)
      return null;
    GenericList<String> values = new GenericList<String>();
    for (XmlNode2 node : (Iterable<XmlNode2>) item.getChildNodes())
      values.addItem(node.getInnerText());

    return values;
  }

  /**
   * Maps a value by position from the non-hidden items list to the hidden one. With visible
   * ["Yes","No"] and hidden ["1","0"], "No" becomes "0". The value is returned unchanged when it
   * is not in the visible list, when its position is past the hidden list's end, or when either
   * list is missing.
   */
  private String mapValue(String value) {
    GenericList<String> saveValues = getItemValues(true);
    GenericList<String> openValues = getItemValues(false);
    if (saveValues != null && openValues != null) {
      for (int i = 0; i < saveValues.size(); i++) {
        if (StringHelper.areEqual(saveValues.get_Item(i), value)) {
          if (i < openValues.size())
            return openValues.get_Item(i);
        }
      }
      return value;
    }
    return value;
  }


  public String getValue() {
    // When the bind has a non-empty match attribute, the text of the first data DOM element named
    // like the field anywhere ("//name") wins. getMatchType gives null without a node, so
    // lookupDefaultValue only runs once getNode has succeeded.
    if (!StringHelper.isNullOrEmpty(getMatchType()) && !StringHelper.isNullOrEmpty(lookupDefaultValue())) {
      return lookupDefaultValue();
    }
    String path = resolveValue();
    return path != null ? getTemplate().getXfaValue(path) : null;
  }


  /**
   * Choice-list values pass through mapValue first. The result is then stored twice: under the
   * field name and under the resolved path.
   */
  public void setValue(String value) {
    String valueToRecord = value;
    if (hasChoiceList()) {
      valueToRecord = mapValue(value);
    }
    String path = resolveValue();
    getTemplate().setXfaValue(getFieldName(), valueToRecord);
    getTemplate().setXfaValue(path, valueToRecord);
  }

  final XmlNode2 getBind(XmlNode2 node) {
    return node.selectSingleNode("tpl:bind", getTemplate().getNamespaceContext());
  }


  /**
   * Climbs from the field up to the template element, collecting match="dataRef" refs. The
   * innermost ref comes first, and each outer ref replaces every "$" in the collected value. For
   * example, field ref "$.name" under subform ref "$.customer" yields "$.customer.name". The
   * result is null when no such bind exists.
   */
  final String getDataRefPath() {
    String value = null;
    XmlNode2 node = getNode();
    while (node != null && !"template".equals(node.getLocalName())) {
      XmlNode2 bind = getBind(node);
      String refValue = null;
      if (bind != null && bind.getAttributes().getNamedItem("match") != null && "dataRef".equals(bind.getAttributes().getNamedItem(
          "match").getValue()) && bind.getAttributes().getNamedItem("ref") != null)
        refValue = bind.getAttributes().getNamedItem("ref").getValue();
      if (refValue != null) {
        if (value == null)
          value = refValue;
        else
          // "$" in the path collected so far stands for the enclosing ref
          value = StringHelper.replace(value, "$", refValue);
      }
      node = node.getParentNode();
    }
    return value;
  }


  /**
   * Requires a resolved node that has a name attribute.
   */
  private String lookupDefaultValue() {
    String name = getNode().getAttributes().getNamedItem("name").getValue();
    NodeCollection nodes = getTemplate().getDataDom().selectNodesByPath(StringHelper.concat(
        new String[]{
            "//",
            name
        }));
    if (nodes.getCount() > 0)
      return nodes.getItem(0).getInnerText();
    else
      return null;
  }

  private String getMatchType() {
    XmlNode2 node = getNode();
    XmlNode2 bind = null;
    if (node != null)
      bind = node.selectSingleNode("tpl:bind", getTemplate().getNamespaceContext());

    if (bind != null) {
      XmlAttribute2 match = bind.getAttributes().getNamedItem("match");
      if (match != null)
        return match.getValue();
    }
    return null;
  }
}
