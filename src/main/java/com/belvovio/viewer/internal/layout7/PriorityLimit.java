/*
 * Defines a type-3 inline node whose limit and maximum are both Integer.MAX_VALUE and whose fixed
 * priority is Integer.MIN_VALUE + 4. It produces an InlineCodeNode carrying its group id and
 * counts as active whenever it is not suppressed.
 */
package com.belvovio.viewer.internal.layout7;

final class PriorityLimit extends InlineNode
{
    public PriorityLimit(final InlineOwner owner, final int n)
    {
        super(owner, n, Integer.MAX_VALUE);
    }
    
    @Override
    final Element2 createEvent()
    {
        return new InlineCodeNode(this.getGroupId());
    }
    
    @Override
    final boolean isSameKind(final InlineNode cn)
    {
        // Merging needs the other node to be type 3 in the same group, and this node to be neither
        // suppressed nor split; the other node's suppressed and split states are not checked.
        return 3 == cn.getType() && !this.isSuppressed() && this.getGroupId() == cn.getGroupId() && !this.isSplit();
    }
    
    @Override
    final int getType()
    {
        return 3;
    }
    
    @Override
    final int getPriority()
    {
        return -2147483644;
    }
    
    @Override
    final int getMaxValue()
    {
        return Integer.MAX_VALUE;
    }
    
    @Override
    protected final boolean isActive()
    {
        return !this.isSuppressed();
    }
    
    @Override
    protected final int getLimit()
    {
        return Integer.MAX_VALUE;
    }
}
