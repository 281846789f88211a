/*
 * Base for font program interpreters. It owns the state objects a program works on, new for each
 * instance, and runs a chunk list by creating a reader and passing each step to the subclass until
 * the reader reports no more. A runtime exception during the run is rethrown as a
 * FontProgramException. Unsupported operators are logged once for each runner class and operator,
 * tracked in a dictionary shared by all instances.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;

abstract class PostScriptRunner implements FontProgramContext {
    protected GraphicsContext graphicsState;
    protected TextState textState;
    protected PathState pathState;
    protected PostScriptStack stack;
    protected Resources resources;
    protected FontEnvironment environment;

    protected FontLogger logger;

    private FontProgramWrapper parent;
    /**
     * Keys join the runner's type name with the operator, so the same operator is logged once for
     * each runner class.
     */
    static Dictionary2<String, String> unsupportedOperators = new Dictionary2<String, String>();

    private static final Object lock = new Object();

    public PostScriptRunner() {
        this(new FontEnvironment());
    }

    public PostScriptRunner(FontEnvironment environment) {
        this.stack = new PostScriptStack();

        this.graphicsState = new GraphicsContext();
        this.textState = new TextState();
        this.pathState = new PathState();
        this.resources = new Resources();
        this.environment = environment;
        // The logger comes from the global Services instance when the runner is built, not from
        // the environment passed in.
        this.logger = Services.getInstance().getDataSource().a();
    }

    @Override
    public GraphicsContext getGraphicsState(
    ) {
        return this.graphicsState;
    }

    @Override
    public TextState getTextState(
    ) {
        return this.textState;
    }

    @Override
    public PathState getPathState(
    ) {
        return this.pathState;
    }

    @Override
    public PostScriptStack getStack(
    ) {
        return this.stack;
    }

    @Override
    public Resources getResources(
    ) {
        return this.resources;
    }

    @Override
    public FontLogger getLogger(
    ) {
        return this.logger;
    }

    @Override
    public FontEnvironment getEnvironment(
    ) {
        return this.environment;
    }

    public FontProgramWrapper getParent(
    ) {
        return parent;
    }

    public void setParent(
            FontProgramWrapper value) {
        parent = value;
    }

    /**
     * createReader and processOperator are subclass hooks. The loop stops when reader.f() returns
     * false, so each processOperator call must consume input or the loop does not end.
     */
    @Override
    public void run(ChunkList value) {
        try {
            PostScriptReader reader = createReader(value);

            while (reader.f()) {
                processOperator(reader);
            }
        } catch (RuntimeException cause) {
            throw new FontProgramException("Could not run font program", cause);
        }
    }

    protected abstract PostScriptReader createReader(ChunkList value);

    protected abstract void processOperator(PostScriptReader reader);

    /**
     * The dictionary is checked once without the lock and again inside it, so two threads
     * reporting the same new name add it and log it only once, and later reports skip the lock.
     */
    protected void reportUnsupportedOperator(String operator) {
        String name = StringHelper.a(new String[]{TypeNames.a(this).p(), operator});
        if (!unsupportedOperators.containsKey(name)) {
            synchronized (lock) {
                if (!unsupportedOperators.containsKey(name)) {
                    unsupportedOperators.addItem(name, operator);
                    logger.a(StringHelper.a("PostScript error. Operator \"{0}\" is not supported.", new Object[]{operator}));
                }
            }
        }
    }

    interface Callback {
        void invoke();
    }
}
