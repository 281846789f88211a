/*
 * Formats a function call as the stored name followed by the arguments in parentheses, joined by
 * commas without spaces.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.c.a.d.b.a.MessageFormatter;

class NamedFunction extends Formula {
    private String name = "";

    public NamedFunction(int dataType, String name) {
        super(dataType, 5);
        this.name = name;
    }

    @Override
    public String format(String... args) {
        // build the comma-separated argument list
        String arguments = "";
        // A comma follows each argument except the last, so args "1" and "2" give "1,2"; with no
        // args the list stays empty and the result is "NAME()".
        for (int index = 0; index < args.length; index++) {
            // format the value as an argument
            arguments +=
                    MessageFormatter.format("{0}{1}",
                            new Object[]{args[index], (index == args.length - 1) ? "" : ","});

        }

        return MessageFormatter.format("{0}({1})", new Object[]{getName(), arguments});
    }

    protected String getName() {
        return name;
    }
}
