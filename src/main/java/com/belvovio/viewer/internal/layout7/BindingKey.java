/*
 * Holds one binding position with an enabled flag and a flag for whether it matches an expected
 * binding, all fixed at construction. The match test runs once in the constructor against the raw
 * argument, while the stored position wraps the argument and index in a ChunkIndex. Equality
 * compares both flags and the position through isSamePosition.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

class BindingKey
{

    public BindingKey(final Argument binding, final int bindingIndex, final boolean enabled, final ChunkIndex expectedBinding)
            throws Exception
    {
        this.binding = new ChunkIndex(binding, bindingIndex);
        this.enabled = enabled;
        this.matched = matches(binding, bindingIndex, expectedBinding);
    }

    private ChunkIndex binding;

    final ChunkIndex getBinding()
    {
        return this.binding;
    }

    private boolean enabled;

    final boolean isEnabled()
    {
        return this.enabled;
    }

    private boolean matched;

    final boolean isMatched()
    {
        return this.matched;
    }

    /**
     * A null expected binding never matches. A chunk that ArgumentHelper judges the same matches
     * at any index, while the identical instance matches only from the expected index on: with
     * isSame false, expected index 2 matches bindingIndex 3 but not 1.
     */
    private static boolean matches(final Argument binding, final int bindingIndex, final ChunkIndex expectedBinding)
    {
        return expectedBinding != null && (ArgumentHelper.isSame(expectedBinding.getChunk(), binding) || expectedBinding.getChunk() == binding && expectedBinding.getIndex() <= bindingIndex);
    }

    @Override
    public boolean equals(final Object obj)
    {
        return this.isEqualTo(ArchiveUtil.castTo(obj, BindingKey.class));
    }

    public final boolean isEqualTo(final BindingKey value)
    {
        // A null argument, including any non-BindingKey that equals passes through castTo, is
        // unequal.
        if (ArchiveUtil.referenceEquals(null, value))
        {
            return false;
        }
        if (ArchiveUtil.referenceEquals(this, value))
        {
            return true;
        }
        return this.enabled == value.enabled && this.matched == value.matched && this.binding.isSamePosition(value.binding);
    }

    @Override
    public int hashCode()
    {
        return super.hashCode();
    }
}
