package com.belvovio.viewer.internal.properties;

import com.belvovio.viewer.internal.c.a.pd.internal.bindings.DefaultBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGStringList;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.SerializationContext;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/**
 * Represents a string-list used in animations.
 */
public class AnimatedStringList extends DefaultBlock
{
	private static final String COMMA_SEPARATOR = ", ";

	/**
	 * Space separation applies unless a constructor sets another type.
	 */
	private int separatorType = SeparatorType.SPACE;

	public AnimatedStringList( SVGElement element,
							   String attribute )
	{
		this( element, attribute, StringHelper.Empty );
	}

	public AnimatedStringList( SVGElement element,
							   String attribute,
							   String defaultValue )
	{
		super( element, attribute, defaultValue );
	}

	/**
	 * Initializes a new instance of the AnimatedStringList class.
	 *
	 * @param element
	 *            The element.
	 * @param attribute
	 *            The attribute to bind to.
	 * @param separatorType
	 *            The type of string, that the list will be divided in. If the
	 *            string is separated by a space, use SeparatorType.SPACE. If the
	 *            string is separated by a comma, use SeparatorType.COMMA.
	 */
	public AnimatedStringList( SVGElement element,
							   String attribute,
							   int separatorType )
	{
		this( element, attribute, separatorType, StringHelper.Empty );
	}

	/**
	 * Initializes a new instance of the AnimatedStringList class.
	 *
	 * @param element
	 *            The element.
	 * @param attribute
	 *            The attribute to bind to.
	 * @param separatorType
	 *            The type of string, that the list will be divided in. If the
	 *            string is separated by a space, use SeparatorType.SPACE. If the
	 *            string is separated by a comma, use SeparatorType.COMMA.
	 * @param defaultValue
	 *            The default value.
	 */
	public AnimatedStringList( SVGElement element,
							   String attribute,
							   int separatorType,
							   String defaultValue )
	{
		// During the super call this field still holds the int default 0, which equals SPACE. The
		// chosen type takes effect only after the base constructor returns.
		super( element, attribute, defaultValue );
		this.separatorType = separatorType;
	}

	/**
	 * Constructs and returns string-list instance, using a given string value.
	 *
	 * @param value
	 *            The string value.
	 * @return Returns string-list instance.
	 */
	public SVGStringList parseStringList( String value )
	{
		// A null input falls back to the default string before splitting.
		if ( value == null )
		{
			value = getDefaultString();
		}

		switch ( separatorType )
		{
		case SeparatorType.SPACE :
			// In space mode the text is split on the space character only and items are not
			// trimmed, so tabs and line breaks stay inside items.
			return new SVGStringList( new GenericList <String>( ArrayUtil.asList( StringHelper.split( value,
				new char[] { ' ' }, ( short ) 1 ) ) ) );
		// Any type other than SPACE is treated as comma-separated.
		default :
			// Trimming first lets a blank value give an empty list instead of one empty item.
			String valueWithoutBreaks = StringHelper.trim( value );

			GenericList<String> valuesGenericList = StringHelper.areEqual( valueWithoutBreaks,
				StringHelper.Empty ) ? new GenericList<String>() : new GenericList<String>(
					ArrayUtil.asList( StringHelper.splitByChar( valueWithoutBreaks, ',' ) ) );

			// Each item is trimmed, so "a, b ,c" gives "a", "b" and "c".
			for ( int index = 0; index < valuesGenericList.size(); index++ )
			{
				valuesGenericList.set_Item( index, StringHelper.trim( valuesGenericList.get_Item( index ) ) );
			}
			return new SVGStringList( valuesGenericList );
		}
	}

	/**
	 * Replaces all items.
	 *
	 * @param list
	 *            The list to use.
	 */
	protected void replaceItems( SVGStringList list )
	{
	    (( SVGStringList ) getValue()).clear();
	    // The held list is cleared and then refilled, so its object stays the same and its
	    // contents end up equal to the given list.
	    for ( String  item : list )
		{
			(( SVGStringList ) getValue()).appendItem( item );
		}
	}

	/**
	 * Creates and returns string-list.
	 *
	 * @param value
	 *            Array of values.
	 * @return Returns string-list.
	 */
	protected SVGStringList createStringList( GenericList<String> value )
	{
		return new SVGStringList( value );
	}

	/**
	 * Serializes the value of this attribute.
	 *
	 * @param document
	 *            The serialization context.
	 * @return Returns the serialized value.
	 */
	@Override
	protected String serialize( 	SerializationContext document )
	{
		// In comma mode the indent is set on a copy of the given context, so the caller's context
		// keeps its own indent afterwards.
		SerializationContext context = document.copy();
		if ( separatorType == SeparatorType.COMMA )
		{
			context.setIndent( ", " );
		}
		return super.serialize( context );
	}

	@SuppressWarnings( "unchecked" )
	@Override
	protected Object convertValue( Object value )
	{
		// The value must be a GenericList of strings; it is wrapped in a new SVGStringList.
		return createStringList( ( GenericList <String> ) value );
	}

	@Override
	public Object parseValue( String value )
	{
		return parseStringList( value );
	}

	@Override
	protected void updateValue( Object value )
	{
		// The value must be an SVGStringList. Its items replace the held list's items in place.
		replaceItems( ( SVGStringList ) value );
	}

	public static final class SeparatorType extends EnumBase
	{
		/**
		 * Divides a string into a list, at every space.
		 */
		public static final int SPACE = 0;
		/**
		 * Divides a string into a list, at every comma.
		 */
		public static final int COMMA = 1;

		static
		{
			// The registered names map "Space" to 0 and "Comma" to 1; these must stay equal to the
			// SPACE and COMMA constants.
			EnumBase.register( new EnumBase.EnumBuilder( SeparatorType.class, 	Integer.class )
			{
				{
					addConstant( "Space", 0L );
					addConstant( "Comma", 1L );
				}
			} );
		}

		/**
		 * The private constructor means the class only holds the int constants and is never
		 * instantiated.
		 */
		private SeparatorType()
		{}
	}
}
