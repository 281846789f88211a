/*
 * Replays a sequence of records against a drawing context. execute reads a viewport rectangle and
 * uses its size for the transform and the writer. It then starts a path on the painter and hands
 * each record to the subclass hook handleRecord. Before each call, the record's bytes are loaded
 * into a fresh stream, and the stream is wrapped in a reader exposed by getFilter. The other
 * methods pass state, clip, transform and command-writer calls on to the host context.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.core.engine.shared.system.runtime.io.ByteStream;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;

public abstract class RecordProcessor {

    private final DrawingContext host;
    private ByteStream buffer;
    private RecordReader filter;
    private final DrawingContext2 painter;

    public RecordProcessor(DrawingContext context, DrawingContext2 painter) {
        this.host = context;
        this.painter = painter;
    }
    
    public void execute(PointF2 canvasSize, TextSize pageSize) throws Exception {
        // The viewport has to be read before the loop, because its size sets up the transform and
        // the writer for every record that follows.
        RectangleF2 viewPort = this.getRecords().readRect();
        TextSize size = new TextSize(viewPort.getWidth(), viewPort.getHeight());	
        this.host.applyTransform(size);
        this.getWriter().setSize(size);
        this.getPainter().startPath(canvasSize, pageSize);
        for (int i = 0; i < this.getRecords().getCount(); i++) {
            IntMap record = this.getRecords().getRecord(i);
            // A new stream and reader are made for each record. getFilter therefore returns the
            // current record's reader only while handleRecord runs.
            this.buffer = new ByteStream();
            // records of type 70 are read through a dedicated reader
            if (record.getType() == 70) {
                this.filter = new Formula(this.buffer);
            } else {
                this.filter = new RecordReader(this.buffer);
            }

            // A record with no data leaves the stream empty. Otherwise the stream is rewound to
            // position 0 so the reader starts at the first byte.
            if (record.getSize() > 0) {
                this.buffer.write(record.getData(), 0, record.getData().length);
                this.buffer.seek(0L, 0);
            }

            this.handleRecord(record);
            // The stream is closed after the handler returns, so the reader left in filter points
            // to a closed stream.
            this.buffer.close();

            // a record of type 14 ends the sequence
            if (record.getType() == 14) {
                // The type 14 record is handled before the loop stops, and any records after it
                // are ignored.
                break;
            }
        }
    }

    protected abstract void handleRecord(IntMap record) throws Exception;
    

    protected NullField getWriter() {
        return this.host.getOptions();
    }

    protected Surface2 getRecords() {
        return this.host.getCurrentState();
    }
    
    public RectangleF2 getState() {
        return this.host.getGraphicsState();
    }
    
    public PointF2 getFrame() {
        return this.host.getClipPath();
    }

    public RecordReader getFilter() {
        return this.filter;
    }
    
    public DrawingContext2 getPainter() {
        return this.painter;
    }
    
    public void beginSection() {
        this.host.saveState();
    }
    
    
    public void endSection() {
        this.host.restoreState();
    }
    
    public void addOperation(SeekPosition value) throws Exception {
        this.host.getCommandWriter().write(value);
    }
    
    public void seekTo(long value) {
        this.host.getCommandWriter().seek(value);
    }
    
    public void setViewport(TextSize value) {
        this.host.applyTransform(value);
    }
    
    public void clearFrame(PointF2 f1) {
        this.host.fillPath(f1);
    }
    
    public void setFrame(PointF2 f1) {
        this.host.setClipPath(f1);
    }
    
    protected DrawingContext getHost() {
        return this.host;
    }

}
