package com.belvovio.viewer.results;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Default {@link Line}.
 */
public class LineImpl extends TextElementImpl<String> implements Line {
    private static final long serialVersionUID = 1L;

    private final List<Word> words;

    /**
     * Creates a line.
     */
    public LineImpl(String line, double x, double y, double width, double height,
                    List<Word> words) {
        super(line, x, y, width, height);
        this.words = words == null ? new ArrayList<>() : new ArrayList<>(words);
    }

    @Override
    public String getLine() {
        return this.getValue();
    }

    @Override
    public List<Word> getWords() {
        return Collections.unmodifiableList(this.words);
    }
}
