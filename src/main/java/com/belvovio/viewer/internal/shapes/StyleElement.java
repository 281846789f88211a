/*
 * Represents one node of a styled element tree, holding its tag and type, a parent link, a style
 * map, attribute maps and children kept in a map keyed by Integer position. Every constructor
 * seeds the attributes with stroke-width "-1" through initDefaults. applyInheritedStyles later
 * folds the attributes into the style map, where a value already set in the styles or in their
 * inline "style" string takes precedence. copy rebuilds the element and, recursively, everything
 * below it.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.shapes.common.system.StringBuilderUtils;

import java.util.ArrayList;
import java.util.HashMap;

class StyleElement
{
  private StyleElement parent = null;
  private int index = 0;
  /**
   * The constructors that take a map replace this one with the caller's map, so that map is shared
   * rather than copied.
   */
  private HashMap styles = new HashMap();
  private HashMap attributes = new HashMap();
  private HashMap presentationAttributes = new HashMap();
  HashMap extras = new HashMap();
  /**
   * Keys are expected to be Integers 0 to size-1, because copy looks children up that way.
   */
  private HashMap childElements = new HashMap();
  private String tag = "";
  private String label;
  private String type = "";
  ArrayList nodes = new ArrayList();
  ArrayList items = new ArrayList();
  ArrayList shapes = new ArrayList();
  ArrayList lines = new ArrayList();
  ArrayList texts = new ArrayList();
  ArrayList images = new ArrayList();
  private PathBuilder resolver = null;
  private int order = -1;
  ArrayList groups = new ArrayList();
  ArrayList links = new ArrayList();
  ArrayList fills = new ArrayList();
  ArrayList strokes = new ArrayList();
  ArrayList clips = new ArrayList();
  ArrayList masks = new ArrayList();
  HashMap defs = new HashMap();

  public StyleElement(String aTag, HashMap someStyles, StyleElement parentElement)
  {
    setTag(aTag);
    setLabel("");
    setParent(parentElement);
    setStyles(someStyles);
    initDefaults();
  }

  public StyleElement(String aTag, String aContent, HashMap someStyles, StyleElement parentElement, int selectIndex)
  {
    setLabel(aContent);
    setTag(aTag);
    setParent(parentElement);
    setStyles(someStyles);
    setIndex(selectIndex);
    initDefaults();
  }

  public StyleElement(String aTag, HashMap someStyles, StyleElement parentElement, int selectIndex)
  {
    setTag(aTag);
    setLabel("");
    setParent(parentElement);
    setStyles(someStyles);
    setIndex(selectIndex);
    initDefaults();
  }

  /**
   * Leaves tag empty and label null; only the stroke-width default is set.
   */
  public StyleElement()
  {
    initDefaults();
  }

  public StyleElement getParentNode()
  {
    return getParent();
  }

  public StyleElement getParent()
  {
    return this.parent;
  }

  public void setParent(StyleElement value)
  {
    this.parent = value;
  }

  public int getIndex()
  {
    return this.index;
  }

  public void setIndex(int value)
  {
    this.index = value;
  }

  public HashMap getStyles()
  {
    return this.styles;
  }

  public void setStyles(HashMap value)
  {
    this.styles = value;
  }

  public HashMap getAttributes()
  {
    return this.attributes;
  }

  public HashMap getPresentationAttributes()
  {
    return this.presentationAttributes;
  }

  public HashMap getChildElements()
  {
    return this.childElements;
  }

  public String getTag()
  {
    return tag;
  }

  public void setTag(String value)
  {
    this.tag = value;
  }

  public void setLabel(String value)
  {
    this.label = value;
  }

  public String getType()
  {
    return this.type;
  }

  public void setType(String value)
  {
    this.type = value;
  }

  public void setOrder(int value)
  {
    this.order = value;
  }

  public void applyInheritedStyles()
  {
    HashMap _styles = parseStyle(this);

    // A stroke with no stroke-width anywhere gets width "1". Because this runs before the
    // attribute loop, the "-1" default attribute is then skipped.
    if ((getStyles().containsKey("stroke") || _styles.containsKey("stroke"))
            && !getStyles().containsKey("stroke-width")
            && !_styles.containsKey("stroke-width"))
    {
      getStyles().put("stroke-width", "1");
    }

    for (Object _styleAttribute : getAttributes().keySet())
    {
      String styleAttribute = StringBuilderUtils.asString(_styleAttribute);

      // Example: with styles {style="fill: red"} and attribute fill=blue, fill is skipped. Without
      // such a value it is copied over, which is how the "-1" stroke-width default reaches the
      // styles when nothing sets a width.
      boolean skipAttribute = false;

      if (getStyles().containsKey(styleAttribute))
      {
        skipAttribute = true;
      }
      else if (getStyles().containsKey("style"))
      {
        if (_styles.containsKey(styleAttribute))
        {
          skipAttribute = true;
        }
      }

      if (!skipAttribute) // Attributes only fill in what the styles do not set
      {
        getStyles().put(styleAttribute, getAttributes().get(styleAttribute));
      }
    }
  }

  public Object copy()
  {
    // The new element already carries the stroke-width "-1" default, so the attribute loop below
    // overwrites stroke-width while adding other keys only when absent.
    StyleElement styleSource = new StyleElement();

    for (Object _style : getStyles().keySet())
    {
      String style = StringBuilderUtils.asString(_style);
      if (!styleSource.getStyles().containsKey(style))
      {
        styleSource.getStyles().put(style,
                getStyles().get(style));
      }
    }
    for (Object _attr : getAttributes().keySet())
    {
      String attr = StringBuilderUtils.asString(_attr);
      if (!styleSource.getAttributes().containsKey(attr) || "stroke-width".equals(attr))
      {
        styleSource.getAttributes().put(attr,
                getAttributes().get(attr));
      }
    }
    for (Object _pattr : getPresentationAttributes().keySet())
    {
      String pattr = StringBuilderUtils.asString(_pattr);
      if (!styleSource.getPresentationAttributes().containsKey(pattr))
      {
        styleSource.getPresentationAttributes().put(pattr,
                getPresentationAttributes().get(pattr));
      }
    }
    for (Object _extra : extras.keySet())
    {
      String extra = StringBuilderUtils.asString(_extra);
      if (!styleSource.extras.containsKey(extra))
      {
        styleSource.extras.put(extra,
                extras.get(extra));
      }
    }

    // The parent is shared, but the copy is not added to the parent's children; label, order and
    // the lists are not carried over, and map values are the same object references.
    styleSource.setTag(getTag());
    styleSource.setType(getType());
    styleSource.setParent(getParent());
    styleSource.setIndex(getIndex());

    int childCount = getChildElements().size();
    for (int i = 0; i < childCount; i++)
    {
      // Children are fetched by Integer key 0 to count-1 and copied recursively, and the copies
      // are stored under consecutive keys in the same order.
      StyleElement childNode = (StyleElement)getChildElements().get(i);
      styleSource.getChildElements().put(styleSource.getChildElements().size(), childNode.copy());
    }
    return styleSource;
  }

  private void initDefaults()
  {
    getAttributes().put("stroke-width", "-1");
  }

  // Splits the "style" attribute into name/value pairs.
  private static HashMap parseStyle(StyleElement source)
  {
    HashMap _styles = new HashMap();

    if (!source.getStyles().containsKey("style"))
    {
      return _styles;
    }

    // Declarations are split on ";" and each one on ":". A declaration without a colon is dropped
    // and text after a second colon is ignored, so "fill: red" becomes fill → red.
    String[] array = ShapeUtils.splitByAll(StringBuilderUtils.asString(source.getStyles().get("style")), new String[] {";"});
    for (String element : array)
    {
      String[] tokens = ShapeUtils.splitByAll(element, new String[] {":"});
      int linkCount = tokens.length;
      if (linkCount >= 2)
      {
        _styles.put(tokens[0].trim(), tokens[1].trim());
      }
    }
    return _styles;
  }
}
