package com.belvovio.viewer.internal.crypto.internal;

public abstract class AbstractComponent<T extends ComponentSpec> implements ComponentProvider<T>
{
    /**
     * <p>
     * The enabled condition for this component.
     * </p>
     *  
     */
    protected final boolean enabled = ComponentSettings.isEnabled();

    /* package */AbstractComponent()
    {
        // The field initializer for enabled has already run by the time this call executes.
        ComponentRuntime.ensureInitialized();
    }
}
