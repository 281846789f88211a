/*
 * Supplies the named form of the StringKeys set. It returns dotted property paths and field names,
 * and turns int keys into constant names of ParagraphConstants or TextStyleKeys through EnumUtil.
 * It also reads the full default style, paragraph and color data from resources. LegacyFormatKeys
 * answers the same methods with numeric paths and compressed resources, and either can stand
 * wherever a StringKeys is expected.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.core.imaging.engine.impl.resources.ResourceLoader;
import com.belvovio.viewer.internal.delegates.EnumUtil;

public class CurrentFormatKeys implements StringKeys {
	@Override
	public final String getClassName() {
		return "DocumentObjects.TextObjects";
	}

	@Override
	public final String getFieldName() {
		return "View.Frames[0].Resource";
	}

	@Override
	public final String getLabel() {
		return "DocumentResources.TextFrameSet.Resources";
	}

	@Override
	public final String getTag() {
		return "Resource";
	}

	@Override
	public final String getCaption() {
		return "Bezier.Points";
	}

	@Override
	public final String getNote() {
		return "Model.Text";
	}

	@Override
	public final String getTitle() {
		return "Model.StyleRun.RunArray";
	}

	@Override
	public final String getComment() {
		// getComment and getSource return the same key, as do getTarget and getAlias;
		// LegacyFormatKeys keeps both pairings.
		return "Length";
	}

	@Override
	public final String getPath() {
		return "RunData.StyleSheet.Features";
	}

	@Override
	public final String getHint() {
		return "Model.ParagraphRun.RunArray";
	}

	@Override
	public final String getSource() {
		return "Length";
	}

	@Override
	public final String getTarget() {
		return "RunData.ParagraphSheet";
	}

	@Override
	public final String getAlias() {
		return "RunData.ParagraphSheet";
	}

	@Override
	public final String getTemplate() {
		return "Color";
	}

	@Override
	public final String getSuffix() {
		return "Values";
	}

	@Override
	public final String getStringAt(int key) {
		// Looks up the numeric key among the constants of ParagraphConstants.
		return EnumUtil.toString(ParagraphConstants.class, key);
	}

	@Override
	public final String getStringOffset(int key) {
		// Looks up the key among the constants TextStyleKeys registers, where for example 1 is
		// FontSize.
		return EnumUtil.toString(TextStyleKeys.class, key);
	}

	@Override
	public final byte[] getBinaryA() {
		// Resource names here carry the Full suffix, where LegacyFormatKeys uses the Compressed
		// ones.
		return ResourceLoader.readBytes("DefaultStyleSheetDataFull");
	}

	@Override
	public final byte[] getBinaryB() {
		return ResourceLoader.readBytes("DefaultParagraphSheetDataFull");
	}

	@Override
	public final byte[] getBinaryC() {
		return ResourceLoader.readBytes("DefaultColorDataFull");
	}
}
