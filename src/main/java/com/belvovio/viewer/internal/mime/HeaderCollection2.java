/*
 * Stores header parameters keyed by lowercase name, beside a list of the names in their original
 * spelling, and fills both by parsing "; name=value" runs out of a header value. Lookups and
 * removals lowercase the name for the map, while the name list is matched exactly as given. Every
 * setHeader and removeHeader call sets the modified flag, and both throw when the collection is
 * read-only. parseHeaderLine stores each parameter through setHeader, so the same rules apply to
 * parsed values.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.array.exceptions.FormatException2;
import com.belvovio.viewer.internal.mime.array.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.mime.array.util.collections4.BoundedMap;
import com.belvovio.viewer.internal.mime.array.util.collections4.ItemList;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

/**
 * Provides a collection of header name/value pairs.
 */
public class HeaderCollection2
{
    /**
     * Names as first passed to setHeader, in insertion order; compared case-sensitively, so
     * "Charset" and "charset" make two entries here.
     */
    private ItemList<String> headerNames = new ItemList<String>();
    /**
     * Maps each lowercased name to its latest value, so a later set under any spelling overwrites
     * the earlier one.
     */
    private final BoundedMap<String, String> headers = new BoundedMap<String, String>();
    private boolean modified;
    private boolean readOnly;

    HeaderCollection2()
    {
    }

    /**
     * Checks the key exactly as passed, without the lowercasing that getHeader applies, so a
     * mixed-case name does not match a stored key.
     */
    public final boolean containsHeader(String name)
    {
        return this.headers.containsKey(name);
    }

    public final String getHeader(String name)
    {
        name = StringHelper.toLower(name);
        if (!this.headers.containsKey(name))
        {
            // An absent header yields null rather than an exception.
            return null;
        }
        else
        {
            return this.headers.get_Item(name);
        }
    }

    public final void setHeader(String name, String value)
    {
        if (this.readOnly)
        {
            throw new InvalidOperationException2("The collection is read-only.");
        }

        // The list check uses the name before lowercasing, keeping its original spelling.
        if (!this.headerNames.containsItem(name))
        {
            this.headerNames.addItem(name);
        }

        name = StringHelper.toLower(name);
        this.headers.set_Item(name, value);
        this.setModified(true);
    }

    final boolean isModified()
    {
        return this.modified;
    }

    final void setModified(boolean value)
    {
        this.modified = value;
    }

    ItemList<String> getHeaderNames()
    {
        return this.headerNames;
    }

    /// <summary>Removes all the occurrences of the header specified in <b>headerName</b>, or does nothing
    /// if the header specified in <b>headerName</b> was not found in the collection.</summary>
    /// <param name="headerName">The header which occurences have to be removed.</param>
    public final void removeHeader(String headerName)
    {
        if (this.readOnly)
        {
            throw new InvalidOperationException2("The collection is read-only.");
        }

        // The map entry is found by lowercase key, but the list entry only under the exact
        // spelling given.
        this.headers.removeItemByKey(StringHelper.toLower(headerName));
        this.headerNames.removeItem(headerName);
        this.setModified(true);
    }

    /// <summary>Parses "; name=value" parameters of a header value, starting at <b>startPos</b>,
    /// and stores each of them in this collection.</summary>
    final void parseHeaderLine(String value, int startPos)
    {
        // Each pass reads one parameter and moves startPos past it; the loop ends when no further
        // semicolon or equals sign is found or the text runs out.
        while (true)
        {
            // A one-element array lets the SwitchFill helpers hand back the advanced position
            // along with their boolean or string result.
            int[] position = {startPos};
            boolean failed = !SwitchFill.skipCommentsAndSpace(value, position, false);
            int current = position[0];
            if (failed)
            {
                return;
            }

            int separatorPos = StringHelper.indexOf(value, ';', current);
            if (separatorPos >= 0)
            {
                // skip a run of spaces and semicolons, stopping at the last semicolon
                for (int i = separatorPos; i < value.length(); i++)
                {
                    if (value.charAt(i) != ' ')
                    {
                        if (value.charAt(i) != ';')
                        {
                            break;
                        }

                        separatorPos = i;
                    }
                }
            }

            if (separatorPos < 0)
            {
                return;
            }

            separatorPos++;
            // A semicolon at the very end carries no parameter.
            if (separatorPos >= value.length())
            {
                return;
            }

            position[0] = separatorPos;
            String name = SwitchFill.parseMailboxIfValid(value, position, null);
            int nameEnd = position[0];
            // A semicolon followed by text that yields no name is a format error rather than a
            // silent stop.
            if (StringHelper.isNullOrEmpty(name))
            {
                throw new FormatException2("An invalid character was found in header value.");
            }

            // A name with no equals sign after it ends parsing without being stored.
            int equalsPos = StringHelper.indexOf(value, '=', nameEnd);
            if (equalsPos < 0)
            {
                return;
            }

            equalsPos++;
            if (equalsPos >= value.length())
            {
                return;
            }

            position[0] = equalsPos;
            // Unlike the check at the top of the loop, failing here throws, since an equals sign
            // has been seen and a value is required.
            failed = !SwitchFill.skipCommentsAndSpace(value, position, false);
            int valueStart = position[0];
            if (failed)
            {
                throw new FormatException2("An invalid character was found in header value.");
            }

            String headerValue;
            // A quoted value runs to the next double quote, or to the end of the text if there is
            // none.
            if (value.charAt(valueStart) == '"')
            {
                int quotedStart = valueStart + 1;
                startPos = StringHelper.indexOf(value, '"', quotedStart);
                if (startPos < 0)
                {
                    startPos = value.length();
                }

                // Only tab, carriage return and line feed are trimmed; spaces inside the quotes
                // are kept.
                headerValue = StringHelper.trimChars(
                        StringHelper.substring(value, quotedStart, startPos - quotedStart),
                        (char) 9,
                        (char) 13,
                        (char) 10);
                // Moves past the closing quote so the next pass searches for a semicolon after it.
                startPos++;
            }
            else
            {
                // The value ends at the next semicolon, which is left at startPos for the next
                // pass. Example: for text/plain; charset=utf-8; name=x parsed from 10, utf-8 is
                // taken from 20 with length 5 and the next pass starts at 25.
                startPos = StringHelper.indexOf(value, ';', valueStart);
                if (startPos < 0)
                {
                    startPos = value.length();
                }

                headerValue = StringHelper.trimChars(
                        StringHelper.substring(value, valueStart, startPos - valueStart),
                        (char) 9,
                        (char) 13,
                        (char) 10);
            }

            // Going through setHeader means a repeated parameter name replaces the earlier value
            // and a read-only collection throws.
            this.setHeader(name, headerValue);
        }
    }
}
