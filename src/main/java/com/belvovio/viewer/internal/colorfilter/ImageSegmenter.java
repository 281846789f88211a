package com.belvovio.viewer.internal.colorfilter;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.core.engine.imaging.common.extrema.Extrema;
import com.belvovio.viewer.internal.geometry4.BezierSegment;
import com.belvovio.viewer.internal.geometry4.IntVector2;
import com.belvovio.viewer.internal.geometry4.Point2D2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.core.engine.imaging.common.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Nullable;
import com.belvovio.viewer.internal.core.engine.imaging.common.tracing.CellType;
import com.belvovio.viewer.internal.core.imaging.port.drawing.tracing.PixelGrid;
import com.belvovio.viewer.internal.core.imaging.port.drawing.tracing.TraceOptions;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;

/**
 * The super class containing functionality to segment an image into color clusters and trace their edges.
 */
public abstract class ImageSegmenter {
    /**
     * An array of the pixel values for this image
     */
    private Nullable[] pixels;

    public final Nullable[] getPixels() {
        return pixels;
    }

    private void setPixels(Nullable[] value) {
        pixels = value;
    }

    /**
     * The source object the image pixels are loaded from
     */
    private Object source;
    /**
     * A list of the segmented areas for this image
     */
    private PixelGrid[] clusters;
    /**
     * A list of cells that make up the edges for this image
     */
    private ItemList<CellType> edgeList;
    /**
     * A dictionary for retrieving the edge lists associated with each color cluster
     */
    private Dictionary2<PixelGrid, ItemList<CellType>> edgesByCluster;

    public final Dictionary2<PixelGrid, ItemList<CellType>> getEdgesByCluster() {
        return edgesByCluster;
    }

    /**
     * The width of the image we're working with
     */
    private int width;

    public final int getWidth() {
        return width;
    }

    private void setWidth(int value) {
        width = value;
    }

    /**
     * The height of the image we're working with
     */
    private int height;

    public final int getHeight() {
        return height;
    }

    private void setHeight(int value) {
        height = value;
    }

    private TraceOptions settings;

    /**
     * Initializes a new instance of the {@link ImageSegmenter} class, using the specified source, width, height, and scanning settings.
     */
    public ImageSegmenter(Object src, int nWidth, int nHeight, TraceOptions options) {
        // Width and height must be set before initialize runs, because loadPixels sizes the pixel
        // and cluster arrays from them.
        this.setHeight(nHeight);
        this.setWidth(nWidth);
        this.setPixels(null);

        // Set the source
        this.source = src;
        this.clusters = null;
        this.edgeList = null;
        this.clusters = null;
        // edgeList stays null until initEdgeLists creates it. findEdges writes into it, so those
        // two must run in that order.
        this.edgesByCluster = new Dictionary2<PixelGrid, ItemList<CellType>>();

        // Assign the new trace settings
        if (options == null) {
            this.settings = new TraceOptions();
        } else {
            this.settings = options;
        }

        // The whole pipeline runs inside the constructor: load, find edges, configure, build
        // curves. loadSource is called before a subclass's field initializers run, so it can rely
        // only on src. It must end up calling loadPixels, the only place clusters is set, because
        // initEdgeLists reads clusters.length.
        this.initialize();
    }

    /**
     * Called after the settings have been applied; loads the pixels, finds the edges, configures them and builds the curves
     */
    private void initialize() {
        // Load the pixels from the source
        this.loadSource(this.source);

        // Now find and build the edges
        this.initEdgeLists();

        // Apply traces
        this.configureEdges();

        // Build the curves
        this.buildCurves();
    }

    /**
     * Retrieves the image pixels from the specified source object
     */
    public abstract void loadSource(Object src);

