/*
 * Turns a shape's list of binary geometry records into geometry sections and rows. Records are
 * walked in order and dispatched by chunk type. A type 137 record opens a new geometry section.
 * Every other handled type creates a row in the most recently opened section. Each handler builds
 * the row, lets its loader read at offset 0, appends the row and then puts the loader on the
 * shared queue, which runs it later.
 */
package com.belvovio.viewer.internal.visio;

class GeometryRecordReader extends ChunkLoader
{
    private Shape shape;
    private ItemCollection records;

    private VisioDocumentLoader document;
    private RecordQueue queue;

    public GeometryRecordReader(VisioDocumentLoader document, Shape shape, ItemCollection records,
                                RecordQueue queue) throws Exception
    {
        super(shape.getNode());
        this.shape = shape;
        this.records = records;
        this.document = document;
        this.queue = queue;
    }

    @Override
    protected void readRecords() throws Exception
    {

        // Record order matters: rows attach to whichever geometry is last at that moment, and each
        // row's IX comes from the current row count.
        for (int i = 0; i < records.getCount(); i++)
        {
            ChunkReader chunk = records.getItem(i);
            // Chunk types with no case here fall through and are skipped without error.
            switch (chunk.getType())
            {
                case 139:
                    readMoveTo2(chunk);
                    break;
                case 140:
                    readArcTo(chunk);
                    break;
                case 141:
                    readCubicTo(chunk);
                    break;
                case 143:
                    readEllipse(chunk);
                    break;
                case 144:
                    readEllipticalArcTo(chunk);
                    break;
                case 165:
                    readSplineStart(chunk);
                    break;
                case 166:
                    readSplineKnot(chunk);
                    break;
                case 193:
                    readPolyline(chunk);
                    break;
                case 195:
                    readInfiniteLine(chunk);
                    break;
                case 137:
                    readMoveTo(chunk);
                    break;
                case 138:
                    readLineTo(chunk);
                    break;
            }
        }
    }

    /**
     * Opens a new section whose IX is zero-based, taken from the geometry count before the append.
     * For example, with two sections already present the new one gets IX 2. The loader receives
     * the geometry itself and the raw chunk bytes.
     */
    public void readMoveTo(ChunkReader chunk) throws Exception
    {
        Geometry2 geometry = new Geometry2(shape.getNode());
        geometry.setIX(shape.getGeoms().getCount());

        ParagraphFlagsSync moveToRecord = new ParagraphFlagsSync(document, geometry, chunk.getData());
        moveToRecord.read(0);

        // The section is appended only after read(0) has run, so it is not yet in the shape's
        // collection while its loader reads.
        shape.getGeoms().append(geometry);
        queue.enqueue(moveToRecord);
    }

    public void readLineTo(ChunkReader chunk) throws Exception
    {
        // Requires at least one geometry created earlier by a type 137 record, because the index
        // is count minus one, which is -1 on an empty collection.
        Geometry2 geometry = shape.getGeoms().getAt(shape.getGeoms().getCount() - 1);
        MoveTo lineToRow = new MoveTo(geometry.getNode());
        // Row IX is one-based: the first row of a section gets IX 1, the second gets 2, and so on.
        lineToRow.setIX(geometry.getCoordinates().getCount() + 1);
        ShapeCellLoader record = new MoveToWriter(document, geometry, lineToRow, chunk.getData());
        record.read(0);
        // The row is added after read(0), so the loader reads before the row is part of the
        // section.
        geometry.getCoordinates().add(lineToRow);

        queue.enqueue(record);
    }

    /**
     * Follows the same pattern as readLineTo: last section, one-based IX, then read, add and
     * enqueue. The loader receives the raw chunk bytes.
     */
    public void readMoveTo2(ChunkReader chunk) throws Exception
    {
        Geometry2 geometry = shape.getGeoms().getAt(shape.getGeoms().getCount() - 1);
        LineTo moveToRow = new LineTo(geometry.getNode());
        moveToRow.setIX(geometry.getCoordinates().getCount() + 1);
        ShapeCellLoader record = new ConnectorRecord(document, geometry, moveToRow, chunk.getData());
        record.read(0);
        geometry.getCoordinates().add(moveToRow);
        queue.enqueue((record));
    }

    public void readArcTo(ChunkReader chunk) throws Exception
    {
        Geometry2 geometry = shape.getGeoms().getAt(shape.getGeoms().getCount() - 1);

        ArcTo arc = new ArcTo(geometry.getNode());
        arc.setIX(geometry.getCoordinates().getCount() + 1);
        // Unlike the byte-array handlers, this loader receives the whole chunk rather than
        // chunk.getData().
        ShapeCellLoader record = new ArcToFormulaReader(document, geometry, arc, chunk);
        record.read(0);
        geometry.getCoordinates().add(arc);
        queue.enqueue((record));
    }

