/*
 * Holds the fill-pattern state: the current RasterPattern, its PatternType, the current pattern
 * id, and a map of user patterns keyed by id. loadRaster builds a UserPattern from a header plus
 * bitmap and files it under the current id. setPatternType and applyPattern turn the type and id
 * into the current pattern, and applyPattern then tints it with a source color. fillPattern marks
 * stored patterns reversed so that removeCompleted can drop them.
 */
package com.belvovio.viewer.internal.pdf.internal.raster;

import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.HatchPatterns;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.PatternFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.RasterPattern;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.SolidBrush2;
import com.belvovio.viewer.internal.pdf.internal.hpgl2.UserPattern;
import com.belvovio.viewer.internal.pdf.internal.pclpage.PatternType;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.pdf.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.UnpackedRasterWriter;
import com.belvovio.viewer.internal.pdf.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.BinaryReader;

import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class contains the current pattern state (raster pattern, resolution, etc) and creates / removes patterns associated with pattern id's.
 */
public class GraphicsState {

    // 300 resolution applied by default
    public static final int DEFAULT_RESOLUTION = 300;
    /**
     * A type byte of 20 means two resolution fields follow height and width, making the header 12
     * bytes instead of 8.
     */
    public static final int EXTENDED_HEADER_TYPE = 20;
    private int resolution = DEFAULT_RESOLUTION;
    private int patternId;
    private RasterPattern pattern;
    private PatternType patternType;
    private Map<Integer, UserPattern> userPatterns;
    /**
     * createPattern applies this flag to every pattern it finds or builds, but not to its solid
     * fallback.
     */
    private boolean transparent = true;

    /**
     * Associates a pattern with the current pattern id.
     */
    public void loadRaster(byte[] data) {
        if (data == null) {
            return;
        }
        // Layout: type byte, three ignored bytes, height, width, and for the extended type the
        // horizontal and vertical resolutions; the bitmap fills the rest.
        BinaryReader reader = new BinaryReader(new MemoryStream2(data));
        int headerSize = 0;
        int headerType = reader.readByte() & 0xff;
        reader.readByte();
        reader.readByte();
        reader.readByte();
        int height = reader.readInt16();
        int width = reader.readInt16();
        // A zero or negative size leaves the map and the pattern type unchanged.
        if (height <= 0 || width <= 0) {
            return;
        }

        headerSize += 8;

        int horizontalResolution = resolution, verticalResolution = resolution;
        if (headerType == EXTENDED_HEADER_TYPE) {
            horizontalResolution = reader.readInt16();
            verticalResolution = reader.readInt16();
            headerSize += 4;
        }

        byte[] img = reader.readBytes(data.length - headerSize);
        // we probably have length in bits here
        if (width % 8 != 0) {
            width = ((width / 8) + 1) * 8;
        }

        // The bitmap is truncated or zero-padded to width/8 bytes per row times height, e.g. 2 * 5
        // = 10 bytes for a 10-by-5 pattern.
        if (img.length != (width / 8) * height) {
            byte[] tmp = new byte[(width / 8) * height];
            ArrayUtil.copy(ArrayUtil.wrap(img), 0, ArrayUtil.wrap(tmp), 0, Math.min(img.length, tmp.length));
            img = tmp;
        }

        Object[] unpacked = UnpackedRasterWriter.unpack(UnpackedRasterWriter.createInput(img), width, height);
        byte[] pattern = TypeHelper.cast(unpacked[0], byte[].class);
        float scale1 = 1, scale2 = 1; // default resolution

        // The unpack result holds the byte array at index 0 and the row count at index 1; width is
        // recomputed from these.
        height = TypeHelper.unbox(unpacked[1], int.class).intValue();
        width = (8 * pattern.length) / height;

        // extended header type, scale pattern to default resolution
        if (headerType == EXTENDED_HEADER_TYPE && (horizontalResolution != DEFAULT_RESOLUTION || verticalResolution != DEFAULT_RESOLUTION)) {
            // For example, resolutions of 600 and 150 give scale factors 0.5 and 2, which multiply
            // the stored width and height.
            scale1 = DEFAULT_RESOLUTION / (float) horizontalResolution;
            scale2 = DEFAULT_RESOLUTION / (float) verticalResolution;
            pattern = UnpackedRasterWriter.scale(pattern, width, height, scale1, scale2);
        }


        // The new pattern replaces any earlier one under the same id; the current pattern field is
        // untouched, and only the type changes.
        UserPattern pat = new UserPattern(patternId, (int)(width * scale1), (int)(height * scale2), pattern);
        userPatterns.put(patternId, pat);
        patternType = PatternType.USER_DEFINED;
    }

