/*
 * Converts math script elements into render nodes. Each create overload converts the base with
 * PageConverter.convertPage and each script argument with convertPageWithTag, handing it a
 * one-slot array that holds a Nullable<Byte> size holder. Once the node is built, any size found
 * in a holder is written onto the matching argument, cast to ScriptArgument. When the element
 * carries a properties object, its content goes to ContentDefaults.setDefaultContent on the node's
 * state. The sub-sup overload also derives a flag from those properties.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.MathScriptElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.MathSubSup;
import com.belvovio.viewer.internal.c.a.s.c.elements.MathSubscriptElement;
import com.belvovio.viewer.internal.c.a.s.c.math.MathSuperscriptElement;
import com.belvovio.viewer.internal.arrays2.Nullable;

class BorderFactory
{
	public static ArcElement create(MathScriptElement s, final SlideRenderContext shapeRenderContext)
	{
        final Nullable<Byte> subArgSizeHolder = new Nullable<>();
        final Nullable<Byte> supArgSizeHolder = new Nullable<>();
        
        // The one-slot arrays let convertPageWithTag either fill the holder or put another one in
        // its place. The code below reads slot 0 rather than the locals, so it sees either
        // outcome.
        final Nullable<Byte>[] refSubSizeHolder = new Nullable[] { subArgSizeHolder };
        final Nullable<Byte>[] refSupSizeHolder = new Nullable[] { supArgSizeHolder };
        
		final ArcElement result = new ArcElement(
				PageConverter.convertPage(s.getBaseArg(), shapeRenderContext),
				PageConverter.convertPageWithTag(s.getSubArg(), refSubSizeHolder, shapeRenderContext),
				PageConverter.convertPageWithTag(s.getSupArg(), refSupSizeHolder, shapeRenderContext)
		);
        
        final Nullable<Byte> subArgSizeHolder2 = refSubSizeHolder[0];
        final Nullable<Byte> supArgSizeHolder2 = refSupSizeHolder[0];
        
        // An empty holder means the converter reported no size, so setSize is not called for that
        // argument.
        if (subArgSizeHolder2.hasValue()) {
            ((ScriptArgument) result.getSubArgDescriptor()).setSize(subArgSizeHolder2.getValue());
        }
        if (supArgSizeHolder2.hasValue()) {
            ((ScriptArgument) result.getSupArgDescriptor()).setSize(supArgSizeHolder2.getValue());
        }

		// Properties are optional; without them the node keeps its constructor defaults and
		// setDefaultContent is not called.
		if ((s != null) && (s.getPrePr() != null))
            ContentDefaults.setDefaultContent(result.state, s.getPrePr().getContent(), shapeRenderContext);
		
		return result;
	}

	public static MathSubSuperscript create(final MathSubSup f, final SlideRenderContext context)
	{
        final Nullable<Byte> subArgSizeHolder = new Nullable<>();
        final Nullable<Byte> supArgSizeHolder = new Nullable<>();
        
        final Nullable<Byte>[] refSubSizeHolder = new Nullable[] { subArgSizeHolder };
        final Nullable<Byte>[] refSupSizeHolder = new Nullable[] { supArgSizeHolder };
        
		final MathSubSuperscript result = new MathSubSuperscript(
				PageConverter.convertPage(f.getBase(), context),
				PageConverter.convertPageWithTag(f.getSubscript(), refSubSizeHolder, context),
				PageConverter.convertPageWithTag(f.getSuperscript(), refSupSizeHolder, context)
		);
		
		final Nullable<Byte> subArgSizeHolder2 = refSubSizeHolder[0];
        final Nullable<Byte> supArgSizeHolder2 = refSupSizeHolder[0];
        
        if (subArgSizeHolder2.hasValue()) {
            ((ScriptArgument) result.getSubScript()).setSize(subArgSizeHolder2.getValue());
        }
        if (supArgSizeHolder2.hasValue()) {
            ((ScriptArgument) result.getSuperScript()).setSize(supArgSizeHolder2.getValue()); 
        }
		
		if ((f != null) && (f.getSubSupProperties() != null))
		{

			// The node is flagged only when the flag setting's value is 0 or 1. Any other value,
			// or a missing flag setting, gives false, while a missing properties object skips
			// setFlagged entirely.
			if (f.getSubSupProperties().getFlagSetting() != null)
				result.setFlagged((f.getSubSupProperties().getFlagSetting().getValue() == 0) || (f.getSubSupProperties().getFlagSetting().getValue() == 1));
			else result.setFlagged(false);

            ContentDefaults.setDefaultContent(result.state, f.getSubSupProperties().getContent(), context);
		}
		
		return result;
	}

	/**
	 * The element's getSub argument becomes the second constructor argument of MathSuperscript, so
	 * its reported size is applied through getSuperScript.
	 */
	public static MathSuperscript create(final MathSubscriptElement subscriptElement, final SlideRenderContext context)
	{        
		final Nullable<Byte> subSizeHolder = new Nullable<>();
        final Nullable<Byte>[] refSubSizeHolder = new Nullable[] { subSizeHolder };
        
		final MathSuperscript result = new MathSuperscript(
				PageConverter.convertPage(subscriptElement.getBase(), context),
				PageConverter.convertPageWithTag(subscriptElement.getSub(), refSubSizeHolder, context)
		);
		
		final Nullable<Byte> sizeHolder = refSubSizeHolder[0];
		
		if (sizeHolder.hasValue()) {
            ((ScriptArgument) result.getSuperScript()).setSize(sizeHolder.getValue());
        }
		
		if (subscriptElement.getSubPr() != null)
		{

            ContentDefaults.setDefaultContent(result.state, subscriptElement.getSubPr().getContent(), context);
		}
		
		return result;
	}

	/**
	 * This mirrors the previous overload: getSupElement becomes the second argument of
	 * MathSubscript, and its size is applied through getSubScript.
	 */
	public static MathSubscript create(final MathSuperscriptElement f, final SlideRenderContext context)
	{
		final Nullable<Byte> subSizeHolder = new Nullable<>();
        final Nullable<Byte>[] refSubSizeHolder = new Nullable[] { subSizeHolder };
        
		final MathSubscript result = new MathSubscript(
				PageConverter.convertPage(f.getBaseElement(), context),
				PageConverter.convertPageWithTag(f.getSupElement(), refSubSizeHolder, context)
		);
		
		final Nullable<Byte> sizeHolder = refSubSizeHolder[0];
		if (sizeHolder.hasValue()) {
            ((ScriptArgument) result.getSubScript()).setSize(sizeHolder.getValue());
        }		

		if (f.getSuperscriptProperties() != null)
		{
            ContentDefaults.setDefaultContent(result.state, f.getSuperscriptProperties().getContent(), context);
		}
		
		return result;
	}
}
