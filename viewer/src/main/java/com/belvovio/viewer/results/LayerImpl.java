package com.belvovio.viewer.results;

import java.util.Objects;

/**
 * Default {@link Layer}. Two layers are equal when their names are.
 */
public class LayerImpl implements Layer {
    private static final long serialVersionUID = 1L;

    private final String name;
    private final boolean visible;

    /**
     * Creates a visible layer.
     */
    public LayerImpl(String name) {
        this(name, true);
    }

    /**
     * Creates a layer.
     */
    public LayerImpl(String name, boolean visible) {
        this.name = name;
        this.visible = visible;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public boolean isVisible() {
        return this.visible;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Layer && Objects.equals(this.name, ((Layer) obj).getName());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.name);
    }

    @Override
    public String toString() {
        return this.name;
    }
}
