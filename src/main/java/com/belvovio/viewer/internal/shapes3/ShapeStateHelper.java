/*
 * Moves placeholder settings between a shape and a Placeholder in both directions.
 * applyPlaceholder writes the placeholder's orient, size, type, index and prompt flag into the
 * shape's line format and may register the shape's fill info by index. createPlaceholder fills a
 * supplied Placeholder from the fill info, pairing typeCode with orient, subTypeCode with size,
 * flagCode with type, the style's hidden flag with hasCustomPrompt and its ext data with the ext
 * list.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.Placeholder;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;

class ShapeStateHelper
{
    public static void applyPlaceholder(final ShapeElement shape, final Placeholder placeholder, final ObjectRegistry registry)
    {
        if (placeholder == null)
        {
            return;
        }
        // The registry options' buffer decides below whether the placeholder is also registered.
        final byte[] data = registry.getOptions().getBuffer();
        ((Shape5)shape).createLineFormat(placeholder.getOrient(), placeholder.getSize(), placeholder.getType(), placeholder.getIdx(), placeholder.isHasCustomPrompt());
        // Registration needs at least 11 bytes and either a last byte of 0x20 or a byte at index
        // 10 equal to 3; shorter buffers only get the line format.
        if (data.length != 0 && data.length >= 11 && ((data[data.length - 1] & 0xFF) == 0x20 || (data[10] & 0xFF) == 3))
        {
            registry.addNumbered(placeholder.getIdx(), shape.getFillInfo());
            applyExtList(shape.getFillInfo(), placeholder);
        }
    }

    private static void applyExtList(final ShapeIndexInfo info, final Placeholder placeholder)
    {
        // Requires the fill info to be a ListLevelInfo; other types throw ClassCastException.
        final ShapeStyle2 style = ((ListLevelInfo)info).getFlags();
        style.setExtData(placeholder.getExtList());
    }

    public static void createPlaceholder(final ShapeElement shape, final NullaryFunction<Placeholder> supplier)
    {
        // The supplier is called only for selected shapes, so an unselected shape creates no
        // Placeholder at all.
        if (!shape.isSelected())
        {
            return;
        }
        final Placeholder placeholder = supplier.invoke();
        placeholder.setIdx(shape.getFillInfo().getIndex());
        placeholder.setOrient(shape.getFillInfo().getTypeCode());
        placeholder.setSize(shape.getFillInfo().getSubTypeCode());
        placeholder.setType(shape.getFillInfo().getFlagCode());
        fillPlaceholder(shape.getFillInfo(), placeholder);
    }

    private static void fillPlaceholder(final ShapeIndexInfo info, final Placeholder placeholder)
    {
        final ShapeStyle2 style = ((ListLevelInfo)info).getFlags();
        placeholder.setHasCustomPrompt(style.isHidden());
        placeholder.setExtList(style.getExtData());
    }
}
