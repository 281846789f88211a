/*
 * Turns a font style description into an integer made of bit flags. parseStyles splits the text
 * into snippets and ORs together the value of each snippet. parseStyle looks each snippet up in
 * STYLE_VALUES and otherwise tries it as a LabelSize name, returning 0 when that parse fails.
 */
package com.belvovio.viewer.internal.core.runtime.lib.internal.fontstyle;

import com.belvovio.viewer.internal.core.runtime.lib.LabelSize;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.CharHelper;
import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.HashMap;

/**
 * Parser for the font style
 */
public final class StyleParser
{
    /**
     * Keys are matched exactly, including case. "Bold Italic" holds 3, the same as Bold 1 OR
     * Italic 2.
     */
    private static final HashMap<String, Integer> STYLE_VALUES = new HashMap<>( 10 );

    static
    {
        STYLE_VALUES.put( "Extra Bold", 1 );
        STYLE_VALUES.put( "Bold Italic", 3 );
        STYLE_VALUES.put( "Regular", 0 );
        STYLE_VALUES.put( "Bold", 1 );
        STYLE_VALUES.put( "Oblique", 2 );
        STYLE_VALUES.put( "Italic", 2 );
        STYLE_VALUES.put( "Normal", 0 );
        STYLE_VALUES.put( "Negreta", 1 );
        STYLE_VALUES.put( "Bol", 1 );
    }

    /**
     * Returns the shared map itself, so entries a caller adds or removes change what parseStyle
     * accepts.
     */
    public static HashMap<String, Integer> getStyleValues() {
        return STYLE_VALUES;
    }

    /**
     * Parses the font style string into integer value.
     *
     * @param style The style string.
     * @return The value of the font style.
     */
    public static int parseStyles( String style )
    {
        int style1 = 0;
        StringBuilder sb = new StringBuilder( style.length() );
        ObjectList<String> snippets = new ObjectList<>();
        int length = style.length();
        for ( int i = 0; i < length; i++ )
        {
            char ch = style.charAt( i );
            // A character for which isNone is true closes the current snippet, but only if that
            // snippet is non-empty. That character then becomes the first character of the next
            // snippet.
            if ( CharHelper.isNone( ch ) && sb.length() > 0 )
            {
                snippets.addItem( sb.toString() );
                sb = new StringBuilder( style.length() );
            }

            sb.append( ch );
        }

        // The last snippet is always added, so an empty input still yields one empty snippet.
        snippets.addItem( sb.toString() );

        int size = snippets.size();
        for ( int i = 0; i < size; i++ )
        {
            if ( i == 0 )
            {
                style1 = parseStyle( snippets.get_Item( i ) );
            }
            else
            {
                // Values are ORed together, so snippets worth 1 and 2 give 3.
                style1 |= parseStyle( snippets.get_Item( i ) );
            }
        }

        return style1;
    }

    /**
     * Parses style string into integer value.
     *
     * @param s Style string.
     * @return The parsed style.
     */
    public static int parseStyle( String s )
    {
        if ( STYLE_VALUES.containsKey( s ) )
        {
            return STYLE_VALUES.get( s );
        }

        try
        {
            // Any RuntimeException from this enum parse yields 0. A parsed value is narrowed from
            // long to int.
            return Long.valueOf( EnumBase.parse( LabelSize.class, s ) ).intValue();
        }
        catch ( RuntimeException e )
        {
            return 0;
        }
    }

    private StyleParser()
    {
    }
}
