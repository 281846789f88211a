/*
 * Hands out shared Pen objects, one per preset, each built on first request by wrapping the result
 * of copy() on the matching DefaultBlock value. Every getter takes the same path: it checks its
 * own static field for null, and on the first call it builds the pen, stores it, sets its
 * modifiable flag to false and returns it. Later calls skip that work and return the stored
 * reference, so all callers share one instance per preset. The static fields are the only state,
 * each written by exactly one getter, and nothing in the class clears them. Getters do not depend
 * on one another, so they can be called in any order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics6;

/**
 * Shared pens, each created on first request from a predefined value and marked as not modifiable.
 */
public final class LazyRegistry {
    /**
     * Each field caches the pen for the DefaultBlock getter with the same suffix, cachedI for getI
     * and so on; null means not built yet, and only the matching getCached method assigns it.
     */
    private static Pen cachedI;
    private static Pen cachedF;
    private static Pen cachedJ;
    private static Pen cachedT;
    private static Pen cachedB;
    private static Pen cachedD;
    private static Pen cachedU;
    private static Pen cachedE;
    private static Pen cachedH;
    private static Pen cachedK;
    private static Pen cachedV;
    private static Pen cachedC;
    private static Pen cachedY;
    /**
     * Series 0 uses the suffixes If, L, T, V, P, U, J, H, Y, N, K, F in that order; series 1
     * through 9 repeat this order, and the getters below follow the field order.
     */
    private static Pen cached0If;
    private static Pen cached0L;
    private static Pen cached0T;
    private static Pen cached0V;
    private static Pen cached0P;
    private static Pen cached0U;
    private static Pen cached0J;
    private static Pen cached0H;
    private static Pen cached0Y;
    private static Pen cached0N;
    private static Pen cached0K;
    private static Pen cached0F;
    /**
     * Series 1 fields, filled only by the getCached1 getters from the DefaultBlock get1 values.
     */
    private static Pen cached1If;
    private static Pen cached1L;
    private static Pen cached1T;
    private static Pen cached1V;
    private static Pen cached1P;
    private static Pen cached1U;
    private static Pen cached1J;
    private static Pen cached1H;
    private static Pen cached1Y;
    private static Pen cached1N;
    private static Pen cached1K;
    private static Pen cached1F;
    /**
     * Series 2 fields, same twelve suffixes, each paired with a DefaultBlock get2 getter.
     */
    private static Pen cached2If;
    private static Pen cached2L;
    private static Pen cached2T;
    private static Pen cached2V;
    private static Pen cached2P;
    private static Pen cached2U;
    private static Pen cached2J;
    private static Pen cached2H;
    private static Pen cached2Y;
    private static Pen cached2N;
    private static Pen cached2K;
    private static Pen cached2F;
    /**
     * Series 3 fields; like every field here, each stays null until its own getter first succeeds.
     */
    private static Pen cached3If;
    private static Pen cached3L;
    private static Pen cached3T;
    private static Pen cached3V;
    private static Pen cached3P;
    private static Pen cached3U;
    private static Pen cached3J;
    private static Pen cached3H;
    private static Pen cached3Y;
    private static Pen cached3N;
    private static Pen cached3K;
    private static Pen cached3F;
    /**
     * Series 4 fields, written once by the getCached4 getters and never reset afterwards.
     */
    private static Pen cached4If;
    private static Pen cached4L;
    private static Pen cached4T;
    private static Pen cached4V;
    private static Pen cached4P;
    private static Pen cached4U;
    private static Pen cached4J;
    private static Pen cached4H;
    private static Pen cached4Y;
    private static Pen cached4N;
    private static Pen cached4K;
    private static Pen cached4F;
    /**
     * Series 5 fields, each backing one getCached5 method.
     */
    private static Pen cached5If;
    private static Pen cached5L;
    private static Pen cached5T;
    private static Pen cached5V;
    private static Pen cached5P;
    private static Pen cached5U;
    private static Pen cached5J;
    private static Pen cached5H;
    private static Pen cached5Y;
    private static Pen cached5N;
    private static Pen cached5K;
    private static Pen cached5F;
    /**
     * Series 6 fields, keyed to the DefaultBlock get6 getters by suffix.
     */
    private static Pen cached6If;
    private static Pen cached6L;
    private static Pen cached6T;
    private static Pen cached6V;
    private static Pen cached6P;
    private static Pen cached6U;
    private static Pen cached6J;
    private static Pen cached6H;
    private static Pen cached6Y;
    private static Pen cached6N;
    private static Pen cached6K;
    private static Pen cached6F;
    /**
     * Series 7 fields, same suffix order as series 0.
     */
    private static Pen cached7If;
    private static Pen cached7L;
    private static Pen cached7T;
    private static Pen cached7V;
    private static Pen cached7P;
    private static Pen cached7U;
    private static Pen cached7J;
    private static Pen cached7H;
    private static Pen cached7Y;
    private static Pen cached7N;
    private static Pen cached7K;
    private static Pen cached7F;
    /**
     * Series 8 fields, filled on first request by the getCached8 getters.
     */
    private static Pen cached8If;
    private static Pen cached8L;
    private static Pen cached8T;
    private static Pen cached8V;
    private static Pen cached8P;
    private static Pen cached8U;
    private static Pen cached8J;
    private static Pen cached8H;
    private static Pen cached8Y;
    private static Pen cached8N;
    private static Pen cached8K;
    private static Pen cached8F;
    /**
     * Series 9 fields, the last series with all twelve suffixes.
     */
    private static Pen cached9If;
    private static Pen cached9L;
    private static Pen cached9T;
    private static Pen cached9V;
    private static Pen cached9P;
    private static Pen cached9U;
    private static Pen cached9J;
    private static Pen cached9H;
    private static Pen cached9Y;
    private static Pen cached9N;
    private static Pen cached9K;
    private static Pen cached9F;
    /**
     * Series 10 holds eight fields, If through H, in the same order as the earlier series.
     */
    private static Pen cached10If;
    private static Pen cached10L;
    private static Pen cached10T;
    private static Pen cached10V;
    private static Pen cached10P;
    private static Pen cached10U;
    private static Pen cached10J;
    private static Pen cached10H;

