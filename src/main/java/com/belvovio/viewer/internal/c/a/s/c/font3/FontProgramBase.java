package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/// <summary>
/// The base class for Type1/Type2 font program parsers.
/// </summary>
public abstract class FontProgramBase implements FontContext
{
    // ************************************************
    // * Fields
    // ************************************************
    /// <summary>
    /// The char string context.
    /// </summary>
    protected Marker charStringState;

    /// <summary>
    /// The font dict.
    /// </summary>
    protected EmptyTable fontState;

    /// <summary>
    /// The private dict.
    /// </summary>
    protected StateHolder2 privateDict;

    /// <summary>
    /// The ps stack.
    /// </summary>
    protected PsStack charStringContext;

    /// <summary>
    /// The current encoding table
    /// </summary>
    protected EmptyMarker encodingTable;

    /// <summary>
    /// The parse options.
    /// </summary>
    protected SubtableHolder options;

    /// <summary>
    /// The shared error handler instance.
    /// </summary>
    protected ErrorListener errorHandler;

    /**
     * Stays null until setParent is called.
     */
    private DelegatingSink parent;

    // ************************************************
    // * Fields
    // ************************************************

    /// <summary>
    /// Represent the dictionary of reported operators by font type.
    /// </summary>
    private static final Dictionary2<String, String> reportedOperators = new Dictionary2<String, String>();

    // ************************************************
    // * Methods
    // ************************************************

    /// <summary>
    /// Initializes a new instance of the <see cref="FontProgramBase"/> class.
    /// </summary>
    public FontProgramBase() {
        this(new SubtableHolder());
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="FontProgramBase" /> class.
    /// </summary>
    /// <param name="options">The options.</param>
    public FontProgramBase(SubtableHolder options) {
        // Each program gets its own stack and dictionary state; only reportedOperators is shared
        // between instances.
        this.charStringContext = new PsStack();
        this.charStringState = new Marker();
        this.fontState = new EmptyTable();
        this.privateDict = new StateHolder2();
        this.encodingTable = new EmptyMarker();
        this.options = options;
        // The listener is taken from the global settings once, at construction time.
        this.errorHandler = Settings.getInstance().getPrimaryStore().getErrorListener();
    }

    /// <summary>
    /// Gets the private dict.
    /// </summary>
    @Override
    public final StateHolder2 getPrivateDict() {
        return this.privateDict;
    }

    @Override
    public final PsStack getCharStringContext() {
        return this.charStringContext;
    }

    /// <summary>
    /// Gets the error handler.
    /// </summary>
    @Override
    public final ErrorListener getErrorHandler() {
        return this.errorHandler;
    }

    /// <summary>
    /// Gets the options.
    /// </summary>
    @Override
    public final SubtableHolder getOptions() {
        return this.options;
    }

    public final DelegatingSink getParent() {
        return this.parent;
    }

    public final void setParent(DelegatingSink value) {
        this.parent = value;
    }

    // ************************************************
    // * Methods
    // ************************************************

    /// <summary>
    /// Executes the font program, read from the specified stream.
    /// </summary>
    /// <param name="reader">The stream reader.</param>
    @Override
    public final void execute(AbstractTextWalker reader) {
        // A RuntimeException from creating the interpreter or from any step is wrapped in
        // PathSegment2. Steps that already ran keep their effects.
        try {
            RecordCursor interpreter = this.createInterpreter(reader);
            // ...now parse everything.
            while (interpreter.moveNext()) {
                // Steps run in order until moveNext returns false.
                this.executeStep(interpreter);
            }
        } catch (RuntimeException e) {
            throw new PathSegment2("Could not run font program", e);
        }
    }

    /// <summary>
    /// Creates the interpreter.
    /// </summary>
    /// <param name="reader">The reader.</param>
    protected abstract RecordCursor createInterpreter(AbstractTextWalker reader);

    /// <summary>
    /// Executes the next step of encapsulated logic.
    /// </summary>
    /// <param name="interpreter">The interpreter.</param>
    protected abstract void executeStep(RecordCursor interpreter);

    /// <summary>
    /// Reports the unsupported operator.
    /// </summary>
    /// <param name="name">The name of the operator.</param>
    protected final void reportUnsupportedOperator(String name) {
        // The key joins the concrete class name and the operator name, so each operator is
        // reported once per program type for the whole process, because the map is static.
        String key = StringUtil.concat(ObjectUtils.getTypeHandle(this).getName(), name);

        // The first check skips the lock for operators already reported. The second check, under
        // the lock, keeps two racing threads from reporting the same operator twice.
        if (!FontProgramBase.reportedOperators.containsKey(key)) {
            synchronized (FontProgramBase.reportedOperators) {
                if (!FontProgramBase.reportedOperators.containsKey(key)) {
                    FontProgramBase.reportedOperators.addItem(key, name);
                    // The message is sent while the lock is held.
                    this.errorHandler.onMessage(StringUtil.format("PostScript error. Operator \"{0}\" is not supported.", name));
                }
            }
        }
    }
}
