/*
 * Encodes a DiagonalPaintContext and its two deeper forms, CellType and AntiDiagonalPaintContext,
 * as one layered record, and decodes the record back into the deepest form that was written. Write
 * emits the shared fields first, then one flag per layer telling whether the next layer follows.
 * Read follows those flags and stops building at the first false one. The effects field carries a
 * boolean tag so read knows which type Marshaller must decode, and rectangles and colors pass
 * through copy or createCopy on both sides.
 */
package com.belvovio.viewer.internal.serialization.internal.codec;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.core.graphics.ps.internal.io.DataReader;
import com.belvovio.viewer.internal.core.graphics.ps.internal.io.DataWriter;
import com.belvovio.viewer.internal.core.graphics.ps.internal.marshal.Marshaller;
import com.belvovio.viewer.internal.core.graphics.ps.internal.serialization.ObjectSerializer;
import com.belvovio.viewer.internal.core.graphics.ps.internal.shapes.ANSI_ENCODING;
import com.belvovio.viewer.internal.core.graphics.ps.internal.shapes.AdaptiveResampler;
import com.belvovio.viewer.internal.core.graphics.ps.internal.shapes.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.core.graphics.ps.internal.shapes.ArchiveException;
import com.belvovio.viewer.internal.core.graphics.ps.internal.shapes.CellType;
import com.belvovio.viewer.internal.core.graphics.ps.internal.shapes.CrossPaintContext;
import com.belvovio.viewer.internal.core.graphics.ps.internal.shapes.DiagonalPaintContext;
import com.belvovio.viewer.internal.core.graphics.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.core.graphics.ps.platform.collections.generic.EntryIterable;

/**
 * Serializer for element entities.
 */
public class ElementSerializer implements ObjectSerializer {
    @Override
    public final void write(Object obj, DataWriter writer) {
        writer.writeBoolean(obj != null);
        if (obj == null) {
            return;
        }

        DiagonalPaintContext element = (DiagonalPaintContext) obj;
        writer.writeInt(element.getZIndex());

        // Anything that is not a CrossPaintContext is written under the ArchiveException type, and
        // read can only decode these two effect kinds.
        Object effects = element.getEffects();

        // false marks a CrossPaintContext payload, true an ArchiveException payload
        if (TypeHelper.isInstance(effects, CrossPaintContext.class)) {
            writer.writeBoolean(false);
            Marshaller.write(effects, TypeHelper.typeOf(CrossPaintContext.class), writer);
        } else {
            writer.writeBoolean(true);
            Marshaller.write(effects, TypeHelper.typeOf(ArchiveException.class), writer);
        }

        Rectangle2 bounds = element.getBounds();
        Marshaller.write(bounds.copy(), TypeHelper.typeOf(Rectangle2.class), writer);

        writer.writeBoolean(element.isLocked());

        Color2 color = element.getColor();
        Marshaller.write(color.createCopy(), TypeHelper.typeOf(Color2.class), writer);

        // Layer flag: a plain DiagonalPaintContext ends here, so its record is presence, zIndex,
        // effects tag and payload, bounds, locked, color, then false.
        if (!TypeHelper.isInstance(element, CellType.class)) {
            writer.writeBoolean(false);
            return;
        }

        writer.writeBoolean(true);

        CellType cell = (CellType) element;
        writer.writeInt(cell.getLevel());

        // A CellType that is not an AntiDiagonalPaintContext stops after its level and a false
        // flag, which read turns back into a CellType.
        if (!TypeHelper.isInstance(cell, AntiDiagonalPaintContext.class)) {
            writer.writeBoolean(false);
            return;
        }

        writer.writeBoolean(true);

        AntiDiagonalPaintContext diagram = (AntiDiagonalPaintContext) cell;

        Marshaller.write(diagram.getOutline(), TypeHelper.typeOf(Point2[].class), writer);
        Marshaller.write(diagram.getBorder(), TypeHelper.typeOf(Point2[].class), writer);
        Marshaller.write(diagram.getClipRects(), TypeHelper.typeOf(Rectangle2[].class), writer);

        // History is optional: false stands for null, while a present history, even an empty one,
        // is written as an array after true, so read can tell null from empty.
        if (diagram.getHistory() != null) {
            writer.writeBoolean(true);
            Marshaller.write(diagram.getHistory().toArray(new AdaptiveResampler[0]),
                    TypeHelper.typeOf(AdaptiveResampler[].class),
                    writer);
        } else {
            writer.writeBoolean(false);
        }

        // The last three fields follow the history block in a fixed order: the applyClip flag, a
        // copy of the transform, then the clone flag.
        writer.writeBoolean(diagram.isApplyClip());

        Rectangle2 transform = diagram.getTransform();
        Marshaller.write(transform.copy(), TypeHelper.typeOf(Rectangle2.class), writer);

        writer.writeBoolean(diagram.isClone());
    }

