/*
 * Converts DateTime values between kind 1 and kind 2 using a named table of rule entries, each
 * tied by style name to a list of ZoneRule records in FrameWalker's zone table, and builds such
 * tables from a PictureFrame's components. toEnd and toStart first consult per-year transition
 * pairs that loadYear computes once per year under a lock on yearIndex, then fall back to
 * findRule, which picks the covering rule entry and, through findBestEntry and computeEnd, the
 * zone rule and offset in force. resolveRange reuses findBestEntry to find the span between the
 * rule in force and the one before it. createTable returns a table FrameWalker already knows, or
 * builds a single-entry table and registers its rule list under a static lock.
 */
package com.belvovio.viewer.internal.shared.base.mime;

import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.shared.base.mime.array.Comparison;
import com.belvovio.viewer.internal.array.DateTime;
import com.belvovio.viewer.internal.array.TimeSpan2;
import com.belvovio.viewer.internal.shared.base.mime.array.collections.generic.BoundedMap;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.shared.base.mime.array.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.shared.base.mime.core.choice.ChoiceMap;
import com.belvovio.viewer.internal.c.a.e.a.core.ByteSequence;
import com.belvovio.viewer.internal.c.a.e.a.core.CharCategory;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

/**
 * A named table whose rule entries each cover a span of time and whose style names key lists of
 * ZoneRule records in FrameWalker's zone table; instances are built by createTable and then
 * queried through toEnd, toStart, findRule and resolveRange.
 */
class PageSize2
{
    /**
     * Rule entries, each holding border and fill pairs that bound its time span; findRule and
     * loadYear both scan this list from last to first, so in findRule the last-added covering
     * entry wins.
     */
    private final ItemList<RuleEntry> rules = new ItemList<RuleEntry>();
    // Transitions per year, filled lazily by loadYear
    private final BoundedMap<Integer, ItemList<ReferencePair>> yearIndex =  new BoundedMap<Integer, ItemList<ReferencePair>>();

