/*
 * Turns gradient fills, pattern fills, pictures, arrowheads and fonts into keyed definition
 * entries, and later into SVG defs children. The register methods encode the rendering parameters
 * into a key string, store an entry under that key when it is new, and return the key for use as
 * an element id, so equal parameters share one definition. uniqueName and nextName issue short ids
 * from per-prefix counters; picture ids embed the page index that is current when they are
 * registered. buildDefs writes each entry whose key is not yet in emitted. Image and font bytes
 * pass through resolveImage, which turns them into a resolver URI or inline base64.
 */
package com.belvovio.viewer.internal.shapes3;

import java.util.Iterator;

import com.belvovio.viewer.internal.shapes3.collections.generic.Dictionary;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.shapes3.collections.generic.KeyValuePair;
import com.belvovio.viewer.internal.shapes3.collections.generic.SortedDictionary;
import com.belvovio.viewer.internal.units.ArrayUtils;
import com.belvovio.viewer.internal.c.a.s.c.clipping.ClipPathElement;
import com.belvovio.viewer.internal.svg.style2.SvgGraphicStyle;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.shapes3.common.drawing.RectangleF;
import com.belvovio.viewer.internal.shapes3.common.drawing.SizeF;
import com.belvovio.viewer.internal.drawing8.TextureBrush;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.shapes3.common.globalization.CultureInfo;
import com.belvovio.viewer.internal.shapes3.common.gradients.GradientElement;
import com.belvovio.viewer.internal.shapes3.common.gradients.LinearGradientElement;
import com.belvovio.viewer.internal.shapes3.common.gradients.MarkerElement;
import com.belvovio.viewer.internal.shapes3.common.gradients.PatternElement;
import com.belvovio.viewer.internal.shapes3.common.gradients.RadialGradientElement;
import com.belvovio.viewer.internal.shapes3.common.gradients.StopElement;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.ImageUtils;
import com.belvovio.viewer.internal.c.a.s.c.css2.PathStringEncoder;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransformUtil;
import com.belvovio.viewer.internal.shapes3.common.imagedata.ImageData;
import com.belvovio.viewer.internal.imaging2.DimensionId;
import com.belvovio.viewer.internal.imaging2.Frame;
import com.belvovio.viewer.internal.shapes3.common.imaging.ImageFormat;
import com.belvovio.viewer.internal.imaging2.PageArray;
import com.belvovio.viewer.internal.imaging2.PageInfo;
import com.belvovio.viewer.internal.imaging2.PageSource;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.FileStream2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.FileUtils;
import com.belvovio.viewer.internal.c.a.s.c.streams2.PathUtils2;
import com.belvovio.viewer.internal.shapes3.common.io.Stream;
import com.belvovio.viewer.internal.shapes3.common.paths.PathElement;
import com.belvovio.viewer.internal.shapes3.common.runtime.Operators;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.shapes2.Ellipse2;
import com.belvovio.viewer.internal.c.a.s.c.blob.StreamUtils;
import com.belvovio.viewer.internal.core.common.sdk.graphics.elements.DefsElement;
import com.belvovio.viewer.internal.core.common.sdk.graphics.elements.ImageElement;
import com.belvovio.viewer.internal.core.common.sdk.graphics.elements.SymbolElement;
import com.belvovio.viewer.internal.core.common.sdk.graphics.elements.UseElement;
import com.belvovio.viewer.internal.svg.values.SvgAspectRatio;
import com.belvovio.viewer.internal.svg.values.SvgColor;
import com.belvovio.viewer.internal.svg.values.SvgLength;
import com.belvovio.viewer.internal.svg.values.SvgViewBox;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.c.a.s.c.textstyle.RawText;
import com.belvovio.viewer.internal.arrays2.ByteHelper;
import com.belvovio.viewer.internal.arrays2.DelegateFilter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.shapes3.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.shapes3.exceptions.OutOfMemoryException;

/**
 * Collects and deduplicates the SVG definitions of a page (gradients, patterns,
 * markers, images and fonts) and writes them into a defs element.
 */
final class SvgResourceRegistry {
    /**
     * Shared with resolveImage, which asks it for a per-resource id and for the choice between
     * linking a resolver URI and inlining the bytes.
     */
    private final SourceIdCache idCache;

    final SourceIdCache idCache() {
        return idCache;
    }

    /**
     * Looked up once among the installed image encoders by the image/jpeg mime type, and null when
     * no encoder matches. registerImageShape and addImageElements use it to re-encode pictures as
     * JPEG at the configured quality.
     */
    static final PageInfo jpegFormat = findJpegFormat();

    /**
     * Parameters of one arrowhead marker as stored by registerArrowMarker. patternType holds the
     * arrow style, sizeX and sizeY hold the length and width codes, and mirrored is true for line
     * starts. scale is the line width and length is the offset reported by the arrow path.
     * addPatternElements turns each entry into a marker element.
     */
    static final class PatternEntry {
        final byte patternType;
        final byte sizeX;
        final byte sizeY;
        final boolean mirrored;
        final ArgbColor color = new ArgbColor();
        final float scale;
        final float length;

        public PatternEntry(byte patternType, byte sizeX, byte sizeY, boolean mirrored, ArgbColor color, float scale, float length) {
            this.patternType = patternType;
            this.sizeX = sizeX;
            this.sizeY = sizeY;
            this.mirrored = mirrored;
            // The color is copied into this entry's own instance, so later changes to the caller's
            // color object do not alter a registered marker.
            color.copyTo(this.color);
            this.scale = scale;
            this.length = length;
        }
    }

    /**
     * Image data keyed by picture id, which is the page picture prefix plus a counter.
     * addImageDataEntry fills it, addImageElements writes each entry as a symbol, and trimImages
     * prunes it.
     */
    final Dictionary<String, ImageDataEntry> imageEntries;
    /**
     * primaryData is the pixel data prepared for output and fallbackData is the shape's own image
     * data; either may be null. size is the pixel size, grown to cover every registration under
     * the same id. bounds becomes the symbol viewBox when usesBounds is set.
     */
    static final class ImageDataEntry implements Disposable {
        ImageData primaryData;

        ImageData fallbackData;

        IntSize size = new IntSize();
        RectangleF bounds = new RectangleF();
        boolean usesBounds;
        ImageFormat format;

        /**
         * Falls back to fallbackData when no primary data was stored, so callers get whichever one
         * is present; the result is null only if both are null.
         */
        public final ImageData primaryData() {
            ImageData data = primaryData;
            if (data == null) {
                data = fallbackData;
            }
            return data;
        }

        public ImageDataEntry(ImageData primaryData, ImageData fallbackData, IntSize size, RectangleF bounds, boolean usesBounds, ImageFormat format) {
            this.primaryData = primaryData;
            this.fallbackData = fallbackData;
            size.copyTo(this.size);
            bounds.copyTo(this.bounds);
            this.format = format;
            this.usesBounds = usesBounds;
        }

        @Override
        public final void dispose() {
            // Only the primary data's image is released; fallback data is left as it is.
            if (primaryData != null) {
                primaryData.getImage().dispose();
            }
        }
    }

    /**
     * Radial gradient rounded to whole units so that near-equal fills share a key. As filled by
     * registerGradient, x and y are the center, radiusX is the farthest corner distance, radiusY
     * is the mean distance, and sixteenths is the height-to-width ratio in sixteenths (16 means a
     * circle).
     */
    static final class GradientEntry {
        SortedDictionary<Float, ArgbColor> stops;

        int x;
        int y;
        int radiusX;
        int radiusY;
        int sixteenths;

        public GradientEntry(SortedDictionary<Float, ArgbColor> stops, int x, int y, int radiusX, int radiusY, int sixteenths) {
            this.stops = stops;
            this.x = x;
            this.y = y;
            this.radiusX = radiusX;
            this.radiusY = radiusY;
            this.sixteenths = sixteenths;
        }
    }

    /**
     * Linear gradient in integer form. angle is in whole degrees, scaledLength is the doubled
     * projected span times 4096, and scaledOffset is the start offset as a fraction of that length
     * times 256. addLinearElements divides these factors back out.
     */
    static final class LinearGradientEntry {
        int angle;
        SortedDictionary<Float, ArgbColor> stops;

        int scaledLength;

        int scaledOffset;

        public LinearGradientEntry(int angle, SortedDictionary<Float, ArgbColor> stops, int scaledLength, int scaledOffset) {
            this.angle = angle;
            this.stops = stops;
            this.scaledLength = scaledLength;
            this.scaledOffset = scaledOffset;
        }
    }

    /**
     * Tiled image reference written as a pattern. name is the symbol id of the image data, x and y
     * are the tile origin, and width and height are the tile size before multiplication by the
     * renderer scale. transform is an optional pattern transform. The shorter constructor places
     * the tile at the origin.
     */
    static final class ImageEntry {
        String name;
        int x;
        int y;
        int width;
        int height;
        SvgTransform transform;

        public ImageEntry(String name, int width, int height, SvgTransform transform) {
            this.name = name;
            y = 0;
            x = 0;
            this.width = width;
            this.height = height;
            this.transform = transform;
        }

        public ImageEntry(String name, int x, int y, int width, int height, SvgTransform transform) {
            this.name = name;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.transform = transform;
        }
    }

    /**
     * Picture placed through a pattern. frameBounds gives the pattern origin and the size of the
     * use element, imageBounds gives the pattern tile size, and transform holds the rotation and
     * flip applied to the use element.
     */
    static final class PlacedImageEntry {
        String name;

        RectangleF imageBounds = new RectangleF();

        RectangleF frameBounds = new RectangleF();
        SvgTransform transform;

        public PlacedImageEntry(String name, RectangleF imageBounds, RectangleF frameBounds, SvgTransform transform) {
            this.name = name;
            imageBounds.copyTo(this.imageBounds);
            frameBounds.copyTo(this.frameBounds);
            this.transform = transform;
        }
    }

    /**
     * Last number issued per prefix. uniqueName and nextName share it, so both count from the same
     * sequence.
     */
    private final Dictionary<String, Integer> counters;
    /**
     * Ids already issued by uniqueName, keyed by the caller's key, so the same key always gets
     * back the same id.
     */
    private final Dictionary<String, String> uniqueNames;

    /**
     * The entry dictionaries below are keyed by the strings the register methods return; buildDefs
     * writes those keys as element ids.
     */
    final Dictionary<String, PatternEntry> patternEntries;
    final Dictionary<String, LinearGradientEntry> linearEntries;
    final Dictionary<String, GradientEntry> gradientEntries;
    final Dictionary<String, ImageEntry> imageRefs;
    final Dictionary<String, PlacedImageEntry> placedImages;
    /**
     * Clip ids handed out by clipId, keyed by the caller's key.
     */
    final Dictionary<String, String> clipIdMap;
    /**
     * Every key already written into a defs element, across all entry kinds. Because of it, a
     * repeated buildDefs call appends only the entries registered since the previous call.
     */
    final Dictionary<String, Object> emitted;
    /**
     * Fonts that addFontStyles tries to emit. emittedFonts holds the ones already written, so each
     * font gets a single style block.
     */
    final ItemList<String> pendingFonts;
    ItemList<String> emittedFonts;
    private int clipCounter;
    /**
     * Part of the picture and placed-image prefixes; for example, page 2 gives page2-pic and
     * page2-im.
     */
    private int pageIndex;
    /**
     * tryFindFont searches fontMappings for a font stream when the font cache has no entry. It
     * reports no font for any name listed in fontNames.
     */
    private NameMapping[] fontMappings = new NameMapping[0];
    private String[] fontNames = new String[0];

    public SvgResourceRegistry(SourceIdCache idCache) {
        pendingFonts = new ItemList<>();
        counters = new Dictionary<>();
        uniqueNames = new Dictionary<>();
        this.idCache = idCache;
        imageEntries = new Dictionary<>();
        patternEntries = new Dictionary<>();
        linearEntries = new Dictionary<>();
        gradientEntries = new Dictionary<>();
        imageRefs = new Dictionary<>();
        placedImages = new Dictionary<>();
        clipIdMap = new Dictionary<>();
        emitted = new Dictionary<>();
        emittedFonts = new ItemList<>();
    }

    public final int pageIndex() {
        return pageIndex;
    }

    /**
     * Affects only ids issued afterwards; ids already stored in uniqueNames keep the page number
     * they were issued with.
     */
    public final void setPageIndex(int value) {
        pageIndex = value;
    }

    public final NameMapping[] fontMappings() {
        return fontMappings;
    }

