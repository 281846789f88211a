package com.belvovio.viewer.internal.c.a.pd.internal.layout21;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node;

import static com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.LatexUtils.checkNotNull;

/**
 * Base class for listeners reacting on events of the layout context.
 * Some listeners can produce copies of input nodes while some do not and just return back the given nodes.
 */
public abstract class ContextListener
{
    private final ContextEvent type;
    private boolean enabled;
    /**
     * Subclasses can read this to see that finish() has been called.
     */
    protected boolean finished;

    /**
     * Initializes a new instance of {@link ContextListener} class.
     */
    public ContextListener(ContextEvent operation)
    {
        checkNotNull(operation, "type");
        this.type = operation;
    }

    /**
     * Processes the specified node.
     *
     * @param node   The argument specifies node or group of nodes which is candidate to include in content of current cursor position.
     * @param depth  The current level of subnodes depth.
     * @return Associated result of listener algorithm.
     */
    public abstract Node processNode(Node node, int depth);

    /**
     * finish() calls this with null, so implementations must accept a null node.
     */
    public abstract Node processNode(Node node);

    /**
     * Sets the state for enabled switch.
     */
    public void setEnabled(boolean value)
    {
        // A new listener starts disabled until this is called.
        this.enabled = value;
    }

    /**
     * Gets the state for enabled state.
     */
    public boolean isEnabled()
    {
        return this.enabled;
    }

    /**
     * Returns event which should be captured by instance of current listener.
     *
     * @return Event captured by current listener.
     */
    public ContextEvent getType()
    {
        return type;
    }

    /**
     * Retrieves depth level of container for the content in which current listener class should be located.
     * A negative value means that depth level is not needed.
     *
     * @return The depth value of parents needed to process current listener.
     */
    public int getDepth()
    {
        // -1 means no particular container depth; subclasses override this to ask for one.
        return -1;
    }

    /**
     * Finish reaction on state of selection.
     */
    public final void finish()
    {
        // The flag is set before the final call, so processNode can tell that the null call means
        // the end.
        this.finished = true;
        this.processNode(null);
    }

    /**
     * Type of event of listener context.
     */
    public static enum ContextEvent
    {
        //Signals state of event when node is about to add as a child to parent content.
        ReactOnNodeAdding,

        /**
         * Set of events captured at the time when context is about to finish.
         */
        ReactOnContextSwitchingFinish,

        /**
         * Set of events captured at the time when the context is about to start.
         */
        ReactOnContextSwitchingStart
    }
}
