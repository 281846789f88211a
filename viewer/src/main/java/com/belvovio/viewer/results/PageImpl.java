package com.belvovio.viewer.results;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Default {@link Page}.
 */
public class PageImpl implements Page {
    private static final long serialVersionUID = 1L;

    private final int number;
    private final String name;
    private final boolean visible;
    private final int width;
    private final int height;
    private final List<Line> lines;

    /**
     * Creates a page with no name, size or text.
     */
    public PageImpl(int number, boolean visible) {
        this(number, "", visible, 0, 0, null);
    }

    /**
     * Creates a named page with no size or text.
     */
    public PageImpl(int number, String name, boolean visible) {
        this(number, name, visible, 0, 0, null);
    }

    /**
     * Creates a named page with its size.
     */
    public PageImpl(int number, String name, boolean visible, int width, int height) {
        this(number, name, visible, width, height, null);
    }

    /**
     * Creates a page with its size.
     */
    public PageImpl(int number, boolean visible, int width, int height) {
        this(number, "", visible, width, height, null);
    }

    /**
     * Creates a page with its size and text lines.
     */
    public PageImpl(int number, boolean visible, int width, int height, List<Line> lines) {
        this(number, "", visible, width, height, lines);
    }

    /**
     * Creates a named page with its size and text lines.
     */
    public PageImpl(int number, String name, boolean visible, int width, int height,
                    List<Line> lines) {
        this.number = number;
        this.name = name == null ? "" : name;
        this.visible = visible;
        this.width = width;
        this.height = height;
        this.lines = lines == null ? new ArrayList<>() : new ArrayList<>(lines);
    }

    @Override
    public int getNumber() {
        return this.number;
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
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public List<Line> getLines() {
        return Collections.unmodifiableList(this.lines);
    }

    @Override
    public String toString() {
        return "Page " + this.number + (this.name.isEmpty() ? "" : " '" + this.name + "'")
                + " (" + this.width + "x" + this.height + (this.visible ? "" : ", hidden") + ")";
    }
}
