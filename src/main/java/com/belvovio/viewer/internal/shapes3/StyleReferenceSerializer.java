/*
 * Converts a themeable line style to and from a compact PropertyValue and back. Kind 0 means no
 * style, kind 1 carries literal line properties under the "ln" element, and kind 2 carries a color
 * reference plus an index under "lnRef". writeReference and readReference mirror each other over
 * these three kinds, and the reader creates the target element only when the value is not empty.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.elements.ColorChoice9;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.LineProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.ThemeableLineStyle;
import com.belvovio.viewer.internal.core.model.shapes.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class StyleReferenceSerializer
{
    /**
     * Index 0 stands for "ln" and index 1 for "lnRef", matching the switch cases below.
     */
    private static final StringIndexMap elementKey = new StringIndexMap("ln", "lnRef");

    public static void writeReference(PropertyValue v, ThemeableLineStyle s)
    {
        // A null style leaves v untouched, while a style without a line style resets v to kind 0
        // and number 0.
        if (s == null)
        {
            return;
        }

        v.setNumericValue(0);
        v.setValueKind((byte)0);
        if (s.getLineStyle() != null)
        {
            switch (elementKey.indexOf(s.getLineStyle().getName()))
            {
                case 0:
                    LineProperties x = (LineProperties)s.getLineStyle().getElement();

                    v.setValueKind((byte)1);
                    LineStyleMapper.applyLineProperties(v.getLiteralValue(), x);
                    break;

                case 1:
                    ColorChoice9 cc = (ColorChoice9)s.getLineStyle().getElement();

                    v.setValueKind((byte)2);
                    ColorTransforms.applyColorReference(
                        v.getReferenceValue(),
                        cc.getColorChoice());

                    v.setNumericValue(cc.getIdx());
                    break;

                default:
                    throw new InvalidStateException(StringUtil.concat("Unknown element \"", s.getLineStyle().getName(), "\""));
            }
        }
    }

    public static void readReference(PropertyValue v, NullaryFunction<ThemeableLineStyle> s)
    {
        // Kind 0 returns before the supplier runs, so no style is created for an empty value.
        if (v.getValueKind() == 0)
        {
            return;
        }

        // Kinds other than 1 and 2 still invoke the supplier but change nothing.
        ThemeableLineStyle ct = s.invoke();
        switch (v.getValueKind())
        {
            case 1:
                ThemeableLineStyle e = ct;
                LineProperties x = (LineProperties)e.createLineStyle("ln").getElement();

                LineStyleMapper.applyLinePropertiesModel(v.getLiteralValue(), x);
                break;

            case 2:
                final ThemeableLineStyle cc = ct;
                final ColorChoice9 x2 = (ColorChoice9)cc.createLineStyle("lnRef").getElement();

                ColorTransforms.applyColorFactory(
                    v.getReferenceValue(),
                    new ElementHolder.Factory()
                    {
                        @Override
                        public String getDelegateId()
                        {
                            // The identity hash makes the id distinct per target element, followed
                            // by a fixed suffix.
                            return System.identityHashCode(x2) +
                                "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_StyleMatrixReferenceElementData.AddColor(System.String)";
                        }
						
                        @Override
                        public ElementHolder create(String s)
                        {
                            return x2.createColor(s);
                        }

                    });

                // The index is restored after the color so both halves of the reference are set.
                x2.setIdx(v.getNumericValue());
                break;
        }
    }
}
