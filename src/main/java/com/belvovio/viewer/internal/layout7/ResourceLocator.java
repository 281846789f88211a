/*
 * Resolves a name to a locator, returning the looked-up index pair when one exists and otherwise
 * wrapping the name itself.
 */
package com.belvovio.viewer.internal.layout7;

abstract class ResourceLocator
{
    static ResourceLocator forName(final String name) {
        IndexPair pair;
        if ((pair = NodeHelper.lookupIndexPair(name)) != null) {
            return pair;
        }
        return new ChartDataAccess(name);
    }

    abstract boolean matches(final ResourceLocator other, final int options);
}
