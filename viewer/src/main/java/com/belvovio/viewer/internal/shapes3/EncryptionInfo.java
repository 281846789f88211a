package com.belvovio.viewer.internal.shapes3;

/**
 * Only the read-only state has a setter; the locked, encrypted and protected flags and the
 * password can only be read.
 */
public interface EncryptionInfo
{
    /// &lt;summary&gt;
    /// Indicate locked state.
    /// &lt;/summary&gt;
    boolean isLocked();
    /// &lt;summary&gt;
    /// Indicate encrypted state.
    /// &lt;/summary&gt;
    boolean isEncrypted();
    /// &lt;summary&gt;
    /// Indicate protected state.
    /// &lt;/summary&gt;
    boolean isProtected();
    String getPassword();
    /// &lt;summary&gt;
    /// Gets the read only.
    /// &lt;/summary&gt;
    boolean isReadOnly();
    /// &lt;summary&gt;
    /// Sets the read only.
    /// &lt;/summary&gt;
    void setReadOnly(boolean value);
}
