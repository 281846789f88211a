/*
 * Value key made of a flag, a count and a label; equality compares all three, while the hash uses
 * only the flag and the count.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class CacheKey {
    private boolean enabled;
    private int count;
    private String label;

    /**
     * The flag sets the sign bit and the count is ORed in, so enabled with count 5 gives
     * 0x80000005. The label is left out, so keys that differ only by label share a hash, while
     * equal keys still hash alike.
     */
    public int hashCode() {
        int val = 0;

        if (this.enabled)
            val |= 0x80000000;

        val |= this.count;

        return val;
    }

    public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

    private boolean sameAs(CacheKey one) {
        if (one.enabled != this.enabled)
            return false;

        if (one.count != this.count)
            return false;

        // Labels are compared through TypeNames.areEqual rather than by reference.
        if (!TypeNames.areEqual(one.label, this.label))
            return false;

        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;

        if (!(obj instanceof CacheKey))
            return false;

        return sameAs((CacheKey)obj);
    }
}
