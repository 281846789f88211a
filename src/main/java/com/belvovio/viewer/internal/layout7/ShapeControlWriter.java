/*
 * Reads the RTF shape control words of one shape group into a Graphic. handleProperty maps the
 * words in shapeKeywords to the bounds fields or to attribute-map entries, and falls back to
 * anchor parsing. enterChild keeps groups 99 and 91 here and sends group 92 to a single
 * ShapeBuffer. When group 89, 90 or 104 closes, flushShape writes the collected bounds and buffer
 * values onto the shape. Group 99 opens a block between beginShape and endShape, inside which
 * non-special shapes pass ordinary properties to the base handler.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class ShapeControlWriter extends ElementHandler
{
    private Graphic writer;
    private boolean trackRevisions;
    /**
     * The bounds start at 0 and are read from \shpleft, \shpright, \shptop and \shpbottom;
     * flushShape applies them directly only to top-level shapes.
     */
    private int left;
    private int top;
    private int right;
    private int bottom;
    private ShapeBuffer buffer;
    private boolean inBlock;
    /**
     * The table position is the case number in handleProperty, from \shplid at 0 to \defshp at 18.
     * Inserting or reordering entries shifts every case.
     */
    private static final NameIndex shapeKeywords = new NameIndex(
        "\\shplid",
        "\\shpleft",
        "\\shpright",
        "\\shptop",
        "\\shpbottom",
        "\\shpbxcolumn",
        "\\shpbxmargin",
        "\\shpbxpage",
        "\\shpbxignore",
        "\\shpbymargin",
        "\\shpbypara",
        "\\shpbypage",
        "\\shpbyignore",
        "\\shpz",
        "\\shpfblwtxt",
        "\\shpwr",
        "\\shpwrk",
        "\\shplockanchor",
        "\\defshp");

    ShapeControlWriter(Registrar rdr, Graphic shp, boolean track)
    {
        super(rdr);
        writer = shp;
        trackRevisions = track;
        left = 0;
        top = 0;
        right = 0;
        bottom = 0;
    }

    @Override
    final void handleOpen(TokenBuffer pc) throws Exception
    {
        // The shape is marked decorative when host tracking is on, and handleClose never skips a
        // decorative shape.
        if (host.isTrackingEnabled())
        {
            writer.setDecorative(true);
        }
        switch (getDocument().getValue())
        {
            case 99:
                getSettings().beginShape();
                super.openElement();
                inBlock = true;
                // Text rotation is set to 1 only when the attributes map has no key 4155, so an
                // existing entry is kept.
                if (writer.getAttributesMap().containsKey(4155) == false)
                {
                    writer.setTextRotation(1);
                }
                break;
            default:
                super.handleOpen(pc);
                break;
        }
    }

    @Override
    final void handleClose() throws Exception
    {
        switch (getDocument().getValue())
        {
            case 89: case 90: case 104:
                // The flush runs before the skip test, so a skipped shape still gets its bounds
                // and buffer values.
                flushShape();
                // The shape is skipped only when all of these hold: it is not a special-type shape
                // closing group 104, revisions are tracked, it is not the session owner, and it is
                // not decorative.
                if (((writer.isSpecialType() && (getDocument().getValue() == 104)) == false) && ((trackRevisions && (writer != getSession().getOwner())) && (writer.isDecorative() == false)))
                {
                    getSettings().skipShape();
                    return;
                }
                break;
            case 99:
                getSettings().endShape();
                inBlock = false;
                break;
            default:
                super.handleClose();
                break;
        }
    }

    private void flushShape()
    {
        // A top-level shape takes the \shp bounds as its rectangle; other shapes get offsets from
        // the buffer further down.
        if (writer.isTopLevel())
        {
            ShapeRect.setRect(writer, left, right, top, bottom);
        }
        // If no group 92 was entered, there is no buffer and only the bounds above are applied.
        if (buffer == null)
        {
            return;
        }
        // The buffer is flushed first, so its position, size, offsets and keyword hold everything
        // it collected.
        buffer.flush();
        if (writer.isNoneType())
        {
            writer.setPosition(ArchiveUtil.combine(buffer.getLocalX(), buffer.getLocalY()));
            writer.setLocalSize(ListUtil.combine(buffer.getWidth(), buffer.getHeight()));
        }
        if (writer.isTopLevel() == false)
        {
            ShapeRect.setRectOffsets(writer, buffer.getLeftOffset(), buffer.getRightOffset(), buffer.getTopOffset(), buffer.getBottomOffset());
        }
        // A keyword with text goes to attribute 4104 when the buffer is hidden and to 4103
        // otherwise.
        if (StringUtils.hasText(buffer.getKeyword()))
        {
            if (buffer.isHidden())
            {
                writer.getAttributesMap().put(4104, buffer.getKeyword());
            }
            else
            {
                writer.getAttributesMap().put(4103, buffer.getKeyword());
            }
        }
        NodeHelper.normalize(writer.getAttributesMap());
        // After normalization, a pinned shape gets 1980 set to true, but only if the map holds no
        // such key yet.
        if (writer.isPinned())
        {
            if (writer.getAttributesMap().containsKey(1980) == false)
            {
                writer.set(1980, Boolean.TRUE);
            }
        }
    }

    @Override
    final void handleProperty(TokenBuffer pc) throws Exception
    {
        // Inside the group 99 block, a non-special shape sends every property to the base handler;
        // only special shapes still read \shp words there.
        if (inBlock && (writer.isSpecialType() == false))
        {
            super.handleProperty(pc);
            return;
        }
        // Any index outside 0 to 18 falls to the default case, which tries the anchor keywords.
        int i = shapeKeywords.indexOf(pc.readString());
        switch (i)
        {
            case 0:
                if (writer.isSpecialType() == false)
                {
                    writer.setGroupId(pc.parseInt());
                }
                break;
            case 1:
                left = pc.parseInt();
                break;
            case 2:
                right = pc.parseInt();
                break;
            case 3:
                top = pc.parseInt();
                break;
            case 4:
                bottom = pc.parseInt();
                break;
            // The horizontal reference words set attribute 912: column gives 2, margin gives 0 and
            // page gives 1. The ignore word removes the key.
            case 5:
                writer.getAttributesMap().put(912, 2);
                break;
            case 6:
                writer.getAttributesMap().put(912, 0);
                break;
            case 7:
                writer.getAttributesMap().put(912, 1);
                break;
            case 8:
                writer.getAttributesMap().remove(912);
                break;
            // The vertical reference words set attribute 914: margin gives 0, paragraph gives 2
            // and page gives 1. The ignore word removes the key.
            case 9:
                writer.getAttributesMap().put(914, 0);
                break;
            case 10:
                writer.getAttributesMap().put(914, 2);
                break;
            case 11:
                writer.getAttributesMap().put(914, 1);
                break;
            case 12:
                writer.getAttributesMap().remove(914);
                break;
            case 13:
                writer.setZOrderMode(pc.parseInt());
                break;
            // \shpfblwtxt and \defshp match table entries and do nothing, so they never reach
            // anchor parsing.
            case 14:
                break;
            case 15:
                // \shpwr replaces the layout type only when the current one is nonzero; a zero
                // layout type stays zero.
                if (writer.getLayoutType() != 0)
                {
                    writer.setLayoutType(pc.parseInt());
                }
                break;
            case 16:
                writer.setStateFlag(pc.parseInt());
                break;
            case 17:
                writer.setFlippedHorizontal(true);
                break;
            case 18:
                break;
            default:
                writeShapeKeyword(pc);
                break;
        }
    }

    @Override
    final void handleValue(TokenBuffer pc) throws Exception
    {
        // In group 99, a value is dropped once the shape has image data; in every other case it
        // goes to the base handler.
        switch (getDocument().getValue())
        {
            case 99:
                if (writer.getImageData() != null)
                {
                    return;
                }
                break;
        }
        super.handleValue(pc);
    }

    private void writeShapeKeyword(TokenBuffer pc) throws Exception
    {
        int i;
        // Horizontal anchors are tried first and then vertical ones, with Integer.MIN_VALUE
        // meaning no match. A word that matches neither is ignored.
        i = RtfPositionTables.parseHorizontalAnchor(pc.readString());
        if (i != Integer.MIN_VALUE)
        {
            writer.setHorizontalAnchor(i);
            return;
        }
        i = RtfPositionTables.parseVerticalAnchor(pc.readString());
        if (i != Integer.MIN_VALUE)
        {
            writer.setVerticalAnchor(i);
            return;
        }
    }

    @Override
    final TableElement enterChild(NamedValue2 t) throws Exception
    {
        {
            switch (t.getValue())
            {
                // Groups 99 and 91 stay with this handler, so their control words arrive at
                // handleProperty here.
                case 99: case 91:
                    return this;
                case 92:
                    // One ShapeBuffer is created lazily and reused for every group 92, so
                    // flushShape sees values from all of them.
                    if (buffer == null)
                    {
                        buffer = new ShapeBuffer(host, writer);
                    }
                    return buffer;
                case 106:
                    // Shape type 202 gets a handler without the shape. Any other type casts the
                    // writer to PictureBullet, so the writer must be one there.
                    if (writer.getShapeType() != 202)
                    {
                        return new ShapeChildHandler(host, (PictureBullet)writer);
                    }
                    return new ShapeChildHandler(host);
                default:
                    return super.enterChild(t);
            }
        }
    }
}