    /**
     * Private and empty, so no instance is ever created; all access goes through the static
     * getters.
     */
    private LazyRegistry() {
    }

    /**
     * Sets the pattern every getter below repeats: the first call builds and stores the pen, later
     * calls skip the block and return the stored one, so every caller gets the same Pen instance.
     */
    public static Pen getCachedI() {
        // A null field is the only sign that the pen is missing; the class never sets a field back
        // to null, so once a build succeeds this branch is skipped from then on.
        if (cachedI == null) {
            // The pen wraps the result of copy(), not the value getI() returned directly; if
            // getI() returns null, the copy() call throws NullPointerException before the
            // assignment, so cachedI stays null and the next call tries again.
            cachedI = new Pen(DefaultBlock.getI().copy());
            // This runs before the return, so every pen this method hands out already has
            // modifiable set to false.
            cachedI.modifiable = false;
        }
        // Example: call this twice and both calls return the same reference, because the second
        // call finds cachedI non-null and skips the build.
        return cachedI;
    }

    /**
     * Wraps a copy of DefaultBlock.getF() once, then returns that same pen on every later call.
     */
    public static Pen getCachedF() {
        if (cachedF == null) {
            cachedF = new Pen(DefaultBlock.getF().copy());
            cachedF.modifiable = false;
        }
        return cachedF;
    }

    /**
     * First call builds from DefaultBlock.getJ().copy(); after that cachedJ is returned as is.
     */
    public static Pen getCachedJ() {
        if (cachedJ == null) {
            cachedJ = new Pen(DefaultBlock.getJ().copy());
            cachedJ.modifiable = false;
        }
        return cachedJ;
    }

    /**
     * If DefaultBlock.getT() or copy() throws, cachedT stays null and the next call retries the
     * build.
     */
    public static Pen getCachedT() {
        if (cachedT == null) {
            cachedT = new Pen(DefaultBlock.getT().copy());
            cachedT.modifiable = false;
        }
        return cachedT;
    }

    /**
     * Builds from DefaultBlock.getB() on first use; each caller then receives the identical pen.
     */
    public static Pen getCachedB() {
        if (cachedB == null) {
            cachedB = new Pen(DefaultBlock.getB().copy());
            cachedB.modifiable = false;
        }
        return cachedB;
    }

    /**
     * cachedD is filled once from DefaultBlock.getD().copy() and is not replaced afterwards.
     */
    public static Pen getCachedD() {
        if (cachedD == null) {
            cachedD = new Pen(DefaultBlock.getD().copy());
            cachedD.modifiable = false;
        }
        return cachedD;
    }

    /**
     * Same lazy build as getCachedI, sourced from DefaultBlock.getU().
     */
    public static Pen getCachedU() {
        if (cachedU == null) {
            cachedU = new Pen(DefaultBlock.getU().copy());
            cachedU.modifiable = false;
        }
        return cachedU;
    }

    /**
     * Returns the shared pen for DefaultBlock.getE(), creating it only when cachedE is still null.
     */
    public static Pen getCachedE() {
        if (cachedE == null) {
            cachedE = new Pen(DefaultBlock.getE().copy());
            cachedE.modifiable = false;
        }
        return cachedE;
    }

    /**
     * First call wraps DefaultBlock.getH().copy(); the pen's modifiable flag is false before it is
     * returned.
     */
    public static Pen getCachedH() {
        if (cachedH == null) {
            cachedH = new Pen(DefaultBlock.getH().copy());
            cachedH.modifiable = false;
        }
        return cachedH;
    }

    /**
     * Hands every caller the single pen built from DefaultBlock.getK().
     */
    public static Pen getCachedK() {
        if (cachedK == null) {
            cachedK = new Pen(DefaultBlock.getK().copy());
            cachedK.modifiable = false;
        }
        return cachedK;
    }

    /**
     * cachedV is assigned only here, on the first call that finds it null.
     */
    public static Pen getCachedV() {
        if (cachedV == null) {
            cachedV = new Pen(DefaultBlock.getV().copy());
            cachedV.modifiable = false;
        }
        return cachedV;
    }

    /**
     * Builds from DefaultBlock.getC().copy() once; later calls are a null check and a return.
     */
    public static Pen getCachedC() {
        if (cachedC == null) {
            cachedC = new Pen(DefaultBlock.getC().copy());
            cachedC.modifiable = false;
        }
        return cachedC;
    }

    /**
     * Last of the single-suffix getters, sourced from DefaultBlock.getY().
     */
    public static Pen getCachedY() {
        if (cachedY == null) {
            cachedY = new Pen(DefaultBlock.getY().copy());
            cachedY.modifiable = false;
        }
        return cachedY;
    }

    /**
     * First getter of series 0: wraps a copy of DefaultBlock.get0If() and caches it in cached0If.
     */
    public static Pen getCached0If() {
        if (cached0If == null) {
            cached0If = new Pen(DefaultBlock.get0If().copy());
            cached0If.modifiable = false;
        }
        return cached0If;
    }

    /**
     * Returns cached0L, building it from DefaultBlock.get0L() when it is still null.
     */
    public static Pen getCached0L() {
        if (cached0L == null) {
            cached0L = new Pen(DefaultBlock.get0L().copy());
            cached0L.modifiable = false;
        }
        return cached0L;
    }

    /**
     * A failure in DefaultBlock.get0T() or copy() leaves cached0T null, so a later call builds
     * again.
     */
    public static Pen getCached0T() {
        if (cached0T == null) {
            cached0T = new Pen(DefaultBlock.get0T().copy());
            cached0T.modifiable = false;
        }
        return cached0T;
    }

    /**
     * Shared pen for DefaultBlock.get0V(); every call after the first returns the same object.
     */
    public static Pen getCached0V() {
        if (cached0V == null) {
            cached0V = new Pen(DefaultBlock.get0V().copy());
            cached0V.modifiable = false;
        }
        return cached0V;
    }

