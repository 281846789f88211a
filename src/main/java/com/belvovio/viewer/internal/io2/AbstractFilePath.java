package com.belvovio.viewer.internal.io2;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DateTimeNow;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.core.runtime.common.system.lang.StringHelper;

/**
 * Represents an arbitrary file location.
 * This is the base class for file location types, such as <code>LocalFilePath</code>.
 */
@MarkerAttribute
public abstract class AbstractFilePath
{
    private static final DateTimeNow version = new DateTimeNow(1601, 01, 01);

    /**
     * Set by subclass constructors after validatePath. It stays null until then, as the base
     * constructor leaves it.
     */
    protected String fullPath;
    protected String fileName;
    boolean modified = false;

    /**
     * Gets the name and extension of the file.
     * 
     * @return The name and extension of the file.
     */
    public abstract String getName();

    /**
     * Gets the full path of the file.
     * 
     * @return The full path of the file.
     */
    public String getFullPath()
    {
        return fullPath;
    }

    /**
     * Gets file display name.
     * 
     * @return The display name.
     */
    public String getDisplayName()
    {
        // Built from getName, so it follows each subclass's notion of the name.
        return PathUtils2.toDisplayName(getName());
    }

    /**
     * Initializes a new instance of the AbstractFilePath class.
     */
    protected AbstractFilePath()
    {
        fullPath = null;
    }

    /**
     * Validates file path.
     * 
     * @param path
     * File path.
     */
    protected void validatePath(String path)
    {
        // Subclasses call this before storing a path. Null and whitespace-only paths are rejected
        // with different exception types.
        if (path == null)
        {
            throw new ArgumentNullException2("path");
        }
        if (StringHelper.trim(path).length() == 0)
        {
            throw new ArgumentException2("An empty file name is not valid.");
        }
    }
}
