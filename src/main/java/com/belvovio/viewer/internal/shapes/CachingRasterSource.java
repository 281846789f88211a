package com.belvovio.viewer.internal.shapes;

/**
 * A {@link PathSink} decorator that caches the results of the wrapped source
 * in a {@link CellCursor}.
 */
class CachingRasterSource extends AbstractDelegatingWrapper {

    private final FormulaEvaluator layout;
    private final CellCursor cache;
    /**
     * True while the cursor sits on a cached tile and the wrapped sink has not been moved, so the
     * wrapped position may lag behind the cursor.
     */
    private boolean usingCachedTile;

    public CachingRasterSource(PathSink wrapped, CellCursor cache, FormulaEvaluator layout) {
        super(wrapped);
        this.layout = layout;
        this.cache = cache;
    }

    @Override
    protected PathSink wrapSheet(PathSink wrapped) {
        // Each new wrapper gets a cache view bound to its own wrapped source, so cached entries
        // are not shared across different sources.
        return new CachingRasterSource(wrapped, this.cache.withSource(wrapped), this.layout);
    }

    @Override
    public PathSink createCopy() {
        // The copy keeps this wrapper's layout, while transformWith switches to the layout it is
        // given.
        PathSink wrappedCopy = this.wrapped.transformWith(this.layout);
        return new CachingRasterSource(wrappedCopy, this.cache.withSource(wrappedCopy), this.layout);
    }

    @Override
    public PathSink transformWith(FormulaEvaluator layout) {
        PathSink wrappedCopy = this.wrapped.transformWith(layout);
        return new CachingRasterSource(wrappedCopy, this.cache.withSource(wrappedCopy), layout);
    }

    @Override
    public Expression getPathAt(int x, int y) {
        // 1) Reuse existing cached Expression for this tile
        Expression Expression = this.cache.getTile(x, y);
        // Entries are stored only after normalization, so a cache hit is returned as is.
        if (Expression != null) {
            return Expression;
        }

        // 2) Get it from the wrapped source
        Expression = this.wrapped.getPathAt(x, y);

        // 3) Normalize it for the current layout
        if (Expression.matchLayout(this.layout, false) == 3) {
            Expression = Expression.remap(this.layout);
        } else {
            if (!this.wrapped.isAnchored()) {
                Expression = Expression.copy();
            }

            Expression.setShared(false);
        }

        // 4) Store and return
        this.cache.putTile(x, y, Expression);
        return Expression;
    }

    @Override
    public Expression getPathAtIndex(int index) {
        // 1) Reuse existing cached Expression for this segment
        Expression Expression = this.cache.getLine(index);
        if (Expression != null) {
            return Expression;
        }

        // 2) Get it from the wrapped source
        Expression = this.wrapped.getPathAtIndex(index);

        // 3) Normalize it for the current layout
        if (Expression.matchLayout(this.layout, false) == 3) {
            Expression = Expression.remap(this.layout);
        } else {
            if (!this.wrapped.isAnchored()) {
                Expression = Expression.copy();
            }

            Expression.setShared(false);
        }

        // 4) Store and return
        this.cache.putLine(index, Expression);
        return Expression;
    }

    @Override
    public void clearCache() {
        this.cache.clear();

        // The wrapped source's cache is cleared as well. The flag is reset because no cached tile
        // remains to stand on.
        this.wrapped.clearCache();

        this.usingCachedTile = false;
    }

    @Override
    public boolean seekToPoint(int x, int y) {
        // Move cache cursor first; reuse a cached tile at this position if there is one.
        if (this.cache.moveTo(x, y) == false) {
            return false;
        }
        if (this.cache.getCurrent() != null) {
            this.usingCachedTile = true;
            return true;
        }

        // Otherwise advance the wrapped sink and update cache state from it.
        if (this.wrapped.seekToPoint(x, y)) {
            // The cursor takes the position the wrapped sink actually reached, which can differ
            // from the requested (x, y).
            this.cache.setPosition(this.wrapped.getCurrentX(), this.wrapped.getCurrentY());
            this.usingCachedTile = false;
            return true;
        }

        // Nothing found: mark the cursor as invalid
        this.cache.invalidate();
        return false;
    }

    @Override
    public boolean seekToLine(int index) {
        // Move cache cursor first; if there is a cached tile at this segment, 
        // reuse it.
        if (this.cache.moveToIndex(index)) {
            if (this.cache.getCurrent() != null) {
                this.usingCachedTile = true;
                return true;
            }

            // Otherwise advance the wrapped sink and update cache state from it.
            if (this.wrapped.seekToLine(index)) {
                this.cache.setIndex(this.wrapped.getCurrentIndex());
                this.usingCachedTile = false;
                return true;
            }

            // Nothing found for this segment: mark the cursor as invalid.
            this.cache.invalidate();
        }
        return false;
    }

