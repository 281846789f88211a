package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.vendor.render.engine.exceptions.NotSupportedException2;

/// <summary>
/// The proxy for the TrueType font, which observes changes of glyph list during
/// conversion process.
/// </summary>
/// <seealso cref="TrueTypeFont" />
public class ObservableFontProgram extends TrueTypeFont implements ObjectVisitor, Titled, FontMarker, LayoutTables
{
    // ************************************************
    // * Fields
    // ************************************************
    /// <summary>
    /// The instance of delegated font.
    /// </summary>
    private TrueTypeFont delegate;

    /// <summary>
    /// Event handlers to which this instance subscribes.
    /// </summary>
    private FontEventDispatcher eventHandlers;

    /// <summary>
    /// The instance that guards access to the resource shared within this instance.
    /// </summary>
    private IntegerSet guard;

    /// <summary>
    /// The lock object guarding access to the delegated font.
    /// </summary>
    private Object syncRoot = new Object();

    /// <summary>
    /// Whether the delegated font has been set.
    /// </summary>
    private boolean delegateSet;

    // ************************************************
    // * Constructors
    // ************************************************

    /// <summary>
    /// Initializes a new instance of the <see cref="ObservableFontProgram"/> class.
    /// </summary>
    /// <param name="delegate">The delegated <see cref="TrueTypeFont"/> instance.</param>
    public ObservableFontProgram(TrueTypeFont delegate) {
        // The base is built from the delegate's source and from its model passed through
        // FontTables.copyOf. The hooks below attach to the model this instance holds.
        super(delegate.getSource(), FontTables.copyOf(delegate.getModel()));

        // The delegate is set before anything can reach requireDelegate.
        this.setDelegate(delegate);
        this.eventHandlers = new FontEventDispatcher();

        // ...observe the events.
        this.eventHandlers.listeners.add(this);
        // This instance handles all three event kinds of its own dispatcher.
        this.eventHandlers.pendingRequests.add(this);
        this.eventHandlers.observers.add(this);

        // ...setup the glyph list guard.
        this.guard = new IntegerSet();
        // The guard stays sealed. It is changed only inside the unseal/seal pairs in accept and
        // write.
        this.guard.seal();

        // ...setup events on the Glyf and Loca tables.
        if (this.getModel().getGlyfTable() != null) {
            ((GlyphStreamWriter) this.getModel().getGlyfTable()).setFilter(this);
        }

        // Hooks are attached only to tables that exist. The casts require the Glyf and Loca tables
        // to implement GlyphStreamWriter and LocaTableListener.
        if (this.getModel().getLocaTable() != null) {
            ((LocaTableListener) this.getModel().getLocaTable()).listen(this);
        }
    }

    /// <summary>
    /// Gets the family name.
    /// </summary>
    @Override
    public String getFamilyName() {
        return this.delegate.getFamilyName();
    }

    /// <summary>
    /// Gets the subfamily name.
    /// </summary>
    @Override
    public String getSubfamilyName() {
        return this.delegate.getSubfamilyName();
    }

    /// <summary>
    /// Gets the style flags.
    /// </summary>
    @Override
    public int getStyleFlags() {
        return this.delegate.getStyleFlags();
    }

    /// <summary>
    /// Gets the descriptor name.
    /// </summary>
    @Override
    public String getName() {
        return this.delegate.getName();
    }

    /// <summary>
    /// Gets the descriptor family key.
    /// </summary>
    @Override
    public BinaryBase getFamilyKey() {
        return this.delegate.getFamilyKey();
    }

    /// <summary>
    /// Gets the char mapper.
    /// </summary>
    @Override
    public CharMapper2 getCharMapper() {
        return this.delegate.getCharMapper();
    }

    /// <summary>
    /// Gets the event handlers.
    /// </summary>
    @Override
    public final FontEventDispatcher getGsub() {
        return this.eventHandlers;
    }

    /// <summary>
    /// Gets the glyph list guard.
    /// </summary>
    public final IntegerSet getGuard() {
        return this.guard;
    }

    // ************************************************
    // * Methods
    // ************************************************
    @Override
    public Font2 getGpos() {
        // ...return all the method calls to the delegate.
        return this.requireDelegate();
    }

    /**
     * Ids the dispatcher does not contain give null instead of a glyph.
     */
    @Override
    public Element3 getGlyph(FontObject id) {
        // ...check if glyph is in the allowed list.
        return this.getGsub().contains(id) ? super.getGlyph(id) : null;
    }

    /**
     * Throws NotSupportedException2 if no delegate was ever set. The flag is checked again under
     * syncRoot.
     */
    private Font2 requireDelegate() {
        if (!this.delegateSet) {
            synchronized (this.syncRoot) {
                if (!this.delegateSet) {
                    throw new NotSupportedException2();
                }
            }
        }

        return this.delegate;
    }

    /**
     * The delegate can be replaced at any time. Once set, the flag never returns to false, even if
     * the value is null.
     */
    public final void setDelegate(TrueTypeFont value) {
        this.delegate = value;
        this.delegateSet = true;
    }

    @Override
    public final void accept(Object sender) {
        // The finally block reseals the guard even if clear throws, so the guard is never left
        // open.
        try {
            this.guard.unseal();
            this.guard.clear();
        } finally {
            this.guard.seal();
        }
    }

    @Override
    public final void write(Object sender, WriteRequest e) {
        try {
            this.guard.unseal();
            // Records the glyph id of each written key.
            this.guard.add(getGlyphId(e.key));
        } finally {
            this.guard.seal();
        }
    }
}
