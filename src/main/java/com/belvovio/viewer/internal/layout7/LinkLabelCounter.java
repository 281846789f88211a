/*
 * Counts link-like constructs in each line read, adding them to a running total kept by the base
 * class. Inline links are counted at once. A reference to a label is counted at once if the
 * label's definition has already appeared. Otherwise the reference is held in a per-label pending
 * count until the definition arrives. State lasts across lines, so definitions may follow their
 * references.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;
import com.belvovio.viewer.internal.crypto.internal.Regex2;
import com.belvovio.viewer.internal.crypto.internal.RegexMatch;
import com.belvovio.viewer.internal.crypto.internal.StringIntMap;
import com.belvovio.viewer.internal.crypto.internal.StringUtil2;

import java.util.Iterator;

final class LinkLabelCounter extends CountedOperation
{
    @Override
    protected final boolean processImpl(LineReader reader)
    {
        int count = 0;
        Iterator iterator = this.linkPattern.matches(reader.getCurrentLine()).iterator();
        while (iterator.hasNext())
        {
            RegexMatch match;
            // A match ending in ")" is an inline link and is counted without any label
            // bookkeeping.
            if (StringUtil2.endsWith((match = (RegexMatch) iterator.next()).getValue(), ")", MatchOptions.ORDINAL)) count++; else
            {
                String label = extractLabel(match.getValue());
                int current = this.labelCounts.get(label);
                StringIntMap counts;
                String key;
                int value;
                // A match ending in ">" is a label definition. It marks the label as seen and
                // releases any pending references. The pending count is then set to 0, not
                // removed, so a second definition of the same label adds nothing. Example: two
                // earlier "[foo]" references give a pending count of 2, and "[foo]:<...>" then
                // adds 2.
                if (StringUtil2.endsWith(match.getValue(), ">", MatchOptions.ORDINAL))
                {
                    this.seenLabels.add(label);
                    if (StringIntMap.isMissing(current)) continue;
                    count += current;
                    counts = this.labelCounts;
                    key = label;
                    value = 0;
                }
                else
                {
                    // A reference whose label has already been defined counts at once. Otherwise
                    // its pending count grows from missing to 1, or from n to n + 1.
                    if (this.seenLabels.contains(label))
                    {
                        count++;
                        continue;
                    }
                    counts = this.labelCounts;
                    key = label;
                    value = StringIntMap.isMissing(current) ? 1 : current + 1;
                }
                counts.set(key, value);
            }
        }
        // Returns true only when this line added at least one link.
        this.setCount(this.getCount() + count);
        if (count > 0) return true;
        return false;
    }

    /**
     * Takes the text between the last '[' and the last ']', then trims and lowercases it. "[Text][
     * Ref ]" and "[ref]" therefore share the label "ref".
     */
    private static String extractLabel(String text)
    {
        int lastIndexOf = text.lastIndexOf(91);
        String label;
        return StringUtil2.toLowerInvariant(StringUtil2.trim(label = text.substring(lastIndexOf + 1, lastIndexOf + 1 + (text.lastIndexOf(93) - lastIndexOf - 1))));
    }

    @Override
    protected final int getUnit()
    {
        return 3;
    }

    @Override
    protected final int getType()
    {
        return 4;
    }

    private Regex2 linkPattern = new Regex2("\\[[^\\[\\]]+\\]\\([^\\(\\)]+\\) |  \r\n              (\\[[^\\[\\]]+\\]){1,2}(?!:) |\r\n              (\\[[^\\[\\]]+\\]):\\<.*\\>", 4);
    /**
     * Pending reference counts per label; these count only after a definition is seen.
     */
    private StringIntMap labelCounts = new StringIntMap();
    private NodeArrayList<String> seenLabels = new NodeArrayList<>();
}
