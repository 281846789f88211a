/*
 * Base for strategies that turn one ListItem into a list of ListItems by way of a ModelNavigator.
 * The create method maps a strategy code to a concrete walker. The helper methods refresh a
 * StyleSet4 and then append the point the owner finds for its cursor, target, tail or head. The
 * strict flag passes to every walker created, including those nested through processKind.
 */
package com.belvovio.viewer.internal.layout7;

import java.util.ArrayList;

abstract class NodeWalker
{
  private ModelNavigator owner;
  private boolean strict;

  protected NodeWalker(ModelNavigator owner, boolean strict)
  {
    this.owner = owner;
    this.strict = strict;
  }

  /**
   * Any code not listed, as well as the explicit code 7, yields a DefaultWalker.
   */
  public static NodeWalker create(ModelNavigator owner, int strategy, boolean strict)
  {
    switch (strategy)
    {
      case 0:
        return new AncestorChain(owner, strict);
      case 12:
        return new ArrayListCollector(owner, strict);
      case 10:
        return new ChildListSelector(owner, strict);
      case 2:
        return new ChildCollector(owner, strict);
      case 1:
        return new ShapeChildCollector(owner, strict);
      case 3:
        return new SiblingExpander(owner, strict);
      case 7:
        return new DefaultWalker(owner, strict);
      case 5:
        return new FollowingSiblings(owner, strict);
      case 11:
        return new ItemListProvider(owner, strict);
      case 4:
        return new ItemListExpander(owner, strict);
      case 8:
        return new ReferenceListResolver(owner, strict);
      case 6:
        return new SiblingFinder(owner, strict);
      case 9:
        return new FrameWalker(owner, strict);
    }
    return new DefaultWalker(owner, strict);
  }

  public abstract ArrayList<ListItem> process(ListItem item);

  protected final void appendStart(ArrayList<ListItem> output, StyleSet4 context)
  {
    context.refresh();
    output.add(owner.findPoint(context.getCursor()));
  }

  /**
   * The target is added unless checkStrict and the walker's own strict flag are both true.
   */
  protected final void appendStartUnlessStrict(ArrayList<ListItem> output, StyleSet4 context, boolean checkStrict)
  {
    context.refresh();
    if (!checkStrict || !strict)
      output.add(owner.findPoint(context.getTarget()));
  }

  protected final void appendEnd(ArrayList<ListItem> output, StyleSet4 context)
  {
    context.refresh();
    output.add(owner.findPoint(context.getTail()));
  }

  protected final void appendCenter(ArrayList<ListItem> output, StyleSet4 context)
  {
    context.refresh();
    output.add(owner.findPoint(context.getHead()));
  }

  /**
   * Returns the first item produced by the code-8 strategy, or null when that strategy yields
   * nothing.
   */
  protected final ListItem first(ListItem context)
  {
    ArrayList < ListItem >
    arr = processKind(8, context);
    arr.size();
    if (arr.size() == 0)
      return null;
    return arr.get(0);
  }

  /**
   * Builds a fresh walker that shares this owner and strictness, so nested walks keep the same
   * mode.
   */
  protected final ArrayList<ListItem> processKind(int method, ListItem context)
  {
    NodeWalker r = create(owner, method, strict);
    return r.process(context);
  }

  protected final ModelNavigator getOwner()
  {
    return owner;
  }

  protected final boolean isStrict()
  {
    return strict;
  }
}
