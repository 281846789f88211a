/*
 * Immutable description of one archive item: a slash-separated path with trailing separators
 * trimmed, its last segment as the name, a directory flag, a size, and a parent entry built
 * eagerly from the path. Two static factories create directories (size 0) and files. Each
 * construction recursively builds the whole ancestor chain until a single-segment path, whose
 * parent is the shared ROOT instance. Equality and hashing cover every field including the parent,
 * so two entries match only if their whole ancestor chains match.
 */
package com.belvovio.viewer.domain.documents.archive;

import com.belvovio.viewer.utils.PathUtils;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;

import java.util.Objects;

@SuppressWarnings("WeakerAccess")
public class ArchiveEntry
{
    /**
     * Shared sentinel parent; callers compare against this exact instance by reference, so
     * createParent returns it rather than a new equal entry.
     */
    public static final ArchiveEntry ROOT = new ArchiveEntry(Character.toString('/'), true);

    private final String path;
    private final String name;
    private final boolean directory;
    private final long size;
    private final ArchiveEntry parent;

    public String getPath()
    {
        return path;
    }

    public String getName()
    {
        return name;
    }

    public boolean isDirectory()
    {
        return directory;
    }

    public boolean isFile()
    {
        return !isDirectory();
    }

    public long getSize()
    {
        return size;
    }

    public ArchiveEntry getParent()
    {
        return parent;
    }

    private ArchiveEntry(String path, boolean directory)
    {
        this.path = PathUtils.trimTrailingSeparators(path);
        // Name and parent are derived from the already-trimmed path, which is why the path field
        // is assigned first.
        this.name = extractName(this.getPath());
        this.directory = directory;
        this.parent = createParent(this.getPath());
        this.size = 0;
    }

    private ArchiveEntry(String path, long size)
    {
        this.path = PathUtils.trimTrailingSeparators(path);
        this.name = extractName(this.getPath());
        this.directory = false;
        this.parent = createParent(this.getPath());
        this.size = size;
    }

    @SuppressWarnings("ConstantConditions")
    private String extractName(String path)
    {
        String[] parts = StringExtensions.split(path, '/');
        // The name is the last segment after splitting on '/': for "a/b/c.txt" it is "c.txt".
        return parts[parts.length - 1];
    }

    private ArchiveEntry createParent(String path)
    {
        String[] parts = StringExtensions.split(path, '/');
        // For "a/b/c.txt" there are three parts, so the parent is a new directory built from all
        // parts but the last, "a/b"; that constructor recurses to "a", whose one-part path falls
        // through to ROOT.
        if (parts.length > 1)
        {
            String parentPath = StringExtensions.join(Character.toString('/'), parts, 0, parts.length - 1);
            return new ArchiveEntry(parentPath, true);
        }
        else
        {
            return ROOT;
        }
    }

    public static ArchiveEntry ofDirectory(String path)
    {
        return new ArchiveEntry(path, true);
    }

    public static ArchiveEntry ofFile(String path, long size)
    {
        return new ArchiveEntry(path, size);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ArchiveEntry that = (ArchiveEntry) o;
        // The parent is compared with equals, so the check recurses up the ancestor chain.
        return directory == that.directory &&
                size == that.size &&
                Objects.equals(path, that.path) &&
                Objects.equals(name, that.name) &&
                Objects.equals(parent, that.parent);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(path, name, directory, size, parent);
    }

    @Override
    public String toString()
    {
        // Prints "ROOT" when the path is null or empty, otherwise "path -> 'name'".
        return StringExtensions.isNullOrEmpty(getPath()) ? "ROOT" : getPath() + " -> '" + getName() + "'";
    }
}
