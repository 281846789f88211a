/*
 * Generic pair with public mutable fields; hashCode XORs both hashes and equals compares both
 * fields with their own equals.
 */
package com.belvovio.viewer.internal.imaging.shared.core.lib.pairs;

public class Pair<T1, T2>
{
    public T1 first;
    public T2 second;

    public Pair(T1 first, T2 second)
    {
        this.first = first;
        this.second = second;
    }

    @Override
    public int hashCode ()
    {
        return first.hashCode() ^ second.hashCode();
    }

    @Override
    public boolean equals (Object obj)
    {
        Pair pair2 = (Pair)obj;
        // A null argument passes the cast and reaches this check, returning false.
        if (pair2 == null)
        {
            return false;
        }
        if (pair2 == this)
        {
            return true;
        }
        return (first.equals(pair2.first) && second.equals(pair2.second));
    }
}