    /**
     * Configures the edges for this image
     */
    private void configureEdges() {
        {
            {
                java.util.Iterator<?> classToList_Enum = edgesByCluster.iterator();
                try {
                    while (classToList_Enum.hasNext()) {
                        KeyValuePair2<PixelGrid, ItemList<CellType>> item = (KeyValuePair2<PixelGrid, ItemList<CellType>>) classToList_Enum.next();
                        {
                            java.util.Iterator<?> classToList_Enum_1 = item.getValue().iterator();
                            try {
                                while (classToList_Enum_1.hasNext()) {
                                    CellType c = (CellType) classToList_Enum_1.next();
                                    c.computeSums();
                                    c.computeStraightRuns();
                                    c.computePolygon();
                                    c.adjustVertices();
                                    c.smooth(settings.getRatio());
                                    if (settings.isEnabled()) {
                                        c.optimizeCurve(settings.getThreshold());
                                    }
                                }
                            } finally {
                                // Runs even when a cell step throws, so a disposable enumerator is
                                // still released.
                                if (TypeHelper.isInstance(classToList_Enum_1, Disposable.class)) {
                                    ((Disposable) classToList_Enum_1).dispose();
                                }
                            }
                        }
                    }
                } finally {
                    if (TypeHelper.isInstance(classToList_Enum, Disposable.class)) {
                        ((Disposable) classToList_Enum).dispose();
                    }
                }
            }
        }
    }

    /**
     * Indexes pg's mask and the image pixels with the same i. Both hold width*height entries as
     * loadPixels builds them, and loadPixels marks a 1 only for accepted pixels, which also
     * receive a color.
     */
    private void assignDominantColor(PixelGrid pg) {
        // Build a dictionary for each color encountered for this cluster
        Dictionary2<Color2, Integer> colorSet = new Dictionary2<Color2, Integer>();

        // Cycle through all the pixels in this segment
        for (int i = 0; i < pg.getPixelCount(); i++) {
            // Is this part of a shape?
            if ((pg.getPixels()[i]) == 0x01) {
                // Get the color of this pixel
                {
                    // Tally this color
                    if (colorSet.containsKey(((Color2) getPixels()[i].getValue()).copy()) == false) {
                        // A color seen for the first time starts at 1, and later hits add one.
                        // Keys are copies, so the tally does not hold the pixel objects
                        // themselves.
                        colorSet.addItem(((Color2) getPixels()[i].getValue()).copy(), 1);
                    } else {
                        colorSet.set_Item(((Color2) getPixels()[i].getValue()).copy(), colorSet.get_Item(((Color2) getPixels()[i].getValue()).copy()) + 1);
                    }
                }
            }
        }

        // Now that all pixels in this cluster have been segmented, find the most frequently occurring color and assign it to this cluster
        Nullable maxColor = Extrema.findMostFrequent(colorSet, Color2.class);

        // When no most frequent color comes back, the grid keeps whatever color it already had.
        if (maxColor.hasValue()) {
            pg.setColor((Color2) maxColor.getValue());
        }
    }

    /**
     * Scans a copy, so the marks fillInterior makes never reach pg, which keeps its mask.
     */
    private ItemList<CellType> findEdges(PixelGrid pg) {
        // Make a copy of the pixel grid for scanning
        PixelGrid marker = pg.copy();

        // Keep track of all cells belonging to this cluster
        IntVector2 startCell = new IntVector2(0, 0);
        ItemList<CellType> clusterCells = new ItemList<CellType>();
        // Scan until no more valid cells can be found
        IntVector2[] tempRef_startCell = new IntVector2[]{
                startCell
        };
        // findNextSet reports the found cell through the one-element array. Copying it back into
        // startCell keeps that object current for the next trace.
        boolean tempVar = marker.findNextSet(startCell.copy(), tempRef_startCell);
        tempRef_startCell[0].copyInto(startCell);
        while (tempVar) {
            // Trace the contour using the start cell location
            CellType cells = marker.traceContour(settings.getIndex(), startCell.copy());
            marker.fillInterior(cells);

            // If the cell is of the right size, add it to the list of final edges
            if (cells.area > settings.getStep()) {
                // Only shapes with area strictly above the step are kept. Smaller ones are still
                // traced and filled on marker but are dropped from both the image-wide list and
                // this cluster's list.
                edgeList.addItem(cells);

                // Add this edge to this cluster's list
                clusterCells.addItem(cells);
            }
            tempRef_startCell = new IntVector2[]{
                    startCell
            };
            tempVar = marker.findNextSet(startCell.copy(), tempRef_startCell);
            tempRef_startCell[0].copyInto(startCell);
        }

        return clusterCells;
    }