    /**
     * Builds cached0P once from the copied DefaultBlock.get0P() value.
     */
    public static Pen getCached0P() {
        if (cached0P == null) {
            cached0P = new Pen(DefaultBlock.get0P().copy());
            cached0P.modifiable = false;
        }
        return cached0P;
    }

    /**
     * First call wraps DefaultBlock.get0U().copy() and clears the modifiable flag before
     * returning.
     */
    public static Pen getCached0U() {
        if (cached0U == null) {
            cached0U = new Pen(DefaultBlock.get0U().copy());
            cached0U.modifiable = false;
        }
        return cached0U;
    }

    /**
     * Returns the one pen for DefaultBlock.get0J(), created lazily.
     */
    public static Pen getCached0J() {
        if (cached0J == null) {
            cached0J = new Pen(DefaultBlock.get0J().copy());
            cached0J.modifiable = false;
        }
        return cached0J;
    }

    /**
     * cached0H is written only by this method, on the call that finds it null.
     */
    public static Pen getCached0H() {
        if (cached0H == null) {
            cached0H = new Pen(DefaultBlock.get0H().copy());
            cached0H.modifiable = false;
        }
        return cached0H;
    }

    /**
     * Builds from DefaultBlock.get0Y() on first use and reuses the result afterwards.
     */
    public static Pen getCached0Y() {
        if (cached0Y == null) {
            cached0Y = new Pen(DefaultBlock.get0Y().copy());
            cached0Y.modifiable = false;
        }
        return cached0Y;
    }

    /**
     * Same lazy pattern, sourced from DefaultBlock.get0N().copy().
     */
    public static Pen getCached0N() {
        if (cached0N == null) {
            cached0N = new Pen(DefaultBlock.get0N().copy());
            cached0N.modifiable = false;
        }
        return cached0N;
    }

    /**
     * Returns cached0K; the build step runs until it succeeds once.
     */
    public static Pen getCached0K() {
        if (cached0K == null) {
            cached0K = new Pen(DefaultBlock.get0K().copy());
            cached0K.modifiable = false;
        }
        return cached0K;
    }

    /**
     * Last getter of series 0, backed by DefaultBlock.get0F().
     */
    public static Pen getCached0F() {
        if (cached0F == null) {
            cached0F = new Pen(DefaultBlock.get0F().copy());
            cached0F.modifiable = false;
        }
        return cached0F;
    }

    /**
     * Series 1 starts here; wraps a copy of DefaultBlock.get1If() into cached1If on first call.
     */
    public static Pen getCached1If() {
        if (cached1If == null) {
            cached1If = new Pen(DefaultBlock.get1If().copy());
            cached1If.modifiable = false;
        }
        return cached1If;
    }

    /**
     * Returns the shared pen built from DefaultBlock.get1L().
     */
    public static Pen getCached1L() {
        if (cached1L == null) {
            cached1L = new Pen(DefaultBlock.get1L().copy());
            cached1L.modifiable = false;
        }
        return cached1L;
    }

    /**
     * cached1T stays null until DefaultBlock.get1T().copy() and the Pen constructor both complete.
     */
    public static Pen getCached1T() {
        if (cached1T == null) {
            cached1T = new Pen(DefaultBlock.get1T().copy());
            cached1T.modifiable = false;
        }
        return cached1T;
    }

    /**
     * First call builds from DefaultBlock.get1V(); later calls return cached1V unchanged.
     */
    public static Pen getCached1V() {
        if (cached1V == null) {
            cached1V = new Pen(DefaultBlock.get1V().copy());
            cached1V.modifiable = false;
        }
        return cached1V;
    }

    /**
     * Lazily creates the pen for DefaultBlock.get1P() and marks it not modifiable.
     */
    public static Pen getCached1P() {
        if (cached1P == null) {
            cached1P = new Pen(DefaultBlock.get1P().copy());
            cached1P.modifiable = false;
        }
        return cached1P;
    }

    /**
     * Every caller gets the same pen built from DefaultBlock.get1U().copy().
     */
    public static Pen getCached1U() {
        if (cached1U == null) {
            cached1U = new Pen(DefaultBlock.get1U().copy());
            cached1U.modifiable = false;
        }
        return cached1U;
    }

    /**
     * Builds cached1J once from DefaultBlock.get1J().
     */
    public static Pen getCached1J() {
        if (cached1J == null) {
            cached1J = new Pen(DefaultBlock.get1J().copy());
            cached1J.modifiable = false;
        }
        return cached1J;
    }

    /**
     * Returns cached1H, creating it when null from the copied DefaultBlock.get1H() value.
     */
    public static Pen getCached1H() {
        if (cached1H == null) {
            cached1H = new Pen(DefaultBlock.get1H().copy());
            cached1H.modifiable = false;
        }
        return cached1H;
    }

    /**
     * Shared pen for DefaultBlock.get1Y(); the field is never reset once set.
     */
    public static Pen getCached1Y() {
        if (cached1Y == null) {
            cached1Y = new Pen(DefaultBlock.get1Y().copy());
            cached1Y.modifiable = false;
        }
        return cached1Y;
    }

    /**
     * First use wraps DefaultBlock.get1N().copy(); after that only the null check runs.
     */
    public static Pen getCached1N() {
        if (cached1N == null) {
            cached1N = new Pen(DefaultBlock.get1N().copy());
            cached1N.modifiable = false;
        }
        return cached1N;
    }

    /**
     * Lazily builds cached1K from DefaultBlock.get1K().
     */
    public static Pen getCached1K() {
        if (cached1K == null) {
            cached1K = new Pen(DefaultBlock.get1K().copy());
            cached1K.modifiable = false;
        }
        return cached1K;
    }

    /**
     * Last getter of series 1, sourced from DefaultBlock.get1F().
     */
    public static Pen getCached1F() {
        if (cached1F == null) {
            cached1F = new Pen(DefaultBlock.get1F().copy());
            cached1F.modifiable = false;
        }
        return cached1F;
    }

    /**
     * Series 2 starts here; builds cached2If from DefaultBlock.get2If().copy() on first call.
     */
    public static Pen getCached2If() {
        if (cached2If == null) {
            cached2If = new Pen(DefaultBlock.get2If().copy());
            cached2If.modifiable = false;
        }
        return cached2If;
    }

