/*
 * Walks a collection of layout nodes depth first and yields nodes that have no children, keeping a
 * stack of iterators. A node with children is not yielded; its child iterator is pushed instead.
 * When a child iterator runs out, it is popped, and hasNext at once yields the next node of the
 * enclosing iterator.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.Stack2;
import com.belvovio.viewer.internal.layout6.exceptions.InvalidOperationException2;

import java.util.Iterator;

    final class LeafIterator extends SingleValueIterator<LayoutNode> {

        /**
         * The top of the stack is the iterator of the deepest list being walked.
         */
        private final Stack2<Iterator<LayoutNode>> pending = new Stack2<>();

        public LeafIterator(ItemCollection<LayoutNode> lines) {
            this.pending.push(lines.getEnumerator());
        }

        @Override
        public boolean hasNext() {
            while (pending.size() > 0) {
                Iterator<LayoutNode> enumerator = pending.peek();
                if (enumerator.hasNext()) {
                    LayoutNode found = enumerator.next();
                    // A null node is yielded as it is, because only non-null nodes are checked for
                    // children.
                    if (found != null && found.getChildren6().size() > 0) {
                        pending.push(found.getChildren6().iterator());
                        continue;
                    } else {
                        setCurrent(found);
                        return true;
                    }
                } else {
                    pending.pop();
                    // a child list is done: go on with the next item of the enclosing list
                    if (pending.size() > 0) {
                        setCurrent(pending.peek().next());
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void remove46() {
            // Removal is not supported, and this always throws.
            throw new InvalidOperationException2(StringDecoder.decode(new byte[] {}));
        }

    }
