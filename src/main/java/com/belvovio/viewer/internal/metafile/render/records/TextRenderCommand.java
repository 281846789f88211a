/*
 * Converts a TextBlock into a new RenderState and asks the canvas to lay it out, clipping to each
 * laid-out rectangle when printing. On the way it copies the block's fields, widens the character
 * codes to ints, may build offsets from the name's bytes and may re-decode the name with the
 * canvas charset. A width of zero ends the call before any of this.
 */
package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.imaging2.EmfRenderer;
import com.belvovio.viewer.internal.rendering.paths.PathGeometry2;
import com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.RenderState;
import com.belvovio.viewer.internal.c.a.cd.g.records5.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.TextBlock;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;
import com.belvovio.viewer.internal.core.engine.drawing.metafile.system.ObjectTypes;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class TextRenderCommand extends RenderCommand
{
    @Override
    public void render(BaseRecord baseRecord, boolean isPrinting, RenderTarget target)
    {
        TextBlock text = TypeHelper.findRecord(baseRecord, TextBlock.class);
        if (text == null)
        {
            throw new ArgumentException2(Strings.concat(new String[]{ObjectTypes.getTypeInfo(this).getName(), " don't render object ", ObjectTypes.getTypeInfo(baseRecord).getName()}));
        }

        if (text.getWidth() == 0)
        {
            return;
        }

        RenderState settings = new RenderState();
        settings.setWidth(text.getWidth());
        settings.setName(text.getTitle());
        settings.setHeight(text.getHeight());
        settings.copyLayoutTo(text.getValue());
        settings.copySettingsTo(text.getData());

        // Each short is widened to int with sign extension, so a stored -1 stays -1 rather than
        // becoming 65535. A null array leaves the sizes unset.
        short[] sizes = text.getCharCodes();
        if (sizes != null)
        {
            settings.setSizes(new int[sizes.length]);
            int i = 0;
            for (short size : sizes)
            {
                settings.getSizes()[i++] = size;
            }
        }

        // The height value's 16 bit switches on offset building. The name is encoded with the
        // encoding ValueFactory gives for 1250, and each byte becomes one offset, so a 5-byte
        // result yields 5 offsets and bytes above 127 become negative.
        if ((settings.getHeight() & 16) == 16)
        {
            byte[] data = ValueFactory.fromInt(1250).encode(settings.getName());
            int len = data.length;
            int[] chars = new int[len];
            for (int i = 0; i < len; i++)
            {
                chars[i] = data[i];
            }
            settings.setOffsets(chars);
        }

        EmfRenderer canvas = target.getCanvas();
        byte code = canvas.getDrawState().getCanvasCharset().getCode();
        // A non-zero charset code re-encodes the name the same way and decodes the bytes with the
        // charset found for that code. Offsets built above were taken from the name before this
        // change and are not rebuilt.
        if (code != 0)
        {
            byte[] data = ValueFactory.fromInt(1250).encode(settings.getName());
            settings.setName(PathGeometry2.getCharsetByCode(code).decode(data));
        }

        Rectangle2[] path = canvas.layoutText(settings, 1, 0.0F, 0.0F, isPrinting);
        if (isPrinting)
        {
            for (int i = 0; i < path.length; i++)
            {
                Rectangle2 r = path[i];
                target.clipTo(r);
            }
        }
    }
}