    /**
     * Returns the one pen for DefaultBlock.get2L(), created when first needed.
     */
    public static Pen getCached2L() {
        if (cached2L == null) {
            cached2L = new Pen(DefaultBlock.get2L().copy());
            cached2L.modifiable = false;
        }
        return cached2L;
    }

    /**
     * If DefaultBlock.get2T() throws, nothing is stored and the next call tries again.
     */
    public static Pen getCached2T() {
        if (cached2T == null) {
            cached2T = new Pen(DefaultBlock.get2T().copy());
            cached2T.modifiable = false;
        }
        return cached2T;
    }

    /**
     * cached2V is built once from DefaultBlock.get2V() and then shared.
     */
    public static Pen getCached2V() {
        if (cached2V == null) {
            cached2V = new Pen(DefaultBlock.get2V().copy());
            cached2V.modifiable = false;
        }
        return cached2V;
    }

    /**
     * Wraps a copy of DefaultBlock.get2P(); the modifiable flag is false before the first return.
     */
    public static Pen getCached2P() {
        if (cached2P == null) {
            cached2P = new Pen(DefaultBlock.get2P().copy());
            cached2P.modifiable = false;
        }
        return cached2P;
    }

    /**
     * Same lazy build, sourced from DefaultBlock.get2U().
     */
    public static Pen getCached2U() {
        if (cached2U == null) {
            cached2U = new Pen(DefaultBlock.get2U().copy());
            cached2U.modifiable = false;
        }
        return cached2U;
    }

    /**
     * Returns cached2J, filling it from DefaultBlock.get2J().copy() when null.
     */
    public static Pen getCached2J() {
        if (cached2J == null) {
            cached2J = new Pen(DefaultBlock.get2J().copy());
            cached2J.modifiable = false;
        }
        return cached2J;
    }

    /**
     * Every call after the first returns the pen built from DefaultBlock.get2H().
     */
    public static Pen getCached2H() {
        if (cached2H == null) {
            cached2H = new Pen(DefaultBlock.get2H().copy());
            cached2H.modifiable = false;
        }
        return cached2H;
    }

    /**
     * Lazily creates cached2Y from DefaultBlock.get2Y().
     */
    public static Pen getCached2Y() {
        if (cached2Y == null) {
            cached2Y = new Pen(DefaultBlock.get2Y().copy());
            cached2Y.modifiable = false;
        }
        return cached2Y;
    }

    /**
     * Builds from DefaultBlock.get2N().copy() once and reuses that pen.
     */
    public static Pen getCached2N() {
        if (cached2N == null) {
            cached2N = new Pen(DefaultBlock.get2N().copy());
            cached2N.modifiable = false;
        }
        return cached2N;
    }

    /**
     * cached2K is assigned only in this method.
     */
    public static Pen getCached2K() {
        if (cached2K == null) {
            cached2K = new Pen(DefaultBlock.get2K().copy());
            cached2K.modifiable = false;
        }
        return cached2K;
    }

    /**
     * Last getter of series 2, backed by DefaultBlock.get2F().
     */
    public static Pen getCached2F() {
        if (cached2F == null) {
            cached2F = new Pen(DefaultBlock.get2F().copy());
            cached2F.modifiable = false;
        }
        return cached2F;
    }

    /**
     * Series 3 starts here; wraps a copy of DefaultBlock.get3If() on first call.
     */
    public static Pen getCached3If() {
        if (cached3If == null) {
            cached3If = new Pen(DefaultBlock.get3If().copy());
            cached3If.modifiable = false;
        }
        return cached3If;
    }

    /**
     * Returns the shared pen for DefaultBlock.get3L().
     */
    public static Pen getCached3L() {
        if (cached3L == null) {
            cached3L = new Pen(DefaultBlock.get3L().copy());
            cached3L.modifiable = false;
        }
        return cached3L;
    }

    /**
     * Builds cached3T from DefaultBlock.get3T().copy() when it is still null.
     */
    public static Pen getCached3T() {
        if (cached3T == null) {
            cached3T = new Pen(DefaultBlock.get3T().copy());
            cached3T.modifiable = false;
        }
        return cached3T;
    }

    /**
     * First call creates the pen from DefaultBlock.get3V(); later calls return it directly.
     */
    public static Pen getCached3V() {
        if (cached3V == null) {
            cached3V = new Pen(DefaultBlock.get3V().copy());
            cached3V.modifiable = false;
        }
        return cached3V;
    }

    /**
     * A failed build from DefaultBlock.get3P() leaves cached3P null for a retry.
     */
    public static Pen getCached3P() {
        if (cached3P == null) {
            cached3P = new Pen(DefaultBlock.get3P().copy());
            cached3P.modifiable = false;
        }
        return cached3P;
    }

    /**
     * Lazily wraps DefaultBlock.get3U().copy() and marks the pen not modifiable.
     */
    public static Pen getCached3U() {
        if (cached3U == null) {
            cached3U = new Pen(DefaultBlock.get3U().copy());
            cached3U.modifiable = false;
        }
        return cached3U;
    }

    /**
     * Returns cached3J, built once from DefaultBlock.get3J().
     */
    public static Pen getCached3J() {
        if (cached3J == null) {
            cached3J = new Pen(DefaultBlock.get3J().copy());
            cached3J.modifiable = false;
        }
        return cached3J;
    }

    /**
     * Every caller shares the pen made from DefaultBlock.get3H().
     */
    public static Pen getCached3H() {
        if (cached3H == null) {
            cached3H = new Pen(DefaultBlock.get3H().copy());
            cached3H.modifiable = false;
        }
        return cached3H;
    }

    /**
     * Same pattern, sourced from DefaultBlock.get3Y().copy().
     */
    public static Pen getCached3Y() {
        if (cached3Y == null) {
            cached3Y = new Pen(DefaultBlock.get3Y().copy());
            cached3Y.modifiable = false;
        }
        return cached3Y;
    }