    public final void setFontMappings(NameMapping[] value) {
        fontMappings = value;
    }

    public final String[] fontNames() {
        return fontNames;
    }

    public final void setFontNames(String[] value) {
        fontNames = value;
    }

    /**
     * Returns the id stored for key, or issues prefix plus the next counter value and stores it.
     * With prefix ah after two issued names, a new key gets ah3, and asking again with that key
     * returns ah3 without advancing the counter. Different keys under one prefix share one
     * counter.
     */
    final String uniqueName(String key, String prefix) {
        String[] existingHolder = {null};
        boolean isNew = !uniqueNames.tryGetValue(key, existingHolder);
        String existing = existingHolder[0];
        if (isNew) {
            Integer[] countHolder = {0};
            counters.tryGetValue(prefix, countHolder);
            int n = countHolder[0];
            n++;
            counters.set_Item(prefix, n);
            existing = StringUtil.concat(prefix, IntUtils.toString(n));
            uniqueNames.set_Item(key, existing);
        }
        return existing;
    }

    /**
     * Reads the id that uniqueName stored for key without issuing one, and returns null when the
     * key has none.
     */
    final String lookupName(String key) {
        String[] existingHolder = {null};
        boolean isNew = !uniqueNames.tryGetValue(key, existingHolder);
        String existing = existingHolder[0];
        if (isNew) {
            existing = null;
        }
        return existing;
    }

    /**
     * Issues a fresh prefix-plus-counter name that is not tied to any key, so each call gives a
     * new name. addImageDataEntry uses it when an id already holds different image data.
     */
    final String nextName(String prefix) {
        Integer[] countHolder = {0};
        counters.tryGetValue(prefix, countHolder);
        int n = countHolder[0];
        n++;
        counters.set_Item(prefix, n);
        return StringUtil.concat(prefix, IntUtils.toString(n));
    }

    /**
     * Returns the clp_ id stored for key, and stores a newly numbered one when the key is unseen.
     */
    public final String clipId(String key) {
        String id = StringUtil.concat("clp_", IntUtils.toString(clipCounter++, CultureInfo.getInvariantCulture()));

        if (clipIdMap.containsKey(key)) {
            id = clipIdMap.get_Item(key);
        } else {
            clipIdMap.addItem(key, id);
        }
        return id;
    }

    final String registerGradient(GradientFill gf) {
        // The fill angle is turned by 180 degrees and normalized by the fill, then offset by the
        // fill's rotation.
        float correctedAngle = gf.normalizeAngle(gf.getAngle() - 180) + gf.getRotationAngle();
        SortedDictionary<Float, ArgbColor> stops = gradientStops(gf);

        // Shading type 1 becomes a linear gradient; every other type falls through to the radial
        // gradient below.
        if (gf.getShadingType() == 1) {

            // Rounded to whole degrees by adding 0.5 before the integer conversion, so 44.6 gives
            // 45 and near-equal angles share a key.
            float angle = Operators.castToInt32(correctedAngle / 1f + 0.5f, 13) * 1f;
            RectangleF scaledBounds = gf.getPaint().transform(gf.getBounds().clone()).clone();

            float maxAngle;
            float minAngle;
            // When the rotation exceeds 0.1 degrees, the four corners are first turned back around
            // the rotation center so the span is measured on the rotated shape. Otherwise the
            // corners are projected as they are.
            if (MathUtils.abs(gf.getRotationAngle()) > 0.1) {

                FloatPoint[] points = {
                        new FloatPoint(scaledBounds.getLeft(), scaledBounds.getTop()),
                        new FloatPoint(scaledBounds.getRight(), scaledBounds.getTop()),
                        new FloatPoint(scaledBounds.getRight(), scaledBounds.getBottom()),
                        new FloatPoint(scaledBounds.getLeft(), scaledBounds.getBottom())
                };

                TransformMatrix matrix = new TransformMatrix();
                matrix.rotateAt(-gf.getRotationAngle(), gf.getRotationCenter().clone());
                matrix.transformPoints(points);

                // The minimum and maximum of the corners' projections onto the gradient direction
                // give the span the gradient must cover.
                minAngle = projectOnAngle(points[0].getX(), points[0].getY(), angle);
                maxAngle = minAngle;

                for (int i = 1; i < points.length; i++) {
                    float projection = projectOnAngle(points[i].getX(), points[i].getY(), angle);
                    if (minAngle > projection) {
                        minAngle = projection;
                    }
                    if (maxAngle < projection) {
                        maxAngle = projection;
                    }
                }
            } else {
                minAngle = projectOnAngle(scaledBounds.getLeft(), scaledBounds.getTop(), angle);
                maxAngle = minAngle;
                float projection;
                projection = projectOnAngle(scaledBounds.getRight(), scaledBounds.getTop(), angle);
                if (minAngle > projection) {
                    minAngle = projection;
                }
                if (maxAngle < projection) {
                    maxAngle = projection;
                }
                projection = projectOnAngle(scaledBounds.getRight(), scaledBounds.getBottom(), angle);
                if (minAngle > projection) {
                    minAngle = projection;
                }
                if (maxAngle < projection) {
                    maxAngle = projection;
                }
                projection = projectOnAngle(scaledBounds.getLeft(), scaledBounds.getBottom(), angle);
                if (minAngle > projection) {
                    minAngle = projection;
                }
                if (maxAngle < projection) {
                    maxAngle = projection;
                }

            }

            // The length is the doubled span, and the offset is the minimum wrapped into [0,
            // length). Java's float remainder keeps the sign of the dividend, hence the
            // correction. For example, min -30 and max 70 give length 200 and offset -30 % 200 =
            // -30, which is corrected to 170.
            float length = (maxAngle - minAngle) * 2f;

            float offset = minAngle % length;
            if (offset < 0) {
                offset += length;
            }
            // Continuing the example, scaledLength is 200 * 4096 = 819200, and scaledOffset rounds
            // 170 / 200 * 256 = 217.6 to 218.
            return addLinearEntry(new LinearGradientEntry(
                    Operators.castToInt32(Float.valueOf(angle), 13),
                    stops,
                    Operators.castToInt32(Double.valueOf(MathUtils.roundHalfEven(length * 4096f)), 14),
                    Operators.castToInt32(Double.valueOf(MathUtils.roundHalfEven(offset / length * 256f)), 14)));
        }

        // A non-positive width is replaced by 1 so the height-to-width ratio below cannot divide
        // by zero.
        RectangleF bounds = gf.getBounds().clone();
        if (bounds.getWidth() <= 0)
            bounds.setWidth(1);

        // The ratio is expressed in sixteenths; bounds 100 wide and 50 high give 8. A result of 0
        // is raised to 1, so ry, which ellipticDistance uses as a divisor, is never zero.
        int sixteenths = Operators.castToInt32(bounds.getHeight() / bounds.getWidth() * 16, 13);
        if (sixteenths == 0)
            sixteenths = 1;

        float ry = sixteenths / 16f;


        float cx;
        float cy;
        // Shading types 2 to 5 center the gradient on the top-left, top-right, bottom-left and
        // bottom-right corner of the untransformed bounds. Any other type uses the center of the
        // bounds after the paint transform.
        switch (gf.getShadingType()) {
            case 2: {
                cx = bounds.getLeft();
                cy = bounds.getTop();
                break;
            }
            case 3: {
                cx = bounds.getRight();
                cy = bounds.getTop();
                break;
            }
            case 4: {
                cx = bounds.getLeft();
                cy = bounds.getBottom();
                break;
            }
            case 5: {
                cx = bounds.getRight();
                cy = bounds.getBottom();
                break;
            }

            default: {
                RectangleF scaledBounds = gf.getPaint().transform(bounds.clone()).clone();
                cx = (scaledBounds.getLeft() + scaledBounds.getRight()) / 2f;
                cy = (scaledBounds.getTop() + scaledBounds.getBottom()) / 2f;
                break;
            }
        }

        float sum = 0;
        float radius;
        int count;
        // Without a color-space path of at least three points, the radius is measured to the four
        // corners; otherwise it is measured to every path point. radius keeps the largest distance
        // and sum / count gives the mean. Example: center (50, 25), bounds 100 by 50 and ry 0.5
        // put each corner at sqrt(50*50 + 50*50), about 70.7, so both values become 71 once 0.5 is
        // added before conversion.
        if (gf.getColorSpace() == null || gf.getColorSpace().getPointCount() < 3) {

            radius = ellipticDistance(cx, cy, bounds.getLeft(), bounds.getTop(), ry);
            sum += radius;

            float currentRadius = ellipticDistance(cx, cy, bounds.getRight(), bounds.getTop(), ry);
            if (currentRadius > radius) {
                radius = currentRadius;
            }
            sum += currentRadius;

            currentRadius = ellipticDistance(cx, cy, bounds.getRight(), bounds.getBottom(), ry);

            sum += currentRadius;
            if (currentRadius > radius) {
                radius = currentRadius;
            }

            currentRadius = ellipticDistance(cx, cy, bounds.getLeft(), bounds.getBottom(), ry);
            sum += currentRadius;
            if (currentRadius > radius) {
                radius = currentRadius;
            }
            count = 4;
        } else {

            FloatPoint[] points = gf.getColorSpace().getPathPoints();
            radius = 0;

            for (int i = 0; i < points.length; i++) {
                float currentRadius = ellipticDistance(cx, cy, points[i].getX(), points[i].getY(), ry);
                if (currentRadius > radius) {
                    radius = currentRadius;
                }
                sum += currentRadius;
            }
            count = points.length;
        }

        // Coordinates and radii are rounded by adding 0.5 before the integer conversion, so fills
        // that differ by a fraction of a unit share one entry.
        return addGradientEntry(new GradientEntry(
                stops,
                Operators.castToInt32(Double.valueOf(cx + 0.5d), 14),
                Operators.castToInt32(Double.valueOf(cy + 0.5d), 14),
                Operators.castToInt32(Double.valueOf(radius + 0.5d), 14),
                Operators.castToInt32(Double.valueOf(sum / count + 0.5d), 14),
                sixteenths));

    }

    /** Distance between two points with the vertical axis divided by {@code ry}. */
    private static float ellipticDistance(float cx, float cy, float px, float py, float ry) {
        float dx = cx - px;
        float dy = (cy - py) / ry;
        return (float) MathUtils.sqrt(dx * dx + dy * dy);
    }

    /**
     * Builds a gradient from three control points. Gradient type 2 gives a circle centered on p3
     * that reaches p1. Other types give a linear gradient running from p3 perpendicular to the
     * line through p1 and p2.
     */
    final String registerGradientThroughPoints(GradientFill gf, FloatPoint p1, FloatPoint p2, FloatPoint p3,
                                               RectangleF bounds) {
        if (gf.getGradientType() == 2) {

            float radius = 0;

            // An ry of 1 makes this the plain distance from p3 to p1. radiusY is stored as 0 and
            // sixteenths as 16, so no vertical scaling is written later.
            float currentRadius = ellipticDistance(p3.getX(), p3.getY(), p1.getX(), p1.getY(), 1);

            if (currentRadius > radius) {
                radius = currentRadius;
            }

            SortedDictionary<Float, ArgbColor> stops = gradientStops(gf);

            return addGradientEntry(new GradientEntry(
                    stops,
                    Operators.castToInt32(Double.valueOf(p3.getX() + 0.5d), 14),
                    Operators.castToInt32(Double.valueOf(p3.getY() + 0.5d), 14),
                    Operators.castToInt32(Double.valueOf(radius + 0.5d), 14),
                    0,
                    16));
        } else {

            // (x, y) = t * (-dy, dx) is perpendicular to p1 - p2, and t is chosen so that p3 + (x,
            // y) lands on the line through p1 and p2.
            float dx = p1.getX() - p2.getX();
            float dy = p1.getY() - p2.getY();

            float t = (dy * (p3.getX() - p2.getX()) - dx * (p3.getY() - p2.getY())) / (dy * dy + dx * dx);
            float x = -dy * t;
            float y = dx * t;

            // The direction of (x, y) in degrees, rounded half-even to a whole number.
            float angle = Operators.castToInt32(MathUtils.roundHalfEven(
                    (float) (MathUtils.atan2(y, x) * 180.0 / 3.141592653589793) / 1f), 14) * 1f;

            // Only p3 and its foot on the line are projected, so the span is the distance between
            // them. It is then doubled and wrapped exactly as in registerGradient.
            float minAngle = projectOnAngle(p3.getX(), p3.getY(), angle);
            float maxAngle = minAngle;


            float projection;
            projection = projectOnAngle(p3.getX() + x, p3.getY() + y, angle);
            if (minAngle > projection) {
                minAngle = projection;
            }
            if (maxAngle < projection) {
                maxAngle = projection;
            }

            float length = (maxAngle - minAngle) * 2;

            float offset = minAngle % length;
            if (offset < 0) {
                offset += length;
            }

            SortedDictionary<Float, ArgbColor> stops = gradientStops(gf);

            return addLinearEntry(new LinearGradientEntry(
                    Operators.castToInt32(Float.valueOf(angle), 13),
                    stops,
                    Operators.castToInt32(Double.valueOf(MathUtils.roundHalfEven(length * 4096f)), 14),
                    Operators.castToInt32(Double.valueOf(MathUtils.roundHalfEven(offset / length * 256f)), 14)));
        }
    }