    public void readCubicTo(ChunkReader chunk) throws Exception
    {
        Geometry2 geometry = shape.getGeoms().getAt(shape.getGeoms().getCount() - 1);

        ArcToCoordinate cubic = new ArcToCoordinate(geometry.getNode());
        cubic.setIX(geometry.getCoordinates().getCount() + 1);
        // Also receives the whole chunk. It appends the row and enqueues the loader in the same
        // order as the other handlers.
        ShapeCellLoader record = new InfiniteLineRow(document, geometry, cubic, chunk);
        record.read(0);
        geometry.getCoordinates().add(cubic);
        queue.enqueue((record));
    }

    public void readEllipse(ChunkReader chunk) throws Exception
    {
        Geometry2 geometry = shape.getGeoms().getAt(shape.getGeoms().getCount() - 1);

        Ellipse ellipticalArcTo = new Ellipse(geometry.getNode());
        ellipticalArcTo.setIX(geometry.getCoordinates().getCount() + 1);
        ShapeCellLoader record = new EllipseGeometryLoader(document, geometry, ellipticalArcTo, chunk);
        record.read(0);
        geometry.getCoordinates().add(ellipticalArcTo);
        queue.enqueue((record));
    }

    public void readEllipticalArcTo(ChunkReader chunk) throws Exception
    {
        Geometry2 geometry = shape.getGeoms().getAt(shape.getGeoms().getCount() - 1);

        EllipticalArcTo ellipticalArcTo = new EllipticalArcTo(geometry.getNode());
        ellipticalArcTo.setIX(geometry.getCoordinates().getCount() + 1);
        // Receives only the chunk's raw bytes, which EllipticalArcToRecord reads as a 56-byte
        // record.
        ShapeCellLoader record = new EllipticalArcToRecord(document, geometry, ellipticalArcTo, chunk.getData());
        record.read(0);
        geometry.getCoordinates().add(ellipticalArcTo);
        queue.enqueue((record));
    }

    public void readSplineStart(ChunkReader chunk) throws Exception
    {
        Geometry2 geometry = shape.getGeoms().getAt(shape.getGeoms().getCount() - 1);

        SplineStart splineStartTo = new SplineStart(geometry.getNode());
        splineStartTo.setIX(geometry.getCoordinates().getCount() + 1);
        // The spline, polyline and remaining handlers below repeat the same steps, each with its
        // own row and loader type.
        ShapeCellLoader record = new SplineStartRecord(document, geometry, splineStartTo, chunk);
        record.read(0);
        geometry.getCoordinates().add(splineStartTo);
        queue.enqueue((record));
    }

    public void readSplineKnot(ChunkReader chunk) throws Exception
    {
        Geometry2 geometry = shape.getGeoms().getAt(shape.getGeoms().getCount() - 1);

        SplineKnot bezierTo = new SplineKnot(geometry.getNode());
        bezierTo.setIX(geometry.getCoordinates().getCount() + 1);
        ShapeCellLoader record = new SplineKnotRouter(document, geometry, bezierTo, chunk);
        record.read(0);
        geometry.getCoordinates().add(bezierTo);
        queue.enqueue((record));
    }

    public void readPolyline(ChunkReader chunk) throws Exception
    {
        Geometry2 geometry = shape.getGeoms().getAt(shape.getGeoms().getCount() - 1);

        PathPolylineTo bezierTo = new PathPolylineTo(geometry.getNode());
        bezierTo.setIX(geometry.getCoordinates().getCount() + 1);
        ShapeCellLoader record = new PolylineRecord(document, geometry, bezierTo, chunk);
        record.read(0);
        geometry.getCoordinates().add(bezierTo);
        queue.enqueue((record));
    }

    public void readInfiniteLine(ChunkReader chunk) throws Exception
    {
        Geometry2 geometry = shape.getGeoms().getAt(shape.getGeoms().getCount() - 1);

        NURBSTo bezierTo = new NURBSTo(geometry.getNode());
        bezierTo.setIX(geometry.getCoordinates().getCount() + 1);
        ShapeCellLoader record = new ZoneRule(document, geometry, bezierTo, chunk);
        record.read(0);
        geometry.getCoordinates().add(bezierTo);
        queue.enqueue((record));
    }
}
