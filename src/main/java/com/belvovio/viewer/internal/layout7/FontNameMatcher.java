/*
 * Searches paragraphs of a document for text formatted with a given style, named by value, for a
 * style-reference field. find builds a matcher over the document's style list and runs the
 * inherited NodeMatcher walk, which calls back into visit, accept and isDone; the reverse flag is
 * shared state that steers the scan direction and decides when the walk stops. A paragraph matches
 * whole when its paragraph style matches, otherwise the longest matching run of text runs is
 * returned as a PathRange. A style matches by index when value parses to one, else by name, alias
 * or by every separator-split part of the name.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.SplitOptions;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.layout7.ref.BooleanFlag;

import java.util.HashMap;

final class FontNameMatcher extends NodeMatcher
{
	private ResourceEntry fontList;
	private String familyName;
	private String normalizedFamilyName;
	/**
	 * Parts of value split on the IntFormatter separator with empty pieces dropped;
	 * normalizedParts holds their normalized forms at the same positions.
	 */
	private String[] nameParts;
	private String[] normalizedParts;
	/**
	 * Integer.MIN_VALUE means value did not parse to a style index, and matching then falls back
	 * to comparing names.
	 */
	private int styleFlags;
	/**
	 * Caches, per name, whether more than one style carries it, so the style list is scanned at
	 * most once per name.
	 */
	private HashMap<String, Boolean> matchCache = new HashMap<>();
	private boolean reverse;
	/**
	 * Set by visit during the walk and returned by search; stays null when no paragraph matched.
	 */
	private PathRange lastMatch;

	private FontNameMatcher(String value, ResourceEntry fontList)
	{
		StringUtils.isNotEmpty(value);

		this.fontList = fontList;
		this.familyName = value;
		this.normalizedFamilyName = NameNormalizer.normalizeName(value);

		String separator = Character.toString(IntFormatter.getSeparator());
		nameParts = StringUtil.split(value, new String[] { separator }, SplitOptions.REMOVE_EMPTY_ENTRIES);
		normalizedParts = new String[nameParts.length];

		for (int i = 0; i < nameParts.length; i++)
			normalizedParts[i] = NameNormalizer.normalizeName(nameParts[i]);

		styleFlags = IntFormatter.parseStyleIndex(value);
	}
	
	/**
	 * Parses the field first, because the search direction and the starting paragraph both come
	 * from it.
	 */
	static PathRange find(StyleRefField instruction, String value) throws Exception
	{
		instruction.ensureParsed();
		FontNameMatcher search = new FontNameMatcher(value, instruction.getFieldStart().getDocument().getStyles());
		return search.search(instruction);
	}

	private PathRange search(StyleRefField instruction) throws Exception
	{		
		if (instruction.isRelative())
			searchFrom(instruction);
		else
			searchBothDirections(instruction);

		return lastMatch;
	}

	/**
	 * For a relative field the direction comes from isLowercase, and the inherited lookup performs
	 * the walk.
	 */
	private void searchFrom(StyleRefField instuction) throws Exception
	{
		reverse = !instuction.isLowercase();
		lookup(instuction);
	}

	@Override
	protected final void onBegin()
	{
		reverse = false;
	}

	@Override
	protected final void onMiss()
	{
		reverse = true;
	}

	/**
	 * Tries the reverse=false pass first; the reverse=true pass runs only when the first one finds
	 * nothing.
	 */
	private void searchBothDirections(Field2 instruction) throws Exception
	{
		if (!searchPass(instruction, false))
			searchPass(instruction, true);
	}

	private boolean searchPass(Field2 instruction, boolean reverse) throws Exception
	{
		this.reverse = reverse;
		if (matchFrom(instruction.getFieldStart().getParentParagraph(), reverse, false) != null)
			return true;

		return false;
	}	

	/**
	 * Records the match in lastMatch and returns its source paragraph, which the walk treats as
	 * found; null lets it move on.
	 */
	@Override
	final Paragraph2 visit(Paragraph2 x)
	{
		if (x == null)
			return null;

		this.lastMatch = findMatch(x);
		if (lastMatch != null)
			return lastMatch.getSource();

		return null;
	}

	/**
	 * Paragraphs with no ancestor at level 3 never match.
	 */
	private PathRange findMatch(Paragraph2 x)
	{
		if (x.getAncestor(3) == null)
			return null;

		int count = x.getRuns().getCount();
		if (canUseEntire(x))
			return PathRange.ofAll(x, reverse);

		int firstMatch = -1;
		int lastMatch = -1;

		boolean breakMatches = !reverse && matchesAttribute(x);
		boolean before = breakMatches && isNotProcessingInstruction(x);
		// Runs are read from the last one back when reverse is false and from the first forward
		// when true; with 4 runs and reverse false the order is 3, 2, 1, 0. The scan stops at the
		// first non-matching run after a match, so only one contiguous block is returned, and it
		// stops at once when before is set.
		for (int i = 0; i < count; i++)
		{
			int index = reverse ? i : count - 1 - i;

			if (matchesAttr(x.getRuns().getRun(index)))
			{
				lastMatch = index;
				if (firstMatch < 0)
					firstMatch = index;
			}
			else if (firstMatch >= 0 || before)
				break;
		}

		if (reverse)
		{
			// In reverse mode the break check is made after the scan: it applies when nothing
			// matched or the matched block reaches the last run, so with 3 runs a match at 1 and 2
			// gives max 2, which equals count - 1.
			int max = Math.max(firstMatch, lastMatch);
			breakMatches = (max < 0 || max == count - 1) && matchesAttribute(x);
			before = breakMatches && isNotProcessingInstruction(x);
		}

		return PathRange.create(x, firstMatch, lastMatch, reverse, before, breakMatches);
	}

	private boolean canUseEntire(Paragraph2 x)
	{
		return allowsSearch(x) && matchesValue(x.getParagraphAttributes(), true);
	}

	/**
	 * In reverse mode a group paragraph with no runs cannot match as a whole.
	 */
	private boolean allowsSearch(Paragraph2 x)
	{
		return !reverse || !isEmptyGroup(x);
	}

	private static boolean isEmptyGroup(Paragraph2 x)
	{
		return x.isGroup() && x.getRuns().getCount() == 0;
	}	

	private boolean matchesAttribute(Paragraph2 x)
	{
		return matchesValue(x.getBreakAttributes(), false);
	}

	private static boolean isNotProcessingInstruction(Paragraph2 x)
	{
		// When the parent node's type is 7, this holds only if the paragraph has a previous
		// sibling.
		if (x.getParentNode().getNodeType() != 7)
			return true;

		return x.getPreviousSibling() != null;
	}

	private boolean matchesAttr(Run attr)
	{
		return matchesValue(attr.getRunAttributes(), false);
	}

	/**
	 * Paragraph scope reads attribute 1000 and run or break scope reads attribute 50; when falling
	 * back to names, the same scopes use offset 0 and 10 to pick the style.
	 */
	private boolean matchesValue(Disposable attr, boolean groupScope)
	{
		int styleIndex = (Integer)attr.getAttribute(groupScope ? 1000 : 50);

		if (styleFlags != Integer.MIN_VALUE)
			return styleFlags == styleIndex;

		int offset = groupScope ? 0 : 10;
		return matchesFont(fontList.getStyleByIndexPair(styleIndex, offset));
	}

	/**
	 * Tries the full name against the style name, display name and each alias before falling back
	 * to matching the parts one by one.
	 */
	private boolean matchesFont(Style font)
	{
		if (matchesTarget(font.getName()))
			return true;

		if (matchesTarget(font.getDisplayName()))
			return true;

		for (String alias : font.getAliases())
		{
			if (matchesTarget(alias))
				return true;
		}

		return matchesAllParts(font);
	}

	/**
	 * Every part must match the style name or some alias; when value split into no parts, this
	 * returns true.
	 */
	private boolean matchesAllParts(Style font)
	{
		String[] aliases = font.getAliases();
		String name = font.getName();

		for (int i = 0; i < nameParts.length; i++)
		{
			String part = nameParts[i];
			String normalized = normalizedParts[i];
			if (!matchesAnyName(name, part, normalized) && !matchesAnyAlias(aliases, part, normalized))
				return false;
		}

		return true;
	}

	private boolean matchesTarget(String fontName)
	{
		return matchesAnyName(fontName, familyName, normalizedFamilyName);
	}

	private boolean matchesAnyName(String fontName, String name, String normalizedName)
	{
		return matchesText(fontName, name) || matchesText(fontName, normalizedName);
	}

	/**
	 * A name shared by more than one style must match exactly by ordinal comparison; a unique name
	 * is compared with StringUtils.looseEquals.
	 */
	private boolean matchesText(String fontName, String name)
	{
		if (name == null)
			return false;
		if (isAmbiguous(name))
			return StringUtil.equalsWith(fontName, name, MatchOptions.ORDINAL);
		else
			return StringUtils.looseEquals(fontName, name);
	}

	private boolean matchesAnyAlias(String[] aliases, String name, String normalizedName)
	{
		for (String alias : aliases)
		{
			if (matchesAnyName(alias, name, normalizedName))
				return true;
		}

		return false;
	}

	/**
	 * Once reverse is set the walk is finished, and accept then refuses every non-null paragraph.
	 */
	@Override
	final boolean isDone()
	{
		return reverse;
	}

	@Override
	final boolean accept(Paragraph2 x)
	{
		if (this.reverse && x != null)
			return false;

		return true;
	}

	private boolean isAmbiguous(String name)
	{
		BooleanFlag requireRefresh = new BooleanFlag(false);
		boolean wasSet = ArchiveUtil.tryGetValue(matchCache, name, requireRefresh);
		boolean value = requireRefresh.getValue();

		if (wasSet)
			return value;

		value = computeAmbiguous(name);
		matchCache.put(name, value);

		return value;
	}

	/**
	 * Counts styles whose name or alias equals name ignoring case, returning as soon as a second
	 * one is found.
	 */
	private boolean computeAmbiguous(String name)
	{
		int count = 0;

		for (Style info : fontList)
		{
			if (hasName(info, name))
				count++;

			if (count > 1)
				return true;
		}

		return false;
	}

	private static boolean hasName(Style font, String name)
	{
		if (StringUtils.equalsIgnoreCase(name, font.getName()))
			return true;

		for (String altName : font.getAliases())
		{
			if (StringUtils.equalsIgnoreCase(name, altName))
				return true;
		}

		return false;
	}
}