    /**
     * The key layout is rg_, the stops, then x, y, radiusX and radiusY, and finally sixteenths in
     * hex, all joined by underscores. Opaque red to blue with the ellipse example gives
     * rg_ff0000_0000ff_50_25_71_71_8, and a sixteenths of 16 is written as 10. The first entry for
     * a key is kept, and the key is returned as the gradient id.
     */
    final String addGradientEntry(GradientEntry entry) {
        String key = StringUtil.concatObjects("rg_", stopsKey(entry.stops), '_',
                ValueConverter.toString(entry.x), '_', ValueConverter.toString(entry.y), '_',
                ValueConverter.toString(entry.radiusX), '_', ValueConverter.toString(entry.radiusY), '_',
                IntUtils.toString(entry.sixteenths, "x"));
        if (!gradientEntries.containsKey(key)) {
            gradientEntries.set_Item(key, entry);
        }

        return key;
    }

    /**
     * The key layout is lg_, the stops, then the angle, scaledOffset in hex and scaledLength in
     * hex, all joined by underscores. The registerGradient example at 45 degrees ends in
     * _45_da_c8000, which encodes 218 and 819200. The first entry for a key is kept.
     */
    final String addLinearEntry(LinearGradientEntry entry) {
        String key = StringUtil.concatObjects("lg_", stopsKey(entry.stops), '_',
                ValueConverter.toString(entry.angle), '_',
                IntUtils.toString(entry.scaledOffset, "x"), '_',
                IntUtils.toString(entry.scaledLength, "x"));

        if (!linearEntries.containsKey(key)) {
            linearEntries.set_Item(key, entry);
        }

        return key;
    }

    private static SortedDictionary<Float, ArgbColor> gradientStops(GradientFill gf) {
        // The fill's own stops are used when present. Otherwise two stops are built, foreColor at
        // 0 and backColor at 1.
        SortedDictionary<Float, ArgbColor> stops = gf.getStops();
        if (stops == null) {
            ArgbColor c1 = gf.getForeColor().clone();
            ArgbColor c2 = gf.getBackColor().clone();
            // In mode 1 the back color is derived from the fore color and extraFlags a, keeping
            // the back color's alpha. Below 10, each channel is scaled by a / 9, so 0 gives black
            // and 9 gives the fore color. From 10 up, each channel moves toward 255 by (a - 9) /
            // 10. With integer division, a red channel of 100 becomes 100 * 4 / 9 = 44 for a = 4,
            // and 100 + 155 * 5 / 10 = 177 for a = 14.
            if (gf.getMode3() == 1) {
                int a = gf.getExtraFlags();
                int r;
                int g;
                int b;
                if (a < 10) {
                    r = (c1.getR() & 0xff) * a / 9;
                    g = (c1.getG() & 0xff) * a / 9;
                    b = (c1.getB() & 0xff) * a / 9;
                } else {
                    r = (c1.getR() & 0xff)
                            + (((0xff - (c1.getR() & 0xff)) * (a - 9)) / 10);
                    g = (c1.getG() & 0xff)
                            + (((0xff - (c1.getG() & 0xff)) * (a - 9)) / 10);
                    b = (c1.getB() & 0xff)
                            + (((0xff - (c1.getB() & 0xff)) * (a - 9)) / 10);
                }
                ArgbColor.fromArgb(
                        gf.getBackColor().getA() & 0xff, r, g, b).copyTo(c2);
            }

            stops = new SortedDictionary<>(2);
            stops.set_Item(0f, c1.clone());
            stops.set_Item(1f, c2.clone());
        }
        return stops;
    }

    private static String stopsKey(SortedDictionary<Float, ArgbColor> stops) {
        // Encodes the stops for a gradient key. Colors are written as hex, with alpha only when
        // not opaque, and middle stops are prefixed by their two-character offset; the first and
        // last offsets are left out. Red at 0, green with alpha 80 at 0.5 and blue at 1 give
        // ff0000_I08000ff00_0000ff. No stops give an empty string.
        int length = stops.size();
        if (length < 1)
            return "";

        MutableString sb = new MutableString(11 * length - 4);

        // clr is reused for every later stop through copyTo instead of cloning each color.
        ArgbColor clr = stops.getValues().get_Item(0).clone();

        if ((clr.getA() & 0xff) != 0xff)
            sb.appendString(ByteHelper.format(clr.getA(), "x2"));
        sb.appendFormat("{0:x2}{1:x2}{2:x2}", clr.getR(), clr.getG(), clr.getB());
        for (int i = 1; i < length - 1; i++) {
            sb.appendChar('_');
            stops.getValues().get_Item(i).copyTo(clr);
            sb.appendString(encodeOffset(stops.getKeys().get_Item(i)));
            if ((clr.getA() & 0xff) != 0xff)
                sb.appendString(ByteHelper.format(clr.getA(), "x2"));
            sb.appendFormat("{0:x2}{1:x2}{2:x2}", clr.getR(), clr.getG(), clr.getB());
        }

        // The last stop is written separately only when there are at least two stops, so a single
        // stop appears once.
        if (length > 1) {
            sb.appendChar('_');
            stops.getValues().get_Item(length - 1).copyTo(clr);
            if ((clr.getA() & 0xff) != 0xff)
                sb.appendString(ByteHelper.format(clr.getA(), "x2"));
            sb.appendFormat("{0:x2}{1:x2}{2:x2}", clr.getR(), clr.getG(), clr.getB());
        }
        return sb.toString();
    }

    /** Encodes a stop offset in [0, 1] as two base-36 digits. */
    private static String encodeOffset(float offset) {
        // 1296 is 36 * 36, so offsets map onto 0 to 1295 after values outside [0, 1] are clamped.
        // Example: 0.25 gives 324, whose digits are 324 / 36 = 9 and 324 % 36 = 0, so 90. 0.5
        // gives 648, which is I0 because digits 10 to 35 use A to Z.
        int v = Operators.castToInt32(offset * 1296f, 13);
        if (v < 0)
            v = 0;

        if (v >= 1296)
            v = 36 * 36 - 1;

        char[] chars = new char[2];
        int high = v / 36;
        chars[0] = high < 10 ? (char) ('0' + high) : (char) ('A' + high - 10);
        int low = v % 36;
        chars[1] = low < 10 ? (char) ('0' + low) : (char) ('A' + low - 10);
        return StringUtil.fromChars(chars);
    }

    /**
     * Registers a pattern fill's tile image once per style, colors and transform, and returns the
     * key used as the pattern id. The tile's symbol id comes from uniqueName with the page picture
     * prefix.
     */
    final String registerPatternFill(SvgSlideRenderer rg, PatternFill2 pf) {

        SvgTransform transform = null;
        // A rotated fill gets a rotation transform about its rotation center.
        if (pf.getRotationAngle() != 0) {
            transform = SvgTransform.createRotation(pf.getRotationAngle(), pf.getRotationCenter().getX(),
                    pf.getRotationCenter().getY());
        }

        // Only the scale, rotation and skew part of the renderer transform is kept. When it is not
        // the identity and can be inverted, its inverse becomes the pattern transform, but only if
        // no rotation was set, so a rotation takes precedence.
        TransformMatrix targetMatrix = new TransformMatrix(
                rg.getTransform().getM11(),
                rg.getTransform().getM12(),
                rg.getTransform().getM21(),
                rg.getTransform().getM22(),
                0, 0);

        if (!targetMatrix.isIdentity() && targetMatrix.isInvertible()) {
            targetMatrix.invert();

            if (transform == null)
                transform = new SvgTransform(targetMatrix, 4);
        }

        // The transform text is made usable inside an id: - becomes m, ) is dropped and . becomes
        // dot, and _ is prepended. An empty text adds nothing.
        String transformText = SvgTransform.toKeyString(transform);
        if (transformText.length() != 0) {
            String escaped = StringUtil.replace(StringUtil.replace(transformText, "-", "m"), ")", StringUtil.EMPTY);
            transformText = StringUtil.concat("_", StringUtil.replace(escaped, ".", "dot"));
        }

        // The key joins the style name, the fore color ARGB in hex and the back color ARGB in hex
        // with underscores, then appends the transform text.
        String key = StringUtil.concatObjects(
                EnumConverter.getName(PatternStyle.class, pf.getPatternStyle()), '_',
                ByteHelper.format(pf.getForeColor().getA(), "x2"),
                ByteHelper.format(pf.getForeColor().getR(), "x2"), ByteHelper.format(pf.getForeColor().getG(), "x2"),
                ByteHelper.format(pf.getForeColor().getB(), "x2"), '_',
                ByteHelper.format(pf.getBackColor().getA(), "x2"),
                ByteHelper.format(pf.getBackColor().getR(), "x2"), ByteHelper.format(pf.getBackColor().getG(), "x2"),
                ByteHelper.format(pf.getBackColor().getB(), "x2"),
                transformText);

        // The id is issued before the duplicate check, so a repeated key receives the id from its
        // first registration.
        String imageId = uniqueName(key, picturePrefix());

        // On first registration only, the tile image is stored as PNG data sized by the renderer
        // scale. The reference keeps the unscaled pixel size, which addImageRefElements multiplies
        // by the same scale.
        if (!imageRefs.containsKey(key)) {
            PixelFormats image = pf.getPatternImage();
            addImageData(rg, imageId, new ImageData(image), null,
                    image.getWidth() * rg.getScale(),
                    image.getHeight() * rg.getScale(),
                    ImageFormat.getPng());

            ImageEntry entry = new ImageEntry(imageId, image.getWidth(), image.getHeight(), transform);
            imageRefs.set_Item(key, entry);
        }

        return key;
    }

