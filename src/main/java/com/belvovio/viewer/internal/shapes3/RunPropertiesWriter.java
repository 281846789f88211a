/*
 * Copies OutlineStyle run settings into a DiagramTextProperties element supplied by a caller
 * delegate, writing only the values that differ from those of a freshly constructed OutlineStyle,
 * plus an optional value when present.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramTextProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.MathAlignAttr;
import com.belvovio.viewer.internal.c.a.s.c.elements.MathValueElement2;
import com.belvovio.viewer.internal.c.a.s.c.elements.MathValueProperty;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;

class RunPropertiesWriter
{
	public static void applyRunProperties(OutlineStyle runProperties, NullaryFunction<DiagramTextProperties> addDelegate, SlideExportContext context)
	{
		if (runProperties == null)
			throw new ArgumentNullException3("runProperties");
		if (addDelegate == null)
			throw new ArgumentNullException3("addDelegate");

		// The fresh instance is the baseline; changing OutlineStyle's constructor defaults changes
		// which values get written.
		OutlineStyle defaultProps = new OutlineStyle();


		// The delegate runs once, before any comparison, so the caller receives an element even
		// when every value equals its default.
		DiagramTextProperties textProps = addDelegate.invoke();
		if (runProperties.isSelected() != defaultProps.isSelected())
		{
			textProps.setAlignmentProperty(VisibilityHelper.createFlag(runProperties.isSelected()));
		}

		// Written whenever the optional value is present, even if it matches a default; the stored
		// value must be a Byte or the cast fails.
		if (runProperties.getValues().hasValue())
		{
			MathAlignAttr alignProps = new MathAlignAttr();
			alignProps.setAlignAt((Byte) runProperties.getValues().getValue());
			textProps.setBreakProperty(alignProps);
		}

		if (runProperties.isEnabled() != defaultProps.isEnabled())
		{
			textProps.setLiteralProperty(VisibilityHelper.createFlag(runProperties.isEnabled()));
		}

		if (runProperties.isClosed() != defaultProps.isClosed())
		{
			// The closed flag is wrapped in an ElementHolder named nor rather than set directly.
			textProps.setNormalProperty(new ElementHolder("nor", VisibilityHelper.createFlag(runProperties.isClosed())));
		}

		// Width goes through CodeMapper.keepSpan and height through CodeMapper.keepMargin before
		// being stored.
		if (runProperties.getWidth() != defaultProps.getWidth())
		{
			MathValueProperty sizeProps = new MathValueProperty();
			sizeProps.setValue(CodeMapper.keepSpan(runProperties.getWidth()));
			textProps.setScene(sizeProps);
		}

		if (runProperties.getHeight() != defaultProps.getHeight())
		{
			MathValueElement2 textColorProps = new MathValueElement2();
			textColorProps.setValue(CodeMapper.keepMargin(runProperties.getHeight()));
			textProps.setStyle(textColorProps);
		}
	}
}
