package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ObjectUtil;

final class AttributeStripper implements MergeHandler
{
  private NestingTracker attrCollector;
  private Document2 context;
  private AttributeMap cachedList;

  AttributeStripper(Document2 context)
  {
    this.attrCollector = new NestingTracker();
    this.context = context;
  }

  // Collected List Building

  /**
   * Collects the imported nodes and adjusts the character attributes of
   * inline nodes inside hyperlink fields.
   */
  @Override
  public final Element4 importNode(Element4 target, Element4 sourceImport, boolean destinationInherit, CopyContext copyContext)
  {
    // The node is returned as is. Its attributes are changed in place and never copied.
    collect(sourceImport, destinationInherit);
    return sourceImport;
  }

  /**
   * Collects the node and, if requested, its descendants.
   */
  private void collect(Element4 source, boolean destinationInherit)
  {
    // The node is tracked before filtering so that isFieldCodeActive sees the state including this
    // node.
    attrCollector.track(source);

    filterElement(source);

    // Children are visited only when inheritance is requested. Below that, the whole subtree is
    // always collected.
    if (!destinationInherit || !source.isComposite())
      return;

    for (Element4 node : (CompositeNode) source)
      collect(node, true);
  }

  // Element Hook

  /**
   * Replaces character attributes of an inline node inside a hyperlink field
   * with the cached style attributes.
   */
  private void filterElement(Element4 element)
  {
    ShapeFrame dropCap = ObjectUtil.castOrNull(element, ShapeFrame.class);

    if (dropCap == null)
      return;
    if (!isFieldCodeActive())
      return;

    // Order matters: excluded keys go first, then the cached keys are toggled, and key 50 is
    // removed last so the cache cannot restore it.
    removeUnwanted(dropCap.getRunAttributes());
    applyCachedValues(dropCap.getRunAttributes());
    dropCap.getRunAttributes().remove(50);
  }

  /**
   * True if the innermost tracked item is a hyperlink field ('X' is field type 88).
   */
  private boolean isFieldCodeActive()
  {
    return attrCollector.isAtTopLevel()
      && attrCollector.peekItem().getFieldType() == 'X';
  }

  /**
   * Removes the excluded attributes.
   */
  private static void removeUnwanted(AttributeMap attrs)
  {
    for (int attrKey : attrs.getKeys())
    {
      if (isRemovedAttr(attrKey))
        attrs.remove(attrKey);
    }
  }

  /**
   * For every cached key, removes the attribute if present, otherwise sets the cached value.
   */
  private void applyCachedValues(AttributeMap next)
  {
    // Acts as a toggle: a key in both maps ends up absent. For example, cache {a} with node {a,b}
    // gives {b}, and node {b} gives {a,b}.
    for (int key : getCachedList().getKeys())
    {
      if (next.containsKey(key))
        next.remove(key);
      else next.set(key, getCachedList().get(key));
    }
  }

  /**
   * Gets the cached character attributes of style 85, without the excluded attributes.
   */
  private AttributeMap getCachedList()
  {
    // Built once per instance. If style 85 is missing, the map stays empty and applyCachedValues
    // changes nothing.
    if (cachedList == null)
    {
      NamedStyle codeStyle = context.getStyles().findStyle(85, false);
      if (codeStyle != null)
      {
        cachedList = codeStyle.buildCharacterProps(0);

        for (int key : cachedList.getKeys())
        {
          if (isRemovedAttr(key))
            cachedList.remove(key);
        }
      }
      else cachedList = new AttributeMap();
    }

    return cachedList;
  }

  /**
   * The same key set is stripped from node attributes and from the cached style attributes.
   */
  private static boolean isRemovedAttr(int key)
  {
    switch (key)
    {
      case 140:
      case 160:
      case 500:
      case 510:
      case 520:
        return true;
      default:
        return false;
    }
  }
}
