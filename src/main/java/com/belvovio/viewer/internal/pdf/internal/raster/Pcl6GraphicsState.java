/*
 * Adapts GraphicsState to PCL XL. Patterns live in three scopes: temporary ones in each composer
 * state, page ones, and global ones held in the map inherited from GraphicsState. Lookups search
 * the temporary scopes from the deepest state down, then the page map, then the global map, so the
 * nearest definition of an id wins. Methods built on the single pattern id and type throw
 * UnsupportedOperationException.
 */
package com.belvovio.viewer.internal.pdf.internal.raster;

import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.RasterPattern;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.SolidBrush2;
import com.belvovio.viewer.internal.pdf.internal.hpgl2.UserPattern;
import com.belvovio.viewer.internal.pdf.internal.pclpage.PatternScope;
import com.belvovio.viewer.internal.pdf.internal.pclpage.PatternType;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.GraphicsRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.Color2;

import java.util.HashMap;
import java.util.Map;

public class Pcl6GraphicsState extends GraphicsState {

    private Map<Integer, UserPattern> globalPatterns;
    private Map<Integer, UserPattern> pagePatterns;
    private RasterPattern defaultPattern;
    private GraphicsRenderContext composer;

    public Pcl6GraphicsState(GraphicsRenderContext composer) {
        this.pagePatterns = new HashMap<Integer, UserPattern>();
        this.composer = composer;
        // super.getUserPatterns is called explicitly, because this class overrides getUserPatterns
        // to throw.
        this.globalPatterns = super.getUserPatterns();
        this.defaultPattern = new SolidBrush2();
    }

    @Override
    public void loadRaster(byte[] data) {
        throw new UnsupportedOperationException("This method is unsupported in PCL6");
    }

    @Override
    public void addPathPoint(float x, float y) {
        throw new UnsupportedOperationException("This method is unsupported in PCL6");
    }

    @Override
    public void setPathSegment(int type) {
        throw new UnsupportedOperationException("This method is unsupported in PCL6");
    }

    @Override
    public void clearPatterns() {
        // Clears the global and page patterns, and the temporary patterns of every state from the
        // deepest down to 0.
        globalPatterns.clear();
        clearPagePatterns();
        for (int i = composer.getStateDepth(); i > -1; i--) {
            composer.getState(i).getPatterns().clear();
        }
    }

    @Override
    public void removeCompleted() {
        // Only the current state's temporary patterns are dropped; the page and global scopes keep
        // theirs.
        composer.getCurrentState().getPatterns().clear();
    }

    public void clearPagePatterns() {
        pagePatterns.clear();
    }

    @Override
    public void removeCurrent() {
        throw new UnsupportedOperationException("This method is unsupported in PCL6");
    }

    @Override
    public void fillPattern(boolean isTransparent) {
        throw new UnsupportedOperationException("This method is unsupported in PCL6");
    }

    @Override
    public int getPatternId() {
        throw new UnsupportedOperationException("This method is unsupported in PCL6");
    }

    @Override
    public void setPatternId(int patternId) {
        throw new UnsupportedOperationException("This method is unsupported in PCL6");
    }

    @Override
    public Map<Integer, UserPattern> getUserPatterns() {
        throw new UnsupportedOperationException("This method is unsupported in PCL6");
    }

    public Map<Integer, UserPattern> getPatternsFor(PatternScope source) {
        switch (source) {
            case TEMPORARY:
                return composer.getCurrentState().getPatterns();
            case PAGE:
                return pagePatterns;
        }
        // Any scope other than TEMPORARY and PAGE resolves to the global map.
        return globalPatterns;
    }

    @Override
    public RasterPattern getPatternAt(int patternID) {
        RasterPattern pat = null;
        // With depth 2, states 2, 1 and 0 are checked in that order, then the page and global
        // maps; null means no scope defines the id.
        for (int i = composer.getStateDepth(); i > -1; i--) {
            pat = composer.getState(i).getPatterns().get(patternID);
            if (pat != null) {
                return pat;
            }
        }

        pat = pagePatterns.get(patternID);
        if (pat != null) {
            return pat;
        }

        return globalPatterns.get(patternID);
    }

    @Override
    public PatternType getPatternType() {
        throw new UnsupportedOperationException("This method is unsupported in PCL6");
    }

    @Override
    public void setPatternType(PatternType type) {
        throw new UnsupportedOperationException("This method is unsupported in PCL6");
    }

    @Override
    public RasterPattern createPattern(PatternType type) {
        throw new UnsupportedOperationException("This method is unsupported in PCL6");
    }

    @Override
    public Color2 applyPattern(Color2 sourceColor) {
        // The source color only tints the single default solid brush; stored patterns and composer
        // states are not consulted.
        defaultPattern.setColor(sourceColor);
        return defaultPattern.toPattern();
    }
}
