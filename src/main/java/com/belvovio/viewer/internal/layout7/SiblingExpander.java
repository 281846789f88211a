package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ListUtil;

import java.util.ArrayList;

final class SiblingExpander extends NodeWalker
{

  public SiblingExpander(ModelNavigator wanderer, boolean operFalseOnly)
  {
    super(wanderer, operFalseOnly);
  }

  @Override
  public final ArrayList<ListItem> process(ListItem preceder)
  {
    // Get the items of kind 2.
    ArrayList<ListItem> result = processKind(2, preceder);

    ArrayList<ListItem> siblings = new ArrayList<ListItem>();

    // Output keeps the order of the kind-2 pass. Each kind-2 item is followed directly by its own
    // kind-3 items, and other items appear alone.
    for (ListItem predecessor : result)
    {
      ListUtil.add(siblings, predecessor);

      // An item of kind 2 is followed by its items of kind 3.
      if (predecessor.getKind() == 2)
        ListUtil.addAll(siblings, processKind(3, predecessor));
    }
    return siblings;
  }
}