    final String registerLabelImage(SvgSlideRenderer rg, PictureShape sf) {
        // Only tiled pictures are handled here; a shape whose tile mode is not 0 yields an empty
        // key.
        if (sf.getTileMode() != 0)
            return "";

        String originalName = sf.getName();
        String imageId = uniqueName(originalName, picturePrefix());

        // Bounds are taken at the current zoom and dpi scale. The origin is reduced modulo the
        // tile size so it falls inside the first tile; x 250 with width 100 becomes 50.
        RectangleF bounds = sf.getScaledBounds(rg.getZoom() * ShapeRenderer5.getDpiScale()).clone();
        bounds.setX(bounds.getX() % bounds.getWidth());
        bounds.setY(bounds.getY() % bounds.getHeight());
        // Edges are rounded half-even, and the tile size is the difference of the rounded edges,
        // at least 1 pixel each way.
        int x = Operators.castToInt32(MathUtils.roundHalfEven(bounds.getX()), 14);
        int y = Operators.castToInt32(MathUtils.roundHalfEven(bounds.getY()), 14);
        int cx = Operators.castToInt32(MathUtils.roundHalfEven(bounds.getRight()), 14) - x;
        int cy = Operators.castToInt32(MathUtils.roundHalfEven(bounds.getBottom()), 14) - y;

        if (cy < 1)
            cy = 1;

        if (cx < 1)
            cx = 1;

        SvgTransform transform = null;
        if (sf.getRotationAngle() != 0) {
            transform = SvgTransform.createRotation(sf.getRotationAngle(), sf.getRotationCenter().getX(),
                    sf.getRotationCenter().getY());
        }

        String transformStr = SvgTransform.toKeyString(transform);
        if (transformStr.length() != 0)
            transformStr = StringUtil.concatObjects('_',
                    transformStr);

        // uniqueName maps the long description to a short tx id such as tx1 or tx2, which becomes
        // both the dictionary key and the pattern id.
        String key = uniqueName(StringUtil.format("tx_{0}_{1}_{2}_{3}_{4}{5}", originalName,
                ValueConverter.toString(x), ValueConverter.toString(y),
                ValueConverter.toString(cx), ValueConverter.toString(cy), transformStr),
                "tx");

        if (!imageRefs.containsKey(key)) {

            // At a tile scale of 1:1, the picture is resampled into one tile-sized bitmap when its
            // source size is not close to a whole number of tiles, meaning the remainder exceeds
            // 30% of the tile; height 250 against tile 100 leaves 50 and qualifies. Otherwise the
            // original image data is stored as fallback only.
            if (sf.getTileScale().scaleX == 1 && sf.getTileScale().scaleY == 1
                    && (sf.getImageBounds().getHeight() % cy > cy * 0.3f ||
                    sf.getImageBounds().getWidth() % cx > cx * 0.3f)) {
                PixelFormats image = sf.getImage();

                if (image == null) {
                    throw new ArgumentNullException("Image couldn't be empty.");
                }

                int format = image.getPixelFormat();
                if (format < 2498570)
                    format = 2498570;

                RasterBitmap bmp = new RasterBitmap(cx, cy, format);

                // Metafile sources are rendered from their bytes at the tile size instead of being
                // drawn through Graphics2.
                if (Operators.isInstanceOf(image,
                        PageSource.class)) {
                    bmp = ImageUtils.renderMetafile(sf.getImageData().getBytes(),
                            new SizeF(cx, cy));
                } else {
                    Graphics2 graphics = Graphics2.fromImage(bmp);
                    try {
                        RectangleF destRect = new RectangleF(
                                0, 0, cx, cy);
                        graphics.setInterpolationMode(7);
                        graphics.drawImage(image, destRect.clone(),
                                sf.getImageBounds().clone(),
                                2);
                    } finally {
                        if (graphics != null) {
                            graphics.dispose();
                        }
                    }
                }

                // addImageDataEntry may hand back a different id when imageId already holds other
                // image data, so the reference uses the returned id.
                imageId = addImageDataEntry(imageId, new ImageData(bmp), null,
                        addPictureSize(rg, new SizeF(cx, cy)).clone(), new RectangleF(0, 0, cx, cy),
                        false, ImageFormat.getPng());
            } else {
                imageId = addImageDataEntry(imageId, null, sf.getImageData(),
                        addPictureSize(rg, new SizeF(cx, cy)).clone(), new RectangleF(0, 0, cx, cy),
                        false, ImageFormat.getPng());
            }

            ImageEntry entry = new ImageEntry(imageId, x, y, cx, cy, transform);
            imageRefs.set_Item(key, entry);
        }
        return key;
    }

    /**
     * Registers the arrowhead for one end of a line and returns its marker id, or none when that
     * end has no arrow. offsetOut[0] receives the arrow length used to shift the marker, or 0.
     */
    final String registerArrowMarker(SvgSlideRenderer rg, LineFormat2 line, boolean start, float[] offsetOut) {
        offsetOut[0] = 0;
        byte arrowStyle = start ? line.getStartArrowStyle() : line.getEndArrowStyle();
        if (arrowStyle == 0)
            return "none";

        byte len = start ? line.getStartArrowLength() : line.getEndArrowLength();
        byte w = start ? line.getStartArrowWidth() : line.getEndArrowWidth();

        ArgbColor color = line.getColor().clone();
        String prefix = start ? "ms_" : "me_";
        // The key text covers the line end, style, length, width, line width and ARGB color.
        // uniqueName maps it to a short ah id, so the same arrow on any line reuses one marker.
        String encodedName = StringUtil.concatObjects(prefix,
                EnumConverter.getName(LineArrowStyle.class, arrowStyle),
                '_', IntUtils.toString(len), 'x',
                IntUtils.toString(w), '_',
                FloatUtil.toString((float) line.getWidth()), '_',
                ByteHelper.format(color.getA(), "x2"), ByteHelper.format(color.getR(), "x2"),
                ByteHelper.format(color.getG(), "x2"), ByteHelper.format(color.getB(), "x2"));
        String key = uniqueName(encodedName, "ah");

        // A known marker reports the length stored at its first registration.
        if (patternEntries.containsKey(key)) {
            PatternEntry entry = patternEntries.get_Item(key);
            offsetOut[0] = entry.length;
            return key;
        }

        // With simple markers, createArrowPath is skipped and the stored length stays 0. Otherwise
        // createArrowPath writes the arrow's length into offsetOut.
        if (!rg.getOptions().isSimpleMarkers())
            LineFormat2.createArrowPath(arrowStyle, len, w, offsetOut);

        patternEntries.set_Item(key, new PatternEntry(
                arrowStyle, len, w, start, color.clone(),
                (float) line.getWidth(), offsetOut[0]));
        return key;
    }

    /**
     * Registers a picture shape as image data plus a placed pattern, and returns the pattern's
     * key.
     */
    final String registerImageShape(SvgSlideRenderer rg, PictureShape shapeFrame, GraphicsPath nativeClippingPath) {
        String originalName = shapeFrame.getName();
        String imageId = uniqueName(originalName, picturePrefix());

        // labelBounds is the source region of the image, and outputBounds is the shape frame after
        // snapBounds. A rotation above 0.1 degrees replaces outputBounds with the bounding box of
        // the rotated frame.
        RectangleF labelBounds = shapeFrame.getImageBounds().clone();
        RectangleF outputBounds = snapBounds(shapeFrame.getBounds().clone()).clone();
        RectangleF snappedLabelBounds = snapBounds(labelBounds.clone()).clone();
        if (MathUtils.abs(shapeFrame.getRotationAngle()) > 0.1) {
            TransformMatrix matrix = new TransformMatrix();
            matrix.rotateAt(shapeFrame.getRotationAngle(), shapeFrame.getRotationCenter().clone());
            GraphicsPath path = new GraphicsPath();
            path.addRectangle(outputBounds.clone());
            path.getBounds(matrix).copyTo(outputBounds);
        }

        ImageData pixelFormat;
        PixelFormats inputImage = shapeFrame.getImage();
        // When the frame and the source region have the same size, the image is deep-cloned
        // unchanged, or left null if the shape has no image. Otherwise it is resampled below.
        if (shapeFrame.getBounds().getHeight() == labelBounds.getHeight()
                && shapeFrame.getBounds().getWidth() == labelBounds.getWidth()) {
            if (inputImage != null) {
                pixelFormat = new ImageData(
                        (PixelFormats) inputImage
                                .deepClone());
            } else {
                pixelFormat = null;
            }
        } else {

            if (inputImage == null) {
                throw new ArgumentNullException("Image couldn't be empty.");
            }


            int format = inputImage.getPixelFormat();
            if (format < 2498570)
                format = 2498570;

            // The target size depends on the picture's dpi option: 72 uses the output bounds, 0
            // uses the image's own pixel size, and any other value converts the frame size at that
            // resolution. An image already no larger than the target keeps its own size, so
            // pictures are not upscaled.
            int res = shapeFrame.getPictureFormat().options.getDpi();
            SizeF imageSize = new SizeF();

            if (res == 72) {
                imageSize = new SizeF(outputBounds.getWidth(),
                        outputBounds.getHeight());
            } else if (res == 0) {
                IntSize.toSizeF(inputImage.getSize()).copyTo(imageSize);
            } else {

                ImageUtils.convertSize(res,
                        shapeFrame.getBounds().getSize().clone())
                        .copyTo(imageSize);
            }
            if (inputImage.getWidth() <= imageSize.getWidth()
                    && inputImage.getHeight() <= imageSize.getHeight())
                IntSize.toSizeF(inputImage.getSize()).copyTo(imageSize);

            // Metafile sources are re-rendered from their bytes at the target size. Raster sources
            // are drawn from labelBounds into a new bitmap.
            if (Operators.isInstanceOf(inputImage,
                    PageSource.class)) {
                ImageData pageSource = shapeFrame.getImageData();
                pixelFormat = new ImageData(ImageUtils.renderMetafile(pageSource.getBytes(),
                        imageSize.clone()));
            } else {
                RasterBitmap output = new RasterBitmap(Operators.castToInt32(Float.valueOf(imageSize.getWidth()), 13),
                        Operators.castToInt32(Float.valueOf(imageSize.getHeight()), 13), format);
                Graphics2 graphics = Graphics2.fromImage(output);
                try {
                    RectangleF destRect = new RectangleF(
                            0, 0,
                            Operators.castToInt32(Float.valueOf(imageSize.getWidth()), 13),
                            Operators.castToInt32(Float.valueOf(imageSize.getHeight()), 13));
                    graphics.setInterpolationMode(7);
                    graphics.drawImage(inputImage, destRect.clone(),
                            labelBounds.clone(),
                            2);
                } finally {
                    if (graphics != null) {
                        graphics.dispose();
                    }
                }

                // A JPEG source whose crop region lies inside the image is re-encoded as JPEG at
                // the configured quality instead of being kept as a bitmap.
                if (StyleGuid.areEqual(inputImage.getRawFormat().getGuid(),
                        ImageFormat.getJpeg().getGuid())
                        && labelBounds.getWidth() <= inputImage.getWidth()
                        && labelBounds.getHeight() <= inputImage.getHeight()) {
                    BufferStream stream = new BufferStream();
                    try {
                        PageArray pageArray = new PageArray();
                        pageArray.getParam()[0] = new Frame(
                                DimensionId.QUALITY, rg.getOptions().getJpegQuality());
                        output.save(stream, jpegFormat, pageArray);
                        pixelFormat = new ImageData(stream.toArray());
                    } finally {
                        if (stream != null) {
                            stream.dispose();
                        }
                    }
                } else {
                    pixelFormat = new ImageData(output);
                }
            }
        }

        // When the shape has a clip path and a native clipping path is given, a texture brush is
        // built on a scratch page-sized raster. Its image replaces the pixel data, and the shape's
        // bounds are set to the destination bounds it returned. If building it throws, the error
        // is logged and the earlier pixel data is kept.
        if (shapeFrame.getClip() != null
                && shapeFrame.getClip().getPath() != null && nativeClippingPath != null) {
            TextureBrush textureBrush = null;

            Rasterg gc = new Rasterg(
                    new RasterBitmap(
                            rg.getWidth(),
                            rg.getHeight(),
                            139273),
                    rg.getWidth(), rg.getHeight()
            );

            shapeFrame.prepare();
            try {
                RectangleF destinationWrap = labelBounds.clone();
                RectangleF[] destinationBoundsInout = new RectangleF[] {destinationWrap};
                textureBrush = ShapeRenderer3.createTextureBrush(shapeFrame, gc, destinationBoundsInout);
                destinationBoundsInout[0].copyTo(destinationWrap);
                shapeFrame.setBounds(destinationWrap.clone());
            } catch (RuntimeException ex) {

                CommonUtil.logException(ex);
            }

            if (textureBrush != null) {
                pixelFormat = new ImageData(textureBrush.getImage());
                textureBrush.dispose();
            }
        }

        // The shape's own image data goes in as fallback. The size comes from the output bounds
        // through the page transform, and the viewBox from the snapped source region. The returned
        // id may differ from imageId.
        String uniqueName = addImageDataEntry(imageId, pixelFormat, shapeFrame.getImageData(),
                addPictureSize(rg, outputBounds.getSize().clone()).clone(), snappedLabelBounds.clone(),
                false,
                ImageFormat.getPng());

        RectangleF destinationRect = outputBounds.clone();

        // With a clipping path, the placement uses the bounds of that path rotated like the shape.
        // If they exceed the output bounds, width and height are rounded up with half a unit of
        // margin; 120.2 becomes ceil(120.7) = 121.
        if (nativeClippingPath != null) {
            TransformMatrix matrix = new TransformMatrix();
            matrix.rotateAt(shapeFrame.getRotationAngle(), shapeFrame.getRotationCenter().clone());
            nativeClippingPath.getBounds(matrix).copyTo(destinationRect);

            if (destinationRect.getWidth() > outputBounds.getWidth()
                    || destinationRect.getHeight() > outputBounds.getHeight()) {
                destinationRect.setWidth((float) MathUtils.ceiling(destinationRect.getWidth() + 0.5f));
                destinationRect.setHeight((float) MathUtils.ceiling(destinationRect.getHeight() + 0.5f));
            }
        }

        // The rotation is taken about the rotation center, expressed relative to the destination
        // origin: translate to it, rotate, then translate back.
        TransformMatrix matrix = new TransformMatrix();
        if (MathUtils.abs(shapeFrame.getRotationAngle()) > 0.1) {
            float dx = shapeFrame.getRotationCenter().getX()
                    - destinationRect.getX();
            float dy = shapeFrame.getRotationCenter().getY()
                    - destinationRect.getY();
            matrix.translate(dx, dy, 0);
            matrix.rotate(shapeFrame.getRotationAngle(), 0);
            matrix.translate(-dx, -dy, 0);
        }

        // Flips are a scale of -1 on each flipped axis about the same point, multiplied onto the
        // rotation.
        if (shapeFrame.isFlippedHorizontally() || shapeFrame.isFlippedVertically()) {
            matrix.multiply(TransformUtil.createScale(
                            (shapeFrame.isFlippedHorizontally() ? -1F : 1F),
                            (shapeFrame.isFlippedVertically() ? -1F : 1F),
                            shapeFrame.getRotationCenter().getX() - destinationRect.getX(),
                            shapeFrame.getRotationCenter().getY() - destinationRect.getY()),
                    0);
        }

        // The transform text is appended to the key, so the same picture with another rotation or
        // flip gets its own placed entry. uniqueName then shortens the key to a page-im id.
        SvgTransform addonTF = new SvgTransform(matrix, 4);
        String addonTFString = SvgTransform.toKeyString(addonTF, "_{0}");
        String imageKey = StringUtil.concat("im_", originalName, "_",
                ValueConverter.toString(outputBounds.getX()), "_",
                ValueConverter.toString(outputBounds.getY()), "_",
                ValueConverter.toString(outputBounds.getWidth()),
                "_",
                ValueConverter.toString(outputBounds.getHeight()),
                addonTFString);

        imageKey = uniqueName(imageKey, StringUtil.format("page{0}-im", Integer.valueOf(pageIndex())));

        if (!placedImages.containsKey(imageKey)) {

            // With a clipping path, the tile takes the snapped clipping bounds and the frame takes
            // the output bounds. Without one, both come from destinationRect.
            if (nativeClippingPath != null) {
                placedImages.set_Item(imageKey, new PlacedImageEntry(uniqueName,
                        snapBounds(destinationRect.clone()).clone(),
                        outputBounds.clone(), addonTF));
            } else {
                placedImages.set_Item(imageKey, new PlacedImageEntry(uniqueName,
                        destinationRect.clone(), destinationRect.clone(),
                        addonTF));
            }
        }

        return imageKey;
    }