    @Override
    public boolean advance() {
        // The cache cursor always moves first; the wrapped sink is then brought level with it.
        if (!this.cache.moveNext()) {
            return false;
        }

        // If a tile is already cached at the new position, just reuse it.
        if (this.cache.getCurrent() != null) {
            this.usingCachedTile = true;
            return true;
        }

        // If we were reusing a cached tile, seek the wrapped sink to
        // the cache cursor position.
        if (this.usingCachedTile) {
            // After cached tiles were served, the wrapped sink is behind the cursor. Advancing it
            // one step would land on the wrong tile, so it is sought to the cursor instead.
            if (this.wrapped.seekToPoint(this.cache.getX(), this.cache.getY())) {
                this.cache.setPosition(this.wrapped.getCurrentX(), this.wrapped.getCurrentY());
                this.usingCachedTile = false;
                return true;
            }
        } else if (this.wrapped.advance()) {
            // Positions are ordered by x first and then y. The wrapped position is accepted when
            // it is at or past the cursor; otherwise the wrapped sink is sought forward to the
            // cursor.
            int maxX = this.wrapped.getCurrentX();
            int maxY = this.wrapped.getCurrentY();

            if (maxX == this.cache.getX()) {
                if (maxY >= this.cache.getY()) {
                    // The wrapped position is the same as or after the cache cursor:
                    // continue with the wrapped sink state.
                    if (maxY > this.cache.getY()) {
                        this.cache.setPosition(maxX, maxY);
                    }

                    return true;
                } else if (this.wrapped.seekToPoint(this.cache.getX(), this.cache.getY())) {
                    // Wrapped y is before the cache cursor y: seek the wrapped sink to the cursor.
                    this.cache.setPosition(this.wrapped.getCurrentX(), this.wrapped.getCurrentY());
                    return true;
                }
            } else if (maxX >= this.cache.getX()) {
                // Wrapped x is after the cache cursor x: accept it.
                this.cache.setPosition(maxX, maxY);
                return true;
            } else if (this.wrapped.seekToPoint(this.cache.getX(), this.cache.getY())) {
                // Wrapped x is before the cache cursor x: seek the wrapped sink to the cursor.
                this.cache.setPosition(this.wrapped.getCurrentX(), this.wrapped.getCurrentY());
                return true;
            }
        }

        // The wrapped position could not be matched with the cache cursor:
        // mark the cursor as invalid.
        this.cache.invalidate();
        return false;
    }

    @Override
    public Expression getCurrentTile() {
        // Ensure there is a cached tile for the current cache position.
        if (this.cache.getCurrent() == null) {
            // Get the current tile from the wrapped source
            Expression tile = this.wrapped.getCurrentTile();

            // Normalize it for the current layout
            if (tile.matchLayout(this.layout, false) == 3) {
                tile = tile.remap(this.layout);
            } else {
                if (!this.wrapped.isAnchored()) {
                    tile = tile.copy();
                }

                tile.setShared(false);
            }

            // Cache it for the current cursor position.
            this.cache.setCurrent(tile);
        }

        return this.cache.getCurrent();
    }

    @Override
    public int getCurrentX() {
        return this.cache.getX();
    }

    @Override
    public int getCurrentY() {
        return this.cache.getY();
    }

    @Override
    public int getCurrentIndex() {
        return this.cache.getIndex();
    }

    @Override
    public PathSink splitHorizontal(int angle) {
        // A filled source splits horizontally into itself. A stroked one collapses to a constant
        // path holding the value at (angle, 0).
        if (this.wrapped.isFilled()) {
            return this;
        }

        if (this.wrapped.isStroked()) {
            return new ConstantPath(this.getPathAt(angle, 0));
        }

        PathSink wrappedSub = this.wrapped.splitHorizontal(angle);
        CellCursor cacheSub = this.cache.horizontalPart(angle);
        return new CachingRasterSource(wrappedSub, cacheSub, this.layout);
    }

    @Override
    public PathSink splitVertical(int angle) {
        // This mirrors splitHorizontal with the roles of stroked and filled swapped, sampling at
        // (0, angle).
        if (this.wrapped.isStroked()) {
            return this;
        }

        if (this.wrapped.isFilled()) {
            return new ConstantPath(this.getPathAt(0, angle));
        }

        PathSink wrappedSub = this.wrapped.splitVertical(angle);
        CellCursor cacheSub = this.cache.verticalPart(angle);
        return new CachingRasterSource(wrappedSub, cacheSub, this.layout);
    }

    @Override
    public PathSink getCachedSubset(FormulaEvaluator expectedLayout) {
        // Try to take a matching source from the cache for the given layout
        PathSink useful = this.cache.findSubset(expectedLayout, this.wrapped.getPointCount());
        if (useful != null) {
            useful.setCached(true);
            return useful;
        }

        return this;
    }

    @Override
    public void applyLayout(FormulaEvaluator layout) {
        // Update the wrapper's layout and apply it to the cache
        super.applyLayout(layout);
        this.cache.applyLayout(layout);
    }

    @Override
    public boolean supportsRandomAccess() {
        // Access is expected to follow the cursor, because resyncing the wrapped sink after cached
        // reads relies on forward seeks.
        return false;
    }
}
