/*
 * Converts a TextRecord into a PathData text run and passes it to the renderer's layoutTextRuns,
 * which returns the rectangles the text occupies. Position, text, bounds and options are copied
 * first; then the optional codes are widened to ints, option bit 0x10 adds character codes built
 * from the name's bytes, and a nonzero font charset re-decodes the text. In a bounds-only pass the
 * returned rectangles are added to the canvas bounds.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.wmf.PathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.renderers.ImageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.text.TextEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.PathData;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PathNode;
import com.belvovio.viewer.internal.c.a.pd.internal.records.TextRecord;

public class ExtTextOutRecordRenderer extends ObjectRenderer
{
	@Override
	public void render(PathNode node, boolean clipMod, GraphicsCanvas canvas)
	{
		TextRecord textRecord = TypeHelper.asType(node, TextRecord.class);

		if (textRecord == null)
		{
			throw new ArgumentException(StringUtils.concat(new String[]{
						ObjectUtils.getType(this).getFullName(), 
						" don't render object ", 
						ObjectUtils.getType(node).getFullName()}));
		}

        // A left coordinate of zero ends the method before any PathData is built, so such records
        // neither draw nor add bounds.
        if (textRecord.getLeft() == 0) 
        { 
        	return; 
        }

        PathData data = new PathData();
        data.setLeft(textRecord.getLeft());
        data.setText(textRecord.getText());
        data.setTop(textRecord.getTop());
        data.setBounds(textRecord.getBounds());
        data.setOptions(textRecord.getOptions());
        short[] codes = textRecord.getCodes();
        if (codes != null)
        {
            int[] codesData = new int[codes.length];
            data.setCodes(codesData);
            int index = 0;
            for (short i : codes)
            {
                // Plain widening keeps the sign: a short of -1 becomes int -1, not 65535, unlike
                // the masked byte copy below.
                codesData[index++] = (int)i;
            }
        }
        // Option 0x10: the character codes are the text's code page 1250 bytes.
        if ((data.getOptions() & 0x10) == 16)
        {
            byte[] array = TextEncoder.getEncoding(1250).getBytes(data.getName());
            int[] codesData = new int[array.length];
            for (int i = 0; i < codesData.length; i++)
            {
                // Masking with 0xFF turns the signed byte into its unsigned value, so byte -1
                // becomes 255.
                codesData[i] = array[i] & 0xFF;
            }

            data.setCharacterCodes(codesData);
        }

        ImageRenderer render = canvas.getRenderer();

        // The charset comes from the font currently held in the graphics state, so whichever font
        // is selected at this point decides how the text is decoded.
        byte encoding = render.getGraphicsState().getFont().getCharset();
        if (encoding != 0) 
        {
            byte[] array = TextEncoder.getEncoding(1250).getBytes(data.getName());
            data.setText(PathHelper.getEncoding(encoding).getString(array));
        }

        Rectangle2[] rects = render.layoutTextRuns(data, 1, 0.0F, 0.0F, clipMod);

        if (clipMod)
        {
            for (Rectangle2 r : rects)
            {
                canvas.addBounds(r);
            }
        }
	}
}
