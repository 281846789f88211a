package com.belvovio.viewer.internal.c.a.pd.internal.cmap2;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

/// <summary>
/// Simple class implementing CMap keys
/// </summary>
public class CMapKey extends CloneableBase
{
    private long codeA;
    private long codeB;
    private String name;

    public CMapKey()
    {
    }

    public CMapKey(long codeA, long codeB, String name)
    {
        setCodeA(codeA);
        setCodeB(codeB);
        setName(name);
    }

    /**
     * A name longer than four characters counts as a named key rather than a hex code. A null name
     * throws here, because length() is called on it.
     */
    public boolean isNamed()
    {
        return getName().length() > 4;
    }

    /**
     * Names of up to four characters are parsed as a hex code, so "1F" gives 31. Longer names give
     * 0, which matches the isNamed test.
     */
    public long parseCode()
    {
        // 515 = hex number style with leading and trailing white space allowed
        if (getName().length() > 4)
            return 0;
        else
            return Int64Formatter.parse(getName(), 515);
    }

    /**
     * Copies both codes and the name into other. The name string is shared rather than duplicated.
     */
    public void copyTo(CMapKey other)
    {
        other.setCodeA(getCodeA());
        other.setCodeB(getCodeB());
        other.setName(getName());
    }

    public CMapKey copy()
    {
        CMapKey copy = new CMapKey();
        copyTo(copy);

        return copy;
    }

    /**
     * Creates a new object that is a copy of the current instance.
     *
     * @return
     *
     * A new object that is a copy of this instance.
     */
    @Override
    public final Object clone()
    {
        return copy();
    }

    /**
     * Checks whether two Keys are equal
     * @param other Key to compare with
     * @return True if equal, otherwise false
     */
    private boolean keysEqual(CMapKey other)
    {
        return other.getCodeA() == getCodeA() && other.getCodeB() == getCodeB() && ObjectHelper.areEqual(other.getName(), getName());
    }

    /**
     * Determines whether the specified .NET.System.Object instances are considered equal.
     *
     * @param obj
     * The object to compare with the current object.
     * @return
     *
     * True if the specified object  is equal to the current object; otherwise, false.
     */
    @Override
    public boolean equals(Object obj)
    {
        assert obj != null;

        if (ObjectHelper.referenceEquals(null, obj))
            return false;
        if (ObjectHelper.referenceEquals(this, obj))
            return true;
        if (!(obj instanceof CMapKey))
            return false;

        // Two keys are equal only when codeA, codeB and name all match.
        return keysEqual((CMapKey) obj);
    }

    /**
     * Delegates to equals on k1, so k1 must not be null.
     */
    public static boolean equal(CMapKey k1, CMapKey k2)
    {
        return k1.equals(k2);
    }

    /**
     * Serves as the default hash function. 
     *
     * @return
     *
     * A hash code for the current object.
     */
    @Override
    public int hashCode()
    {
        int result = (int) (codeA ^ (codeA >>> 32));
        result = 31 * result + (int) (codeB ^ (codeB >>> 32));
        return 31 * result + (name == null ? 0 : name.hashCode());
    }

    public long getCodeA()
    {
        return codeA;
    }

    public void setCodeA(long codeA)
    {
        this.codeA = codeA;
    }

    public long getCodeB()
    {
        return codeB;
    }

    public void setCodeB(long codeB)
    {
        this.codeB = codeB;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    @Override
    public Object Clone()
    {
        return copy();
    }

    @Override
    public void CloneTo(Object o)
    {
        copyTo((CMapKey) o);
    }
}