    /**
     * Builds cached3N on first use from DefaultBlock.get3N().
     */
    public static Pen getCached3N() {
        if (cached3N == null) {
            cached3N = new Pen(DefaultBlock.get3N().copy());
            cached3N.modifiable = false;
        }
        return cached3N;
    }

    /**
     * Returns the single pen for DefaultBlock.get3K().
     */
    public static Pen getCached3K() {
        if (cached3K == null) {
            cached3K = new Pen(DefaultBlock.get3K().copy());
            cached3K.modifiable = false;
        }
        return cached3K;
    }

    /**
     * Last getter of series 3, backed by DefaultBlock.get3F().
     */
    public static Pen getCached3F() {
        if (cached3F == null) {
            cached3F = new Pen(DefaultBlock.get3F().copy());
            cached3F.modifiable = false;
        }
        return cached3F;
    }

    /**
     * Series 4 starts here; builds cached4If from the copied DefaultBlock.get4If() value.
     */
    public static Pen getCached4If() {
        if (cached4If == null) {
            cached4If = new Pen(DefaultBlock.get4If().copy());
            cached4If.modifiable = false;
        }
        return cached4If;
    }

    /**
     * Returns cached4L, creating it from DefaultBlock.get4L() when null.
     */
    public static Pen getCached4L() {
        if (cached4L == null) {
            cached4L = new Pen(DefaultBlock.get4L().copy());
            cached4L.modifiable = false;
        }
        return cached4L;
    }

    /**
     * Lazily wraps DefaultBlock.get4T().copy(); the result is then reused.
     */
    public static Pen getCached4T() {
        if (cached4T == null) {
            cached4T = new Pen(DefaultBlock.get4T().copy());
            cached4T.modifiable = false;
        }
        return cached4T;
    }

    /**
     * Shared pen for DefaultBlock.get4V(), created once.
     */
    public static Pen getCached4V() {
        if (cached4V == null) {
            cached4V = new Pen(DefaultBlock.get4V().copy());
            cached4V.modifiable = false;
        }
        return cached4V;
    }

    /**
     * If copy() on the DefaultBlock.get4P() value throws, cached4P stays null.
     */
    public static Pen getCached4P() {
        if (cached4P == null) {
            cached4P = new Pen(DefaultBlock.get4P().copy());
            cached4P.modifiable = false;
        }
        return cached4P;
    }

    /**
     * First call builds from DefaultBlock.get4U(); later calls skip the build.
     */
    public static Pen getCached4U() {
        if (cached4U == null) {
            cached4U = new Pen(DefaultBlock.get4U().copy());
            cached4U.modifiable = false;
        }
        return cached4U;
    }

    /**
     * Returns the one pen for DefaultBlock.get4J().
     */
    public static Pen getCached4J() {
        if (cached4J == null) {
            cached4J = new Pen(DefaultBlock.get4J().copy());
            cached4J.modifiable = false;
        }
        return cached4J;
    }

    /**
     * cached4H is filled from DefaultBlock.get4H().copy() only while it is null.
     */
    public static Pen getCached4H() {
        if (cached4H == null) {
            cached4H = new Pen(DefaultBlock.get4H().copy());
            cached4H.modifiable = false;
        }
        return cached4H;
    }

    /**
     * Same lazy build, sourced from DefaultBlock.get4Y().
     */
    public static Pen getCached4Y() {
        if (cached4Y == null) {
            cached4Y = new Pen(DefaultBlock.get4Y().copy());
            cached4Y.modifiable = false;
        }
        return cached4Y;
    }

    /**
     * Builds cached4N once from DefaultBlock.get4N().
     */
    public static Pen getCached4N() {
        if (cached4N == null) {
            cached4N = new Pen(DefaultBlock.get4N().copy());
            cached4N.modifiable = false;
        }
        return cached4N;
    }

    /**
     * Returns the shared pen made from DefaultBlock.get4K().copy().
     */
    public static Pen getCached4K() {
        if (cached4K == null) {
            cached4K = new Pen(DefaultBlock.get4K().copy());
            cached4K.modifiable = false;
        }
        return cached4K;
    }

    /**
     * Last getter of series 4, backed by DefaultBlock.get4F().
     */
    public static Pen getCached4F() {
        if (cached4F == null) {
            cached4F = new Pen(DefaultBlock.get4F().copy());
            cached4F.modifiable = false;
        }
        return cached4F;
    }

    /**
     * Series 5 starts here; wraps a copy of DefaultBlock.get5If() into cached5If.
     */
    public static Pen getCached5If() {
        if (cached5If == null) {
            cached5If = new Pen(DefaultBlock.get5If().copy());
            cached5If.modifiable = false;
        }
        return cached5If;
    }

    /**
     * Returns cached5L, built lazily from DefaultBlock.get5L().
     */
    public static Pen getCached5L() {
        if (cached5L == null) {
            cached5L = new Pen(DefaultBlock.get5L().copy());
            cached5L.modifiable = false;
        }
        return cached5L;
    }

    /**
     * First call creates the pen from DefaultBlock.get5T().copy().
     */
    public static Pen getCached5T() {
        if (cached5T == null) {
            cached5T = new Pen(DefaultBlock.get5T().copy());
            cached5T.modifiable = false;
        }
        return cached5T;
    }

    /**
     * Shared pen for DefaultBlock.get5V(); the field is never cleared.
     */
    public static Pen getCached5V() {
        if (cached5V == null) {
            cached5V = new Pen(DefaultBlock.get5V().copy());
            cached5V.modifiable = false;
        }
        return cached5V;
    }

    /**
     * Lazily builds cached5P and sets its modifiable flag to false.
     */
    public static Pen getCached5P() {
        if (cached5P == null) {
            cached5P = new Pen(DefaultBlock.get5P().copy());
            cached5P.modifiable = false;
        }
        return cached5P;
    }

    /**
     * Returns the single pen for DefaultBlock.get5U().
     */
    public static Pen getCached5U() {
        if (cached5U == null) {
            cached5U = new Pen(DefaultBlock.get5U().copy());
            cached5U.modifiable = false;
        }
        return cached5U;
    }

