/*
 * Builds process-wide time zone tables from a bundled archive and answers lookups by zone name. On
 * class load, every archive entry is parsed into the static maps, and then each zone table's rules
 * are linked in order so that every rule's start state comes from the previous rule's result.
 * findZone, findZoneWithFallback and resolveDefaultZone then search those maps. They try exact
 * keys first, then case-insensitive and '-'/'_' variants, then three alias tables. Misses on
 * direct keys are remembered in a cache.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.shaded.mail.mime.system.types.ChoiceMap;
import com.belvovio.viewer.internal.shaded.mail.mime.runtime.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.shaded.mail.mime.runtime.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.shaded.mail.mime.runtime.streams.LineReader;
import com.belvovio.viewer.internal.shaded.mail.mime.runtime.streams.SeekableStream;
import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.c.a.e.a.core.StringComparer;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.array.TimeSpan2;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.collections4.MapEntry;
import com.belvovio.viewer.internal.collections4.SortedList2;
import com.belvovio.viewer.internal.fileio.CultureNames;
import com.belvovio.viewer.internal.shaded.mail.mime.system.io.TextReader;
import java.util.Iterator;
import java.util.TimeZone;

class TimeZoneResolver
{
    /**
     * Returns the shared rule-list map that parseZoneLine fills and linkZoneRules reads, not a
     * copy of it.
     */
    static SortedList2<String, ItemList<ZoneRule>> getZoneTable()
    {
        return zoneTable;
    }
    
    /**
     * Maps a line's first token to index 0, 1 or 2 by its position among these three keywords;
     * parseZoneLine switches on that index and ignores any other token.
     */
    private static final ChoiceMap directiveKeywords = new ChoiceMap(
            XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}), 
            XorStrings.decode(new byte[]{})
    );
    
    /**
     * Records keys that findZoneByKey could not match even by its scan, so a repeated miss returns
     * null without scanning zoneByName again.
     */
    private static final LruCache<String, Boolean> missingZoneCache = new LruCache<String, Boolean>();

    private static final String zoneIdPrefix = XorStrings.decode(new byte[]{});
    private static final String zoneIdSuffix = XorStrings.decode(new byte[]{});

    private static final String fallbackZoneName = XorStrings.decode(new byte[]{});
    
    /**
     * Alias-to-zone pairs read from zone-line entries; findZone consults it when a name is not a
     * zone key.
     */
    private static final SortedList2<String, String> zoneAliases = new SortedList2<String, String>(
            StringComparer.getCulture()
    );
    /**
     * One NameTable per distinct first-token name, holding a location and name entries;
     * linkZoneRules copies descriptions and categories from it.
     */
    private static final ItemList<NameTable> zoneRules = new ItemList<NameTable>();
    private static final SortedList2<String, ItemList<ZoneRule>> zoneTable = new SortedList2<String, ItemList<ZoneRule>>(
            StringComparer.getCulture()
    );
    /**
     * The zone tables that all lookups return, keyed by table name with culture-aware comparison.
     */
    private static final SortedList2<String, DateRuleTable> zoneByName = new SortedList2<String, DateRuleTable>(
            StringComparer.getCulture()
    );
    /**
     * Keyed by the second token of each alias line and mapped to the first; findZoneWithFallback
     * tries it before fallbackZoneAliases.
     */
    private static final SortedList2<String, String> windowsZoneAliases = new SortedList2<String, String>(
            StringComparer.getCulture()
    );
    private static final SortedList2<String, String> fallbackZoneAliases = new SortedList2<String, String>(
            StringComparer.getCulture()
    );
    
    /**
     * This block sits below every static field, so the maps above are already constructed when it
     * runs. Loading must come before linking because linkZoneRules reads zoneRules, zoneTable and
     * zoneByName.
     */
    static
    {
        loadZoneFiles();
        linkZoneRules();
    }
    
    /**
     * Tries the equivalent time zone, then the default time zone, then an alias of the JVM default
     * id, then a fixed zone name; it throws if all four fail, so it never returns null.
     */
    public static DateRuleTable resolveDefaultZone()
    {
        DateRuleTable result = null;
        TimeZone tz = TimeZoneUtils.getEquivalentTimeZone();
        result = findZone(tz.getID());
        if (result == null)
        {
            tz = TimeZoneUtils.getDefaultTimeZone();
            result = findZone(tz.getID());
        }
        if (result == null)
        {
            String tzId = TimeZone.getDefault().getID();
            // Only ids with one of two fixed prefixes get the alias lookup, and it is
            // case-sensitive here because false is passed, unlike resolveAlias.
            if (tzId.startsWith(XorStrings.decode(new byte[]{})) || tzId.startsWith(XorStrings.decode(new byte[]{})))
            {
                if (tzId.startsWith(XorStrings.decode(new byte[]{})))
                    tzId = "(" + tzId;

                String _zoneName = lookupAlias(tzId, fallbackZoneAliases, false);
                if (!StringHelper.isNullOrEmpty(_zoneName))
                    result = findZone(_zoneName);
            }
        }
        if (result == null)
            result = findZoneWithFallback(XorStrings.decode(new byte[]{}), false);
        if (result == null)
        {
            // By this point tz holds getDefaultTimeZone's zone, because the first lookup failed;
            // its raw offset goes into the error message alongside the JVM default id.
            String offset = TimeSpan2.fromMillis(tz.getRawOffset()).toString();
            throw new ArgumentException2(StringHelper.format(
                    XorStrings.decode(new byte[]{}), new Object[] {offset,
                            TimeZone.getDefault().getID()}
            ));
        }
        return result;
    }
    
    /**
     * Opens the bundled archive and parses each entry in archive order. The entry's reader is
     * disposed after each entry and the archive stream is disposed at the end, even when a parser
     * throws.
     */
    private static void loadZoneFiles()
    {
        SeekableStream stream = ZoneResourceLoader.openZoneFile(ZoneResourceLoader.zoneDirectory);
        try
        {
            for (BinaryDocumentReader.ArchiveEntry entry : ZoneResourceLoader.readZoneEntries(stream))
            {
                LineReader reader = new LineReader(entry.getStream());
                try
                {
                    String entryName = entry.getName();
                    // An entry name with no culture prefix is a zone-line file whose name becomes
                    // the label. Other entries are sent by tag to one of four parsers, and entries
                    // with unknown tags are skipped.
                    if (StringHelper.isNullOrEmpty(CultureNames.getPrefix(entryName)))
                    {
                        parseZoneLine(reader, entryName);
                    }
                    else
                    {
                        if (StringHelper.compareWithCase(CultureNames.getTag(entryName),
                                XorStrings.decode(new byte[]{}), true) == 0)
                            parseZoneRules(reader);
                        else if (StringHelper.compareWithCase(CultureNames.getTag(entryName),
                                XorStrings.decode(new byte[]{}), true) == 0)
                            parseRuleSet(reader);
                        else if (StringHelper.compareWithCase(CultureNames.getTag(entryName),
                                XorStrings.decode(new byte[]{}), true) == 0)
                            parseWindowsAliases(reader);
                        else if (StringHelper.compareWithCase(CultureNames.getTag(entryName),
                                XorStrings.decode(new byte[]{}), true) == 0)
                            parseFallbackAliases(reader);
                    }
                }
                finally
                {
                    if (reader != null)
                        reader.dispose();
                }
            }
        }
        finally
        {
            if (stream != null)
                stream.dispose();
        }
    }
    
    /**
     * Reads one zone-line file. A keyword line either adds a rule, adds an alias or opens a new
     * table. While the last table line reports continuation, the following lines go to that table
     * instead of being matched against keywords.
     */
    private static void parseZoneLine(TextReader reader, String label)
    {
        if (reader == null)
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        boolean hasRules = false;
        DateRuleTable table = null;
        // Blank lines are counted too, so the order and index stored on rules and tables match
        // each line's physical position in the entry.
        int lineIndex = 0;
        String line;
        while ((line = reader.readLine()) != null)
        {
            lineIndex += 1;
            if (StringHelper.valueEquals(line, StringHelper.empty))
                continue;
            ItemList tokens = ZoneRuleParser.splitTokens(line, -1);
            if (tokens == null || tokens.size() == 0)
                continue;
            // hasRules stays true until parseRuleLine returns false, so continuation lines are
            // never checked against the keywords.
            if (hasRules)
            {
                // the parser may replace the table through the array slot
                DateRuleTable[] tableRef = new DateRuleTable[] {table};
                hasRules = ZoneRuleParser.parseRuleLine(tokens, tableRef, true);
                table = tableRef[0];
                continue;
            }
            switch (directiveKeywords.select((String) tokens.get_Item(0)))
            {
                case 0:
                    // A rule line must split into exactly ten tokens.
                    Assertions.check(tokens.size() == 10);
                    ZoneRule rule = ZoneRuleParser.parseRule(tokens);
                    rule.setLabel(label);
                    rule.setOrder(lineIndex);
                    // Rules are grouped into one list per rule name, and each new rule is appended
                    // to the end of its list.
                    if (!zoneTable.containsKey(rule.getName()))
                        zoneTable.addItem(rule.getName(), new ItemList());
                    zoneTable.get_Item(rule.getName()).addItem(rule);
                    break;
                case 1:
                    // An alias line must have exactly three tokens; the third becomes the key and
                    // the second the value.
                    Assertions.check(tokens.size() == 3);
                    ((SortedList2) zoneAliases).addItem(tokens.get_Item((2)), tokens.get_Item(1));
                    break;
                case 2:
                    DateRuleTable newTable = new DateRuleTable();
                    newTable.setLabel(label);
                    newTable.setIndex(lineIndex);
                    DateRuleTable[] newTableRef = new DateRuleTable[] {newTable};
                    // The returned flag tells whether the lines that follow belong to this table;
                    // the table is stored under the name parseRuleLine set on it.
                    hasRules = ZoneRuleParser.parseRuleLine(tokens, newTableRef, false);
                    table = newTableRef[0];
                    zoneByName.addItem(table.getName(), table);
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Each non-blank line splits into at most two tokens, a name and a location, and lines with
     * any other count are skipped. A repeated name only updates the location of the NameTable
     * already stored, found by a linear search.
     */
    private static void parseZoneRules(TextReader reader)
    {
        if (reader == null)
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        String line;
        while ((line = reader.readLine()) != null)
        {
            if (StringHelper.valueEquals(line, StringHelper.empty))
                continue;
            ItemList tokens = ZoneRuleParser.splitTokens(line, 2);
            if (tokens == null || tokens.size() != 2)
                continue;
            NameTable table = null;
            for (NameTable candidate : zoneRules)
            {
                if (StringHelper.valueEquals(candidate.getName(), (String) tokens.get_Item(0)))
                {
                    table = candidate;
                    break;
                }
            }
            if (table == null)
            {
                table = new NameTable((String) tokens.get_Item(0));
                table.setLocation((String) tokens.get_Item(1));
                zoneRules.addItem(table);
            }
            else
                table.setLocation((String) tokens.get_Item(1));
        }
    }
    
    /**
     * Each line splits into at most four tokens and needs at least three. The entry is added to
     * the NameTable for the first token, and that table is created if the name is new.
     */
    private static void parseRuleSet(TextReader reader)
    {
        if (reader == null)
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        String line;
        while ((line = reader.readLine()) != null)
        {
            if (StringHelper.valueEquals(line, StringHelper.empty))
                continue;
            ItemList tokens = ZoneRuleParser.splitTokens(line, 4);
            if (tokens == null || tokens.size() < 3)
                continue;
            NameTable table = null;
            for (NameTable candidate : zoneRules)
            {
                if (StringHelper.valueEquals(candidate.getName(), (String) tokens.get_Item(0)))
                {
                    table = candidate;
                    break;
                }
            }
            if (table == null)
            {
                table = new NameTable((String) tokens.get_Item(0));
                zoneRules.addItem(table);
            }
            // The third token is passed before the second, and a missing fourth token becomes an
            // empty string.
            table.addEntry(
                    (String) tokens.get_Item(2), (String) tokens.get_Item(1), tokens.size() > 3 ?
                            (String) tokens.get_Item(3) : StringHelper.empty
            );
        }
    }
    
    private static void parseWindowsAliases(TextReader reader)
    {
        if (reader == null)
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        String line;
        while ((line = reader.readLine()) != null)
        {
            if (StringHelper.valueEquals(line, StringHelper.empty))
                continue;
            ItemList tokens = ZoneRuleParser.splitTokens(line, 2);
            // For a duplicate second token the first line read wins, because later lines are
            // skipped by the containsKey check.
            if (tokens != null && tokens.size() >= 2)
                if (!((SortedList2) windowsZoneAliases).containsKey(tokens.get_Item(1)))
                    ((SortedList2) windowsZoneAliases).addItem(tokens.get_Item(1), tokens.get_Item(0));
        }
    }
    
    private static void parseFallbackAliases(TextReader reader)
    {
        if (reader == null)
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        String line;
        while ((line = reader.readLine()) != null)
        {
            if (StringHelper.valueEquals(line, StringHelper.empty))
                continue;
            ItemList tokens = ZoneRuleParser.splitTokens(line, 2);
            if (tokens != null && tokens.size() >= 2)
                if (!((SortedList2) fallbackZoneAliases).containsKey(tokens.get_Item(1)))
                    ((SortedList2) fallbackZoneAliases).addItem(tokens.get_Item(1), tokens.get_Item(0));
        }
    }
    
    /**
     * For each zone table, fills in its description and category from the first matching name
     * entry. It then walks the table's rules in order, setting each rule's border to the previous
     * rule's fill and computing a new fill from a running offset.
     */
    private static void linkZoneRules()
    {
        for (DateRuleTable table : zoneByName.getValues())
        {
            // PRIMARY is the border of the first rule; after each rule, localEra takes that rule's
            // fill.
            ReferencePair localEra = ReferencePair.PRIMARY;
            TimeSpan2 offset = TimeSpan2.ZERO.copyValue();
            // The search stops at the first name entry that sets a description, so earlier
            // NameTables take precedence over later ones.
            for (int i = 0; i < zoneRules.size() && StringHelper.isNullOrEmpty(
                    table.getDescription()); i++)
            {
                NameTable nameTable = zoneRules.get_Item(i);
                for (NameEntry entry : nameTable.getEntries())
                {
                    if (StringHelper.valueEquals(entry.name, table.getName()))
                    {
                        table.setDescription(entry.description);
                        table.setCategory(entry.category);
                        break;
                    }
                }
            }
            for (StyleDefinition rule : table.getRules())
            {
                // A style name that is neither "-" nor a known rule-set name is parsed as a
                // literal offset into the rule's bounds.
                if (!"-".equals(rule.getStyleName()) && !zoneTable.containsKey(rule.getStyleName()))
                {
                    rule.setBounds(ZoneRuleParser.parseOffset(rule.getStyleName()).copyValue());
                    if (StringHelper.contains(rule.getFontName(), "%"))
                    {
                        throw new ArgumentException2(
                                StringHelper.concatStrings(new String[] {
                                        XorStrings.decode(new byte[]{}), table.getName(),
                                        "(", table.getLabel(), ",", Int32.toStringDefault(table.getIndex()),
                                        ")"
                                }));
                    }
                }
                rule.setBorder(localEra.copy());
                // A rule without a pen gets SECONDARY as its fill, and the running offset is left
                // as it was.
                if (rule.getPen() == null)
                    rule.setFill(ReferencePair.SECONDARY.copy());
                else if ("-".equals(rule.getStyleName()))
                {
                    // For "-", ZERO.accumulate is called with the running offset before that
                    // offset is used for the fill.
                    TimeSpan2.ZERO.accumulate(offset);
                    rule.setFill(new ReferencePair(
                            ZoneRuleParser.adjustKind(
                                    rule.getPen(), rule.getPen().getKind(), rule.getOrigin().copyValue(),
                                    offset.copyValue(), 1l
                            ).getValue(), rule.getOrigin().copyValue(), offset.copyValue()
                    ));
                }
                else if (!zoneTable.containsKey(rule.getStyleName()))
                {
                    rule.setFill(new ReferencePair(
                            ZoneRuleParser.adjustKind(
                                    rule.getPen(), rule.getPen().getKind(), rule.getOrigin().copyValue(),
                                    rule.getBounds().copyValue(), 1l
                            ).getValue(), rule.getOrigin().copyValue(), rule.getBounds().copyValue()
                    ));
                    // For a literal offset, the fill uses the parsed bounds, and then the bounds
                    // are accumulated into the running offset for later rules.
                    rule.getBounds().accumulate(offset);
                }
                else
                {
                    // For a named rule set, picks the entry of that set that best matches this
                    // rule's pen, border and origin; if none matches, the running offset stays
                    // unchanged.
                    ZoneRule entry2 = DateRuleTable.findBestEntry(
                            zoneTable.get_Item(rule.getStyleName()), rule.getPen(), rule.getBorder(),
                            rule.getOrigin().copyValue()
                    );
                    if (entry2 != null)
                        entry2.getSpacing().accumulate(offset);
                    rule.setFill(new ReferencePair(
                            ZoneRuleParser.adjustKind(
                                    rule.getPen(), rule.getPen().getKind(), rule.getOrigin().copyValue(),
                                    offset.copyValue(), 1l
                            ).getValue(), rule.getOrigin().copyValue(), offset.copyValue()
                    ));
                }
                localEra = rule.getFill();
            }
        }
    }
    
    /**
     * Rejects a null or empty name. It tries the name as a zone key, then as a key under
     * zoneAliases, and returns null if both fail.
     */
    public static DateRuleTable findZone(String zoneName)
    {
        if (StringHelper.isNullOrEmpty(zoneName))
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        DateRuleTable result = findZoneByKey(zoneName);
        if (result == null)
        {
            String _zoneName = resolveAlias(zoneName, zoneAliases);
            if (!StringHelper.isNullOrEmpty(_zoneName))
                result = findZoneByKey(_zoneName);
        }
        return result;
    }

    public static DateRuleTable findZoneOrCreate(String zoneName)
    {
        return findZoneWithFallback(zoneName, true);
    }

    /**
     * Tries findZone, then the Windows alias table, then the fallback alias table. When
     * originalName is true and the zone found has another name, the result is wrapped so that it
     * carries the requested name.
     */
    public static DateRuleTable findZoneWithFallback(String zoneName, boolean originalName)
    {
        if (StringHelper.isNullOrEmpty(zoneName))
            throw new ArgumentException2("");
        DateRuleTable result = findZone(zoneName);
        if (result != null)
            return result;

        String _zoneName = resolveAlias(zoneName, windowsZoneAliases);
        if (!StringHelper.isNullOrEmpty(_zoneName))
            result = findZone(_zoneName);
        if (result == null)
        {
            _zoneName = resolveAlias(zoneName, fallbackZoneAliases);
            if (!StringHelper.isNullOrEmpty(_zoneName))
                result = findZone(_zoneName);
        }
        if (originalName && result != null &&
                !StringHelper.valueEquals(result.getName(), zoneName))
            result = new LabeledWrapper(result, zoneName);
        return result;
    }
    
    private static String resolveAlias(String alias, SortedList2<String, String> table)
    {
        return lookupAlias(alias, table, true);
    }
    
    /**
     * Tries an exact lookup first. Otherwise it scans the table in order for a key or value equal
     * to the alias, to the alias with a fixed substitution, or to the alias with every "-" made
     * "_". It returns the first matching entry's value, or null.
     */
    private static String lookupAlias(String alias, SortedList2<String, String> table, 
                                      boolean equalsIgnoreCase)
    {
        String[] _value = new String[] {null};
        boolean containsKey = table.tryGetValue(alias, _value);
        String result = _value[0];
        if (containsKey)
            return result;
        
        String value1 = StringHelper.replaceString(alias, XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
        String value2 = StringHelper.replaceString(alias, "-", "_");
        for (Iterator iterator = table.iterator(); iterator.hasNext();)
        {
            MapEntry entry = (MapEntry) iterator.next();
            String entryKey = (String) entry.getKey();
            String entryValue = (String) entry.getValue();
            
            if (StringUtils.matches(entryKey, alias, equalsIgnoreCase) || 
                    StringUtils.matches(entryKey, value1, equalsIgnoreCase) || 
                    StringUtils.matches(entryKey, value2, equalsIgnoreCase) || 
                    StringUtils.matches(entryValue, alias, equalsIgnoreCase) || 
                    StringUtils.matches(entryValue, value1, equalsIgnoreCase) || 
                    StringUtils.matches(entryValue, value2, equalsIgnoreCase)
            )
            {
                // A match on the value side returns that value itself, so a name that is already a
                // target resolves to itself.
                return entryValue;
            }
        }
        return null;
    }

    /**
     * A key missing from zoneByName is retried by a scan that ignores case and also accepts "-"
     * written as "_". For example, "Etc-Utc" matches a key "Etc_UTC". Only keys that fail the scan
     * as well are cached as misses.
     */
    private static DateRuleTable findZoneByKey(String key)
    {
        DateRuleTable[] _value = new DateRuleTable[] {null};
        boolean containsKey = zoneByName.tryGetValue(key, _value);
        DateRuleTable result = _value[0];
        if (containsKey)
            return result;
        Boolean _res = missingZoneCache.get(key);
        if (_res != null && (boolean)_res)
            return null;

        String underscored = StringHelper.replaceString(key, "-", "_");
        for (String candidate : zoneByName.getKeys())
        {
            if (StringUtils.equalsIgnoreCase(candidate, key) || 
                    StringUtils.equalsIgnoreCase(candidate, underscored))
            {
                result = zoneByName.get_Item(candidate);
                return result;
            }
        }
        missingZoneCache.put(key, true);
        return null;
    }
}
