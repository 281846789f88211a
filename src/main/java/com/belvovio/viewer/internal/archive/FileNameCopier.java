package com.belvovio.viewer.internal.archive;

import com.belvovio.viewer.internal.core.platform.spreadsheet.system.lang.ValueConverter;
import com.belvovio.viewer.internal.core.platform.spreadsheet.system.lang.StringUtils;
import com.belvovio.viewer.internal.codec.regex.RegexMatch;
import com.belvovio.viewer.internal.codec.regex.RegexSplitter;

// Build a name that does not collide with existing entries.
public class FileNameCopier
{
    /**
     * Matches a trailing " (copy N)", with the digits of N in group 1.
     */
    private static RegexSplitter copyPattern = new RegexSplitter(" \\(copy (\\d+)\\)$");

    /**
     * This counter is static and never reset here, so it counts calls across the whole process and
     * not per base name.
     */
    private static int copyCounter = 0; // number of names built so far

    /// <summary>
    /// Build a name that does not collide with existing entries.
    /// </summary>
    /// <param name="base">the name to build from</param>
    /// <returns>the new name</returns>
    public static String makeCopyName(String base)
    {
        RegexMatch match;
        int copyNumber;
        int extPos;
        int nameOffset;
        String name;
        String ext;

        synchronized (FileNameCopier.class)
        {
            // The counter wraps back to zero instead of overflowing, so this check does not throw.
            copyCounter = (copyCounter == Integer.MAX_VALUE) ? 0 : copyCounter + 1;
            if (copyCounter < 0)
            {
                throw new NumberFormatException("overflow while creating filename");
            }
        }

        name = base;
        nameOffset = 0;
        copyNumber = 1;

        // separate the name
        extPos = base.lastIndexOf(".");

        if (extPos == -1)
        {
            // no extension
            match = copyPattern.match(base);

            if (match.isFound())
            {
                // "report (copy 2)" becomes "report (copy 3)".
                nameOffset = match.getStart();
                name = name.substring(0, nameOffset) +
                        StringUtils.format(" (copy {0})", new Object[] { (copyNumber = ValueConverter.parseInt(match.getGroups().get(1).getValue()) + 1) });
            }
            else
            {
                name = name + StringUtils.format(" (copy {0})", new Object[] { copyNumber });
            }
        }
        else
        {
            ext = name.substring(extPos);
            // A leading dot leaves an empty name: ".env" becomes " (copy 1).env".
            name = name.substring(0, extPos);

            match = copyPattern.match(name);

            if (match.isFound())
            {
                // "report (copy 2).txt" becomes "report (copy 3).txt", and "report.txt" becomes
                // "report (copy 1).txt".
                nameOffset = match.getStart();
                name = name.substring(0, nameOffset) +
                        StringUtils.format(" (copy {0})", new Object[] { (copyNumber = ValueConverter.parseInt(match.getGroups().get(1).getValue()) + 1) }) + ext;
            }
            else
            {
                name = name + StringUtils.format(" (copy {0})", new Object[] { copyNumber }) + ext;
            }
        }

        return name;
    }
}
