/*
 * Handles the TJ operator, whose single operand is an array mixing strings and numeric positioning
 * adjustments. writeOperands pairs each string with the number right after it, if any, and calls
 * showText once per pair or per lone number. renderAllText looks only at the strings and ignores
 * the numbers. createElement wraps the operator in a TextArrayOperator.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textshowing;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.operators.TextArrayOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class ShowTextPositioningOperator extends GlyphTextRenderer
{

    public ShowTextPositioningOperator()
    {
        super("TJ");
    }

    public ShowTextPositioningOperator(PdfArray glyphs)
    {
        super("TJ");
        addParameter(new NamedNode("glyphs", glyphs));
    }

    @Override
    protected boolean canRun()
    {
        // The type check makes the PdfArray casts in writeOperands and renderAllText hold once the
        // operator runs.
        return getParameterCount() == 1
            && getParameter(0).getValue() instanceof PdfArray;
    }

    @Override
    protected void writeOperands(PdfPageRenderer renderer)
    {
        PdfArray array = (PdfArray) getParameter(0).getValue();
        // For [(A) -120 (B) 50 30], the calls are showText("A", -120), then showText("B", 50),
        // then showText("", 30), because the 30 has no string before it.
        for (int i = 0; i < array.size25(); i++)
        {
            PdfObject obj = array.get(i);

            if (obj.isString()) //text
            {
                int adjustment = 0;
                // The bounds check keeps i + 1 inside the array when a string is the last element;
                // that string is shown with an adjustment of 0.
                if (i != array.size25() - 1 && array.get(i + 1).isNumber())
                {
                    //next object is a number
                    //use this to adjust position
                    //and continue with the cycle
                    i++;
                    // Taking the number here advances i past it, so the loop does not treat it
                    // again as a lone number.
                    adjustment = array.get(i).asNumber().toInt();
                }

                showText(renderer, obj.asString(), adjustment);
            }
            else
            {
                //number - write string and adjust position
                int adjustment = array.get(i).asNumber().toInt();
                // A number with no string before it is applied by showing an empty string carrying
                // that adjustment.
                showText(renderer, new PdfString(renderer.getResources(), StringHelper.EMPTY), adjustment);
            }
        }
    }

    @Override
    public void renderAllText(PdfPageRenderer renderer, FontFaceInfo info)
    {
        PdfArray array = (PdfArray) getParameter(0).getValue();
        // Numbers are skipped here; only string elements reach renderText, each one separately.
        for (int i = 0; i < array.size25(); i++)
        {
            PdfObject obj = array.get(i);
            if (obj.isString()) //text
            {
                super.renderText(renderer, info, obj.asString());
            }
        }
    }

    @Override
    public AppearanceElement createElement(int index)
    {
        return new TextArrayOperator(index, this);
    }
}
