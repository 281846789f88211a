/*
 * Count and limit: ByteMatcher accepts a suffix only once the count reaches the limit.
 */
package com.belvovio.viewer.internal.c.a.cd.support.matching;

public interface LimitCounter {
    int getLimit();

    void setLimit(int value);

    int getCount();

    void setCount(int value);
}
