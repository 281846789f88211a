/*
 * Wraps a char[] in place and serves it only through Character-boxed get/set, since it implements
 * no primitive buffer interface. Long indexes are narrowed with an int cast.
 */
package com.belvovio.viewer.internal.flatarray;

import java.util.Iterator;

public class CharArray extends FlatArray
{
    private final char[] chars;

    public CharArray(Object data)
    {
        // No copy is made; data that is not a char[] throws ClassCastException.
        chars = (char[])data;
    }

    @Override
    public int size()
    {
        return chars.length;
    }

    @Override
    public long longSize()
    {
        return chars.length;
    }

    public Character getBoxed(int index)
    {
        return chars[index];
    }

    public void setBoxed(int index, Character value)
    {
        // A null Character throws NullPointerException when unboxed.
        chars[index] = value;
    }

    public Character getBoxed(long index)
    {
        return chars[(int)index];
    }

    public void setBoxed(long index, Character value)
    {
        chars[(int)index] = value;
    }

    @Override
    public boolean isFlat()
    {
        return true;
    }

    @Override
    public Object array()
    {
        return chars;
    }

    @Override
    public Iterator<Character> iterator()
    {
        return new CharArrayIterator(chars);
    }

    @Override
    public void set(long index, Object value)
    {
        // Any value that is not a Character throws ClassCastException.
        setBoxed(index, (Character)value);
    }

    @Override
    public void set(int index, Object value)
    {
        setBoxed(index, (Character)value);
    }

    @Override
    public Object get(long index)
    {
        return getBoxed(index);
    }

    @Override
    public Object get(int index)
    {
        return getBoxed(index);
    }
}