    private String name;
    private String label;
    private String description;
    private String category;
    private int index;
    /**
     * Shared by every instance; serialises the lookup-then-build path in createTable so two
     * callers do not both build a table for the same name.
     */
    private static final Object lock = new Object();
    /**
     * createTable upper-cases each component's value and looks up its index here: index 0 sends
     * the component to the start list, index 1 to the end list, any other result to neither.
     */
    private final static ChoiceMap kindMatcher = new ChoiceMap(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}));

    String getName()
    {
        return name;
    }

    void setName(String value)
    {
        name = value;
    }

    String getLabel()
    {
        return label;
    }

    void setLabel(String value)
    {
        label = value;
    }

    String getDescription()
    {
        return description;
    }

    void setDescription(String value)
    {
        description = value;
    }

    void setCategory(String value)
    {
        category = value;
    }

    int getIndex()
    {
        return index;
    }

    void setIndex(int value)
    {
        index = value;
    }

    /**
     * Returns the live list, not a copy, so entries added by createTable through this getter are
     * exactly what findRule and loadYear scan.
     */
    ItemList<RuleEntry> getRules()
    {
        return rules;
    }

    String getCombinedName()
    {
        return StringHelper.concatStrings(new String[]{});
    }

    String getAlternateName()
    {
        return StringHelper.concatStrings(new String[]{});
    }

    /**
     * Produces a kind 2 value from a kind 1 value. Kind 0 is rejected and kind 2 is returned as
     * is. The year's cached transition pairs are tried first; if none lies after dt, the rule
     * found by findRule supplies the shift, which is the entry origin plus the match offset
     * (origin 2h and offset 1h turn 10:00 into 13:00).
     */
    final DateTime toEnd(DateTime dt)
    {
        if (dt.getKind() == 0)
        {
            throw new ArgumentException2(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}));
        }

        if (dt.getKind() == 2)
        {
            return dt;
        }

        // Must run before the lookup below: loadYear is what inserts the list for this year, so
        // without it get_Item would find no entry.
        loadYear(dt.getYear());

        ItemList<ReferencePair> list = yearIndex.get_Item(dt.getYear());
        if (list.size() > 0)
        {
            // The list is sorted by PairComparator, so the first pair whose key lies after dt is
            // the nearest upcoming transition, and its intervals drive the conversion.
            for (ReferencePair pair : list)
            {
                if (DateTime.lessThan(dt, pair.getFirstKey()) && dt.getKind() == 1 ||
                        DateTime.lessThan(dt, pair.getSecondKey()) && dt.getKind() == 2)
                {
                    return ZoneRuleParser.adjustKind(dt.copy(), pair.getSecondIv().copy(), pair.getFirstIv().copy(), 2);
                }
            }
        }

        // The minimum value is only re-tagged as kind 2 and never shifted.
        if (DateTime.MIN_VALUE.equals(dt))
        {
            return DateTime.specifyKind(dt, 2);
        }

        RuleMatch m = findRule(dt.copy()).copy();


        // findRule leaves rule null when no entry's range contains dt, so this check requires the
        // table's entries to cover every time passed in.
        Assertions.check(m.rule != null);

        DateTime tmp = dt.add(TimeSpan2.add(m.rule.getOrigin().copy(), m.offset).copy()).copy();

        // The result is rebuilt from its year through second fields with kind 2, rather than
        // returning tmp with its own kind.
        return new DateTime(tmp.getYear(), tmp.getMonth(), tmp.getDay(), tmp.getHour(), tmp.getMinute(), tmp.getSecond(), 2);
    }

    /**
     * Inverse of toEnd: produces a kind 1 value from a kind 2 value. Kind 0 is rejected and kind 1
     * is returned as is. After the cached transition pairs, the fallback subtracts the entry
     * origin and then the match offset, so 13:00 with origin 2h and offset 1h becomes 10:00.
     */
    final DateTime toStart(DateTime dt)
    {
        if (dt.getKind() == 0)
        {
            throw new ArgumentException2(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}));

        }

        if (dt.getKind() == 1)
        {
            return dt;
        }

        // Same ordering need as in toEnd: the year's list exists only after loadYear has run.
        loadYear(dt.getYear());

        ItemList<ReferencePair> list = yearIndex.get_Item(dt.getYear());

        if (list.size() > 0)
        {
            for (ReferencePair pair : list)
            {
                if (dt.getKind() == 1 && DateTime.lessThan(dt, pair.getFirstKey())
                        || dt.getKind() == 2 && DateTime.lessThan(dt, pair.getSecondKey()))
                {
                    return ZoneRuleParser.adjustKind(dt.copy(), pair.getSecondIv().copy(), pair.getFirstIv().copy(), 1);
                }
            }
        }

        RuleMatch m = findRule(dt.copy()).copy();

        Assertions.check(m.rule != null);

        TimeSpan2 ts = m.rule.getOrigin().copy();

        DateTime r;

        // Only values above the minimum are shifted back; the minimum itself maps to the minimum,
        // so the subtraction never starts from the smallest value.
        if (DateTime.greaterThan(dt, DateTime.MIN_VALUE))
        {
            r = dt.add(TimeSpan2.negate(ts).copy()).add(TimeSpan2.negate(m.offset).copy());
        }
        else
        {
            r = DateTime.MIN_VALUE.copy();
        }

        return new DateTime(r.getYear(), r.getMonth(), r.getDay(), r.getHour(), r.getMinute(), r.getSecond(), 1);
    }

    /**
     * Finds the rule entry whose range contains tm and the offset in force there. Kind 1 values
     * are tested against the first keys of the border and fill pairs, other kinds against the
     * second keys, as a half-open range [border, fill). If the entry's style name has no zone-rule
     * list, the offset is the entry's bounds; otherwise it is the spacing of the zone rule chosen
     * by findBestEntry, or the border's first interval when none is chosen.
     */
    final RuleMatch findRule(DateTime tm)
    {
        if (tm.getKind() == 0)
        {
            throw new ArgumentException2(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}));

        }
        RuleMatch match = new RuleMatch();
        // Starting from zero means that when no entry matches, the result carries a zero offset
        // and a null rule, which toEnd and toStart then reject through their checks.
        TimeSpan2.ZERO.copyTo(match.offset);

        // Time mode 2 for kind 1 and 0 otherwise, the same mapping toDateKey uses, so
        // findBestEntry sees the same key shape from both callers.
        boolean hasDst = tm.getKind() == 1;
        GroupWrapper tmValue = new GroupWrapper();
        tmValue.setLevel(tm.getYear());
        tmValue.setTimeOfDay(tm.getTimeOfDay().copy());
        tmValue.setTimeMode(hasDst ? 2 : 0);
        tmValue.setMonth(tm.getMonth());
        // Day rule type 0 holds the actual day of week and day of month, which findBestEntry
        // compares against each zone rule's fixed day.
        tmValue.setDayRule(new ComparisonCriterion(0, tm.getDayOfWeek(), tm.getDay()));

        for (int i = getRules().size() - 1; i >= 0; i--)
        {
            RuleEntry entry = (RuleEntry) getRules().get_Item(i);
            DateTime start = hasDst ? entry.getBorder().getFirstKey() : entry.getBorder().getSecondKey().copy();
            DateTime end = hasDst ? entry.getFill().getFirstKey() : entry.getFill().getSecondKey().copy();
            TimeSpan2 ofs = entry.getBorder().getFirstIv().copy();

            if (DateTime.greaterThanOrEqual(tm, start) && DateTime.lessThan(tm, end))
            {
                if (!FrameWalker.getZoneTable().containsKey(entry.getStyleName()))
                {
                    match.rule = entry;
                    entry.getBounds().copyTo(match.offset);
                }
                else
                {
                    ZoneRule entrySection = findBestEntry(FrameWalker.getZoneTable().get_Item(entry.getStyleName()), tmValue, entry.getBorder(), entry.getOrigin().copy());

                    match.rule = entry;
                    (entrySection == null ? ofs : entrySection.getSpacing()).copyTo(match.offset);
                    // The name comes from the chosen zone rule's font; when no zone rule is chosen
                    // it is set to StringHelper.empty.
                    match.name = entrySection == null ? StringHelper.empty : entrySection.getFont();
                }

                // Stops at the first covering entry found from the end of the list, so earlier
                // overlapping entries are never consulted.
                break;
            }
        }

        return match;
    }

    /**
     * Finds the span bounded by the zone rule in force at tm and the rule in force one day before
     * that rule's date in tm's year, plus the shift for that span. A positive match offset gives
     * [current rule start, earlier rule start) with the current rule's spacing; otherwise the
     * bounds and the spacing source are swapped. If either rule lookup yields nothing, the range
     * keeps its default fields.
     */
    final DateRange resolveRange(RuleMatch m, DateTime tm)
    {
        DateRange range = new DateRange();

        boolean diff = TimeSpan2.greaterThan(m.offset, TimeSpan2.ZERO.copy());

        ZoneRule sectious = null;

        // Only entries whose style name has a zone-rule list can produce a range; for others the
        // default range is returned.
        if (FrameWalker.getZoneTable().containsKey(m.rule.getStyleName()))
        {
            sectious = findBestEntry(FrameWalker.getZoneTable().get_Item(m.rule.getStyleName()), toDateKey(tm.copy()), m.rule.getBorder(), m.rule.getOrigin().copy());
        }

        if (sectious != null)
        {
            // A rule with explicit borders starts at those borders; otherwise its start is
            // computed for tm's year.
            DateTime start = DateTime.notEquals(sectious.getBorders(), DateTime.MIN_VALUE)
                    ?
                    sectious.getBorders()
                    :
                    sectious.getDateForYear(tm.getYear());

            start = start.copy();

            // Rule in effect just before this one starts
            ZoneRule sectious1 = findBestEntry(FrameWalker.getZoneTable().get_Item(m.rule.getStyleName()),
                    toDateKey(sectious.getDateForYear(tm.getYear()).addDays(-1).copy()), m.rule.getBorder(), m.rule.getOrigin().copy());

            if (sectious1 != null)
            {
                DateTime end = DateTime.notEquals(sectious1.getBorders(), DateTime.MIN_VALUE)
                        ?
                        sectious1.getBorders()
                        :
                        sectious1.getDateForYear(tm.getYear());

                end = end.copy();

                (diff ? start : end).copyTo(range.start);
                (diff ? end : start).copyTo(range.end);

                (diff ? sectious.getSpacing() : sectious1.getSpacing()).copyTo(range.shift);
            }
        }

        return range;
    }

    /**
     * Picks, from a zone-rule list, the rule whose most recent transition at or before dm is
     * closest to dm and not before the border key. Rules are scanned from last to first; for each,
     * the latest candidate year is derived, then years are walked downward to the first whose day
     * code matches, and only that year's transition is compared. Returns null for a null or empty
     * list or when no transition qualifies; on equal gaps the rule found first keeps its place.
     */
    static ZoneRule findBestEntry(ItemList<ZoneRule> rules, GroupWrapper dm, ReferencePair br, TimeSpan2 skew)
    {
        ZoneRule result = null;
        TimeSpan2 rdiff = TimeSpan2.MAX_VALUE.copy();

        // Time mode 0 maps to kind 2 and any other mode to kind 1, and this kind is used for both
        // dm's own moment and each rule's transition so they can be compared.
        long kind = dm.getTimeMode() == 0 ? 2 : 1;

        // Lower bound: a transition earlier than the border's key for this kind is not accepted.
        DateTime brval = kind == 2 ? br.getSecondKey() : br.getFirstKey().copy();

        DateTime fact = ZoneRuleParser.getTransition(dm, dm.getLevel(), skew.copy(), TimeSpan2.ZERO.copy(), kind).copy();

        // Year of the best transition so far; rules whose last year is below it are skipped, since
        // they cannot yield a later transition. Starting at -1 skips nothing.
        int er = -1;
        if (rules != null && rules.size() != 0)
        {
            for (int i = rules.size() - 1; i >= 0; i--)
            {
                ZoneRule ze = rules.get_Item(i);

                if (ze.getSpacingAfter() < er)
                {
                    continue;
                }

                int small;
                // A rule starting next year in January still applies to a December date of another time mode
                if (ze.getSpacingBefore() == dm.getLevel() + 1 && ze.getMonth() == 1 && dm.getMonth() == 12 && ze.getTimeMode() != dm.getTimeMode())
                {
                    small = ze.getSpacingBefore();
                }
                else if (ze.getSpacingBefore() <= dm.getLevel())
                {
                    // Clamps to dm's year when the rule runs past it: a rule spanning 2000 to 2010
                    // gives 2010 for a dm year of 2015 and 2005 for a dm year of 2005.
                    small = ze.getSpacingAfter() > dm.getLevel() ? dm.getLevel() : ze.getSpacingAfter();
                }
                else
                {
                    continue;
                }

                // For a December date and a January rule in the other time mode, the next year's
                // January transition is also a candidate, so a rule running from 2000 to 2010
                // gives 2006 for a December 2005 date.
                if (small == dm.getLevel() && small < ze.getSpacingAfter() && dm.getTimeMode() != ze.getTimeMode() && ze.getMonth() == 1 && dm.getMonth() == 12)
                {
                    small++;
                }

                // A same-mode rule whose month, or fixed day within the same month, comes later in
                // the year than dm has not yet fired in dm's year, so the previous year is tried
                // instead, and the rule is dropped when it only starts in dm's year.
                if (small == dm.getLevel() && ze.getTimeMode() == dm.getTimeMode() && (ze.getMonth() > dm.getMonth() ||
                        ze.getMonth() == dm.getMonth() && ze.getDayRule().getRuleType() == 0 && (dm.getDayRule().getRuleType() == 0) && (ze.getDayRule().getDay() > dm.getDayRule().getDay())))
                {
                    if (small > ze.getSpacingBefore())
                    {
                        small--;
                    }
                    else
                    {
                        continue;
                    }
                }

                for (int year = small; year >= ze.getSpacingBefore(); year--)
                {
                    // Years that fail the rule's day code filter are skipped without computing a
                    // transition.
                    if (!ZoneRuleParser.matchesDayCode(year, ze.getIndent()))

                    {
                        continue;
                    }

                    DateTime tval = new DateTime();

                    // When the rule's time mode does not match the target kind, the transition is
                    // shifted by the spacing computeEnd finds for the rule in force before it;
                    // when it matches, no extra shift is applied.
                    if ((ze.getTimeMode() == 0 && kind == 1) || (ze.getTimeMode() != 0 && kind == 2))
                    {
                        TimeSpan2 tsend = computeEnd(year, rules, ze, br, skew.copy()).copy();

                        ZoneRuleParser.getTransition(ze, year, skew.copy(), tsend.copy(), kind).copyTo(tval);
                    }
                    else
                    {
                        ZoneRuleParser.getTransition(ze, year, skew.copy(), TimeSpan2.ZERO.copy(), kind).copyTo(tval);
                    }

                    // Both sides of the comparisons below must carry the same kind, or comparing
                    // them would mix the two kinds.
                    Assertions.check(tval.getKind() == fact.getKind());

                    // A transition after dm's moment sends the walk back to an earlier year,
                    // unless the transition year is no longer after the rule's first year, in
                    // which case this rule has no usable year.
                    if (DateTime.greaterThan(tval, fact))
                    {
                        if (tval.getYear() > ze.getSpacingBefore())
                        {
                            continue;
                        }
                        else
                        {
                            break;
                        }
                    }

                    // Accepted only if the transition lies between the border key and dm's moment,
                    // both bounds included; the gap is dm's moment minus the transition.
                    if (DateTime.greaterThanOrEqual(tval, brval) && DateTime.greaterThanOrEqual(fact, tval))
                    {
                        TimeSpan2 dif = DateTime.difference(fact, tval).copy();

                        // Strict comparison, so a later rule in the scan replaces the current
                        // choice only with a smaller gap.
                        if (TimeSpan2.greaterThan(rdiff, dif))
                        {
                            result = ze;

                            dif.copyTo(rdiff);

                            er = tval.getYear();
                        }
                    }

                    // Only the latest day-code-matching year at or before dm is considered for
                    // each rule, whether or not it was accepted.
                    break;
                }


            }

            return result;
        }

        return null;
    }

    /**
     * Returns the spacing of the other rule whose transition most closely precedes srule's
     * transition in the given year, defaulting to the border's first interval. Each other rule
     * yields at most one candidate, its latest day-code-matching year not after year, and the
     * smallest gap between that transition and srule's wins; rules ending before the best year
     * found so far are skipped.
     */
    private static TimeSpan2 computeEnd(int year, ItemList<ZoneRule> rules, ZoneRule srule, ReferencePair brange, TimeSpan2 boffset)
    {
        int maxYear = -1;
        TimeSpan2 maxShift = TimeSpan2.MAX_VALUE.copy();

        TimeSpan2 siv = brange.getFirstIv().copy();

        for (int k = rules.size() - 1; k >= 0; k--)
        {
            // srule itself, rules that start after year and rules ending before the best year so
            // far cannot supply the preceding transition.
            if (rules.get_Item(k) == srule || rules.get_Item(k).getSpacingBefore() > year || rules.get_Item(k).getSpacingAfter() < maxYear)
            {
                continue;
            }

            int ri = rules.get_Item(k).getSpacingAfter() > year ? year : rules.get_Item(k).getSpacingAfter();

            // Same rule as in findBestEntry: a same-mode rule later in the year than srule has not
            // fired yet in this year, so its previous year is used, or it is skipped if it only
            // starts this year.
            if (ri == year && rules.get_Item(k).getTimeMode() == srule.getTimeMode() && (rules.get_Item(k).getMonth() > srule.getMonth() ||
                    rules.get_Item(k).getMonth() == srule.getMonth() && rules.get_Item(k).getDayRule().getRuleType() == 0 && (srule.getDayRule().getRuleType() == 0) && (rules.get_Item(k).getDayRule().getDay() > srule.getDayRule().getDay())))
            {
                if (ri > rules.get_Item(k).getSpacingBefore())
                {
                    ri--;
                }
                else
                {
                    continue;
                }
            }

            for (int i = ri; i >= rules.get_Item(k).getSpacingBefore(); i--)
            {
                if (!ZoneRuleParser.matchesDayCode(i, rules.get_Item(k).getIndent()))
                {
                    continue;
                }

                DateTime start = new DateTime();
                DateTime end = new DateTime();

                // Time mode 0 rules are evaluated as kind 2 and bounded by the border's second
                // key; other modes as kind 1 and bounded by the border's first key.
                if (rules.get_Item(k).getTimeMode() == 0)
                {
                    ZoneRuleParser.getTransition(rules.get_Item(k), i, boffset.copy(), TimeSpan2.ZERO.copy(), 2).copyTo(start);

                    // Once a candidate transition falls before the border, earlier years would
                    // fall further before it, so this rule is abandoned.
                    if (DateTime.greaterThan(brange.getSecondKey(), start))
                    {
                        break;
                    }

                    ZoneRuleParser.getTransition(srule, year, boffset.copy(), rules.get_Item(k).getSpacing().copy(), 2).copyTo(end);
                }
                else
                {
                    ZoneRuleParser.getTransition(rules.get_Item(k), i, boffset.copy(), TimeSpan2.ZERO.copy(), 1).copyTo(start);

                    if (DateTime.greaterThan(brange.getFirstKey(), start))
                    {
                        break;
                    }

                    ZoneRuleParser.getTransition(srule, year, boffset.copy(), rules.get_Item(k).getSpacing().copy(), 1).copyTo(end);
                }

                // A candidate after srule's transition does not precede it and the next earlier
                // year is tried.
                if (DateTime.greaterThan(start, end))
                {
                    continue;
                }

                // The gap from candidate to srule's transition; a start three months before the
                // end beats one seven months before it.
                TimeSpan2 shift = DateTime.difference(end, start).copy();

                if (TimeSpan2.greaterThan(maxShift, shift))
                {
                    rules.get_Item(k).getSpacing().copyTo(siv);
                    shift.copyTo(maxShift);
                    maxYear = start.getYear();
                }

                // Only the first usable year per rule is measured, which is its latest one.
                break;
            }
        }

        return siv;
    }

    /**
     * Builds the same key findRule builds inline: the year goes into level, time mode 2 for kind 1
     * and 0 otherwise, and a type 0 day rule holding day of week and day of month.
     */
    private GroupWrapper toDateKey(DateTime t)
    {
        boolean bias = t.getKind() == 1;

        GroupWrapper dm = new GroupWrapper();

        dm.setLevel(t.getYear());
        dm.setTimeOfDay(t.getTimeOfDay().copy());
        dm.setTimeMode(bias ? 2 : 0);
        dm.setMonth(t.getMonth());
        dm.setDayRule(new ComparisonCriterion(0,
                t.getDayOfWeek(), t.getDay()));

        return dm;
    }

    /**
     * Fills yearIndex for one year at most once, under a lock on yearIndex. The first pass
     * computes, for each overlapping entry with a zone-rule list, the kind 1 and kind 2
     * transitions of every zone rule in the surrounding years; the second pass adds fill pairs
     * that fall in the year. The pairs are deduplicated by first key, sorted with PairComparator
     * and stored.
     */
    private void loadYear(int year)
    {
        synchronized (yearIndex)
        {
            if (!yearIndex.containsKey(year))
            {
                // Keyed by each pair's first key, so two transitions at the same kind 1 moment are
                // stored once, the first found winning.
                BoundedMap<DateTime, ReferencePair> tlist = new BoundedMap<DateTime, ReferencePair>();

                // The list is inserted before any work, so a year without transitions is still
                // recorded and loadYear does not recompute it.
                yearIndex.addItem(year, new ItemList<ReferencePair>());

                for (int i = getRules().size() - 1; i >= 0; i--)
                {
                    RuleEntry fe = (RuleEntry) getRules().get_Item(i);

                    // An entry takes part if its border-to-fill span reaches the year by either
                    // its first keys or its second keys.
                    if ((fe.getBorder().getFirstKey().getYear() <= year && fe.getFill().getFirstKey().getYear() >= year) ||
                            (fe.getBorder().getSecondKey().getYear() <= year && fe.getFill().getSecondKey().getYear() >= year))

                    {
                        if (!FrameWalker.getZoneTable().containsKey(fe.getStyleName()))
                        {
                            continue;
                        }

                        ItemList<ZoneRule> rl = FrameWalker.getZoneTable().get_Item(fe.getStyleName());

                        for (ZoneRule rule : rl)
                        {
                            // Neighbouring years are included so transitions near the year edges are found
                            for (int y = year - 1; y <= year + 1; y++)
                            {
                                if (rule.getSpacingBefore() <= y && rule.getSpacingAfter() >= y && ZoneRuleParser.matchesDayCode(y, rule.getIndent()))
                                {
                                    // The spacing of the rule in force before this one is computed
                                    // per year, because it shifts this rule's transition
                                    // differently in each year.
                                    TimeSpan2 sz = computeEnd(y, rl, rule, fe.getBorder(), fe.getOrigin().copy()).copy();

                                    DateTime saux = ZoneRuleParser.getTransition(rule, y, fe.getOrigin().copy(), sz.copy(), 1).copy();

                                    DateTime eaux = ZoneRuleParser.getTransition(rule, y, fe.getOrigin().copy(), sz.copy(), 2).copy();

                                    ReferencePair pair = new ReferencePair(saux.copy(), eaux.copy(), fe.getOrigin().copy(), sz.copy());

                                    // Only pairs that pass isSubsetOf against the entry border and
                                    // isSupersetOf against the entry fill are kept.
                                    if (ReferencePair.isSubsetOf(pair, fe.getBorder())
                                            && ReferencePair.isSupersetOf(pair, fe.getFill())
                                            && !tlist.containsKey(pair.getFirstKey().copy()))
                                    {
                                        tlist.addItem(pair.getFirstKey().copy(), pair);
                                    }
                                }
                            }
                        }
                    }
                }

                // Each entry whose fill falls in this year adds its fill pair as a transition,
                // unless a pair with the same first key is already stored.
                for (int k = getRules().size() - 1; k >= 0; k--)
                {
                    RuleEntry fe = (RuleEntry) getRules().get_Item(k);

                    if ((fe.getFill().getFirstKey().getYear() == year
                            || fe.getFill().getSecondKey().getYear() == year)
                            && !tlist.containsKey(fe.getFill().getFirstKey().copy()))
                    {
                        tlist.addItem(fe.getFill().getFirstKey().copy(), fe.getFill());
                    }
                }

                ItemList<ReferencePair> sl = new ItemList<ReferencePair>();

                sl.addRange(tlist.getValues());

                // Sorting is what lets toEnd and toStart take the first pair later than their
                // input as the nearest transition.
                sl.sort(ReferencePair.PairComparator.getInstance());

                yearIndex.get_Item(year).addRange(sl);
            }
        }
    }

    /**
     * Returns the name field, which is null until setName is called.
     */
    @Override
    public String toString()
    {
        return name;
    }

    /**
     * Result of findRule: the covering rule entry, the offset in force and the matched zone rule's
     * font as the name.
     */
    static class RuleMatch extends CloneableBase
    {
        public RuleEntry rule;
        public TimeSpan2 offset = new TimeSpan2();
        public String name;

        /**
         * Copies this instance's fields into the argument, not the other way round; rule is shared
         * by reference and offset is written into the argument's own TimeSpan2 through copyTo.
         */
        public void copyFrom(RuleMatch value)
        {
            value.rule = rule;
            offset.copyTo(value.offset);
            value.name = name;
        }

        /**
         * Builds a fresh instance and fills it from this one, which is why callers of findRule
         * call copy on its result.
         */
        public RuleMatch copy()
        {
            RuleMatch value = new RuleMatch();
            copyFrom(value);
            return value;
        }

        @Override
        public Object clone()
        {
            return copy();
        }

        /**
         * Combines name, offset and rule with prime 31, matching the three fields sameAs compares,
         * so equal matches hash alike.
         */
        @Override

        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((name == null) ? 0 : name.hashCode());
            result = prime * result + ((offset == null) ? 0 : offset.hashCode());
            return prime * result + ((rule == null) ? 0 : rule.hashCode());
        }

        /**
         * Field-wise comparison through ObjectHelper.areEqual of rule, offset and name.
         */
        private boolean sameAs(RuleMatch other)
        {
            return ObjectHelper.areEqual(other.rule, rule)
                    && ObjectHelper.areEqual(other.offset, offset)
                    && ObjectHelper.areEqual(other.name, name);
        }

        /**
         * Returns false for null, true for the same instance, false for other types, and otherwise
         * compares fields through sameAs.
         */
        @Override

        public boolean equals(Object obj)
        {
            assert obj != null;
            if (ObjectHelper.referenceEquals(null, obj))
            {
                return false;
            }
            if (ObjectHelper.referenceEquals(this, obj))
            {
                return true;
            }
            if (!(obj instanceof RuleMatch))
            {
                return false;
            }
            return sameAs((RuleMatch) obj);
        }


        @Override
        public Object Clone()
        {
            return copy();
        }


        /**
         * Fills obj from this instance; obj must be a RuleMatch or the cast fails.
         */
        @Override
        public void CloneTo(Object obj)
        {
            copyFrom((RuleMatch) obj);
        }

    }

    /**
     * Result of resolveRange: the start and end of the span and the shift in force during it.
     */
    static class DateRange extends CloneableBase
    {
        public DateTime start = new DateTime();
        public DateTime end = new DateTime();
        public TimeSpan2 shift = new TimeSpan2();

        /**
         * Copies this instance's start, end and shift into the argument's own objects through
         * copyTo.
         */
        public void copyFrom(DateRange value)
        {
            start.copyTo(value.start);
            end.copyTo(value.end);
            shift.copyTo(value.shift);
        }

        public DateRange copy()
        {
            DateRange value = new DateRange();
            copyFrom(value);
            return value;
        }

        @Override
        public Object clone()
        {
            return copy();
        }

        /**
         * Combines end, shift and start with prime 31, the same fields sameAs compares.
         */
        @Override

        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((end == null) ? 0 : end.hashCode());
            result = prime * result + ((shift == null) ? 0 : shift.hashCode());
            return prime * result + ((start == null) ? 0 : start.hashCode());
        }

        private boolean sameAs(DateRange other)
        {
            return ObjectHelper.areEqual(other.start, start)
                    && ObjectHelper.areEqual(other.end, end)
                    && ObjectHelper.areEqual(other.shift, shift);
        }

        /**
         * Same order of checks as RuleMatch.equals: null, same instance, type, then field
         * comparison.
         */
        @Override

        public boolean equals(Object obj)
        {
            assert obj != null;
            if (ObjectHelper.referenceEquals(null, obj))
            {
                return false;
            }
            if (ObjectHelper.referenceEquals(this, obj))
            {
                return true;
            }
            if (!(obj instanceof DateRange))
            {
                return false;
            }
            return sameAs((DateRange) obj);
        }


        @Override
        public Object Clone()
        {
            return copy();
        }


        /**
         * Fills obj from this instance; obj must be a DateRange or the cast fails.
         */
        @Override
        public void CloneTo(Object obj)
        {
            copyFrom((DateRange) obj);
        }
    }

    /**
     * Returns null when the frame, its identifier or the identifier text is missing. Otherwise
     * returns the table FrameWalker finds or creates for the name, checking again under the lock,
     * and only when both lookups give null builds a new table with one entry spanning the minimum
     * to the maximum value. Every frame component becomes a ZoneRule in a list registered in the
     * zone table under that entry's style name.
     */
    public static PageSize2 createTable(PictureFrame frame)
    {
        if (frame == null)
        {
            return null;
        }

        if (frame.getIdentifier() == null)
        {
            return null;
        }

        if (StringHelper.isNullOrEmpty(frame.getIdentifier().getText()))
        {
            return null;
        }

        String tableName = frame.getIdentifier().getText();
        PageSize2 ft = FrameWalker.findZone(tableName);
        if (ft == null)
        {
            ft = FrameWalker.findZoneOrCreate(tableName);
        }

        if (ft != null)
        {
            return ft;
        }

        // The lookups are repeated inside the lock so a table produced between the first check and
        // taking the lock is returned.
        synchronized (lock)
        {
            if (ft == null)
            {
                ft = FrameWalker.findZone(tableName);
            }
            if (ft == null)
            {
                ft = FrameWalker.findZoneOrCreate(tableName);
            }

            if (ft != null)
            {
                return ft;
            }

            ft = new PageSize2();
            ft.setName(frame.getIdentifier().getText());

            RuleEntry te = new RuleEntry();

            // The single entry's border at the minimum and fill at the maximum make every time
            // fall inside it for findRule.
            ft.getRules().addItem(te);

            te.setStyleName(StringHelper.concatObjects(new Object[]{ft.getName(), "_", ByteSequence.generate()}));
            te.setBorder(new ReferencePair(DateTime.MIN_VALUE.copy().toUniversalTime(),
                    TimeSpan2.ZERO.copy(),
                    TimeSpan2.ZERO.copy()));
            te.setFill(new ReferencePair(DateTime.MAX_VALUE.copy().toUniversalTime(),
                    TimeSpan2.ZERO.copy(),
                    TimeSpan2.ZERO.copy()));

            ItemList<ZoneRule> rules = new ItemList<ZoneRule>();

            // Registering under the entry's style name is what links this table to its zone rules:
            // findRule, resolveRange and loadYear look the list up by that name, and the ZoneRule
            // objects are added to this same list below.
            FrameWalker.getZoneTable().addItem(te.getStyleName(), rules);

            ItemList<SortableItem> starts = new ItemList<SortableItem>();
            ItemList<SortableItem> ends = new ItemList<SortableItem>();
            ItemList<SortableItem> entries = new ItemList<SortableItem>();

            for (PropertyBase i : frame.getComponents())
            {
                SortableItem fi = (SortableItem) i;

                String opt = fi.getValue();
                // A null value is treated as empty so upper-casing and matching can run on every
                // component.
                if (opt == null)
                {
                    opt = StringHelper.empty;
                }
                switch (kindMatcher.indexOf(StringHelper.toUpper(opt)))
                {
                    case 0:
                        starts.addItem(fi);
                        break;
                    case 1:
                        ends.addItem(fi);
                        break;

                }

                // Every component goes into entries whatever its classification, so each one
                // becomes a ZoneRule below.
                entries.addItem(fi);
            }

            // Items without a start record sort first
            Comparison byOffsetComparer = new Comparison()
            {
                public int compareItems(SortableItem x, SortableItem y)
                {
                    if (x == null || x.getSecurityRecord() == null)
                    {
                        return y == null || y.getSecurityRecord() == null ? 0 : -1;
                    }
                    if (y == null || y.getSecurityRecord() == null)
                    {
                        return 1;
                    }

                    // Items are ordered by the date-time of their start record.
                    return x.getSecurityRecord().getDateValue().toDateTime().compareTo(y.getSecurityRecord().getDateValue().toDateTime().copy());
                }

                @Override
                public int invoke(Object x, Object y)
                {
                    return compareItems((SortableItem) x, (SortableItem) y);
                }
            };

            starts.sortWith(byOffsetComparer);
            ends.sortWith(byOffsetComparer);
            entries.sortWith(byOffsetComparer);

            // The current time, converted with toUniversalTime, is compared with start item bounds
            // below.
            DateTime currentTime = DateTime.getNow().toUniversalTime().copy();

            SortableItem selected = null;

            for (SortableItem i : starts)
            {
                if (selected == null)
                {
                    selected = i;
                }
                else
                {
                    DateTime astart = selected.getSecurityRecord() == null
                            ?
                            DateTime.MIN_VALUE.copy().toUniversalTime()
                            :
                            selected.getSecurityRecord().getDateValue().toDateTime().copy();

                    // A start that is not already kind 1 is moved back by the item's size offset
                    // and re-tagged as kind 1, so 09:00 with a 2h offset becomes 07:00.
                    if (astart.getKind() != 1)
                    {
                        DateTime.subtract(astart, selected.getSizeRecord() == null ?
                                TimeSpan2.ZERO.copy()
                                :
                                TimeOffset.toTicks(selected.getSizeRecord().getRawValue())).copyTo(astart);

                        DateTime.specifyKind(astart.copy(), 1).copyTo(astart);
                    }

                    DateTime bstart = i.getSecurityRecord() == null
                            ?
                            DateTime.MAX_VALUE.copy().toUniversalTime()
                            :
                            i.getSecurityRecord().getDateValue().toDateTime().copy();

                    if (bstart.getKind() != 1)
                    {
                        DateTime.subtract(bstart, i.getSizeRecord() == null ?
                                TimeSpan2.ZERO.copy()
                                :
                                TimeOffset.toTicks(i.getSizeRecord().getRawValue())).copyTo(bstart);

                        DateTime.specifyKind(bstart.copy(), 1).copyTo(bstart);

                    }

                    // The loop stops once the current time falls within [astart, bstart).
                    if (DateTime.greaterThanOrEqual(currentTime, astart) && DateTime.lessThan(currentTime, bstart))
                    {
                        break;
                    }
                }
            }

            // The entry origin is the selected start item's offset, or zero when there is no
            // selected item or it has no size record; every rule spacing below is measured
            // relative to it.
            te.setOrigin(selected == null || selected.getSizeRecord() == null ?
                    TimeSpan2.ZERO.copy()
                    :
                    TimeOffset.toTicks(selected.getSizeRecord().getRawValue()).copy());

            for (SortableItem i : entries)
            {
                ZoneRule r = new ZoneRule();

                // Adding to the list registered in the zone table makes the rule visible to
                // lookups by the entry's style name.
                rules.addItem(r);

                if (i.getSecurityRecord() != null)
                {
                    DateTime dw = i.getSecurityRecord().getDateValue().toDateTime().copy();

                    // Time of day is the start minus its date part, so a start at 14:30 gives
                    // 14h30m, while the full start is kept as the rule's borders.
                    r.setTimeOfDay(DateTime.difference(dw, dw.getDate()).copy());
                    r.setBorders(dw.copy());
                }

                CharClassifier tp = (CharClassifier) i.getParameter(AttributeBase.RULE);
                if (tp != null)
                {
                    // Month, weekday and month day are only taken when the spec lists exactly one
                    // of each; otherwise they stay 0 or null.
                    int _month = tp.getSpec().getMonths().size() == 1 ? tp.getSpec().getMonths().get_Item(0) : 0;
                    RunHandler weekDay = tp.getSpec().getWeekDays().size() == 1 ?
                            tp.getSpec().getWeekDays().get_Item(0) : null;
                    int day = tp.getSpec().getMonthDays().size() == 1 ? tp.getSpec().getMonthDays().get_Item(0) : 0;

                    r.setMonth(_month);

                    // A fixed month day takes precedence and gives a type 0 rule; otherwise a
                    // single weekday gives a type 2 rule with its ordinal and level; with neither
                    // the rule keeps its default day rule.
                    if (day > 0)
                    {
                        r.setDayRule(new ComparisonCriterion(0,
                                0, day));
                    }
                    else if (weekDay != null)
                    {
                        r.setDayRule(new ComparisonCriterion(2, weekDay.toShortOrdinal(), weekDay.getLevel()));
                    }
                }

                if (i.getSizeRecord() != null)
                {
                    // Spacing is relative to the origin: an item offset of 3h with an origin of 2h
                    // gives 1h, and findRule later adds origin and spacing back together.
                    r.setSpacing(TimeSpan2.subtract(TimeOffset.toTicks(i.getSizeRecord().getRawValue()).copy(), te.getOrigin()).copy());
                }
                if (!StringHelper.isNullOrEmpty(i.getValue()))
                {
                    // The font is the value's first character upper-cased, which findRule then
                    // reports as the match name.
                    r.setFont(StringHelper.toUpper(CharCategory.toStringChar(i.getValue().charAt(0))));
                }

                r.setTimeMode(0);
                r.setIndent(0);

                // The rule spans the full year range from the minimum to the maximum, so every
                // year-range filter in findBestEntry, computeEnd and loadYear admits it.
                r.setSpacingAfter(DateTime.MAX_VALUE.copy().getYear());
                r.setSpacingBefore(DateTime.MIN_VALUE.copy().getYear());
            }

            return ft;
        }
    }
}
