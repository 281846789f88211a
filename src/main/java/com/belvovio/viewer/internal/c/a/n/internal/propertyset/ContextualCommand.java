package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.records2.ResourceProvider;
import com.belvovio.viewer.internal.records3.CommandHeader;

/**
 * Represents the object that provides access to the current state.
 */
public abstract class ContextualCommand extends AbstractRecordReader {

    /**
     * Set once in the constructor and never changed afterwards, because the setter is private.
     * Subclasses read it through getContextState and pass it on to the records they build.
     */
    private ResourceProvider contextState;

    ///#constructors

    /**
     * Initializes a new instance of the {@link ContextualCommand} class.
     *
     * @param provider      The {@link FileNodeParserFactory} object.
     * @param commandHeader The {@link CommandHeader} object.
     * @param state         The current state.
     */
    protected ContextualCommand(FileNodeParserFactory provider, CommandHeader commandHeader, ResourceProvider state) {
        super(provider, commandHeader);

        setContextState(state);
    }

    ///#endregion


    ///#protectedproperties

    /**
     * Gets the current state.
     */
    protected ResourceProvider getContextState() {
        return this.contextState;
    }

    ///#endregion


    ///#privateproperties

    /**
     * Sets the current state.
     */
    private void setContextState(ResourceProvider value) {
        contextState = value;
    }

    ///#endregion
}
