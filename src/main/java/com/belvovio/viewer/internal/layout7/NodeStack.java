/*
 * Last-in first-out holder for FeatureFlags, passing push, pop, peek and size straight to a
 * GenericStack with no extra checks.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.GenericStack;

final class NodeStack
{
  private GenericStack<FeatureFlags> stack = new GenericStack<FeatureFlags>();

  final void push(FeatureFlags flags)
  {
    stack.push(flags);
  }

  final FeatureFlags pop()
  {
    return stack.pop();
  }

  final FeatureFlags peek()
  {
    return stack.peek();
  }

  final int size()
  {
    return stack.size();
  }
}
