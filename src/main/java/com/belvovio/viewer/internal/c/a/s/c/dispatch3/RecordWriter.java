/*
 * Carries out the record types that RecordDispatcher sends to it directly. write first asks
 * RecordProcessor.shouldProcess and returns quietly when that check declines; otherwise it
 * switches on the record type. Type 28 only restores state. The other types apply a change through
 * a helper and then call appendChild, which nests a new Shape3 under the current surface and makes
 * that child the current surface.
 */
package com.belvovio.viewer.internal.c.a.s.c.dispatch3;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentException2;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.c.a.s.c.processing.GraphicsState;
import com.belvovio.viewer.internal.graphics.state.RecordProcessor;
import com.belvovio.viewer.internal.c.a.s.c.render.TiffParser;
import com.belvovio.viewer.internal.c.a.s.c.handlers2.RestoreStateHandler;
import com.belvovio.viewer.internal.c.a.s.c.handlers2.PaintStateHandler;
import com.belvovio.viewer.internal.c.a.s.c.handlers2.AddShapeHandler;
import com.belvovio.viewer.internal.c.a.s.c.handlers2.TransformPointHandler;
import com.belvovio.viewer.internal.c.a.s.c.handlers2.ColorOpHandler;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Shape3;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.paint2.TransformApplier;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;

public class RecordWriter
{
    public static void write(DocumentObject object, GraphicsState state)
    {
        // The filter runs before the switch, so a declined record of any type, even one the switch
        // would reject, returns without throwing.
        if (!RecordProcessor.shouldProcess(object, state))
            return;

        switch ((int)object.getRecordType()) {

            case 29:
                writeEntry(object, state);
                break;
            case 30:
                writeShape(object, state);
                break;
            case 28:
                RestoreStateHandler.restoreState(state);
                break;
            case 75:
                writeGraphic(object, state);
                break;
            case 67:
                writeRecord(object, state);
                break;
            case 26:
                writeGroup(object, state);
                break;
            default:
                // Any type not listed above, for example 70, throws ArgumentException2.
                throw new ArgumentException2();
        }
    }

    private static void writeEntry(DocumentObject object, GraphicsState state)
    {
        // appendChild runs after the helper, so it reads the device and combined matrices as the
        // helper left them.
        TransformApplier.applyTransform(object, state);
        RecordWriter.appendChild(state.getDeviceMatrix(), state);
    }

    private static void writeGraphic(DocumentObject object, GraphicsState state)
    {
        PaintStateHandler.applyPaintState(object, state);
        RecordWriter.appendChild(state.getDeviceMatrix(), state);
    }

    private static void writeShape(DocumentObject object, GraphicsState state)
    {
        AddShapeHandler.addShape(object, state);
        RecordWriter.appendChild(state.getDeviceMatrix(), state);
    }

    private static void writeGroup(DocumentObject object, GraphicsState state)
    {
        TransformPointHandler.applyTransform(object, state);
        appendChild(state.getDeviceMatrix(), state);
    }

    private static void writeRecord(DocumentObject object, GraphicsState state)
    {
        ColorOpHandler.applyColor(object, state);
        // When the clip path is still null after applyColor, no child surface is added and the
        // current surface is left unchanged.
        if (state.getClipPathAlt() == null)
            return;

        RecordWriter.appendChild(state.getDeviceMatrix(), state);
    }

    // Adds a child surface whose border is the given matrix relative to the inverted combined matrix.
    private static void appendChild(ColorMatrix2 matrix, GraphicsState state) {

        // The cast throws ClassCastException if the current surface is not a Shape3. When the
        // current surface already has a border, the child is attached to its parent instead, so
        // two writes in a row produce sibling surfaces rather than a child inside a child.
        Shape3 surface = (Shape3) state.getSurface();
        if (surface.getBorder() != null)
            surface = (Shape3) surface.getParent();

        TransformMatrix combined = state.getCombinedMatrix();
        // invert is called on the object that getCombinedMatrix returns, before that object is
        // used as the multiplier.
        combined.invert();
        // The multiply acts on the result of matrix.copy(), not on the matrix argument itself.
        ColorMatrix2 xfrm = (matrix.copy());
        xfrm.multiply(combined);

        Shape3 child = new Shape3();
        child.setBorder(TiffParser.buildMetadata(xfrm));
        surface.addChild(child);
        // The new child becomes the current surface, so later records processed with this state
        // target it.
        state.setSurface(child);
    }
}
