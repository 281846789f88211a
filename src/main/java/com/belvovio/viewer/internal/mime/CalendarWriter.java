/*
 * Renders a Calendar as a nested block of text between braces. writeCalendar gives writeNested an
 * opening token, a closing "}" and a callback. The opening token is a bare "{" when the name is
 * null or empty, and otherwise the name formatted into a pattern. writeNested invokes the callback
 * with a depth. The callback writes a kind parameter and then one entry for each calendar field
 * that is not empty. format runs all of this with a fresh builder, zero spaces and no name, and
 * returns the text.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.converters.email.mime.runtime.Action;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

/*internal*/ class CalendarWriter extends ValueWriter
{
    public final void writeCalendar(StringBuilderWrapper builder, int spaces, boolean skipKeyword, final String name, final Calendar calendar)
    {
        // The callback takes its depth from writeNested and does not use spaces, so the entries
        // follow whatever depth writeNested supplies.
        writeNested(builder, spaces, skipKeyword, StringHelper.isNullOrEmpty(name) ? "{" : StringHelper.format(XorStrings.decode(new byte[] {}), new Object[] { name }), "}", new Action<Integer>()
        {
            @Override
            public void invoke(Integer depth)
            {
                // The kind parameter is written every time, so even a calendar with every field
                // empty gives a block that holds this parameter.
                CalendarWriter.this.writeParameter(builder, depth.intValue(), false, XorStrings.decode(new byte[] {}), Calendar.CALENDAR_KIND);
                // Each field is skipped when it is null or empty, so an absent field leaves no
                // entry; the id is the only entry written with an empty key.
                if (!StringHelper.isNullOrEmpty(calendar.getId()))
                {
                    CalendarWriter.this.writeEntry(builder, depth.intValue(), "", calendar.getId());
                }
                if (!StringHelper.isNullOrEmpty(calendar.getSummary()))
                {
                    CalendarWriter.this.writeEntry(builder, depth.intValue(), XorStrings.decode(new byte[] {}), calendar.getSummary());
                }
                if (!StringHelper.isNullOrEmpty(calendar.getDescription()))
                {
                    CalendarWriter.this.writeEntry(builder, depth.intValue(), XorStrings.decode(new byte[] {}), calendar.getDescription());
                }
                if (!StringHelper.isNullOrEmpty(calendar.getLocation()))
                {
                    CalendarWriter.this.writeEntry(builder, depth.intValue(), XorStrings.decode(new byte[] {}), calendar.getLocation());
                }
                if (!StringHelper.isNullOrEmpty(calendar.getTimeZone()))
                {
                    CalendarWriter.this.writeEntry(builder, depth.intValue(), XorStrings.decode(new byte[] {}), calendar.getTimeZone());
                }
            }
        });
    }

    public final String format(Calendar segment)
    {
        StringBuilderWrapper builder = new StringBuilderWrapper();
        // Passing null as the name selects the bare "{" opening.
        writeCalendar(builder, 0, false, null, segment);
        return builder.toString();
    }
}