    /**
     * Initializes the edge arrays for the color clusters returned by the separation algorithm
     */
    private void initEdgeLists() {
        // The array of edges for this image
        edgeList = new ItemList<CellType>();

        // Cycle through all the color clusters and find the edges for each of them
        for (int i = 0; i < clusters.length; i++) {
            ItemList<CellType> cellsClusterEdges = findEdges(clusters[i]);
            {
                // Create a new entry in the dictionary for this cluster's edges
                ItemList<CellType> edgesList = new ItemList<CellType>();
                // Every cluster gets an entry even when it yields no edges; buildCurves skips
                // those empty lists.
                edgesByCluster.addItem(clusters[i], edgesList);
                if (cellsClusterEdges != null) {
                    edgesByCluster.get_Item(clusters[i]).addRange(cellsClusterEdges);
                }
            }
        }
    }

    /**
     * Applies raw pixel processing to effectively convert an image to a palette-based color-quantized iteration
     */
    protected final void loadPixels(byte[] data, int w, int h) {
        // Calculate the dimensions of the bitmap data
        int nSize = w * h;

        // If the filter has no palette yet, build one from the image data
        if (settings.getFilter().palette == null) {
            // The palette is stored on the filter inside settings. It is therefore built from the
            // first image only and reused by any later segmenter sharing the same options. w is
            // passed as the row stride.
            settings.getFilter().palette = settings.getFilter().buildPalette(data, getWidth(), getHeight(), w);
        }

        // Allocate memory for the raw pixel data
        setPixels((Nullable[]) (Nullable[]) ArrayUtils2.toArray(ArrayUtils2.newArray(TypeHelper.typeOf(Nullable.class), getWidth() * getHeight())));

        // Allocate space for the visited
        byte[] visited = new byte[getPixels().length];
        for (int i = 0; i < visited.length; i++) {
            visited[i] = 0x00;
        }

        // Prepare a grid for each cluster
        PixelGrid[] tempClusters = new PixelGrid[settings.getFilter().getColorCount()];
        // One grid per palette color. indexOf must return a value in 0..getColorCount()-1, or the
        // cluster lookup throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < tempClusters.length; i++) {
            tempClusters[i] = new PixelGrid(getWidth(), getHeight());
        }

        // The current offset position for the pixel data
        int nPos = 0;

        // 24-bit BGR
        int pixelLength = 3;

        // Cycle through the bitmap data
        int nOff = w;
        // Pixels are read as 3-byte BGR, hence +2 for red and +0 for blue. nPos grows by w per
        // row, so w is the row stride in bytes: a 10-pixel row needs a w of at least 30, for
        // example 32 with 4-byte padding.
        for (int y = 0; y < getHeight(); y++) {
            for (int x = 0; x < getWidth(); x++) {
                // Read the raw RGB
                {
                    Color2 cColor = Color2.fromRgb(data[x * pixelLength + 2 + nPos] & 0xFF, data[x * pixelLength + 1 + nPos] & 0xFF, data[x * pixelLength + 0 + nPos] & 0xFF).copy();

                    // Is this information needed?
                    if (!((settings.getFilter().accepts(cColor.copy())))) {
                        // A rejected pixel gets an empty Nullable and no cluster bit, so it
                        // belongs to no cluster and is never traced.
                        getPixels()[(getWidth() * y) + x] = new Nullable();
                        continue;
                    }

                    // Fetch the index based on the current filter
                    int nFilterValue = settings.getFilter().indexOf(cColor.copy());

                    // Save this color
                    getPixels()[(getWidth() * y) + x] = new Nullable<Color2>(cColor.copy());

                    // Add this pixel to the correct color cluster
                    tempClusters[nFilterValue].getPixels()[(getWidth() * y) + x] = 0x01;
                }
            }
            nPos += nOff;
        }

