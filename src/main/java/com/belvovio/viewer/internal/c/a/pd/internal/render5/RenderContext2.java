/*
 * Per-render context that holds converter settings and a document source, plus a resolver and a
 * layout strategy built from those settings, and caches a lower and an upper bound. The bounds are
 * filled lazily: a getter that finds null asks the strategy, which reads settings, source and
 * resolver back from this object and stores results through setLowerBound and setUpperBound. The
 * side ranges are plain values that callers set and read.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.render5;

import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.ConverterPolicy;
import com.belvovio.viewer.internal.c.a.pd.internal.resolving.Resolver;
import com.belvovio.viewer.internal.c.a.pd.internal.resolving.ResolverFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.strategy.LayoutStrategy;
import com.belvovio.viewer.internal.c.a.pd.internal.strategy.StrategyFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.units.Border;
import com.belvovio.viewer.internal.c.a.pd.internal.units.DocumentSource;

public class RenderContext2 {
    private LayoutStrategy strategy;
    private Resolver resolver;
    private ConverterPolicy settings;
    private DocumentSource source;
    /**
     * Render mode from the constructor, which is only stored and returned.
     */
    private int mode;
    /**
     * The range fields are only stored and returned; nothing here computes or reads them.
     */
    private Border topRange;
    private Border rightRange;
    private Border bottomRange;
    private Border leftRange;
    private Border startRange;
    private Border endRange;
    private Border altRange;
    private Border fallbackRange;
    /**
     * Stays null until computed or set. Setting null makes the next getter ask the strategy again.
     */
    private Border lowerBound;
    private Border upperBound;

    /**
     * Settings are stored before the factories run. The resolver and strategy are chosen from the
     * same settings and cannot be replaced afterwards, since their setters are private.
     */
    public RenderContext2(ConverterPolicy settings, DocumentSource source, int renderMode) {
        setSettings(settings);
        setSource(source);
        setResolver(new ResolverFactory().create(settings));
        setStrategy(new StrategyFactory().create(settings));
        setMode(renderMode);
    }

    public LayoutStrategy getStrategy() {
        return strategy;
    }

    private void setStrategy(LayoutStrategy value) {
        strategy = value;
    }

    public Resolver getResolver() {
        return resolver;
    }

    private void setResolver(Resolver value) {
        resolver = value;
    }

    public ConverterPolicy getSettings() {
        return settings;
    }

    private void setSettings(ConverterPolicy value) {
        settings = value;
    }

    public DocumentSource getSource() {
        return source;
    }

    private void setSource(DocumentSource value) {
        source = value;
    }

    public int getMode() {
        return mode;
    }

    private void setMode(int value) {
        mode = value;
    }

    // Computed by the strategy on first access
    public Border getLowerBound() {
        // The strategy must call setLowerBound. If it leaves the value null, null is returned and
        // the strategy runs again on the next call. A strategy may fill both bounds in one call,
        // as FitScaler does.
        if (lowerBound == null) {
            getStrategy().computeLowerBound(this);
        }
        return lowerBound;
    }

    /**
     * Strategies store their result here, and callers may also override or reset the cached value.
     */
    public void setLowerBound(Border value) {
        lowerBound = value;
    }

    // Computed by the strategy on first access
    public Border getUpperBound() {
        // Same pattern for the upper bound. With RangeNormalizer the two bounds come from separate
        // strategy calls.
        if (upperBound == null) {
            getStrategy().computeUpperBound(this);
        }
        return upperBound;
    }

    public void setUpperBound(Border value) {
        upperBound = value;
    }

    public Border getLeftRange() {
        return leftRange;
    }

    public void setLeftRange(Border value) {
        leftRange = value;
    }

    public Border getRightRange() {
        return rightRange;
    }

    public void setRightRange(Border value) {
        rightRange = value;
    }

    public Border getTopRange() {
        return topRange;
    }

    public void setTopRange(Border value) {
        topRange = value;
    }

    public Border getBottomRange() {
        return bottomRange;
    }

    public void setBottomRange(Border value) {
        bottomRange = value;
    }

    public Border getStartRange() {
        return startRange;
    }

    public void setStartRange(Border value) {
        startRange = value;
    }

    public Border getEndRange() {
        return endRange;
    }

    public void setEndRange(Border value) {
        endRange = value;
    }

    public Border getAltRange() {
        return altRange;
    }

    public void setAltRange(Border value) {
        altRange = value;
    }

    public Border getFallbackRange() {
        return fallbackRange;
    }

    public void setFallbackRange(Border value) {
        fallbackRange = value;
    }
}
