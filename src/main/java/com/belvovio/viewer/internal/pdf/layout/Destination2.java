package com.belvovio.viewer.internal.pdf.layout;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Match2;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

/** 
 A text line holding a page number, a type and a name parsed from a string.
 
*/
public class Destination2 extends TextLine
{
    private String name;
    private short type;
    private int page;
    private static Regex2 regex = new Regex2("", 78);

    /** 
     Gets or sets the page number.
    */
    public int getPage()
    {
        return page;
    }
    public void setPage(int value)
    {
        page = value;
    }

    public short getType()
    {
        return type;
    }
    public void setType(short value)
    {
        type = value;
    }

    /** 
     Gets the name.
    */
    public String getName()
    {
        return name;
    }
    public void setName(String value)
    {
        name = value;
    }

    /** 
     Matches the specified string against the destination pattern.
     
     @param str The string to test.
     @return The match.
    */
    public static Match2 match(String str)
    {
        return regex.match(str);
    }

    /** 
     Tries to parse string as the destination; on success the matched part is removed from input[0].
     
     @param input The input.
     @return The parsed destination or null on failure.
    */
    public static Destination2 parse(String[] input)
    {
        Match2 m = match(input[0]);
        if (!m.isSuccess())
            return null;
        String prefix = "";
        GenericList<String> parts = new GenericList<String>();
        StringBuilder current = new StringBuilder();
        for (char b : input[0].toCharArray())
        {
            if (b == '\u0000' && !Character.isDigit((char) b))
                break;
            if (Character.isDigit((char) b))
                current.append((char) b);
            else if (b == '.')
            {
                if (StringHelper.isNullOrEmpty(prefix))
                    prefix = current.append('.').toString();
                else
                    parts.add(current.append('.').toString());
                current.setLength(0);
            }
            else
            {
                if (current.length() > 0)
                {
                    if (StringHelper.isNullOrEmpty(prefix))
                        prefix = current.toString();
                    else
                        parts.addItem(current.toString());
                }
                break;
            }
        }
        Destination2 dest = new Destination2();
        if (parts.size() == 0)
        {
            int[] temp_int0 = new int[] { 0 };
            if (!IntParser.tryParse(StringHelper.trimEnd(prefix, new char[] { }), temp_int0))
                return null;
            dest.setPage(temp_int0[0]);
            dest.setName("");
        }
        else
        {
            int[] temp_int1 = new int[] { 0 };
            if (!IntParser.tryParse(StringHelper.trimEnd(parts.get_Item(parts.size() - 1), new char[] { }), temp_int1))
                return null;
            dest.setPage(temp_int1[0]);
            TextBuilder name = new TextBuilder();
            name.append(prefix);
            for (int i = 0; i < parts.size() - 1; i++)
                name.append(parts.get_Item(i));
            name.append('\u0000');
            if (StringHelper.indexOf(parts.get_Item(parts.size() - 1), ".") != -1)
                name.append('.');
            dest.setName(name.toString());
        }

        input[0] = regex.replace(input[0], "");
        dest.setText(dest.getName().replace("", Integer.toString(dest.getPage())));
        return dest;
    }

    /** 
     Passes this instance to the specified visitor.
     
     @param visitor The visitor.
    */
    @Override
    public void accept(com.belvovio.viewer.internal.c.a.pd.internal.dom.Visitor visitor)
    {
        visitor.visit(this);
    }
}
