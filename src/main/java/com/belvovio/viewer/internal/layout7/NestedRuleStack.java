/*
 * Tracks nested rule blocks, each paired with its own list of flagged items, and hands callers the
 * list for the innermost open block. Outside any block, currentItems returns a root list and
 * currentRule returns null. Both stacks are created on the first push and are pushed and popped
 * together, so they stay the same depth.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NodeStack;

import java.util.ArrayList;

final class NestedRuleStack {
  private ArrayList<FlaggedItem> rootItems = new ArrayList<FlaggedItem>();

  private NodeStack<ArrayList<FlaggedItem>> listStack = null;

  private NodeStack<RuleBlock> ruleStack = null;

  final void push(RuleBlock rule) {
    if (listStack == null)
      listStack = new NodeStack<ArrayList<FlaggedItem>>();
    if (ruleStack == null)
      ruleStack = new NodeStack<RuleBlock>();
    ArrayList<FlaggedItem> list = new ArrayList<FlaggedItem>();
    listStack.push(list);
    ruleStack.push(rule);
  }

  final void pop() {
    // Throws when either stack is empty, so a pop with no open block is reported rather than
    // ignored.
    if (listStack.size() == 0 || ruleStack.size() == 0)
      throw new IllegalStateException("The stack of nested rule lists is empty.");
    ruleStack.pop();
    listStack.pop();
  }

  final boolean isEmpty() {
    return (listStack == null || listStack.size() == 0);
  }

  final ArrayList<FlaggedItem> currentItems() {
    if (isEmpty())
      return this.rootItems;
    return listStack.peek();
  }

  final RuleBlock currentRule() {
    if (isEmpty())
      return null;
    return ruleStack.peek();
  }
}