    /**
     * cached5J is built once from DefaultBlock.get5J().copy().
     */
    public static Pen getCached5J() {
        if (cached5J == null) {
            cached5J = new Pen(DefaultBlock.get5J().copy());
            cached5J.modifiable = false;
        }
        return cached5J;
    }

    /**
     * A throw from DefaultBlock.get5H() leaves cached5H null for the next call.
     */
    public static Pen getCached5H() {
        if (cached5H == null) {
            cached5H = new Pen(DefaultBlock.get5H().copy());
            cached5H.modifiable = false;
        }
        return cached5H;
    }

    /**
     * Same pattern, sourced from DefaultBlock.get5Y().
     */
    public static Pen getCached5Y() {
        if (cached5Y == null) {
            cached5Y = new Pen(DefaultBlock.get5Y().copy());
            cached5Y.modifiable = false;
        }
        return cached5Y;
    }

    /**
     * Builds from DefaultBlock.get5N() on first use and reuses the pen.
     */
    public static Pen getCached5N() {
        if (cached5N == null) {
            cached5N = new Pen(DefaultBlock.get5N().copy());
            cached5N.modifiable = false;
        }
        return cached5N;
    }

    /**
     * Returns cached5K, filled from DefaultBlock.get5K().copy() when null.
     */
    public static Pen getCached5K() {
        if (cached5K == null) {
            cached5K = new Pen(DefaultBlock.get5K().copy());
            cached5K.modifiable = false;
        }
        return cached5K;
    }

    /**
     * Last getter of series 5, backed by DefaultBlock.get5F().
     */
    public static Pen getCached5F() {
        if (cached5F == null) {
            cached5F = new Pen(DefaultBlock.get5F().copy());
            cached5F.modifiable = false;
        }
        return cached5F;
    }

    /**
     * Series 6 starts here; builds cached6If from DefaultBlock.get6If().copy().
     */
    public static Pen getCached6If() {
        if (cached6If == null) {
            cached6If = new Pen(DefaultBlock.get6If().copy());
            cached6If.modifiable = false;
        }
        return cached6If;
    }

    /**
     * Returns the shared pen for DefaultBlock.get6L().
     */
    public static Pen getCached6L() {
        if (cached6L == null) {
            cached6L = new Pen(DefaultBlock.get6L().copy());
            cached6L.modifiable = false;
        }
        return cached6L;
    }

    /**
     * Lazily creates cached6T from DefaultBlock.get6T().
     */
    public static Pen getCached6T() {
        if (cached6T == null) {
            cached6T = new Pen(DefaultBlock.get6T().copy());
            cached6T.modifiable = false;
        }
        return cached6T;
    }

    /**
     * First call wraps DefaultBlock.get6V().copy(); later calls return it as is.
     */
    public static Pen getCached6V() {
        if (cached6V == null) {
            cached6V = new Pen(DefaultBlock.get6V().copy());
            cached6V.modifiable = false;
        }
        return cached6V;
    }

    /**
     * Builds cached6P once from DefaultBlock.get6P().
     */
    public static Pen getCached6P() {
        if (cached6P == null) {
            cached6P = new Pen(DefaultBlock.get6P().copy());
            cached6P.modifiable = false;
        }
        return cached6P;
    }

    /**
     * If the build from DefaultBlock.get6U() fails, the next call retries it.
     */
    public static Pen getCached6U() {
        if (cached6U == null) {
            cached6U = new Pen(DefaultBlock.get6U().copy());
            cached6U.modifiable = false;
        }
        return cached6U;
    }

    /**
     * Returns the one pen made from DefaultBlock.get6J().
     */
    public static Pen getCached6J() {
        if (cached6J == null) {
            cached6J = new Pen(DefaultBlock.get6J().copy());
            cached6J.modifiable = false;
        }
        return cached6J;
    }

    /**
     * Shared pen for DefaultBlock.get6H(), marked not modifiable before the first return.
     */
    public static Pen getCached6H() {
        if (cached6H == null) {
            cached6H = new Pen(DefaultBlock.get6H().copy());
            cached6H.modifiable = false;
        }
        return cached6H;
    }

    /**
     * Same lazy build, sourced from DefaultBlock.get6Y().copy().
     */
    public static Pen getCached6Y() {
        if (cached6Y == null) {
            cached6Y = new Pen(DefaultBlock.get6Y().copy());
            cached6Y.modifiable = false;
        }
        return cached6Y;
    }

    /**
     * Returns cached6N, created when null from DefaultBlock.get6N().
     */
    public static Pen getCached6N() {
        if (cached6N == null) {
            cached6N = new Pen(DefaultBlock.get6N().copy());
            cached6N.modifiable = false;
        }
        return cached6N;
    }

    /**
     * Builds cached6K once and hands the same pen to every caller.
     */
    public static Pen getCached6K() {
        if (cached6K == null) {
            cached6K = new Pen(DefaultBlock.get6K().copy());
            cached6K.modifiable = false;
        }
        return cached6K;
    }

    /**
     * Last getter of series 6, backed by DefaultBlock.get6F().
     */
    public static Pen getCached6F() {
        if (cached6F == null) {
            cached6F = new Pen(DefaultBlock.get6F().copy());
            cached6F.modifiable = false;
        }
        return cached6F;
    }

    /**
     * Series 7 starts here; wraps a copy of DefaultBlock.get7If() on first call.
     */
    public static Pen getCached7If() {
        if (cached7If == null) {
            cached7If = new Pen(DefaultBlock.get7If().copy());
            cached7If.modifiable = false;
        }
        return cached7If;
    }

    /**
     * Returns cached7L, built from DefaultBlock.get7L() when null.
     */
    public static Pen getCached7L() {
        if (cached7L == null) {
            cached7L = new Pen(DefaultBlock.get7L().copy());
            cached7L.modifiable = false;
        }
        return cached7L;
    }

    /**
     * Lazily creates the pen for DefaultBlock.get7T().copy().
     */
    public static Pen getCached7T() {
        if (cached7T == null) {
            cached7T = new Pen(DefaultBlock.get7T().copy());
            cached7T.modifiable = false;
        }
        return cached7T;
    }