        // Store the cluster blocks
        clusters = tempClusters;
        {
            // Now that all pixels in this cluster have been segmented, find the most frequently occurring color and assign it to this cluster
            for (PixelGrid pg : tempClusters) {
                // Runs only after every pixel has been placed, so each tally covers the whole
                // cluster.
                assignDominantColor(pg);
            }
        }
    }

    /**
     * Builds the final Bézier curves for every edge map stored in this instance
     */
    private void buildCurves() {
        {
            // Process all the color clusters
            java.util.Iterator<?> classToList_Enum = edgesByCluster.iterator();
            try {
                while (classToList_Enum.hasNext()) {
                    KeyValuePair2<PixelGrid, ItemList<CellType>> ci_loopVariable = (KeyValuePair2<PixelGrid, ItemList<CellType>>) classToList_Enum.next();
                    {
                        // If no edges were extracted from this color block, skip it
                        if (ci_loopVariable.getValue().size() <= 0) {
                            continue;
                        }

                        // Cycle through all the cells, creating the curves
                        {
                            java.util.Iterator<?> classToList_Enum_1 = ci_loopVariable.getValue().iterator();
                            try {
                                while (classToList_Enum_1.hasNext()) {
                                    CellType c_loopVariable = (CellType) classToList_Enum_1.next();
                                    {
                                        // Allocate space for the final curve
                                        ItemList<BezierSegment> cellCurve = new ItemList<BezierSegment>();

                                        // Attach the list that receives this cell's curve
                                        c_loopVariable.setCurve(cellCurve);

                                        // Walk through all edges creating the curves
                                        Point2D2 lastPoint = c_loopVariable.contour.controlPoints[((c_loopVariable.contour.count - 1) * 3) + 2];

                                        // lastPoint starts at the end of the final entry, slot
                                        // (count-1)*3+2, so the first cubic segment closes the
                                        // contour back to it. A contour with count 0 would read
                                        // slot -1 and throw.
                                        for (int i = 0; i < c_loopVariable.contour.count; i++) {
                                            // Index 0 gives a line from slot i*3+1 to slot i*3+2
                                            // that ignores lastPoint. Any other index gives a
                                            // cubic from lastPoint through slots i*3 and i*3+1 to
                                            // i*3+2; for i = 1 that is slots 3, 4 and 5. Segments
                                            // share their points with contour.controlPoints.
                                            if ((c_loopVariable.contour.indices[i]) == 0) {
                                                {
                                                    // Line to
                                                    cellCurve.addItem((new BezierSegment(0, c_loopVariable.contour.controlPoints[(i * 3) + 1], c_loopVariable.contour.controlPoints[(i * 3) + 1], c_loopVariable.contour.controlPoints[(i * 3) + 2], c_loopVariable.contour.controlPoints[(i * 3) + 2])).copy());
                                                }
                                            } else {
                                                {
                                                    // Bezier to
                                                    cellCurve.addItem((new BezierSegment(1, lastPoint, c_loopVariable.contour.controlPoints[(i * 3)], c_loopVariable.contour.controlPoints[(i * 3) + 1], c_loopVariable.contour.controlPoints[(i * 3) + 2])).copy());
                                                }
                                            }

                                            // Save the last point
                                            lastPoint = c_loopVariable.contour.controlPoints[(i * 3) + 2];
                                        }
                                    }
                                }
                            } finally {
                                if (TypeHelper.isInstance(classToList_Enum_1, Disposable.class)) {
                                    ((Disposable) classToList_Enum_1).dispose();
                                }
                            }
                        }
                    }
                }
            } finally {
                if (TypeHelper.isInstance(classToList_Enum, Disposable.class)) {
                    ((Disposable) classToList_Enum).dispose();
                }
            }
        }
    }
}
