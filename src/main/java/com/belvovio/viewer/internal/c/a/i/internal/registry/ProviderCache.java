package com.belvovio.viewer.internal.c.a.i.internal.registry;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.metadata.Assembly;
import com.belvovio.viewer.internal.c.a.i.internal.provider.DefaultTypeProvider;

/**
 * Cache of assembly information.
 */
public class ProviderCache {
    // region private static

    // Types cache.
    private static Assembly[] types;
    /**
     * Starts at 0 to match the static block, so the cache holds an empty array until another
     * revision is requested.
     */
    private static int currentIndex;

    // endregion
    // region ctors

    static {
        initialize(0);
    }

    // endregion
    // region public methods

    /**
     * Get cached assemblies, reloading them when the requested mode differs from the current one.
     *
     * @param revision is cache mode.
     * @return cached assemblies.
     */
    public static Assembly[] getTypes(int revision) {
        // A repeated revision returns the same array instance without reloading.
        if (currentIndex == revision) {
            return types;
        }

        // initialize runs before currentIndex is updated. If it throws, as revision 2 or any
        // unknown value does, the previous index and types stay in place and the next call tries
        // again.
        initialize(revision);
        currentIndex = revision;

        return types;
    }

    // endregion
    // region private methods
    private static void initialize(int index) {
        switch (index) {
            case 0: {
                // Clean cache.
                resetTypes();
                break;
            }
            case 1: {
                // Load assemblies from the default provider.
                loadDefaultTypes();
                break;
            }
            case 2: {
                fail();
                break;
            }
            default:
                throw new NotImplementedException();
        }
    }

    private static void resetTypes() {
        types = new Assembly[0];
    }

    private static void fail() {
        throw new NotImplementedException();
    }

    private static void loadDefaultTypes() {
        types = new DefaultTypeProvider().getTypes();
    }

    // endregion
}