    @Override
    public final Object read(DataReader reader) {
        final boolean exists = reader.readBoolean();
        if (!exists) {
            return null;
        }

        final int z = reader.readInt();

        // The tag written before the effects payload picks the type to decode: true selects
        // ArchiveException and false selects CrossPaintContext. The cast succeeds only if the
        // decoded object is an ANSI_ENCODING.
        final boolean hasBundle = reader.readBoolean();
        ANSI_ENCODING effects = (ANSI_ENCODING) Marshaller.read(
                hasBundle
                        ? TypeHelper.typeOf(ArchiveException.class)
                        : TypeHelper.typeOf(CrossPaintContext.class),
                reader);

        Rectangle2 bounds = TypeHelper.unboxTo(
                Marshaller.read(TypeHelper.typeOf(Rectangle2.class), reader),
                Rectangle2.class).copy();

        final boolean isLocked = reader.readBoolean();

        Color2 color = TypeHelper.unboxTo(
                Marshaller.read(TypeHelper.typeOf(Color2.class), reader),
                Color2.class).createCopy();

        // False means the writer saw no CellType, so the record ends here and a base
        // DiagonalPaintContext is returned.
        final boolean isCell = reader.readBoolean();

        if (!isCell) {
            DiagonalPaintContext item = new DiagonalPaintContext();
            item.setZIndex(z);
            item.setEffects(effects);
            item.setBounds(bounds.copy());
            item.setLocked(isLocked);
            item.setColor(color.createCopy());
            return item;
        }

        final int level = reader.readInt();

        // This flag is the AntiDiagonalPaintContext marker written after the level; false yields a
        // CellType whose only extra field is that level.
        final boolean hasChildren = reader.readBoolean();

        if (!hasChildren) {
            CellType item = new CellType();
            item.setZIndex(z);
            item.setEffects(effects);
            item.setBounds(bounds.copy());
            item.setLocked(isLocked);
            item.setColor(color.createCopy());
            item.setLevel(level);
            return item;
        }

        // The three arrays are read in the order write emitted them: outline, border, then clip
        // rectangles.
        Point2[] outline = TypeHelper.castTo(
                Marshaller.read(TypeHelper.typeOf(Point2[].class), reader),
                Point2[].class);

        Point2[] border = TypeHelper.castTo(
                Marshaller.read(TypeHelper.typeOf(Point2[].class), reader),
                Point2[].class);

        Rectangle2[] clip = TypeHelper.castTo(
                Marshaller.read(TypeHelper.typeOf(Rectangle2[].class), reader),
                Rectangle2[].class);

        EntryIterable<AdaptiveResampler> history = null;

        final boolean hasHistory = reader.readBoolean();
        // True rebuilds history as a new EntryIterable filled from the decoded array; false leaves
        // it null, matching a null history on the writing side.
        if (hasHistory) {
            history = new EntryIterable<AdaptiveResampler>();

            AdaptiveResampler[] sequence = TypeHelper.castTo(
                    Marshaller.read(TypeHelper.typeOf(AdaptiveResampler[].class), reader),
                    AdaptiveResampler[].class);

            history.addRange(Array2.toEnumerable(sequence));
        }

        final boolean applyClip = reader.readBoolean();

        Rectangle2 transform = TypeHelper.unboxTo(
                Marshaller.read(TypeHelper.typeOf(Rectangle2.class), reader),
                Rectangle2.class).copy();

        final boolean isClone = reader.readBoolean();

        // The full object is created only after the whole record has been consumed, so the reader
        // is positioned at the next record before any setter runs.
        AntiDiagonalPaintContext item = new AntiDiagonalPaintContext();
        item.setZIndex(z);
        item.setEffects(effects);
        item.setBounds(bounds.copy());
        item.setLocked(isLocked);
        item.setColor(color.createCopy());
        item.setLevel(level);

        item.setOutline(outline);
        item.setBorder(border);
        item.setClipRects(clip);
        item.setHistory(history);
        item.setApplyClip(applyClip);
        item.setTransform(transform.copy());
        item.setClone(isClone);

        return item;
    }
}