    /**
     * Stores raw image bytes under a picture id and returns that id, or a new one from
     * addImageDataEntry. The mime type selects the format, and because usesBounds is set, bounds
     * becomes the symbol viewBox.
     */
    final String registerImageBytes(String originalName, String format, byte[] data, SvgSlideRenderer rg, SizeF size,
                                    RectangleF bounds) {
        String imageId = uniqueName(originalName, picturePrefix());

        ImageFormat fmt;
        // Indexes 0, 1 and 2 of wmfMimeIndex are WMF, EMF and JPEG; any other result, including an
        // unlisted mime type, is treated as PNG.
        switch (wmfMimeIndex.indexOf(format)) {
            case 0:
                fmt = ImageFormat.getWmf();
                break;
            case 1:
                fmt = ImageFormat.getEmf();
                break;
            case 2:
                fmt = ImageFormat.getJpeg();
                break;
            default:
                fmt = ImageFormat.getPng();
                break;
        }

        return addImageDataEntry(imageId, new ImageData(data), null, addPictureSize(rg, size.clone())
                        .clone(), bounds.clone(),
                true,
                fmt);
    }

    /**
     * The order of these entries must match the cases in registerImageBytes.
     */
    private static final StringIndexMap wmfMimeIndex =
            new StringIndexMap("image/x-wmf", "image/x-emf", "image/jpeg");

    /**
     * Dot product of (x, y) with the unit vector at the given angle. (10, 0) projects to 10 at 0
     * degrees and to about 0 at 90 degrees.
     */
    private static float projectOnAngle(float x, float y, float degrees) {
        return (float) (x * MathUtils.cos(degrees / 180.0F * 3.141592653589793)
                + y * MathUtils.sin(degrees / 180.0F * 3.141592653589793));
    }

    /**
     * Rounds the origin to two decimals and drops the fraction of width and height. A dimension of
     * 100 or more is instead rounded half-up, because w / 100 is integer division: 150.6 becomes
     * 151, while 50.9 becomes 50.
     */
    private static RectangleF snapBounds(RectangleF r) {
        float x = (float) MathUtils.round(r.getX(), 2);
        float y = (float) MathUtils.round(r.getY(), 2);
        int w = Operators.castToInt32(r.getWidth(), 13);
        if (w < r.getWidth()) {
            if (w / 100 > 0.5f)
                w = Operators.castToInt32(r.getWidth() + 0.5f, 13);
        }

        int h = Operators.castToInt32(r.getHeight(), 13);
        if (h < r.getHeight()) {
            if (h / 100 > 0.5f)
                h = Operators.castToInt32(r.getHeight() + 0.5f, 13);
        }
        return new RectangleF(x, y, w, h);
    }

    private static PageInfo findJpegFormat() {
        for (PageInfo fmt : PageInfo.getImageEncoders()) {
            if ("image/jpeg".equals(fmt.getMimeType()))
                return fmt;
        }
        return null;
    }

    /**
     * Registers image data with a 0, 0, dstW, dstH viewBox, a pixel size passed through the page
     * transform, and usesBounds off.
     */
    private void addImageData(SvgSlideRenderer rg, String name,
                              ImageData primary, ImageData fallback,
                              float dstW, float dstH, ImageFormat format) {

        SizeF size = new SizeF(dstW, dstH);
        IntRect bounds = new IntRect(0, 0, Operators.castToInt32(Float.valueOf(size.getWidth()),
                13), Operators.castToInt32(Float.valueOf(size.getHeight()), 13));
        addImageDataEntry(name, primary, fallback,
                addPictureSize(rg, size.clone())
                        .clone(),
                RectangleF.fromRectangle(bounds).clone(),
                false, format);
    }

    /**
     * Stores image data under name, or reuses or forks the entry already there, and returns the id
     * under which the data now lives.
     */
    private String addImageDataEntry(String name,
                                     ImageData primary, ImageData fallback, IntSize originalSize, RectangleF bounds,
                                     boolean usesBounds, ImageFormat format) {
        String key = name;

        ImageDataEntry[] entryHolder = {null};
        boolean exists = imageEntries.tryGetValue(name, entryHolder);
        ImageDataEntry entry = entryHolder[0];
        // An existing entry is compared with the new data, taking primary data first and fallback
        // otherwise. A new entry is forked under a fresh nextName id when the bytes differ, or
        // when the image object differs and the stored image's size also differs from
        // originalSize.
        if (exists) {
            ImageData newData = (primary != null) ? primary : fallback;
            ImageData oldData = entry.primaryData();

            if (newData.hasBytes() && !ArrayUtils.bytesEqual(oldData.getBytes(), newData.getBytes())
                    || newData.hasImage()
                    && oldData.getImage() != newData.getImage()
                    && (oldData.getImage().getWidth() != originalSize.getWidth()
                    || oldData.getImage().getHeight() != originalSize.getHeight())) {
                entry = new ImageDataEntry(primary, fallback, originalSize.clone(), bounds.clone(),
                        usesBounds,
                        format);
                // The fresh id is not recorded in uniqueNames, so callers must keep the returned
                // key.
                key = nextName(picturePrefix());
                imageEntries.addItem(key, entry);
            } else {
                // For the same data, the entry's size grows to cover both uses; 200 x 100 and 150
                // x 300 give 200 x 300.
                entry.size.setWidth(MathUtils.max(entry.size.getWidth(), originalSize.getWidth()));
                entry.size.setHeight(MathUtils.max(entry.size.getHeight(),
                        originalSize.getHeight()));
            }
        } else {
            entry = new ImageDataEntry(primary, fallback, originalSize.clone(), bounds.clone(), usesBounds,
                    format);
            imageEntries.set_Item(name, entry);
        }

        return key;
    }

    /**
     * Drops cached images once their accumulated byte size reaches one megabyte.
     */
    public final void clearOldImages() {
        long size = 1024 * 1024;
        trimImages(size);
    }

