/*
 * Converts between a fill element and the fill settings of a LineFillFormatOwner, using a byte
 * fill type: -1 unset, 0 none, 1 solid, 2 gradient, 3 pattern. writeFill reads an ElementHolder by
 * its element name and fills in the owner. readFill goes the other way: it creates the matching
 * child element through a factory and fills it. Color, gradient and pattern details are delegated
 * to ColorTransforms, GradientFillWriter and PatternFillWriter.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ColorChoice7;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.GradientFill;
import com.belvovio.viewer.internal.c.a.s.c.elements.PatternFillElement3;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class FillWriter2 {
    /**
     * Each name's position is the fill type byte written for it, so this order must match the case
     * numbers in both switches.
     */
    private static final StringIndexMap FILL_KINDS = new StringIndexMap(
            "noFill", "solidFill", "gradFill", "pattFill");

    public static void writeFill(LineFillFormatOwner fillFormat, ElementHolder fillData) {
        // Null data leaves the owner completely untouched, including its current fill type.
        if (fillData == null)
            return;

        // Reset first, so an unknown element name leaves the type at -1 when the exception below
        // is thrown.
        fillFormat.setFillType((byte) -1);

        switch (FILL_KINDS.indexOf(fillData.getName())) {
            case 0: //"noFill":
                fillFormat.setFillType((byte) 0);
                break;
            case 1: //"solidFill":
                ColorChoice7 color = (ColorChoice7) fillData.getElement();
                fillFormat.setFillType((byte) 1);
                ColorTransforms.applyColorValue(fillFormat.getSolidFill(), color.getColor());
                break;
            case 2: //"gradFill":
                GradientFill gradientFill = (GradientFill) fillData.getElement();
                fillFormat.setFillType((byte) 2);
                // rotWithShape is stored on the owner itself rather than inside the gradient fill
                // settings.
                fillFormat.setRotWithShape(gradientFill.getRotWithShape());
                GradientFillWriter.writeFill(fillFormat.getGradientFill(), gradientFill);
                break;
            case 3: // "pattFill":
                PatternFillElement3 patternFill = (PatternFillElement3) fillData.getElement();
                fillFormat.setFillType((byte) 3);
                PatternFillWriter.writeFill(fillFormat.getPatternFill(), patternFill);
                break;
            default:
                throw new InvalidStateException(StringUtil.concat("Unknown element \"", fillData.getName(), "\""));
        }
    }

	public static void readFill(LineFillFormatOwner fillFormat,
			ElementHolder.Factory parent) {
		// An unset type writes no element at all, while any other value outside 0 to 3 reaches the
		// default case and throws.
		if (fillFormat.getFillType() == -1)
			return;
		switch (fillFormat.getFillType()) {
		case 0:
			parent.create("noFill");
			break;
		case 1:
			final ColorChoice7 solidColor = (ColorChoice7) parent.create(
					"solidFill").getElement();

			// Factory that lets ColorTransforms create color children inside the new solidFill
			// element. Its delegate id prefixes a fixed suffix with the element's identity hash,
			// so ids differ for each element instance.
			ElementHolder.Factory childParent = new ElementHolder.Factory() {
				
				@Override
				public String getDelegateId() {
					return System.identityHashCode(solidColor)
							+ "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_SolidColorFillPropertiesElementData.AddColor(System.String)";
				}

				@Override
				public ElementHolder create(String itemId) {
					return solidColor.createColor(itemId);
				}
			};
			ColorTransforms.applyColorFactory(fillFormat.getSolidFill(),
					childParent);
			break;
		case 2:

			GradientFill gradientFill = (GradientFill) parent.create("gradFill")
					.getElement();
			GradientFillWriter.readFill(fillFormat.getGradientFill(), gradientFill);
			// rotWithShape is copied onto the element after the gradient contents have been read
			// into it.
			gradientFill.setRotWithShape(fillFormat.getRotWithShape());

			break;
		case 3:

			PatternFillElement3 patternFill = (PatternFillElement3)parent.create("pattFill").getElement();
			PatternFillWriter.readFill(fillFormat.getPatternFill(), patternFill);
			break;
		default:
			throw new InvalidStateException();
		}
	}
}
