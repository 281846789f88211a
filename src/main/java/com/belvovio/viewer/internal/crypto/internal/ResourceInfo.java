package com.belvovio.viewer.internal.crypto.internal;

import java.io.OutputStream;

/// <summary>Stores information about resource file.</summary>
public final class ResourceInfo
{
    /// <summary>Stream which should be filled with markup resource (CSS, js file, etc.)</summary>
    private OutputStream resourceStream;
    /// <summary>Name of resource file.</summary>
    private String resourceFileName;
    /// <summary>Relative or absolute URI to load resource file.</summary>
    private String resourceFileUri;
    /// <summary>Indicates whether specific URI was set for the resource.</summary>
    private boolean resourceFileUriSet;
    /// <summary>Indicates whether the provided resource stream should be kept open.</summary>
    private boolean keepResourceStreamOpen;

    /// <summary>Initializes a new instance of the <see cref="ResourceInfo"/> class.</summary>
    /// <param name="resourceFileName">Name of the resource file. </param>
    /// <param name="resourceFileUri">Resource file URI.</param>
    public ResourceInfo(String resourceFileName, String resourceFileUri)
    {
        // Both arguments go through checkNotEmpty before being stored; the file-name rule of
        // setResourceFileName is not applied here.
        StringUtils.checkNotEmpty(resourceFileName);
        StringUtils.checkNotEmpty(resourceFileUri);
        this.resourceFileName = resourceFileName;
        this.resourceFileUri = resourceFileUri;
    }

    /// <summary>Gets or sets the name of the resource file.</summary>
    /// <value>The name of the resource file.</value>
    public final String getResourceFileName()
    {
        return this.resourceFileName;
    }

    /**
     * Unlike the constructor, this setter requires a bare file name: isPlainFileName compares
     * getFileName(value) with value, and a mismatch throws IllegalArgumentException.
     */
    public final void setResourceFileName(String value) throws Exception {
        ArchiveUtil.requireNotNull(value, "ResourceFileName");
        if (!com.belvovio.viewer.internal.crypto.internal.StringUtil.isPlainFileName(PathUtils.getFileName(value), value))
            throw new IllegalArgumentException("ResourceFileName must be a file name without path.");
        resourceFileName = value;
    }

    /// <summary>
    ///     Gets or sets the relative or absolute URI to load resource file.
    /// </summary>
    /// <value>Resource location reference to place in markup if needed.</value>
    public final String getResourceFileUri()
    {
        return this.resourceFileUri;
    }

    public final void setResourceFileUri(String value)
    {
        ArchiveUtil.requireNotNull(value, "ResourceFileUri");
        this.resourceFileUri = value;
        // Only this setter raises the flag; a URI passed to the constructor leaves
        // hasResourceFileUri false.
        this.resourceFileUriSet = true;
    }

    /**
     * Reports whether setResourceFileUri was called, not whether a URI is present.
     */
    final boolean hasResourceFileUri()
    {
        return this.resourceFileUriSet;
    }

    /// <summary>
    ///     Gets or sets the resource stream.
    ///     Stream which should be filled with resource content (CSS, js file, etc.).
    /// </summary>
    /// <value>The resource stream.</value>
    public final OutputStream getResourceStream()
    {
        return this.resourceStream;
    }

    /**
     * Null is accepted, and hasResourceStream then returns false.
     */
    public final void setResourceStream(OutputStream value)
    {
        this.resourceStream = value;
    }

    final boolean hasResourceStream()
    {
        return this.resourceStream != null;
    }

    /// <summary>
    ///     Gets or sets a value indicating whether this <see cref="ResourceInfo" /> should keep resource stream open.
    /// </summary>
    /// <value><see langword="true"/> if a given resource stream should be kept open; otherwise, <see langword="false"/>.</value>
    public final boolean getKeepResourceStreamOpen()
    {
        return this.keepResourceStreamOpen;
    }

    public final void setKeepResourceStreamOpen(boolean value)
    {
        this.keepResourceStreamOpen = value;
    }
}
