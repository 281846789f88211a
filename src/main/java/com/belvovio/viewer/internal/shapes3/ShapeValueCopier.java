/*
 * Copies three text values between a StringTriple and ExternalData: type to subtitle, encoding to
 * title, and text to description. applyValues ignores its container argument and does nothing for
 * a null path. captureValues expects both arguments to be non-null.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ExternalData;

class ShapeValueCopier
{
    public static void applyValues(
        OperationContainer container,
        StringTriple drawContext,
        ExternalData path)
    {
        if (path == null)
            return;

        drawContext.setSubtitle(path.getType());
        drawContext.setTitle(path.getEncoding());
        drawContext.setDescription(path.getText());
    }

    public static void captureValues(StringTriple drawContext, ExternalData path)
    {
        path.setType(drawContext.getSubtitle());
        path.setEncoding(drawContext.getTitle());
        path.setText(drawContext.getDescription());
    }
}
