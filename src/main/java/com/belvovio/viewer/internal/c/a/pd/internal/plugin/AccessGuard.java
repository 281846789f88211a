/*
 * Keeps a per-thread blocking state and answers, for a given mode, whether an operation is
 * blocked; the enforce methods throw EvaluationException when it is. Every field is a ThreadLocal,
 * so each thread builds its own table and caches its own Blend. The first resolve on a thread
 * picks a SubjectBlock or DefaultBlock from the document and keeps it until clear() runs or
 * initTable sees a different seed. The seed-taking entry points rebuild the table first, while the
 * document-taking ones only read the cached state.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.plugin;

import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Environment2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.SecureRandom2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.structure.EvaluationException;

import java.util.logging.Level;
import java.util.logging.Logger;

public class AccessGuard {
    private static final Logger logger;
    private static final int TABLE_SIZE;
    private static ThreadLocal<Blend[]> table;
    /**
     * Null means the next resolve on this thread chooses a state again; chooseState sets it, and
     * initTable and clear() reset it.
     */
    private static ThreadLocal<Blend> current;
    private static ThreadLocal<Long> seedHolder;
    private static ThreadLocal<Long> maskedSeed;

    static {
        logger = Diagnostics.createLogger(AccessGuard.class.getName());
        TABLE_SIZE = 128;
        table = new ThreadLocal<Blend[]>();
        current = new ThreadLocal<Blend>();
        seedHolder = new ThreadLocal<Long>();
        maskedSeed = new ThreadLocal<Long>();
    }

    /**
     * Only fills the calling thread's static slots; the instance itself holds no state.
     */
    public AccessGuard(final long seed) {
        initTable(seed);
    }

    private static void initTable(final long seed) {
        // Nothing is rebuilt only when the stored seed matches and a state is still cached; after
        // clear() the same seed rebuilds the table.
        if (AccessGuard.seedHolder.get() != null && seed == AccessGuard.seedHolder.get()) {
            if (AccessGuard.current.get() != null) {
                return;
            }
        }
        AccessGuard.current.set(null);
        AccessGuard.table.set(new Blend[128]);
        AccessGuard.seedHolder.set(seed);
        final long pos = TypeHelper.rotateLeft(new SecureRandom2(Environment2.getProcessId()).nextLong(128), 9);
        AccessGuard.maskedSeed.set(seed ^ pos);
        // one slot gets the active block, every other slot a decoy
        for (int i = 0; i < 128; ++i) {
            if (i == (int)pos) {
                AccessGuard.table.get()[i] = new ActiveBlock();
            }
            else {
                AccessGuard.table.get()[i] = new DecoyBlock();
            }
        }
    }

    /**
     * An exception from getContext() or getDocument() is logged at INFO and leaves doc null, which
     * makes chooseState pick a DefaultBlock.
     */
    private static Blend resolveFrom(final EngineObjectStore engine) {
        if (AccessGuard.current.get() == null) {
            Document2 doc = null;
            if (engine != null) {
                try {
                    doc = engine.getContext().getDocument();
                }
                catch (Exception e) {
                    AccessGuard.logger.log(Level.INFO, "Exception occur", e);
                }
            }
            chooseState(doc);
        }
        return AccessGuard.current.get();
    }

    private static Blend resolveSubject(final Document2 doc) {
        if (AccessGuard.current.get() == null) {
            chooseState(doc);
        }
        return AccessGuard.current.get();
    }

    /**
     * A non-null document for which PdfFactory.isFlagL returns true gives a SubjectBlock; a null
     * document never consults the flag and gets a DefaultBlock.
     */
    private static void chooseState(final Document2 doc) {
        if (doc != null && PdfFactory.isFlagL(doc)) {
            AccessGuard.current.set(new SubjectBlock());
        }
        else {
            AccessGuard.current.set(new DefaultBlock());
        }
    }

    public static boolean isBlocked(final EngineObjectStore engine, final int mode, final long seed) {
        AccessGuard.table.set(new Blend[128]);
        initTable(seed);
        return resolveFrom(engine).blocks(mode);
    }

    /**
     * Never resets state, so a thread that first resolved with a flagged document keeps answering
     * from its SubjectBlock for later unflagged documents until clear() is called.
     */
    public static boolean isBlockedBy(final Document2 doc, final int mode) {
        return resolveSubject(doc).blocks(mode);
    }

    public static void enforce(final EngineObjectStore engine, final int mode, final long seed) {
        if (isBlocked(engine, mode, seed)) {
            throw new EvaluationException(ByteStreamHelper.message());
        }
    }

    public static void enforceFor(final Document2 doc, final int mode) {
        if (isBlockedBy(doc, mode)) {
            throw new EvaluationException(ByteStreamHelper.message());
        }
    }

    /**
     * Resets only the cached state; the seed and table stay, so the next resolve chooses again
     * from whatever document it is given.
     */
    public static void clear() {
        AccessGuard.current.set(null);
    }
}