    /**
     * Shared pen for DefaultBlock.get7V(); later calls skip the build.
     */
    public static Pen getCached7V() {
        if (cached7V == null) {
            cached7V = new Pen(DefaultBlock.get7V().copy());
            cached7V.modifiable = false;
        }
        return cached7V;
    }

    /**
     * Builds cached7P from DefaultBlock.get7P() the first time it is requested.
     */
    public static Pen getCached7P() {
        if (cached7P == null) {
            cached7P = new Pen(DefaultBlock.get7P().copy());
            cached7P.modifiable = false;
        }
        return cached7P;
    }

    /**
     * Returns the single pen for DefaultBlock.get7U().
     */
    public static Pen getCached7U() {
        if (cached7U == null) {
            cached7U = new Pen(DefaultBlock.get7U().copy());
            cached7U.modifiable = false;
        }
        return cached7U;
    }

    /**
     * A failed copy() of the DefaultBlock.get7J() value leaves cached7J null.
     */
    public static Pen getCached7J() {
        if (cached7J == null) {
            cached7J = new Pen(DefaultBlock.get7J().copy());
            cached7J.modifiable = false;
        }
        return cached7J;
    }

    /**
     * First call wraps DefaultBlock.get7H().copy() and stores it in cached7H.
     */
    public static Pen getCached7H() {
        if (cached7H == null) {
            cached7H = new Pen(DefaultBlock.get7H().copy());
            cached7H.modifiable = false;
        }
        return cached7H;
    }

    /**
     * Same pattern, sourced from DefaultBlock.get7Y().
     */
    public static Pen getCached7Y() {
        if (cached7Y == null) {
            cached7Y = new Pen(DefaultBlock.get7Y().copy());
            cached7Y.modifiable = false;
        }
        return cached7Y;
    }

    /**
     * Returns cached7N, built once from DefaultBlock.get7N().
     */
    public static Pen getCached7N() {
        if (cached7N == null) {
            cached7N = new Pen(DefaultBlock.get7N().copy());
            cached7N.modifiable = false;
        }
        return cached7N;
    }

    /**
     * Lazily creates the shared pen for DefaultBlock.get7K().
     */
    public static Pen getCached7K() {
        if (cached7K == null) {
            cached7K = new Pen(DefaultBlock.get7K().copy());
            cached7K.modifiable = false;
        }
        return cached7K;
    }

    /**
     * Last getter of series 7, backed by DefaultBlock.get7F().
     */
    public static Pen getCached7F() {
        if (cached7F == null) {
            cached7F = new Pen(DefaultBlock.get7F().copy());
            cached7F.modifiable = false;
        }
        return cached7F;
    }

    /**
     * Series 8 starts here; builds cached8If from DefaultBlock.get8If().copy().
     */
    public static Pen getCached8If() {
        if (cached8If == null) {
            cached8If = new Pen(DefaultBlock.get8If().copy());
            cached8If.modifiable = false;
        }
        return cached8If;
    }

    /**
     * Returns the shared pen for DefaultBlock.get8L().
     */
    public static Pen getCached8L() {
        if (cached8L == null) {
            cached8L = new Pen(DefaultBlock.get8L().copy());
            cached8L.modifiable = false;
        }
        return cached8L;
    }

    /**
     * First call creates cached8T from DefaultBlock.get8T().
     */
    public static Pen getCached8T() {
        if (cached8T == null) {
            cached8T = new Pen(DefaultBlock.get8T().copy());
            cached8T.modifiable = false;
        }
        return cached8T;
    }

    /**
     * Lazily wraps DefaultBlock.get8V().copy(); the result is reused afterwards.
     */
    public static Pen getCached8V() {
        if (cached8V == null) {
            cached8V = new Pen(DefaultBlock.get8V().copy());
            cached8V.modifiable = false;
        }
        return cached8V;
    }

    /**
     * Builds cached8P once and sets modifiable to false before returning it.
     */
    public static Pen getCached8P() {
        if (cached8P == null) {
            cached8P = new Pen(DefaultBlock.get8P().copy());
            cached8P.modifiable = false;
        }
        return cached8P;
    }

    /**
     * Returns cached8U, filled from DefaultBlock.get8U() when null.
     */
    public static Pen getCached8U() {
        if (cached8U == null) {
            cached8U = new Pen(DefaultBlock.get8U().copy());
            cached8U.modifiable = false;
        }
        return cached8U;
    }

    /**
     * Shared pen for DefaultBlock.get8J(); no other method writes cached8J.
     */
    public static Pen getCached8J() {
        if (cached8J == null) {
            cached8J = new Pen(DefaultBlock.get8J().copy());
            cached8J.modifiable = false;
        }
        return cached8J;
    }

    /**
     * If DefaultBlock.get8H() throws, cached8H stays null and is built on a later call.
     */
    public static Pen getCached8H() {
        if (cached8H == null) {
            cached8H = new Pen(DefaultBlock.get8H().copy());
            cached8H.modifiable = false;
        }
        return cached8H;
    }

    /**
     * Same lazy build, sourced from DefaultBlock.get8Y().copy().
     */
    public static Pen getCached8Y() {
        if (cached8Y == null) {
            cached8Y = new Pen(DefaultBlock.get8Y().copy());
            cached8Y.modifiable = false;
        }
        return cached8Y;
    }

    /**
     * Returns the one pen made from DefaultBlock.get8N().
     */
    public static Pen getCached8N() {
        if (cached8N == null) {
            cached8N = new Pen(DefaultBlock.get8N().copy());
            cached8N.modifiable = false;
        }
        return cached8N;
    }

    /**
     * Builds cached8K on first use from DefaultBlock.get8K().
     */
    public static Pen getCached8K() {
        if (cached8K == null) {
            cached8K = new Pen(DefaultBlock.get8K().copy());
            cached8K.modifiable = false;
        }
        return cached8K;
    }

    /**
     * Last getter of series 8, backed by DefaultBlock.get8F().
     */
    public static Pen getCached8F() {
        if (cached8F == null) {
            cached8F = new Pen(DefaultBlock.get8F().copy());
            cached8F.modifiable = false;
        }
        return cached8F;
    }