    /**
     * Keeps entries in dictionary order while their byte sizes sum to less than threshold, and
     * drops each entry that would reach it. Entries with no primary data are skipped, and
     * image-only entries count as 0 bytes. With the 1 MiB limit and entries of 600, 500 and 300
     * KiB, the second is dropped (1100 KiB) and the third is kept (900 KiB).
     */
    public final void trimImages(long threshold) {
        long totalSize = 0;

        // Removal waits for a second pass so the dictionary is not changed while it is being
        // iterated.
        ItemList<String> toExclude = new ItemList<>();

        Iterator<KeyValuePair<String, ImageDataEntry>> iterator =
                imageEntries.iterator();

        try {
            while (iterator.hasNext()) {
                KeyValuePair<String, ImageDataEntry> imageData =
                        iterator.next();
                ImageDataEntry entry = imageData.getValue();

                if (entry.primaryData == null)
                    continue;

                int itemSize = entry.primaryData.hasBytes()
                        && entry.primaryData.getBytes() != null
                        ? entry.primaryData.getBytes()
                        .length
                        : 0;

                if ((totalSize + itemSize) >= threshold) {

                    toExclude.addItem(imageData.getKey());
                } else {

                    totalSize += itemSize;
                }
            }
        } finally {

            if (Operators.isOfType(iterator,
                    Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        Iterator<String> iterator2 = toExclude.iterator();
        try {

            while (iterator2.hasNext()) {
                String key = iterator2.next();

                // A dropped entry's decoded image is disposed before the entry is removed.
                if (imageEntries.get_Item(key).primaryData.hasImage()) {
                    imageEntries.get_Item(key).primaryData.getImage()
                            .dispose();
                }

                imageEntries.removeItemByKey(key);
            }
        } finally {
            if (Operators.isOfType(iterator2,
                    Disposable.class)) {
                ((Disposable) iterator2)
                        .dispose();
            }
        }
    }

    /**
     * Computes the pixel size of a rectangle after the page transform by transforming the width
     * and height vectors and rounding their lengths. Under a plain 2x scale, 100 x 50 becomes 200
     * x 100.
     */
    private IntSize addPictureSize(SvgSlideRenderer rg, SizeF size) {

        FloatPoint[] points = new FloatPoint[] {
                new FloatPoint(size.getWidth(), 0),
                new FloatPoint(0, size.getHeight())
        };

        TransformUtil.transformPoints(rg.getPageTransform(), points);
        FloatPoint point = points[0].clone();
        int cx = Operators.castToInt32(MathUtils.sqrt(point.getX()
                * point.getX() + point.getY() * point.getY()) + 0.5, 14);
        points[1].copyTo(point);
        int cy = Operators.castToInt32(MathUtils.sqrt(point.getX()
                * point.getX() + point.getY() * point.getY()) + 0.5, 14);
        return new IntSize(cx, cy);
    }

    /**
     * Page 3 gives page3-pic, to which uniqueName appends the counter.
     */
    private String picturePrefix() {
        return StringUtil.format("page{0}-pic", Integer.valueOf(pageIndex()));
    }

    /**
     * Appends, in this order, image symbols, linear and radial gradients, tiled-image patterns,
     * placed-image patterns, markers and font styles. Keys already recorded in emitted are
     * skipped, so a second call adds only entries registered since the first.
     */
    final DefsElement buildDefs(SvgSlideRenderer rg) {
        DefsElement defs = new DefsElement();
        addImageElements(rg, defs);
        addLinearElements(defs);
        addGradientElements(defs);
        addImageRefElements(rg, defs);
        addPlacedImageElements(defs);
        addPatternElements(defs);
        addFontStyles(rg, defs);
        return defs;
    }

    /**
     * Writes one symbol per image entry, holding an image element whose href points to the encoded
     * bytes.
     */
    private void addImageElements(SvgSlideRenderer rg, DefsElement defs) {
        // JPEG quality parameter shared by every re-encode in this pass.
        PageArray pages = new PageArray(1);
        pages.getParam()[0] = new Frame(DimensionId.QUALITY,
                rg.getOptions().getJpegQuality());

        Iterator<KeyValuePair<String, ImageDataEntry>> iterator = imageEntries.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair<String, ImageDataEntry> item = iterator.next();

                // The key is recorded before the null check, so a null entry is still marked
                // emitted and never revisited.
                if (emitted.containsKey(item.getKey()))
                    continue;
                emitted.addItem(item.getKey(), item.getValue());

                ImageDataEntry entry = item.getValue();
                if (entry == null)
                    continue;

                String mime = null;
                String ext = null;

                // The fallback data is encoded when the options do not embed raster images and a
                // fallback exists. Otherwise the primary data is encoded, or the fallback when no
                // primary is set.
                ImageData data = !usesFallbackData(entry, rg.getOptions())
                        ? entry.fallbackData
                        : entry.primaryData();
                byte[] bytes = null;
                int res;

                boolean hasPrimaryBytes = data.hasBytes();

                // Metafiles, whether EMF or WMF bytes or a metafile image, are rasterized to PNG.
                // The scale is resolution / (zoom * dpi scale) * 4 / 2, so resolution 1 at zoom 1
                // doubles the size and a 100 x 50 entry renders at 200 x 100.
                if ((hasPrimaryBytes && (ImageUtils.isEmf(data.getBytes()) || ImageUtils.isWmf(data.getBytes())))
                        || (!hasPrimaryBytes && ImageUtils.isMetafile(data.getImage()))) {

                    res = 4;

                    float scale = rg.getOptions().getResolution() / (rg.getZoom() * ShapeRenderer5.getDpiScale()) * res / 2.0f;
                    SizeF newSize = new SizeF(entry.size.getWidth() * scale,
                            entry.size.getHeight() * scale);

                    if (hasPrimaryBytes) {
                        // EMF bytes are rasterized with the renderer's graphics, WMF bytes without
                        // any.
                        Graphics2 graphics = ImageUtils.isEmf(data.getBytes()) ? rg.getGraphics() : null;

                        RasterBitmap rasterImage = ImageUtils.rasterizeMetafile(
                                data.getBytes(),
                                graphics, newSize.clone(),
                                new SizeF(1, 1));
                        try {
                            bytes = ImageUtils.toPngBytes(rasterImage);
                            mime = "image/png";
                            ext = "png";
                        } finally {
                            if (rasterImage != null) {
                                rasterImage.dispose();
                            }
                        }
                    } else {
                        // Dimensions below 1 pixel are raised to 1 so the bitmap can be created.
                        int width = newSize.getWidth() < 1 ? 1 : Operators.castToInt32(Float.valueOf(newSize.getWidth()),
                                13);
                        int height = newSize.getHeight() < 1 ? 1
                                : Operators.castToInt32(Float.valueOf(newSize.getHeight()), 13);
                        RasterBitmap rasterImage = new RasterBitmap(
                                width, height, 2498570);
                        try {
                            Graphics2 graphics = Graphics2.fromImage(rasterImage);
                            graphics.setSmoothingMode(2);
                            graphics.setInterpolationMode(7);
                            graphics.setPixelOffsetMode(4);
                            graphics.setCompositingQuality(1);

                            graphics.drawImage(entry.primaryData().getImage(),
                                    new RectangleF(0, 0, newSize.getWidth(),
                                            newSize.getHeight()));
                            graphics.dispose();
                            mime = "image/png";
                            ext = "png";

                            bytes = ImageUtils.toPngBytes(rasterImage);
                        } finally {
                            if (rasterImage != null)
                                rasterImage.dispose();
                        }
                    }
                } else if ((hasPrimaryBytes && ImageUtils.isGif(data.getBytes()))
                        || (!hasPrimaryBytes
                        && ImageUtils
                        .isGifImage(data.getImage()))) {

                    // GIF bytes pass through unchanged, and a GIF image without bytes is encoded
                    // as GIF. PNG and JPEG bytes also pass through below. Any other data leaves
                    // mime null for the size comparison further down.
                    bytes = hasPrimaryBytes ? data.getBytes()
                            : ImageUtils.encode(data.getImage(),
                            ImageFormat.getGif());
                    mime = "image/gif";
                    ext = "gif";
                } else if (hasPrimaryBytes && ImageUtils.isPng(data.getBytes())) {

                    bytes = data.getBytes();
                    mime = "image/png";
                    ext = "png";
                } else if (hasPrimaryBytes && ImageUtils.isJpeg(data.getBytes())) {

                    bytes = data.getBytes();
                    mime = "image/jpeg";
                    ext = "jpg";
                }

                SymbolElement symbol = new SymbolElement();
                symbol.setId(item.getKey());

                // Entries with usesBounds take their viewBox from bounds, each value rounded by
                // adding 0.5. Others span from 0, 0 to the entry's pixel size.
                if (entry.usesBounds) {
                    symbol.setViewBox(new SvgViewBox(
                            Operators.castToInt32(Double.valueOf(entry.bounds.getX() + 0.5), 14),
                            Operators.castToInt32(Double.valueOf(entry.bounds.getY() + 0.5), 14),
                            Operators.castToInt32(Double.valueOf(entry.bounds.getWidth() + 0.5), 14),
                            Operators.castToInt32(Double.valueOf(entry.bounds.getHeight() + 0.5), 14)));
                } else {
                    symbol.setViewBox(new SvgViewBox(0, 0, entry.size.getWidth(), entry.size.getHeight()));
                }

                symbol.setPreserveAspectRatio(new SvgAspectRatio(
                        0));

                // With no mime chosen yet, the image is decoded. Pixel formats with alpha go to
                // PNG.
                if (mime == null) {
                    PixelFormats pixelFormats = data.hasImage() ? data.getImage()
                            : PixelFormats.fromStream(new BufferStream(
                            data.getBytes()));
                    if (isSimpleFormat(pixelFormats)) {
                        BufferStream ms = new BufferStream();
                        pixelFormats.save(ms, ImageFormat.getPng());

                        mime = "image/png";
                        ext = "png";

                        bytes = ms.toArray();
                    } else {
                        // Otherwise three sizes compete: the original bytes, counted only for a
                        // JPEG source; a JPEG re-encode with 5% added; and a PNG encode. An
                        // original JPEG smaller than the padded re-encode is kept unless the PNG
                        // is smaller still. Otherwise the smaller of the padded JPEG and the PNG
                        // wins. An original of 40000, a re-encode of 38000 padded to 39900 and a
                        // PNG of 90000 select the re-encode.
                        bytes = data.hasBytes() ? data.getBytes()
                                : ImageUtils.toPngBytes(pixelFormats);
                        long jpgSize = Long.MAX_VALUE;

                        if (StyleGuid.areEqual(pixelFormats.getRawFormat().getGuid(),
                                ImageFormat.getJpeg().getGuid())) {
                            jpgSize = bytes.length;
                        }

                        BufferStream jpegStream = new BufferStream();
                        pixelFormats.save(jpegStream, jpegFormat, pages);
                        long jpegSize = Operators.castToInt64(jpegStream.getLength() * 1.05, 14);

                        BufferStream pngStream = new BufferStream();
                        pixelFormats.save(pngStream,
                                ImageFormat.getPng());

                        if (jpgSize < jpegSize) {
                            if (jpgSize > pngStream.getLength()) {
                                bytes = pngStream.toArray();
                                mime = "image/png";
                                ext = "png";
                            } else {
                                mime = "image/jpeg";
                                ext = "jpg";
                            }
                        } else {
                            if (jpegSize < pngStream.getLength()) {
                                bytes = jpegStream.toArray();
                                mime = "image/jpeg";
                                ext = "jpg";
                            } else {
                                bytes = pngStream.toArray();
                                mime = "image/png";
                                ext = "png";
                            }
                        }
                        pngStream.close();
                        jpegStream.close();
                    }
                    // Only an image decoded here from bytes is disposed; an image held by the
                    // entry stays in use.
                    if (!data.hasImage())
                        pixelFormats.dispose();
                }

                // registerImage chooses between a resolver URI and a base64 data URI for the
                // bytes.
                String url = registerImage(rg.getOptions(), bytes, mime, ext, rg.maxImageDimension);

                if (url != null) {
                    // With primary or embedded data, the image takes the entry's pixel size. With
                    // fallback data, it takes the fallback image's size plus a transform that
                    // scales by entry size over bounds and shifts by minus the bounds origin. Size
                    // 200 x 100 over bounds 10, 20, 100, 50 gives scale(2, 2) translate(-10, -20).
                    int w = usesFallbackData(entry, rg.getOptions()) ? entry.size.getWidth()
                            : entry.fallbackData.getImage().getWidth();
                    int h = usesFallbackData(entry, rg.getOptions()) ? entry.size.getHeight()
                            : entry.fallbackData.getImage().getHeight();

                    ImageElement image = new ImageElement();
                    image.setWidth(SvgLength.fromValue(w));
                    image.setHeight(SvgLength.fromValue(h));
                    image.setPreserveAspectRatio(new SvgAspectRatio(0));
                    if (!usesFallbackData(entry, rg.getOptions())) {
                        float scaleX = entry.size.getWidth() / entry.bounds.getWidth();
                        float scaleY = entry.size.getHeight() / entry.bounds.getHeight();
                        float translateX = -entry.bounds.getX();
                        float translateY = -entry.bounds.getY();
                        image.setTransform(StringUtil.format(
                                "scale({0}, {1}) translate({2}, {3})",
                                ValueConverter.toString(scaleX), ValueConverter.toString(scaleY),
                                ValueConverter.toString(translateX),
                                ValueConverter.toString(translateY)));
                    }

                    image.setHref(url);
                    symbol.appendChild(image);
                }

                defs.appendChild(symbol);
            }
        } finally {
            if (Operators.isOfType(iterator,
                    Disposable.class)) {
                ((Disposable) iterator)
                        .dispose();
            }
        }
    }

    /**
     * True for pixel formats with alpha. Those are written as PNG so transparency survives, since
     * JPEG cannot hold it.
     */
    private boolean isSimpleFormat(PixelFormats pixelFormats) {
        return PixelFormats.isAlphaPixelFormat(pixelFormats.getPixelFormat());
    }

    private void addLinearElements(DefsElement defs) {
        Iterator<KeyValuePair<String, LinearGradientEntry>> iterator = linearEntries.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair<String, LinearGradientEntry> item = iterator.next();

                if (emitted.containsKey(item.getKey()))
                    continue;
                emitted.addItem(item.getKey(), item.getValue());

                LinearGradientEntry gradient = item.getValue();

                // Undoes the integer encoding. scaledLength 819200 gives width 200, and height is
                // half of it, the projected span of 100. scaledOffset 218 gives an offset of 218 *
                // 200 / 256, about 170.3.
                float width = gradient.scaledLength / 4096f;
                float height = width / 2;
                float offset = (gradient.scaledOffset * width) / 256f;

                // The start point is the offset along the gradient direction, and the end point is
                // the start plus the span. At 0 degrees the example gives x1 170, x2 270 and y 0.
                // The values are then converted by toUserUnits.
                int x1 = Operators.castToInt32((offset
                        * MathUtils.cos(gradient.angle / 180.0F * 3.141592653589793)), 14),
                        y1 = Operators.castToInt32((offset
                                * MathUtils.sin(gradient.angle / 180.0F * 3.141592653589793)), 14);
                int x2 = x1 + Operators.castToInt32((height
                        * MathUtils.cos(gradient.angle / 180.0F * 3.141592653589793)), 14),
                        y2 = y1 + Operators.castToInt32((height
                                * MathUtils.sin(gradient.angle / 180.0F * 3.141592653589793)), 14);

                LinearGradientElement gElement = new LinearGradientElement();
                gElement.setId(item.getKey());
                gElement.setX1(SvgLength.fromValue(SvgSlideRenderer.toUserUnits(x1)));
                gElement.setY1(SvgLength.fromValue(SvgSlideRenderer.toUserUnits(y1)));
                gElement.setX2(SvgLength.fromValue(SvgSlideRenderer.toUserUnits(x2)));
                gElement.setY2(SvgLength.fromValue(SvgSlideRenderer.toUserUnits(y2)));
                gElement.setGradientUnits(1);
                gElement.setSpreadMethod(0);

                addStops(gElement, gradient.stops);
                defs.appendChild(gElement);
            }
        } finally {
            if (Operators.isOfType(iterator,
                    Disposable.class)) {
                ((Disposable) iterator)
                        .dispose();
            }
        }
    }

    private void addGradientElements(DefsElement defs) {
        Iterator<KeyValuePair<String, GradientEntry>> iterator = gradientEntries.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair<String, GradientEntry> item = iterator.next();

                if (emitted.containsKey(item.getKey()))
                    continue;
                emitted.addItem(item.getKey(), item.getValue());

                GradientEntry gradient = item.getValue();

                // cy is divided by yScale because the gradientTransform scale(1, yScale)
                // multiplies it back. With sixteenths 8, y 25 becomes cy 50, and the circle of
                // radius r is squashed to half its height, matching the ratio registerGradient
                // used for the radii.
                float yScale = gradient.sixteenths / 16f;

                float y = gradient.y / yScale;

                RadialGradientElement rElement = new RadialGradientElement();
                rElement.setId(item.getKey());
                rElement.setCx(SvgLength.fromValue(SvgSlideRenderer.toUserUnits(gradient.x)));
                rElement.setCy(SvgLength.fromValue(SvgSlideRenderer.toUserUnits(y)));
                rElement.setR(SvgLength.fromValue(SvgSlideRenderer.toUserUnits(gradient.radiusX)));

                // 16 sixteenths is a ratio of 1, so no transform is written.
                if (gradient.sixteenths != 16)
                    rElement.setGradientTransform(StringUtil.concatObjects("scale(1, ",
                            ValueConverter.toString(yScale), ')'));

                rElement.setGradientUnits(1);
                rElement.setSpreadMethod(0);

                addStops(rElement, gradient.stops);
                defs.appendChild(rElement);
            }
        } finally {
            if (Operators.isOfType(iterator,
                    Disposable.class)) {
                ((Disposable) iterator)
                        .dispose();
            }
        }
    }

    /**
     * Adds one stop per entry in ascending offset order, writing stop-opacity only for colors
     * whose alpha is below 255.
     */
    private static void addStops(GradientElement gradient, SortedDictionary<Float, ArgbColor> stops) {
        for (int i = 0; i < stops.size(); i++) {
            ArgbColor clr = stops.getValues().get_Item(i).clone();

            StopElement stop = new StopElement();
            stop.setOffset(stops.getKeys().get_Item(i));
            stop.setStopColor(new SvgColor(clr.clone()));

            if ((clr.getA() & 0xff) < 255)
                stop.setStopOpacity(SvgSlideRenderer.getOpacity(clr.clone()));

            gradient.appendChild(stop);
        }
    }

    /**
     * Writes one pattern per tiled reference. Position and size are multiplied by the renderer
     * scale, and the optional transform becomes patternTransform. A use element of the same size
     * points at the image symbol by its id.
     */
    private void addImageRefElements(SvgSlideRenderer rg, DefsElement defs) {
        Iterator<KeyValuePair<String, ImageEntry>> iterator = imageRefs.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair<String, ImageEntry> item = iterator.next();

                if (emitted.containsKey(item.getKey()))
                    continue;
                emitted.addItem(item.getKey(), item.getValue());

                ImageEntry r = item.getValue();

                PatternElement nElement = new PatternElement();
                nElement.setId(item.getKey());

                nElement.setX(SvgLength.fromValue(r.x * rg.getScale()));
                nElement.setY(SvgLength.fromValue(r.y * rg.getScale()));
                nElement.setWidth(SvgLength.fromValue(r.width * rg.getScale()));
                nElement.setHeight(
                        SvgLength.fromValue(r.height * rg.getScale()));
                nElement.setPatternUnits(0);

                String translate = SvgTransform.toAttributeValue(r.transform);
                if (translate != null) {
                    nElement.setPatternTransform(translate);
                }

                UseElement useElement = new UseElement();
                useElement.setWidth(SvgLength.fromValue(r.width * rg.getScale()));
                useElement.setHeight(SvgLength.fromValue(r.height * rg.getScale()));
                useElement.setHref(StringUtil.format("#{0}", r.name));
                nElement.appendChild(useElement);

                defs.appendChild(nElement);
            }
        } finally {
            if (Operators.isOfType(iterator,
                    Disposable.class)) {
                ((Disposable) iterator)
                        .dispose();
            }
        }
    }

    /**
     * The pattern origin comes from frameBounds and the tile size from imageBounds. The use
     * element fills frameBounds and carries the rotation and flip transform.
     */
    private void addPlacedImageElements(DefsElement defs) {
        Iterator<KeyValuePair<String, PlacedImageEntry>> iterator = placedImages.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair<String, PlacedImageEntry> item = iterator.next();

                if (emitted.containsKey(item.getKey()))
                    continue;
                emitted.addItem(item.getKey(), item.getValue());

                PlacedImageEntry r = item.getValue();

                PatternElement nElement = new PatternElement();
                nElement.setId(item.getKey());

                nElement.setX(SvgLength.fromValue(r.frameBounds.getX()));
                nElement.setY(SvgLength.fromValue(r.frameBounds.getY()));
                nElement.setWidth(SvgLength.fromValue(r.imageBounds.getWidth()));
                nElement.setHeight(SvgLength.fromValue(r.imageBounds.getHeight()));
                nElement.setPatternUnits(0);

                UseElement useElement = new UseElement();
                useElement.setWidth(SvgLength.fromValue(r.frameBounds.getWidth()));
                useElement.setHeight(SvgLength.fromValue(r.frameBounds.getHeight()));
                useElement.setHref(StringUtil.format("#{0}", r.name));
                useElement.setPreserveAspectRatio(new SvgAspectRatio(0));

                String translate = SvgTransform.toAttributeValue(r.transform);
                if (translate != null) {
                    useElement.setTransform(translate);
                }

                nElement.appendChild(useElement);

                defs.appendChild(nElement);
            }
        } finally {
            if (Operators.isOfType(iterator,
                    Disposable.class)) {
                ((Disposable) iterator)
                        .dispose();
            }
        }
    }

    /**
     * Writes one marker per arrowhead entry.
     */
    private void addPatternElements(DefsElement defs) {
        Iterator<KeyValuePair<String, PatternEntry>> iterator = patternEntries.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair<String, PatternEntry> item = iterator.next();

                if (emitted.containsKey(item.getKey()))
                    continue;
                emitted.addItem(item.getKey(), item.getValue());

                PatternEntry entry = item.getValue();

                // The length and width codes are exponents: code 1 gives 1 + 2 = 3, code 2 gives 5
                // and code 3 gives 9.
                int width = 1 + (1 << entry.sizeX);
                int height = 1 + (1 << entry.sizeY);
                // Line widths below 1 are treated as 1, so thin lines keep the base marker size of
                // 12 x 7, centered on the origin.
                float scale = entry.scale > 1 ? entry.scale : 1;

                MarkerElement pElement = new MarkerElement();
                pElement.setId(item.getKey());
                pElement.setMarkerUnits("userSpaceOnUse");
                pElement.setMarkerWidth(SvgLength.fromValue(12 * scale));
                pElement.setMarkerHeight(SvgLength.fromValue(7 * scale));
                pElement.setViewBox(new SvgViewBox(
                        -6 * scale, -3.5f * scale, 12 * scale,
                        7 * scale));
                pElement.setOrient("auto");

                // Start markers are shifted the opposite way from end markers.
                float offset = entry.mirrored ? -entry.length : entry.length;

                SvgGraphicStyle element = null;
                MutableString sb = new MutableString();
                switch (entry.patternType) {
                    default:
                        break;

                    // Style 4 is an ellipse sized from the width and length codes. cx is written
                    // only when the offset exceeds 0.1.
                    case 4:

                        Ellipse2 ellipse = new Ellipse2();
                        if (MathUtils.abs(offset) > 0.1) {
                            ellipse.setCx(SvgLength.fromValue(offset));
                        }

                        ellipse.setRx(SvgLength.fromValue(width * scale / 2f));
                        ellipse.setRy(SvgLength.fromValue(height * scale / 2f));

                        ArgbColor clr = entry.color.clone();
                        ellipse.setFill(
                                new SvgColor(clr.clone()).toString());

                        if ((clr.getA() & 0xff) < 255)
                            ellipse.setFillOpacity(SvgSlideRenderer.getOpacity(clr.clone()));
                        element = ellipse;

                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                        float[] length = new float[] { 0 };
                        // Styles 1, 2, 3 and 5 take their outline from createArrowPath, using the
                        // length and width codes.
                        GraphicsPath path =
                                LineFormat2.createArrowPath(entry.patternType, entry.sizeX, entry.sizeY,
                                        length);

                        float strLen = length[0];

                        // The first matrix maps (x, y) to (y + offset, -x), a quarter turn plus a
                        // shift along x. The start-marker matrix maps (x, y) to (offset - y, x),
                        // the opposite turn.
                        if (!entry.mirrored) {
                            path.transform(new TransformMatrix(
                                    0, -1, 1, 0, offset, 0));
                        } else {
                            path.transform(new TransformMatrix(
                                    0, 1, -1, 0, offset, 0));
                        }

                        // For line widths above 1, the path is rebuilt with every point multiplied
                        // by the scale, keeping the point types and fill mode.
                        if (path.getPointCount() > 0 && scale > 1) {
                            FloatPoint[] points = ((FloatPoint[]) SystemArray.unbox(
                                    SystemArray
                                            .createInstance(Operators.typeOf(FloatPoint.class),
                                                    path.getPointCount())));
                            for (int i = 0; i < path.getPointCount(); i++) {
                                points[i] = new FloatPoint(
                                        path.getPathPoints()[i].getX() * scale,
                                        path.getPathPoints()[i].getY() * scale);
                            }
                            path = new GraphicsPath(
                                    points, path.getPathTypes(), path.getFillMode());
                        }

                        PathStringEncoder.writePath(path, sb, sb);

                        // Style 5 is drawn as a stroked outline with no fill and a stroke width
                        // equal to the scale. The other styles are filled with the marker color
                        // and not stroked.
                        if (entry.patternType == 5) {
                            element = createStyle(sb.toString(),
                                    new Nullable<ArgbColor>(),
                                    new Nullable<ArgbColor>(entry.color.clone()));
                            element.setStrokeWidth(SvgLength.fromValue(scale));
                            element.setStrokeLineJoin(1);
                        } else {
                            element = createStyle(sb.toString(),
                                    new Nullable<ArgbColor>(entry.color.clone()),
                                    new Nullable<ArgbColor>());
                        }
                        break;
                }

                // Styles not handled above still produce an empty marker, so the id returned by
                // registerArrowMarker resolves.
                if (element != null)
                    pElement.appendChild(element);
                defs.appendChild(pElement);

            }
        } finally {
            if (Operators.isOfType(iterator,
                    Disposable.class)) {
                ((Disposable) iterator)
                        .dispose();
            }
        }

        iterator = patternEntries.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair<String, PatternEntry> item = iterator.next();

                if (emitted.containsKey(item.getKey()))
                    continue;
                emitted.addItem(item.getKey(), item.getValue());

                String patternId = item.getValue().toString();

                UseElement useElement = new UseElement();
                useElement.setHref(StringUtil.format("#{0}", patternId));

                ClipPathElement cElement = new ClipPathElement();
                cElement.setId(item.getKey());
                cElement.appendChild(useElement);

                defs.appendChild(cElement);
            }
        } finally {
            if (Operators.isOfType(iterator,
                    Disposable.class)) {
                ((Disposable) iterator)
                        .dispose();
            }
        }
    }

    /**
     * Builds a path with the given data. A missing fill color writes fill none, a missing stroke
     * writes no stroke, and opacity attributes appear only for alpha below 255.
     */
    private static PathElement createStyle(String d, Nullable<ArgbColor> color,
                                           Nullable<ArgbColor> stroke) {
        PathElement pathElement = new PathElement();
        pathElement.setData(d);

        if (color.hasValue()) {
            ArgbColor clr = color.getValue().clone();
            pathElement.setFill(new SvgColor(clr.clone())
                    .toString());

            if ((clr.getA() & 0xff) < 255)
                pathElement.setFillOpacity(SvgSlideRenderer.getOpacity(clr.clone()));
        } else
            pathElement.setFill("none");

        if (stroke.hasValue()) {
            ArgbColor clr = stroke.getValue().clone();
            pathElement.setStroke(new SvgColor(clr.clone())
                    .toString());

            if ((clr.getA() & 0xff) < 255)
                pathElement.setStrokeOpacity(SvgSlideRenderer.getOpacity(clr.clone()));
        }

        return pathElement;

    }

    private void addFontStyles(SvgSlideRenderer rg, DefsElement defs) {

        // Nothing is written when fonts are skipped or the font embedding mode is 2.
        if (rg.getOptions().isSkipFonts())
            return;

        if (rg.getOptions().getFontEmbedding() == 2)
            return;

        Iterator<String> iterator = pendingFonts.iterator();
        try {
            while (iterator.hasNext()) {
                String fontName = iterator.next();

                String fontFile[] = new String[] { null };
                byte[][] fontData = new byte[][] { null };

                boolean fontInfoInit = tryFindFont(fontName, fontFile, fontData);

                // Fonts that tryFindFont cannot resolve, or that were already written, are passed
                // over.
                if (!fontInfoInit || emittedFonts.containsItem(fontName))
                    continue;

                byte[] ttfRawData = null;
                byte[] eotRawData = null;
                byte[] woffRawData = null;
                try {
                    // Mode 1 collects TTF, EOT and WOFF data. In-memory font data is used for all
                    // three. Otherwise each is read from the font file path with .ttf swapped for
                    // .eot or .woff, and a missing file leaves that format null.
                    if (rg.getOptions().getFontEmbedding() == 1) {
                        byte[] data = fontData[0];
                        if (data == null)
                            data = readFontFile(fontName, fontFile[0]);
                        ttfRawData = data;

                        data = fontData[0];

                        if (data == null)
                            data = readFontFile(fontName,
                                    StringUtil.replace(fontFile[0], ".ttf", ".eot"));
                        eotRawData = data;

                        data = fontData[0];

                        if (data == null)
                            data = readFontFile(fontName,
                                    StringUtil.replace(fontFile[0], ".ttf", ".woff"));
                        woffRawData = data;

                    }
                } catch (OutOfMemoryException ex) {

                    // readFontFile signals a short read with OutOfMemoryException. The exception
                    // is logged and font writing stops for this call, leaving the remaining
                    // pending fonts unwritten.
                    CommonUtil.logException(ex);
                    if (rg.getOptions().getWarningCallback() != null) {
                    }
                    return;
                }

                // Starts the rule with local() sources for the font name, once as given and once
                // with spaces removed.
                MutableString sb = new MutableString();
                addFontSources(rg, sb, fontName);

                // Mode 0 appends the TrueType source. With font mappings, custom fonts restart the
                // rule with only a url source and omit the format hint. Without mappings, fonts
                // lacking a file path are inlined, and the rest are linked by their path with
                // backslashes turned into slashes.
                if (rg.getOptions().getFontEmbedding() == 0) {
                    sb.appendString(", ");
                    sb.appendString("url(\"");
                    String sourceFormat = "data:application/x-font-ttf;charset=utf-8;base64,";
                    String format = "ttf";

                    if (fontMappings().length > 0) {
                        if (rg.isCustomFont(fontName)) {
                            sb = new MutableString();
                            String name = CommonUtil.getFontAlias(fontName);
                            sb.appendString(StringUtil.concat("@font-face { font-family: \"",
                                    escapeCssString(name), "\"; "));
                            sb.appendString("src: url(\"");
                        }
                        writeFontSource(rg.getOptions(), sb, fontData[0], sourceFormat,
                                format);
                        if (rg.isCustomFont(fontName)) {
                            sb.appendString("\")}");
                        } else {
                            sb.appendString("\") format('truetype')}");
                        }
                    } else if (StringUtil.isNullOrEmpty(fontFile[0])) {
                        writeFontSource(rg.getOptions(), sb, fontData[0], sourceFormat, format);
                        sb.appendString("\") format('truetype')}");
                    } else {
                        addFontName(sb, StringUtil.replace(fontFile[0], '\\', '/'));
                        sb.appendString("\") format('truetype')}");
                    }
                } else {
                    // Other modes replace the rule with a single url source, preferring TTF, then
                    // WOFF, then EOT, each with its own data URI prefix.
                    boolean isTtfExist = ttfRawData != null;
                    boolean isWoffExist = woffRawData != null;
                    boolean isEotExist = eotRawData != null;
                    String sourceFormat = isTtfExist ? "data:application/x-font-ttf;charset=utf-8;base64,"
                            : (isWoffExist ? "data:application/x-font-woff;charset=utf-8;base64,"
                            : (isEotExist ? "data:application/vnd.ms-fontobject;charset=utf-8;base64,"
                            : null));

                    byte[] resData = isTtfExist ? ttfRawData
                            : (isWoffExist ? woffRawData
                            : (isEotExist ? eotRawData : null));

                    String format = isTtfExist ? "ttf"
                            : (isWoffExist ? "woff" : (isEotExist ? "eot" : null));

                    sb = new MutableString();
                    String name = rg.isCustomFont(fontName)
                            ? CommonUtil.getFontAlias(fontName) : fontName;
                    sb.appendString(StringUtil.concat("@font-face { font-family: \"",
                            escapeCssString(name), "\"; "));
                    sb.appendString("src: url(\"");
                    writeFontSource(rg.getOptions(), sb, resData, sourceFormat, format);
                    sb.appendString("\")}");
                }

                // The font is recorded before its element is built, so a later buildDefs does not
                // write it again.
                emittedFonts.addItem(fontName);

                // The CSS goes into a CDATA section inside a text/css style element.
                RawText styleData = new RawText(
                        StringUtil.format("<![CDATA[{0}]]>", sb), true);

                SvgGraphicStyle styleElement = new SvgGraphicStyle(
                        "style");
                styleElement.attributes.set("type", "text/css");
                styleElement.appendChild(styleData);
                defs.appendChild(styleElement);
            }
        } finally {
            if (Operators.isOfType(iterator,
                    Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void addFontSources(SvgSlideRenderer rg, MutableString sb, String fontName) {
        String name = rg.isCustomFont(fontName) ? CommonUtil.getFontAlias(fontName) : fontName;
        sb.appendString(StringUtil.concat("@font-face { font-family: \"", escapeCssString(name), "\"; "));
        sb.appendString("src: ");
        sb.appendString(StringUtil.concat("local(\"", escapeCssString(fontName), "\"),"));
        sb.appendString(StringUtil.concat("local(\"",
                escapeCssString(StringUtil.replace(fontName, " ", "")), "\")"));
    }

    /**
     * Escapes the double quote, backslash, > and control characters as a backslash, the hex code
     * and a space, so a quote becomes \22 followed by a space. Escaping > keeps the text from
     * closing the CDATA section it is written into.
     */
    private static String escapeCssString(String value) {
        MutableString sb = new MutableString();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '"' || c == '\\' || c == '>' || c < 0x20) {
                sb.appendString(StringUtil.concat("\\", Integer.toHexString(c), " "));
            } else {
                sb.appendChar(c);
            }
        }
        return sb.toString();
    }

    /**
     * Returns the resolver's URI when resolveImage handles the bytes, which may be null when the
     * resolver gives none. Decision 1 yields a data URI built from the mime type and the base64
     * bytes.
     */
    private String registerImage(SvgOptions opts, byte[] data, String mime, String ext, int maxDimRestriction) {
        int[] decisionHolder = new int[] { 0 };
        String[] nameHolder = new String[] { null };
        boolean resolved = resolveImage(opts, data, mime, ext, maxDimRestriction, "image", decisionHolder,
                nameHolder);
        int decision = decisionHolder[0];
        String name = nameHolder[0];
        if (resolved) {
            return name;
        }

        if (decision == 1) {
            return StringUtil.concat("data:", mime, ";base64,",
                    ObjectConverter.toBase64String(data, 0, data.length));
        }
        return "null";
    }

    /**
     * Appends the font source: the resolver's name, or for decision 1 the prefix passed as mime
     * followed by base64 data, or nothing for decision 2. Any other decision throws. The callers
     * pass a complete data URI prefix as mime.
     */
    private void writeFontSource(SvgOptions opts, MutableString sb, byte[] data, String mime, String ext) {
        int[] decisionHolder = new int[] { 0 };
        String[] nameHolder = new String[] { null };
        boolean resolved = resolveImage(opts, data, mime, ext, 0, "font", decisionHolder, nameHolder);
        int decision = decisionHolder[0];
        String name = nameHolder[0];
        if (resolved) {
            addFontName(sb, name);
            return;
        }

        if (decision == 1) {
            addFontSource(sb, mime, data);
            return;
        }
        if (decision == 2) {
            return;
        }
        throw new ImageFormatException("Unknown decision");
    }

    /**
     * The id cache assigns an id to the bytes and sets decisionE. Decision 0 means linking: the
     * resolver supplies a URI bounded by maxDimRestriction, and the bytes are saved only when a
     * URI came back. The decision is then rewritten to 2 before returning true. Any other decision
     * is returned unchanged with false.
     */
    private boolean resolveImage(SvgOptions opts, byte[] data, String mime, String ext,
                                 int maxDimRestriction, String type, int[] decisionE, String[] uri) {
        uri[0] = null;
        ResourceResolver uriResolver = opts.getResourceResolver();
        int id = idCache().getOrAddId(
                uriResolver,
                data, data, type, mime, ext, decisionE);

        if (decisionE[0] == 0) {
            uri[0] = uriResolver.getUri(id,
                    maxDimRestriction);
            if (uri[0] != null) {
                uriResolver.saveResource(id, data);
            }

            decisionE[0] = 2;
            return true;
        }
        return false;
    }

    private void addFontName(MutableString sb, String fontFile) {
        sb.appendString(fontFile);
    }

    private void addFontSource(MutableString sb, String fmt,
                               byte[] data) {
        sb.appendString(fmt);
        sb.appendString(ObjectConverter.toBase64String(data));
    }

    /**
     * Resolves a font's file path and bytes. Names listed in fontNames report no font. Otherwise
     * the font cache is tried first, reading the file when it gave only a path, and then a
     * matching font mapping, whose stream is copied into memory.
     */
    private boolean tryFindFont(final String fontName, String[] fontFile, byte[][] fontData) {
        int fontNameIndex;
        // The outputs are reset so a failed lookup leaves an empty path and null data.
        fontFile[0] = StringUtil.EMPTY;
        fontData[0] = null;

        fontNameIndex = SystemArray.findIndex(fontMappings(),
                new DelegateFilter() {
                    public boolean matches(NameMapping t) {
                        return StringUtil.areEqual(t.getFontName(),
                                fontName);
                    }

                    @Override
                    public boolean invoke(Object obj) {
                        return matches((NameMapping) obj);
                    }
                });

        int index = SystemArray.findIndex(fontNames(),
                new DelegateFilter() {
                    public boolean matches(String t) {
                        return StringUtil.areEqual(t, fontName);
                    }

                    @Override
                    public boolean invoke(Object obj) {
                        return matches((String) obj);
                    }
                });
        // A name found in fontNames ends the lookup with no font, even when the cache or a mapping
        // could supply it.
        if (index != -1)
            return false;

        if (FontCache2.tryGetFont(fontName,
                fontFile, fontData)) {
            if (fontData[0] == null) {
                fontData[0] = FileUtils.readAllBytes(
                        fontFile[0]);
            }
            return true;
        } else if (fontNameIndex != -1) {
            NameMapping mp = fontMappings()[fontNameIndex];

            // Both the mapping's stream and the memory copy are disposed even when copying throws.
            Stream fontStream = mp.getFont().getSource().getStream().openStream();
            try {
                BufferStream memoryStream = new BufferStream();
                try {
                    StreamUtils.copyStream(fontStream, memoryStream);
                    fontData[0] = memoryStream.toArray();
                    fontFile[0] = mp.getFont().getSource().getFilePath();
                    return true;
                } finally {
                    if (memoryStream != null) {
                        memoryStream.dispose();
                    }
                }
            } finally {
                if (fontStream != null) {
                    fontStream.dispose();
                }
            }
        } else
            return false;
    }

    /**
     * True when raster images are embedded or no fallback exists. In that case addImageElements
     * encodes primaryData() and sizes the image by the entry size; otherwise it uses the fallback
     * data and its image size.
     */
    private boolean usesFallbackData(ImageDataEntry entry, SvgOptions opts) {
        return opts.isEmbedRasterImages() || entry.fallbackData == null;
    }

    /**
     * Reads a whole font file in one read and returns null when the file does not exist. A read
     * that returns fewer bytes than the file length throws OutOfMemoryException, which
     * addFontStyles catches. The stream is closed either way.
     */
    private byte[] readFontFile(String fontName, String fontFileName) {
        FileStream2 fontStream = null;
        byte[] fontBuffer = null;

        if (FileUtils.exists(fontFileName)) {
            try {

                fontStream = FileUtils.openRead(fontFileName);
                fontBuffer = new byte[(int) fontStream.getLength()];
                if (fontStream.read(fontBuffer, 0, fontBuffer.length) != fontStream.getLength()) {
                    throw new OutOfMemoryException(StringUtil.concat(
                            StringUtil.toUpperInvariant(PathUtils2.getExtension(fontFileName)),
                            " font file content for '", fontName, "' font wasn't read correctly."));
                }
            } finally {
                if (fontStream != null) {
                    fontStream.close();
                    fontStream.dispose();
                }
            }
        }

        return fontBuffer;
    }
}
