/*
 * Turns a DibRecord into a TextRun and sends it through the inherited renderEntry together with
 * the record's graphics mode. The record's x and y become a Point2 reference, and its rectangle,
 * options and string buffer are copied across field by field.
 */
package com.belvovio.viewer.internal.render.path2;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.TextRun;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.c.a.s.c.records4.Point2;
import com.belvovio.viewer.internal.metafile.records8.DibRecord;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public class ImageBlitRenderer extends RenderStateOperation {
    public ImageBlitRenderer(Dispatcher dispatcher)
    {
        super(dispatcher);
    }

    @Override
    public void renderItem(DocumentObject __object, GraphicsState __state)
    {
        DibRecord __typedReference = (DibRecord)__object;
        // A new TextRun is built on every call, so nothing carries over between records.
        TextRun __textRun = new TextRun();
        __textRun.setReference(new Point2(__typedReference.getX(), __typedReference.getY()));
        __textRun.setRectangle(__typedReference.getRectangle());
        __textRun.setOptions(__typedReference.getOptions());
        __textRun.setStringBuffer(__typedReference.getStringBuffer());
        // The encoding id is always set to 0 here instead of being read from the record.
        __textRun.setEncodingId(0);
        // The graphics mode comes from the source record and is passed alongside the newly built
        // run.
        super.renderEntry(__typedReference.getGraphicsMode(), __textRun, __state);
    }
}