    /**
     * Series 9 starts here; wraps a copy of DefaultBlock.get9If() into cached9If.
     */
    public static Pen getCached9If() {
        if (cached9If == null) {
            cached9If = new Pen(DefaultBlock.get9If().copy());
            cached9If.modifiable = false;
        }
        return cached9If;
    }

    /**
     * Returns cached9L, built lazily from DefaultBlock.get9L().
     */
    public static Pen getCached9L() {
        if (cached9L == null) {
            cached9L = new Pen(DefaultBlock.get9L().copy());
            cached9L.modifiable = false;
        }
        return cached9L;
    }

    /**
     * First call creates the pen from DefaultBlock.get9T().copy().
     */
    public static Pen getCached9T() {
        if (cached9T == null) {
            cached9T = new Pen(DefaultBlock.get9T().copy());
            cached9T.modifiable = false;
        }
        return cached9T;
    }

    /**
     * Shared pen for DefaultBlock.get9V(), created once and never replaced.
     */
    public static Pen getCached9V() {
        if (cached9V == null) {
            cached9V = new Pen(DefaultBlock.get9V().copy());
            cached9V.modifiable = false;
        }
        return cached9V;
    }

    /**
     * Builds cached9P from DefaultBlock.get9P() when it is still null.
     */
    public static Pen getCached9P() {
        if (cached9P == null) {
            cached9P = new Pen(DefaultBlock.get9P().copy());
            cached9P.modifiable = false;
        }
        return cached9P;
    }

    /**
     * Returns the single pen for DefaultBlock.get9U().
     */
    public static Pen getCached9U() {
        if (cached9U == null) {
            cached9U = new Pen(DefaultBlock.get9U().copy());
            cached9U.modifiable = false;
        }
        return cached9U;
    }

    /**
     * Lazily wraps DefaultBlock.get9J().copy() and marks it not modifiable.
     */
    public static Pen getCached9J() {
        if (cached9J == null) {
            cached9J = new Pen(DefaultBlock.get9J().copy());
            cached9J.modifiable = false;
        }
        return cached9J;
    }

    /**
     * A failed build from DefaultBlock.get9H() leaves cached9H null for a retry.
     */
    public static Pen getCached9H() {
        if (cached9H == null) {
            cached9H = new Pen(DefaultBlock.get9H().copy());
            cached9H.modifiable = false;
        }
        return cached9H;
    }

    /**
     * Same pattern, sourced from DefaultBlock.get9Y().
     */
    public static Pen getCached9Y() {
        if (cached9Y == null) {
            cached9Y = new Pen(DefaultBlock.get9Y().copy());
            cached9Y.modifiable = false;
        }
        return cached9Y;
    }

    /**
     * Returns cached9N, created once from DefaultBlock.get9N().copy().
     */
    public static Pen getCached9N() {
        if (cached9N == null) {
            cached9N = new Pen(DefaultBlock.get9N().copy());
            cached9N.modifiable = false;
        }
        return cached9N;
    }

    /**
     * Builds the shared pen for DefaultBlock.get9K() on first request.
     */
    public static Pen getCached9K() {
        if (cached9K == null) {
            cached9K = new Pen(DefaultBlock.get9K().copy());
            cached9K.modifiable = false;
        }
        return cached9K;
    }

    /**
     * Last getter of series 9, backed by DefaultBlock.get9F().
     */
    public static Pen getCached9F() {
        if (cached9F == null) {
            cached9F = new Pen(DefaultBlock.get9F().copy());
            cached9F.modifiable = false;
        }
        return cached9F;
    }

    /**
     * Series 10 starts here; builds cached10If from DefaultBlock.get10If().copy().
     */
    public static Pen getCached10If() {
        if (cached10If == null) {
            cached10If = new Pen(DefaultBlock.get10If().copy());
            cached10If.modifiable = false;
        }
        return cached10If;
    }

    /**
     * Returns cached10L, created from DefaultBlock.get10L() when null.
     */
    public static Pen getCached10L() {
        if (cached10L == null) {
            cached10L = new Pen(DefaultBlock.get10L().copy());
            cached10L.modifiable = false;
        }
        return cached10L;
    }

    /**
     * Lazily wraps DefaultBlock.get10T(); later calls return the stored pen.
     */
    public static Pen getCached10T() {
        if (cached10T == null) {
            cached10T = new Pen(DefaultBlock.get10T().copy());
            cached10T.modifiable = false;
        }
        return cached10T;
    }

    /**
     * Shared pen for DefaultBlock.get10V(), built once.
     */
    public static Pen getCached10V() {
        if (cached10V == null) {
            cached10V = new Pen(DefaultBlock.get10V().copy());
            cached10V.modifiable = false;
        }
        return cached10V;
    }

    /**
     * If copy() on the DefaultBlock.get10P() value throws, cached10P stays null.
     */
    public static Pen getCached10P() {
        if (cached10P == null) {
            cached10P = new Pen(DefaultBlock.get10P().copy());
            cached10P.modifiable = false;
        }
        return cached10P;
    }

    /**
     * First call creates cached10U from DefaultBlock.get10U().copy().
     */
    public static Pen getCached10U() {
        if (cached10U == null) {
            cached10U = new Pen(DefaultBlock.get10U().copy());
            cached10U.modifiable = false;
        }
        return cached10U;
    }

    /**
     * Returns the one pen made from DefaultBlock.get10J().
     */
    public static Pen getCached10J() {
        if (cached10J == null) {
            cached10J = new Pen(DefaultBlock.get10J().copy());
            cached10J.modifiable = false;
        }
        return cached10J;
    }

    /**
     * Last getter in the class, backed by DefaultBlock.get10H(); like every getter above, it
     * returns the same instance on each call after the first successful build.
     */
    public static Pen getCached10H() {
        if (cached10H == null) {
            cached10H = new Pen(DefaultBlock.get10H().copy());
            cached10H.modifiable = false;
        }
        return cached10H;
    }
}