    /**
     * Adds another point to the current pattern.
     */
    public void addPathPoint(float x, float y) {
        if (pattern != null) {
            pattern.addPoint(new Point2D.Float(x, y));
        }
    }

    /**
     * Passes a path segment type to the current pattern.
     */
    public void setPathSegment(int type) {
        if (pattern != null) {
            pattern.addSegment(type);
        }
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    public boolean isTransparent() {
        return transparent;
    }


    public void clearPatterns() {
        userPatterns.clear();
        // applyPattern later rebuilds the current pattern from patternType.
        pattern = null;
    }

    /**
     * Removes every stored user pattern whose reversed flag is set, and drops the current pattern
     * when its flag is set.
     */
    public void removeCompleted() {
        Iterator<Integer> ids = userPatterns.keySet().iterator();
        while (ids.hasNext()) {
            if (userPatterns.get(ids.next()).isReversed()) {
                ids.remove();
            }
        }

        if (pattern != null && pattern.isReversed()) {
            pattern = null;
        }
    }

    /**
     * Removes the current pattern id <code>patternId</code> from the pattern map.
     */
    public void removeCurrent() {
        userPatterns.remove(patternId);
        if (pattern.getColorDepth() == patternId) {
            pattern = null;
        }
    }

    /**
     * Sets the reversed flag on the pattern with the current pattern id.
     */
    public void fillPattern(boolean isTransparent) {
        // reversed takes the argument's value, so fillPattern(true) marks the pattern for
        // removeCompleted; an id with no pattern is ignored.
        RasterPattern p = userPatterns.get(patternId);
        if (p != null) {
            p.setReversed(isTransparent);
        }
    }

    public int getPatternId() {
        return patternId;
    }

    public void setPatternId(int patternId) {
        this.patternId = patternId;
    }

    public Map<Integer, UserPattern> getUserPatterns() {
        return userPatterns;
    }

    public RasterPattern getPatternAt(int index) {
        return userPatterns.get(index);
    }

    public RasterPattern getPattern() {
        return pattern;
    }

    public void setPattern(RasterPattern pattern) {
        this.pattern = pattern;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public PatternType getPatternType() {
        return patternType;
    }

    public void setPatternType(PatternType patternType) {
        this.patternType = patternType;
        // Each call builds the pattern from the type and the current id, so setPatternId must come
        // first for id-based types.
        this.pattern = createPattern(patternType);
    }

    public GraphicsState() {
        this.userPatterns = new HashMap<Integer, UserPattern>();
        this.pattern = new SolidBrush2();
        this.patternType = PatternType.SOLID_BLACK;
    }

    /**
     * Solid black and white need no id; CROSS_HATCH, SHADING and USER_DEFINED use the current
     * patternId. CURRENT rebuilds this.pattern from the stored type unless that type is CURRENT
     * itself, so setPatternType(CURRENT) keeps the existing pattern. A null result, and any other
     * type, falls back to a default SolidBrush2.
     */
    public RasterPattern createPattern(PatternType patternType) {
        RasterPattern pattern = null;
        if (patternType.equals(PatternType.SOLID_BLACK)) {
            pattern = new SolidBrush2();
        } else if (patternType.equals(PatternType.SOLID_WHITE)) {
            pattern = new SolidBrush2(true);
        } else {
            switch (patternType) {
                case CROSS_HATCH:
                    pattern = HatchPatterns.create(patternId);
                    break;
                case SHADING:
                    pattern = PatternFactory.create(patternId);
                    break;
                case USER_DEFINED:
                    pattern = userPatterns.get(patternId);
                    break;
                case CURRENT:
                    if (this.patternType != PatternType.CURRENT) {
                        this.pattern = createPattern(this.patternType);
                    }
                    pattern = this.pattern;
                    break;
            }
            if (pattern == null) {
                pattern = new SolidBrush2();
            } else {
                pattern.setTransparent(transparent);
            }
        }
        return pattern;
    }

    public Color2 applyPattern(Color2 sourceColor) {
        // This rebuilds a current pattern that clearPatterns or removeCompleted set to null.
        if (pattern == null) {
            pattern = createPattern(patternType);
        }
        pattern.setColor(sourceColor);
        return pattern.toPattern();
    }

    /**
     * Fields are copied by reference, so the copy shares the current pattern object and the
     * userPatterns map; patterns loaded or removed through either one show in both.
     */
    public Object copy() {
        GraphicsState copy = new GraphicsState();
        copy.pattern = this.pattern;
        copy.patternId = this.patternId;
        copy.patternType = this.patternType;
        copy.userPatterns = this.userPatterns;
        copy.resolution = this.resolution;
        copy.transparent = this.transparent;
        return copy;
    }
}
