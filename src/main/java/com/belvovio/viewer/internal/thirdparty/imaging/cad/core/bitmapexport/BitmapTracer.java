/*
 * Traces a bitmap into filled vector paths, one GraphicsPath per colour cluster. The constructor
 * turns the image's AutoShape settings into TraceOptions for the ImageSegmenter base, and
 * loadSource feeds that base the pixels as packed 3-byte triples. traceScaled walks the clusters
 * that getEdgesByCluster returns and converts each contour's control points into Bezier and line
 * segments. Subpaths of one cluster are collected in a shared dictionary, ordered through
 * ExtremaHelper and added to that cluster's path, and the dictionary is cleared before the next
 * cluster.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.cad.core.bitmapexport;

import com.belvovio.viewer.internal.thirdparty.imaging.cad.AsyncResult;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.AutoShape;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.Color;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.fileformats.bitmap.BitmapImage;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.core.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.core.imaging.port.drawing.tracing.ColorFilter;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.core.tracing.ContourEntry;
import com.belvovio.viewer.internal.core.imaging.port.drawing.tracing.PixelGrid;
import com.belvovio.viewer.internal.core.imaging.port.drawing.tracing.TraceOptions;
import com.belvovio.viewer.internal.geometry4.ContourData;
import com.belvovio.viewer.internal.colorfilter.ImageSegmenter;
import com.belvovio.viewer.internal.c.a.cd.g.path.BezierSegment;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.CubicBezier;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.functional.FunctionTask;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.core.extrema.ExtremaHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;

import java.util.Iterator;

class BitmapTracer extends ImageSegmenter {
    public BitmapTracer(BitmapImage raster) {
        // The trace options must exist before the base constructor runs, so a static helper builds
        // them from the load options' AutoShape; BitmapVectorizer makes sure an AutoShape is set
        // first.
        super(raster, raster.getWidth(), raster.getHeight(), createTraceOptions(raster.getLoadOptions().getAutoShape()));
    }

    @Override
    public void loadSource(Object source) {
        BitmapImage raster = (BitmapImage) source;

        // Each pixel becomes three bytes, so one row spans width * 3 bytes; a 10-pixel-wide image
        // gives a stride of 30.
        loadPixels(toRgbBytes(raster.getData()), raster.getWidth() * 3, raster.getHeight());
    }

    public final CanvasGroup traceDefault() {
        return traceScaled(1f);
    }

    public final CanvasGroup traceScaled(float scale) {
        // Maps each finished subpath to its contour entry's value; it is shared across loop passes
        // and emptied after each cluster so subpaths never spill into the next colour.
        Dictionary2 trackedSubpaths = new Dictionary2<>();

        CanvasGroup result = new CanvasGroup();

        Iterator clusterIterator = getEdgesByCluster().iterator();
        try {
            while (clusterIterator.hasNext()) {
                KeyValuePair2<PixelGrid, ItemList<ContourEntry>> edges =
                        (KeyValuePair2<PixelGrid, ItemList<ContourEntry>>) clusterIterator.next();
                GraphicsPath colorPath = new GraphicsPath();
                // Each channel is masked to its low 8 bits so the brush colour gets values in
                // 0..255 even when a channel comes back as a signed byte.
                colorPath.setBrush(
                        new SolidBrush2(
                                new Color2(
                                        edges.getKey().getColor().getR() & 0xFF,
                                        edges.getKey().getColor().getG() & 0xFF,
                                        edges.getKey().getColor().getB() & 0xFF)));

                for (ContourEntry entry : edges.getValue().toArray(new ContourEntry[0])){
                    ContourData contour = entry.contour;
                    Subpath subpath = new Subpath();

                    // Contours store three control points per segment: i*3 and i*3+1 are Bezier
                    // handles or a line's midpoint, and i*3+2 is where segment i ends.
                    int count = contour.count;

                    // start from the last point of the contour
                    double startX = contour.controlPoints[(count - 1) * 3 + 2].x;
                    // Starting at the end of the last segment closes the contour; with count 2 the
                    // first segment starts at controlPoints[5].
                    double startY = contour.controlPoints[(count - 1) * 3 + 2].y;

                    for (int i = 0; i < count; ++i) {
                        // An index of 1 means a cubic curve and 0 a pair of line pieces; any other
                        // value adds nothing and leaves the start point where it was.
                        if (contour.indices[i] == 1) { // add bezier curve
                            CubicBezier b = new CubicBezier();

                            b.setStartPoint(new Vector3(startX, startY));
                            b.setControlPoint1(new Vector3(contour.controlPoints[i * 3 + 0].x, contour.controlPoints[i * 3 + 0].y));
                            b.setControlPoint2(new Vector3(contour.controlPoints[i * 3 + 1].x, contour.controlPoints[i * 3 + 1].y));
                            b.setEndPoint(new Vector3(contour.controlPoints[i * 3 + 2].x, contour.controlPoints[i * 3 + 2].y));

                            // A copy of the curve is stored, and the following lines read the end
                            // point back from b to set the start of the next segment.
                            subpath.addSegment(new BezierSegment(b.copy()));

                            // shift start point
                            startX = b.getEndPoint().getX();
                            startY = b.getEndPoint().getY();
                        } else if (contour.indices[i] == 0) { // add line
                            // A line goes to the middle entry i*3+1 and then on to i*3+2, where a curve also ends.
                            Vector3 p = new Vector3(contour.controlPoints[i * 3 + 1].x, contour.controlPoints[i * 3 + 1].y);
                            Vector3 e = new Vector3(contour.controlPoints[i * 3 + 2].x, contour.controlPoints[i * 3 + 2].y);

                            subpath.addSegment(new PolyLineSegment2(new Vector3(startX, startY), p));
                            subpath.addSegment(new PolyLineSegment2(p, e));

                            startX = e.getX();
                            startY = e.getY();
                        }
                    }

                    // Contours with no segment indexed 0 or 1 produce an empty subpath, which is
                    // left out of the cluster.
                    if (subpath.getChildCount() > 0) {
                        trackedSubpaths.addItem(subpath, entry.value);
                    }
                }

                // Subpaths join the colour path in the order that ExtremaHelper.sortedEntries
                // yields for the tracked entries.
                Iterator sortedIterator = ExtremaHelper.sortedEntries(trackedSubpaths).iterator();
                try {
                    while (sortedIterator.hasNext()) {
                        colorPath.addChild((Element2) ((KeyValuePair2) sortedIterator.next()).getKey());
                    }
                } finally {
                    // Iterators that implement Disposable are released even when adding a child
                    // throws.
                    if (TypeHelper.canCastTo(sortedIterator, Disposable.class)) {
                        ((Disposable) sortedIterator).dispose();
                    }
                }
                result.addChild(colorPath);
                trackedSubpaths.clear();
            }
        } finally {
            // The cluster iterator is disposed the same way, whether or not tracing finishes
            // normally.
            if (TypeHelper.canCastTo(clusterIterator, Disposable.class)) {
                ((Disposable) clusterIterator).dispose();
            }
        }

        return result;
    }

    private static TraceOptions createTraceOptions(AutoShape vectorOptions) {
        TraceOptions traceOptions = new TraceOptions();

        ColorFilter colorFilter = new ColorFilter();
        // Missing segment options are replaced by a fresh AsyncResult, whose values then feed the
        // brightness, saturation and level settings.
        if (null == vectorOptions || null == vectorOptions.getSegmentOptions()) {
            vectorOptions.setSegmentOptions(new AsyncResult());
        }

        colorFilter.setBrightnessMin(vectorOptions.getSegmentOptions().getBrightnessMin());
        colorFilter.setBrightnessMax(vectorOptions.getSegmentOptions().getBrightnessMax());
        colorFilter.setSaturationThreshold(vectorOptions.getSegmentOptions().getSaturationThreshold());
        colorFilter.setLevel(vectorOptions.getSegmentOptions().getLevel());
        // The dark threshold ratio is scaled to the 0..255 channel range, so a ratio of 0.4 gives
        // 102.
        int darkThreshold = TypeHelper.roundToInt(255.0 * vectorOptions.getDarkThresholdRatio());
        colorFilter.setDarkThreshold(darkThreshold);
        // Each vectorization method installs a filter that tests colours with one ColorFilter
        // check; Auto leaves the filter null, and any method not listed throws
        // NotImplementedException2.
        switch (vectorOptions.getSegmentOptions().getVectorizationMethod()) {
            default:
                throw new NotImplementedException2("Not implemented VectorizationMethod");
            case ByThreshold:
                // The untyped process entry point casts its argument to Color and delegates to
                // test, so every filter must be given Color values.
                colorFilter.filter = new FunctionTask() {
                    public Boolean test(Color c) {
                        return colorFilter.isDark(c);
                    }

                    @Override
                    public Object process(Object value) {
                        return test((Color) value);
                    }
                };
                break;
            case ByBlackMaxValueThreshold:
                colorFilter.filter = new FunctionTask() {
                    public Boolean test(Color c) {
                        return colorFilter.isLight(c);
                    }

                    @Override
                    public Object process(Object value) {
                        return test((Color) value);
                    }
                };
                break;
            case ByWhiteMinValueThreshold:
                colorFilter.filter = new FunctionTask() {
                    public Boolean test(Color c) {
                        return colorFilter.isDim(c);
                    }

                    @Override
                    public Object process(Object value) {
                        return test((Color) value);
                    }
                };
                break;
            case ByGrayMaxSaturationThreshold:
                colorFilter.filter = new FunctionTask() {
                    public Boolean test(Color c) {
                        return colorFilter.isSaturated(c);
                    }

                    @Override
                    public Object process(Object value) {
                        return test((Color) value);
                    }
                };
                break;
            case Auto:
                colorFilter.filter = null;
                break;
        }

        traceOptions.setFilter(colorFilter);
        return traceOptions;
    }

    // splits each pixel into its three low bytes, lowest byte first
    private byte[] toRgbBytes(int[] bitmap) {
        // For pixel 0x00112233 the triple written is 0x33, 0x22, 0x11; the top byte never reaches
        // the output, and the array is three times the pixel count.
        byte[] result = new byte[bitmap.length * 3];

        for (int i = 0; i < bitmap.length; i++) {
            result[i * 3 + 0] = (byte)(bitmap[i]);
            result[i * 3 + 1] = (byte)(bitmap[i] >> 8);
            result[i * 3 + 2] = (byte)(bitmap[i] >> 16);
        }

        return result;
    }
}
