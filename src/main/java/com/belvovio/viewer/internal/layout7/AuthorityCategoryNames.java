/*
 * Maps authority category numbers 1 through 7 to display names held in a PrCache, and exposes one
 * shared instance built when the class loads.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.PrCache;

public class AuthorityCategoryNames
{
    public AuthorityCategoryNames()
    {
        this.categories = new PrCache<String>();
        this.categories.set(1, "Cases");
        this.categories.set(2, "Statutes");
        this.categories.set(3, "Other Authorities");
        this.categories.set(4, "Rules");
        this.categories.set(5, "Treatises");
        this.categories.set(6, "Regulations");
        this.categories.set(7, "Constitutional Provisions");
    }

    public static AuthorityCategoryNames getInstance()
    {
        return AuthorityCategoryNames.instance;
    }

    /**
     * Looks the number up in the cache and falls back to its decimal text, so an unmapped 9 yields
     * "9"; the result is never null.
     */
    public String get(int number)
    {
        String category;
        if ((category = this.categories.get(number)) != null)
        {
            return category;
        }
        return Integer.toString(number);
    }

    private PrCache<String> categories;
    private static AuthorityCategoryNames instance = new AuthorityCategoryNames();
}
