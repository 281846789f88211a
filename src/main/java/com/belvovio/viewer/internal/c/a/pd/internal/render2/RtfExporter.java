/*
 * Walks a render tree as a visitor, turns each node into calls on the current ContentWriter, and
 * then writes the resulting RTF text to a file. The writer field acts as a stack linked through
 * getParent. The root is an RtfWriter, and each path or canvas start pushes an RtfBitmapCanvas on
 * top of the current writer. The matching end hands that canvas to its parent's addShape and pops
 * it. So drawing inside a path or canvas lands on a bitmap, while drawing outside one becomes RTF
 * markup directly. Starts and ends must pair up, so that the writer is the root RtfWriter again
 * when saveTo serialises it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextEncoder;
import com.belvovio.viewer.internal.foundation.drawing.DrBrush;
import com.belvovio.viewer.internal.foundation.drawing.DrSolidBrush;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.BezierCurve;
import com.belvovio.viewer.internal.foundation.rendering.BezierSegment;
import com.belvovio.viewer.internal.foundation.rendering.Bookmark;
import com.belvovio.viewer.internal.foundation.rendering.CanvasNode;
import com.belvovio.viewer.internal.foundation.rendering.Destination2;
import com.belvovio.viewer.internal.foundation.rendering.FormComboBox;
import com.belvovio.viewer.internal.foundation.rendering.FormFieldCheckbox;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.foundation.rendering.OutlineItem;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment2;
import com.belvovio.viewer.internal.foundation.rendering.RenderVisitor;
import com.belvovio.viewer.internal.foundation.rendering.TextFormField;

public class RtfExporter extends RenderVisitor {
    private ContentWriter writer;

    public RtfExporter() {
        writer = new RtfWriter(null);
    }

    /**
     * The whole RTF is built up during root.accept, so visiting must come before writing. An
     * existing file is deleted first, and the encoded text is then written in one block.
     */
    public void saveTo(ApsNode root, String filename) {
        root.accept(this);
        if (File2.exists(filename)) {
            File2.delete(filename);
        }

        FileStream2 stream = new FileStream2(filename, 2, 2);

        // The root writer's toString assembles the document, including the font and color tables
        // collected while visiting.
        byte[] body = new TextEncoder(true).encode(writer.toString());
        stream.write(body, 0, body.length);
        stream.close();
    }

    @Override
    public void visitGlyphs(GlyphsNode glyphs) {
        // Inside a path or canvas this draws text on the bitmap; at the root it becomes a
        // positioned RTF text frame. The annotation's value becomes the hyperlink target.
        writer.drawShape(
            glyphs.getFont(),
            glyphs.getFillColor(),
            glyphs.getOutlineColor(),
            glyphs.getPosition().toPointF(),
            glyphs.getTextValue(),
            glyphs.getTextState().getSize(),
            glyphs.getScale(),
            textOf(glyphs.getAnnotation()));
    }

    @Override
    public void visitPolyLineSegment(PolyLineSegment2 node) {
        writer.drawPolygon(node.getPoints());
    }

    @Override
    public void visitBezierSegment(BezierSegment node) {
        BezierCurve curve = node.getPoints().copy();
        writer.drawCurve(
            curve.getStart().toPointF(),
            curve.getControl1().toPointF(),
            curve.getControl2().toPointF(),
            curve.getEnd().toPointF());
    }

    @Override
    public void visitBookmark(Bookmark node) {
        // At the root this writes a bookmark. On a bitmap canvas it is only stored, and it is
        // written when that canvas reaches RtfWriter.addShape.
        writer.drawString(node.getLocation().toPointF(), node.getName());
    }

    @Override
    public void visitOutlineItem(OutlineItem node) {
        // The outline level passes through unchanged.
        writer.drawLabel(node.getContext().toPointF(), node.getTitle(), node.getLevel());
    }

    @Override
    public void visitFormComboBox(FormComboBox node) {
        writer.drawTextLines(
            node.getPosition().toPointF(),
            node.getName(),
            node.getItems(),
            node.getSelectedIndex(),
            node.getBounds().toRectangle());
    }

    @Override
    public void visitFormFieldCheckbox(FormFieldCheckbox node) {
        writer.drawField(
            node.getPosition().toPointF(),
            node.getName(),
            node.isCheckedState(),
            node.getBounds().toRectangle());
    }

    @Override
    public void visitFormFieldText(TextFormField node) {
        writer.drawTextRun(
            node.getPosition().toPointF(),
            node.getName(),
            node.getBounds25().copy(),
            node.isAlternate());
    }

    @Override
    public void visitPathStart(Path2 node) {
        // Only a fill whose brush is a DrSolidBrush sets a pen. Its color becomes
        // the pen color for this path.
        writer = new RtfBitmapCanvas(writer);
        // Without a fill, the canvas keeps its default black pen.
        if (node.getFill() != null) {
            DrBrush brush = node.getFill().getBrush();
            // This cast succeeds because a canvas was pushed on the line above.
            RtfBitmapCanvas canvas = TypeHelper.cast(writer, RtfBitmapCanvas.class);
            if (brush instanceof DrSolidBrush) {
                canvas.setPen(new Pen(
                    ((DrSolidBrush) brush).getColor().toNativeColor().toNative()));
            }
        }
    }

    @Override
    public void visitCanvasStart(CanvasNode node) {
        writer = new RtfBitmapCanvas(writer);
        // The layout value becomes the label. RtfWriter.addShape uses the label as the hyperlink
        // target of the embedded picture, so a missing layout means an empty label and no
        // hyperlink.
        TypeHelper.cast(writer, RtfBitmapCanvas.class).setLabel(node.getLayout() == null ? "" : node.getLayout().getValue());
    }

    @Override
    public void visitCanvasEnd(CanvasNode node) {
        // The child is handed to its parent before the pop. The cast relies on the top writer
        // being a canvas, which holds only when starts and ends pair up.
        writer.getParent().addShape(TypeHelper.cast(writer, RtfBitmapCanvas.class));
        writer = writer.getParent();
    }

    @Override
    public void visitPathEnd(Path2 node) {
        writer.getParent().addShape(TypeHelper.cast(writer, RtfBitmapCanvas.class));
        writer = writer.getParent();
    }

    @Override
    public void visitImage(Image2 node) {
        // An RtfWriter embeds these bytes as a picture, while a bitmap canvas draws them at their
        // own pixel size.
        writer.drawImage(
            node.getSize().copy(),
            node.getPosition().toPointF(),
            node.getData(),
            node.getRect(),
            textOf(node.getAnnotation()));
    }

    /**
     * Maps a missing destination to an empty string, which the writers treat as "no hyperlink".
     * RtfWriter.appendHyperlink calls length() on the link, so a null must not reach it.
     */
    private static String textOf(Destination2 destination) {
        return destination == null ? "" : destination.getValue();
    }
}
