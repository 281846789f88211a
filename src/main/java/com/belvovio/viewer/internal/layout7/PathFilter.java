/*
 * Trims a ContentRange2 of the field parts the filter accepts. It walks every node and uses a
 * stack to pair field begins (type 22) with separators (23) or ends (24). Pairs and stray parts
 * are only recorded during the walk and are removed afterward by flush. Then finish removes
 * everything from any field still open through the last node. The returned range spans the first
 * and last nodes seen while no field was open, or null if there were none.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.GenericStack;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;

import java.util.ArrayList;

final class PathFilter
{
  private GenericStack<FieldPart> nodeStack;
  private ArrayList<Node2> deferredNodes;
  private ArrayList<NodePair> pendingPairs;

  private PathFilter()
  {
    nodeStack = new GenericStack<FieldPart>();
    deferredNodes = new ArrayList<Node2>();
    pendingPairs = new ArrayList<NodePair>();
  }

  static ContentRange2 filter(ContentRange2 range, Filter filter) throws Exception
  {
    if (!range.getDocument().isPrepared())
      range.getDocument().prepare();
    NodeCursor cursor = new NodeCursor(range);
    PathFilter pathFilter = new PathFilter();
    // node ends up as the last node visited; node1 and node2 track the first and last nodes found
    // outside any open field.
    Node2 node = null;
    Node2 node1 = null;
    Node2 node2 = null;
    while (true)
    {
      if (cursor.moveNext(true, true))
      {
        node = cursor.getCurrent();
        // 22, 23 and 24 are the start, separator and end parts of a field
        switch (node.getNodeType())
        {
          case 24:
            ToggleNode curve = (ToggleNode)node;
            if (filter.accept(curve))
              pathFilter.handleCurve(curve);
            continue;
          case 23:
            FieldSeparatorNode line = (FieldSeparatorNode)node;
            if (filter.accept(line))
              pathFilter.handleLine(line);
            continue;
          case 22:
            FieldBeginNode start = (FieldBeginNode)node;
            if (filter.accept(start))
              pathFilter.pushStart(start);
            continue;
        }
        // A non-field node counts toward the result only when no field part is on the stack.
        if (!pathFilter.hasPending())
        {
          node2 = node;
          if (node1 == null)
            node1 = node;
        }
      }
      else
        break;
    }
    pathFilter.flush();
    pathFilter.finish(node);
    return node1 != null ? new ContentRange2(node1, node2) : null;
  }

  private void pushStart(FieldBeginNode start)
  {
    nodeStack.push(start);
  }

  private void handleLine(FieldSeparatorNode line)
  {
    // The top part is popped. If it is not a begin, it is pushed back. If the begin had parts
    // beneath it, the separator takes its place. Otherwise, if NodePredicate matches, the begin
    // goes back on the stack; if not, the begin-to-separator span is queued for removal. A
    // separator met with nothing open is deferred and removed on its own.
    if (hasPending())
    {
      FieldPart fieldPart = nodeStack.pop();
      if (fieldPart.getNodeType() != 22)
      {
        nodeStack.push(fieldPart);
      }
      else
      {
        FieldBeginNode start = (FieldBeginNode)fieldPart;
        if (hasPending())
          nodeStack.push(line);
        else if (NodePredicate.matches(start, line))
          nodeStack.push(start);
        else
          ListUtil.add(pendingPairs, new NodePair(start, line));
      }
    }
    else
      ListUtil.add(deferredNodes, line);
  }

  private void handleCurve(ToggleNode curve)
  {
    // An end pops the top part. The begin-to-end span is queued only when that part is a begin
    // with nothing beneath it. An end met with nothing open is deferred and removed on its own.
    if (hasPending())
    {
      FieldPart fieldPart = nodeStack.pop();
      if (fieldPart.getNodeType() == 22 && !hasPending())
        ListUtil.add(pendingPairs, new NodePair(fieldPart, curve));
    }
    else
      ListUtil.add(deferredNodes, curve);
  }

  private void finish(Node2 node) throws Exception
  {
    if (hasPending())
    {
      // removes from the outermost open part up to the given node
      do
      {
        // With begins A then B open, B is popped first and then A, so the removal runs from A to
        // the node.
        FieldPart fieldPart = nodeStack.pop();
        if (nodeStack.size() <= 0)
        {
          RangeRemover.removeBetween(fieldPart, node);
          return;
        }
      }
      while (true);
    }
  }

  private void flush() throws Exception
  {
    for (Node2 node : deferredNodes)
    {
      node.remove();
    }
    for (NodePair pair : pendingPairs)
    {
      // Both endpoints are included in each removed range.
      RangeRemover.removeRange(pair.first, true, pair.second, true, 2);
    }
  }

  private boolean hasPending()
  {
    if (nodeStack.size() > 0)
      return true;
    return false;
  }

  static final class NodePair
  {
    Node2 first;
    Node2 second;

    NodePair(Node2 first, Node2 second)
    {
      this.first = first;
      this.second = second;
    }
  }
}
