/*
 * Turns words or strings into arrays of shaped glyphs. shapeWords uses findRunEnd to walk the
 * linked words from a first word. The walk finds the stretch that shares a script class, a
 * compatible language and the same style. All of those texts are then shaped in one batch, either
 * through the font's own shaping (shapeLines) or through a shaper opened from a factory
 * (shapeWithFont). shapeText follows the same two paths for a single string. The default shaper
 * and the stylistic-set tag map are static, built once in the initializer and only read
 * afterwards.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.refs.BooleanFlag;
import com.belvovio.viewer.internal.layout7.refs.Cursor;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.ClipPath;
import com.belvovio.viewer.internal.crypto.internal.Font4;
import com.belvovio.viewer.internal.layout7.internal.CharUtil;
import com.belvovio.viewer.internal.layout7.internal.FileFontSource;

import java.util.ArrayList;
import java.util.HashMap;

//
// Implements the text shaper as a helper for easier consumption of the text shaper API.
//
final class TextShaperHelper
{
	/**
	 * A single instance is shared by every caller that passes no factory.
	 */
	private static StreamReader2 defaultShaper;
	/**
	 * Maps each stylistic-set bit flag to its packed tag; featureTagsFor reads it.
	 */
	private static HashMap<Integer, Integer> featureTags;

	static
	{
		featureTags = buildFeatureMap();
		defaultShaper = new TextMeasurer2();
	}

	// 
	// Gets the default text shaper.
	// 
	// <returns>Default text shaper.</returns>
	static StreamReader2 getDefaultShaper()
	{
		return defaultShaper;
	}

	// 
	// Gets a text shaper using factory or returns default if factory is null.
	// 
	// <param name="factory">Text shaper factory.</param>
	// <returns>Text shaper.</returns>
	static StreamReader2 shaperFor(TableOpener factory)
	{
		// A non-null factory gets a new wrapper on each call; null returns the shared default.
		if (factory != null)
			return new ShapedRunSource(factory);
		return defaultShaper;
	}

	// 
	// Shapes a collection of words which are all contained within a single style run and returns a collection of shaped glyphs keyed by word.
	// 
	// <param name="firstWord">The first word in the collection of words.</param>
	// <param name="shaperFactory">Text shaper factory.</param>
	// <returns>A key/value collection of shaped glyphs keyed by word.</returns>
	static HashMap<Argument, DefaultState[]> shapeWords(Argument firstWord, TableOpener shaperFactory) throws Exception
	{
		// These act as out-parameters: findRunEnd fills in the run language and whether the run's
		// script class settled on 1.
		Cursor languageRef = new Cursor(0);
		BooleanFlag splitRef = new BooleanFlag(false);
		Argument lastWord = findRunEnd(firstWord, languageRef, splitRef);

		int language = languageRef.get();
		boolean splitOnManualHypen = splitRef.get();

		ArrayList<Argument> words = new ArrayList<Argument>();
		HashMap<Argument, DefaultState[]> result = new HashMap<Argument, DefaultState[]>();

		Argument current = firstWord;
		
		// Collects the words from firstWord through lastWord inclusive, following the same resolve
		// and getNext chain that findRunEnd walked, so lastWord is reached.
		while (true)
		{
			ListUtil.add(words, current);

			if (current == lastWord)
				break;

			current = NodeCursor3.resolve((Argument) current.getNext());
		}

		String[] wordTexts = new String[words.size()];

		for (int i = 0; i < wordTexts.length; i++)
			wordTexts[i] = words.get(i).getText();

		// Font, direction and options come from the first word only; the style checks in
		// findRunEnd make the other words agree on the compared properties.
		DefaultState[][] glyphs = firstWord.getStyle().getClipPath().getFont().hasOwnShaping()
			? shapeLines(wordTexts, firstWord.getStyle().getClipPath(), firstWord.getStyle().isRightToLeft())
			: shapeWithFont(wordTexts, firstWord.getStyle(), shaperFactory, language, splitOnManualHypen);

		// Words whose glyph array is null get no map entry, so callers must treat a missing key as
		// no glyphs.
		for (int i = 0; i < wordTexts.length; i++)
			if (glyphs[i] != null)
				ArchiveUtil.put(result, words.get(i), glyphs[i]);

		return result;
	}

	// 
	// Shapes the specified string and returns an array of shaped glyphs.
	// 
	// <param name="text">Text.</param>
	// <param name="style">Surface options.</param>
	// <param name="factory">Text shaper factory.</param>
	// <returns>Shaped glyphs.</returns>
	static DefaultState[] shapeText(String text, ClipPath style, boolean alwaysApplyRtl, TableOpener factory) throws Exception
	{
		// Wrapping the text in a one-element array lets it reuse the batch methods, and result[0]
		// is its glyphs.
		String[] texts = { text };
		// 1098015074 is the script tag 'Arab' packed into an integer.
		DefaultState[][] result = style.getFont().hasOwnShaping()
			? shapeLines(texts, style, alwaysApplyRtl)
			: shapeWithFace(texts, factory, style.getFont(), 1098015074, alwaysApplyRtl, false);

		return result[0];
	}

	private static DefaultState[][] shapeWithFont(String[] words, RunStyle options, TableOpener factory, int language, boolean splitOnManualHypen) throws Exception
	{
		Font4 surfaceProvider = options.getClipPath().getFont();
		String file = surfaceProvider.getFileName();
		int faceIndex = surfaceProvider.getFaceIndex();
		TableReader shaper;

		try
		{
			// File-backed fonts open by file name and face index; any other source passes its raw
			// bytes, still labelled with the file name.
			shaper = (surfaceProvider.getSource() instanceof FileFontSource)
				? factory.open(file, faceIndex)
				: factory.openFromBytes(file, surfaceProvider.getSource().getFontBytes(), faceIndex);
		}
		catch (Exception rdex)
		{
			// The wrapped message carries the file name and face index, with the original
			// exception kept as the cause.
			throw new Exception(StringUtil.format("Text shaper factory failed to return text shaper for '{0}', face index '{1}'", file, faceIndex), rdex);
		}

		int shapingMode;

		// Manual-hyphen splitting (mode 1) takes priority over vertical text (mode 2), otherwise
		// mode 0. For example, a vertical run whose script class is 1 still shapes with mode 1.
		if (splitOnManualHypen)
			shapingMode = 1;
		else if (options.isVertical())
			shapingMode = 2;
		else
			shapingMode = 0;

		try
		{
			DefaultState[][] glyphs = shaper.readTable(words, shapingMode, language, featureTagsFor(options));
			return glyphs;
		}
		catch (Exception ex)
		{
			throw new Exception("Text shaper failed", ex);
		}
	}

	private static DefaultState[][] shapeWithFace(String[] lines, TableOpener shaperFactory, Font4 face, int script, boolean isRTL, boolean isTatweel) throws Exception
	{
		DefaultState[][] result;
		String file = face.getFileName();
		int faceIndex = face.getFaceIndex();
		TableReader shaper;

		try
		{
			shaper = (face.getSource() instanceof FileFontSource)
				? shaperFactory.open(file, faceIndex)
				: shaperFactory.openFromBytes(file, face.getSource().getFontBytes(), faceIndex);
		}
		catch (Exception rdex)
		{
			throw new Exception(StringUtil.format("Text shaper factory failed to return text shaper for '{0}', face index '{1}'", file, faceIndex), rdex);
		}

		try
		{
			// The shaper receives 1 for right-to-left and 0 otherwise, plus the fixed script tag.
			result = shaper.readTable(lines, isRTL ? 1 : 0, 1098015074);
		}
		catch (Exception ex)
		{
			throw new Exception("Text shaper failed", ex);
		}

		return result;
	}

	private static DefaultState[][] shapeLines(String[] lines, ClipPath style, boolean alwaysApplyRtl)
	{
		DefaultState[][] results = new DefaultState[lines.length][];
		// Each pass shapes the cursor's next item rather than lines[i] directly, then calls
		// hasNextItem before the following word.
		TextCursor enumerator = new TextCursor(lines, style.getFont());

		for (int i = 0; i < lines.length; i++)
		{
			String word = enumerator.nextItem();

			// Characters are reversed before shaping when right-to-left is forced; shape always
			// gets 0.0f.
			if (alwaysApplyRtl)
				word = ArchiveUtil.reverse(word);

			results[i] = style.shape(word, 0.0f);
			enumerator.hasNextItem();
		}

		return results;
	}

	// OpenType feature tags are packed into integers ('kern', 'pnum', 'tnum', 'lnum', 'onum').
	static int[] featureTagsFor(RunStyle sourceSurface)
	{
		ArrayList<Integer> tags = new ArrayList<Integer>(4);

		if (sourceSurface.isKerning())
			ListUtil.add(tags, 1801810542);

		// Values 1 and 2 each add one tag and any other value adds none; number form below works
		// the same way.
		switch (sourceSurface.getNumberSpacing())
		{
			case 1:
				ListUtil.add(tags, 1886287213);
				break;

			case 2:
				ListUtil.add(tags, 1953396077);
				break;
		}

		switch (sourceSurface.getNumberForm())
		{
			case 1:
				ListUtil.add(tags, 1819178349);
				break;

			case 2:
				ListUtil.add(tags, 1869509997);
				break;
		}

		// A set's tag is added when every bit of its key is set in the mask. For example, mask 5
		// (1|4) adds the tags for keys 1 and 4. Their order follows HashMap iteration, which the
		// map does not define.
		for (Integer property : featureTags.keySet())
			if ((sourceSurface.getStylisticSets() & property) == property)
				ListUtil.add(tags, featureTags.get(property));

		int[] result = new int[tags.size()];
		int i = 0;

		for (int value : tags)
			result[i++] = value;

		return result;
	}

	private static Argument findRunEnd(Argument start, Cursor language, BooleanFlag splitOnManualHyperlink)
		throws Exception
	{
		Argument current = start;
		// The start word's bidirectional flag is used when classifying every later word.
		boolean isBidirectional = start.isBidirectional();
		// charAt(0) requires each word's text to be non-empty, both here and inside the loop.
		boolean isSpecialPair = CharUtil.isSpecialPair(current.getText().charAt(0));
		language.set(start.getLanguage());
		// Script classes are 0 for the "other" language category and 1 or 2 for everything else.
		int prevScript = scriptClass(start.getLanguage(), isSpecialPair, isBidirectional);
		int nextLanguage = language.get();
		int script = prevScript;
		Argument previous;

		do
		{
			// A neutral run language takes over the language of the following word.
			if (CharClassTable.isNeutral(language.get()))
				language.set(nextLanguage);

			// A run that began with class 0 takes the class of the last word the loop accepted.
			if (prevScript == 0)
				prevScript = script;

			previous = current;
			// The run stops at the end of the chain or at a non-word node, and previous holds the
			// last accepted word. Because start is always accepted, the returned run is never
			// empty.
			if ((current = NodeCursor3.resolve((Argument) current.getNext())) == null || !current.isWord())
				break;

			nextLanguage = current.getLanguage();
			// The loop then continues only while this class matches, the languages are compatible
			// and the style equals start's.
			script = scriptClass(nextLanguage, CharUtil.isSpecialPair(current.getText().charAt(0)), isBidirectional);

		} while (sameScript(prevScript, script) && compatibleScript(language.get(), nextLanguage) && sameStyle(start, current));
		
		// The run is flagged for manual-hyphen splitting when its settled class is 1.
		splitOnManualHyperlink.set(prevScript == 1);
		return previous;
	}

	private static int scriptClass(int language, boolean isSinglePair, boolean complexSkipped)
	{
		if (CharClassTable.isOther(language))
			return 0;

		// 1517910393 is the tag 'Zyyy' packed into an integer.
		if (language == 1517910393)
			return (!complexSkipped && !isSinglePair) ? 2 : 1;

		return CharClassTable.isSpecialPair(language) ? 1 : 2;
	}

	private static boolean sameScript(int x, int y)
	{
		// Class 0 matches anything, so (0, 2) and (1, 0) are true and only (1, 2) is false.
		return !(x != 0 && y != 0 && x != y);
	}

	private static boolean compatibleScript(int x, int y)
	{
		if (x == y)
			return true;

		if (CharClassTable.isOther(x))
		{
			CharClassTable.isOther(y);
			return false;
		}

		// Different languages match only when neither is in the "other" category and at least one
		// side is neutral.
		return CharClassTable.isNeutral(x) || CharClassTable.isNeutral(y);
	}

	private static boolean sameStyle(Argument run1, Argument run2)
	{
		// Parents are compared by reference, so words under different parent nodes never share a
		// run.
		if (((ShapeNode2) run1.getParent()) != ((ShapeNode2) run2.getParent()))
			return false;

		RunStyle style1 = run1.getStyle();
		RunStyle style2 = run2.getStyle();

		// Any property that affects shaping must be compared here; otherwise words that differ in
		// it are shaped with the first word's style.
		return StringUtil.equals(style1.getFontName(), style2.getFontName(), MatchOptions.ORDINAL) &&
			StringUtil.equals(style1.getFontNameFarEast(), style2.getFontNameFarEast(), MatchOptions.ORDINAL) &&
			StringUtil.equals(style1.getFontNameBi(), style2.getFontNameBi(), MatchOptions.ORDINAL) &&
			style1.getSize() == style2.getSize() &&
			style1.getSizeBi() == style2.getSizeBi() &&
			style1.isRightToLeft() == style2.isRightToLeft() &&
			style1.isBold() == style2.isBold() &&
			style1.isItalic() == style2.isItalic() &&
			style1.getSpacing() == style2.getSpacing() &&
			style1.getPosition() == style2.getPosition() &&
			style1.getScaling() == style2.getScaling() &&
			style1.getColor().equals(style2.getColor()) &&
			style1.isSmallCaps() == style2.isSmallCaps() &&
			style1.isAllCaps() == style2.isAllCaps() &&
			style1.isHidden() == style2.isHidden() &&
			style1.isBoldBi() == style2.isBoldBi() &&
			style1.isItalicBi() == style2.isItalicBi() &&
			ArchiveUtil.areEqual(style1.getLocale(), style2.getLocale()) &&
			style1.getNumberSpacing() == style2.getNumberSpacing() &&
			style1.getNumberForm() == style2.getNumberForm() &&
			style1.getStylisticSets() == style2.getStylisticSets() &&
			IntPoint.areEqual(style1.getOffset(), style2.getOffset()) &&
			style1.getClipPath().getFont().getFontId() == style2.getClipPath().getFont().getFontId() &&
			style1.isVertical() == style2.isVertical();
	}

	// Maps stylistic set flags to the OpenType tags 'ss01' to 'ss20' packed into integers.
	private static HashMap<Integer, Integer> buildFeatureMap()
	{
		// The keys are the twenty single bits from 1 to 524288, so each set is tested
		// independently by featureTagsFor.
		HashMap<Integer, Integer> result = new HashMap<Integer, Integer>();
		result.put(1, 1936928817);
		result.put(2, 1936928818);
		result.put(4, 1936928819);
		result.put(8, 1936928820);
		result.put(16, 1936928821);
		result.put(32, 1936928822);
		result.put(64, 1936928823);
		result.put(128, 1936928824);
		result.put(256, 1936928825);
		result.put(512, 1936929072);
		result.put(1024, 1936929073);
		result.put(2048, 1936929074);
		result.put(4096, 1936929075);
		result.put(8192, 1936929076);
		result.put(16384, 1936929077);
		result.put(32768, 1936929078);
		result.put(65536, 1936929079);
		result.put(131072, 1936929080);
		result.put(262144, 1936929081);
		result.put(524288, 1936929328);
		return result;
	}
}
