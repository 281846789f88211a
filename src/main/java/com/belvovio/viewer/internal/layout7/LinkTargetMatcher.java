/*
 * Matches a string against two configurable names and reports which one matched: 1 for the first,
 * 2 for the second, 0 for neither. getParent returns a shallow copy made with Object.clone, so
 * both names are shared with the copy.
 */
package com.belvovio.viewer.internal.layout7;

final class LinkTargetMatcher extends MimeTypeMatcher implements Cloneable
{
    @Override
    public final int indexOfMatch(final String s)
    {
        // The first name is tested first, so when both names match, the result is 1.
        if (equalsIfPresent(s, this.firstName))
        {
            return 1;
        }
        if (equalsIfPresent(s, this.secondName))
        {
            return 2;
        }
        return 0;
    }

    @Override
    final MimeTypeMatcher getParent()
    {
        return (MimeTypeMatcher)this.memberwiseClone();
    }

    public final void setFirstName(final String firstName)
    {
        this.firstName = firstName;
    }

    public final void setSecondName(final String secondName)
    {
        this.secondName = secondName;
    }

    /**
     * The class implements Cloneable, so clone succeeds here; the checked exception is still
     * rethrown unchecked so that callers need no throws clause.
     */
    private Object memberwiseClone()
    {
        try
        {
            return this.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            throw new IllegalStateException(ex);
        }
    }

    private String firstName;
    private String secondName;

}
