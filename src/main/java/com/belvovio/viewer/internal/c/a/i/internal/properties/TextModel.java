/*
 * Holds a text story: the text string, run arrays of ParagraphHolder and StyleSheetHolder items,
 * two untyped run arrays for kerning and alternate glyphs, and a TextRenderSettings object. The
 * text passes through BomUtil.addBom both when it is set and when it is read, and the getter
 * stores the result back into the field. The constructor registers six descriptors in field order.
 * Each run array is described by RunArrayItem plus an element class, with Object used for the two
 * untyped runs.
 */
package com.belvovio.viewer.internal.c.a.i.internal.properties;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Func0;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.serialization.tree.BomUtil;
import com.belvovio.viewer.internal.serialization.tree.ItemBase;
import com.belvovio.viewer.internal.serialization.tree.PropertyDescriptor2;
import com.belvovio.viewer.internal.serialization.tree.RunArrayItem;

public class TextModel extends ItemBase {
	/**
	 * Assigned only inside getText and setText, each time from BomUtil.addBom, so apart from its
	 * initial null the field always holds a value that addBom returned.
	 */
	private String text;

	public final String getText() {
		// Reading reassigns the field, so a getter call is not free of side effects: the stored
		// text becomes whatever addBom returns for the current value, even if that value was
		// already produced by addBom in setText.
		text = BomUtil.addBom(text);
		return text;
	}

	public final void setText(String value) {
		// Processing on write as well as on read means code that reads the field directly inside
		// this class still sees a value that went through addBom.
		this.text = BomUtil.addBom(value);
	}

	private RunArrayItem<ParagraphHolder> paragraphRun;

	public final RunArrayItem<ParagraphHolder> getParagraphRun() {
		return this.paragraphRun;
	}

	public final void setParagraphRun(RunArrayItem<ParagraphHolder> value) {
		this.paragraphRun = value;
	}

	private RunArrayItem<StyleSheetHolder> styleRun;

	public final RunArrayItem<StyleSheetHolder> getStyleRun() {
		return this.styleRun;
	}

	public final void setStyleRun(RunArrayItem<StyleSheetHolder> value) {
		this.styleRun = value;
	}

	/**
	 * The element type is Object, so any item can sit in this run; the descriptor passes
	 * Object.class as the element type to match.
	 */
	private RunArrayItem<Object> kernRun;

	public final RunArrayItem<Object> getKernRun() {
		return this.kernRun;
	}

	public final void setKernRun(RunArrayItem<Object> value) {
		this.kernRun = value;
	}

	private RunArrayItem<Object> alternateGlyphRun;

	public final RunArrayItem<Object> getAlternateGlyphRun() {
		return this.alternateGlyphRun;
	}

	public final void setAlternateGlyphRun(RunArrayItem<Object> value) {
		this.alternateGlyphRun = value;
	}

	private TextRenderSettings storySheet;

	public final TextRenderSettings getStorySheet() {
		return this.storySheet;
	}

	public final void setStorySheet(TextRenderSettings value) {
		this.storySheet = value;
	}

	public TextModel() {
		// The Text descriptor goes through getText, so every read through the property tree also
		// rewrites the field.
		items.addItem(new PropertyDescriptor2(new Func0<Object>() {
			@Override
			public Object invoke() {
				return getText();
			}
		}, new ForEachAction<Object>() {
			@Override
			public void invoke(Object value) {
				setText((String) value);
			}
		}, TypeHelper.typeOf(String.class), "Text", "0"));

		items.addItem(new PropertyDescriptor2(new Func0<Object>() {
			@Override
			public Object invoke() {
				return getParagraphRun();
			}
		}, new ForEachAction<Object>() {
			@Override
			public void invoke(Object value) {
				// Only RunArrayItem is checked at run time; the ParagraphHolder element type is
				// erased.
				setParagraphRun((RunArrayItem<ParagraphHolder>) value);
			}
		}, TypeHelper.typeOf(RunArrayItem.class), TypeHelper.typeOf(ParagraphHolder.class), "ParagraphRun", "5"));

		items.addItem(new PropertyDescriptor2(new Func0<Object>() {
			@Override
			public Object invoke() {
				return getStyleRun();
			}
		}, new ForEachAction<Object>() {
			@Override
			public void invoke(Object value) {
				setStyleRun((RunArrayItem<StyleSheetHolder>) value);
			}
		}, TypeHelper.typeOf(RunArrayItem.class), TypeHelper.typeOf(StyleSheetHolder.class), "StyleRun", "6"));

		items.addItem(new PropertyDescriptor2(new Func0<Object>() {
			@Override
			public Object invoke() {
				return getKernRun();
			}
		}, new ForEachAction<Object>() {
			@Override
			public void invoke(Object value) {
				setKernRun((RunArrayItem<Object>) value);
			}
		}, TypeHelper.typeOf(RunArrayItem.class), TypeHelper.typeOf(Object.class), "KernRun", ""));

		items.addItem(new PropertyDescriptor2(new Func0<Object>() {
			@Override
			public Object invoke() {
				return getAlternateGlyphRun();
			}
		}, new ForEachAction<Object>() {
			@Override
			public void invoke(Object value) {
				setAlternateGlyphRun((RunArrayItem<Object>) value);
			}
		}, TypeHelper.typeOf(RunArrayItem.class), TypeHelper.typeOf(Object.class), "AlternateGlyphRun", ""));

		// StorySheet carries the render settings, an int anti-alias value and a fractional-widths
		// flag, for the whole story.
		items.addItem(new PropertyDescriptor2(new Func0<Object>() {
			@Override
			public Object invoke() {
				return getStorySheet();
			}
		}, new ForEachAction<Object>() {
			@Override
			public void invoke(Object value) {
				setStorySheet((TextRenderSettings) value);
			}
		}, TypeHelper.typeOf(TextRenderSettings.class), "StorySheet", "10"));
	}
}
