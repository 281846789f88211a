package com.belvovio.viewer.results;

import com.belvovio.viewer.FileType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Default {@link CadViewInfo}.
 */
public class CadViewInfoImpl extends ViewInfoImpl implements CadViewInfo {
    private static final long serialVersionUID = 1L;

    private final List<Layer> layers;
    private final List<Layout> layouts;

    /**
     * Creates view info.
     */
    public CadViewInfoImpl(FileType fileType, List<Page> pages, List<Layer> layers, List<Layout> layouts) {
        super(fileType, pages);
        this.layers = layers == null ? new ArrayList<>() : new ArrayList<>(layers);
        this.layouts = layouts == null ? new ArrayList<>() : new ArrayList<>(layouts);
    }

    @Override
    public List<Layer> getLayers() {
        return Collections.unmodifiableList(this.layers);
    }

    @Override
    public List<Layout> getLayouts() {
        return Collections.unmodifiableList(this.layouts);
    }
}
