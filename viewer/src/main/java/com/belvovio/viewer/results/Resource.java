package com.belvovio.viewer.results;

import java.io.Serializable;
import java.util.Objects;

/**
 * A resource of an HTML page: a font, image or style sheet, either embedded into the page or
 * written next to it.
 */
public class Resource implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String fileName;
    private final boolean embedded;

    /**
     * Creates a resource.
     */
    public Resource(String fileName, boolean embedded) {
        if (fileName == null) {
            throw new IllegalArgumentException("fileName");
        }
        this.fileName = fileName;
        this.embedded = embedded;
    }

    /**
     * Gets the resource file name.
     */
    public String getFileName() {
        return this.fileName;
    }

    /**
     * Whether the resource is embedded into the page.
     */
    public boolean isEmbedded() {
        return this.embedded;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Resource)) {
            return false;
        }
        Resource other = (Resource) obj;
        return this.embedded == other.embedded && this.fileName.equals(other.fileName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.fileName, this.embedded);
    }

    @Override
    public String toString() {
        return this.fileName;
    }
}
