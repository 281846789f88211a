/*
 * Value converter that renders values as text through a swappable CellFormatter2 and reports an
 * integer kind code. format first tries to coerce the value to a String and falls back to
 * formatting it as a Cell4. The binding list gets its formatter from a constructor, or from
 * CellTextFormatter.getHandler when setCode runs.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.document.layout.runtime.arrays.Strings;
import com.belvovio.viewer.internal.reflection4.DelegateList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public final class FormattedValue2 extends ValueConverter3
{
	/**
	 * Instance initializers run before either constructor body, so formatter already holds a
	 * DelegatingFormatter over this list when replaceWith is first called.
	 */
	private final DelegateList<CellFormatter2> formatterBinding = new DelegateList<CellFormatter2>()
	{
		{
			formatter = new DelegatingFormatter(this);
		}
	};
	
	CellFormatter2 formatter;
	private int code;
	
	/**
	 * Assigns code directly after chaining, so the formatter that was passed in stays bound;
	 * setCode would replace it with the handler for the code.
	 */
	public FormattedValue2( String value, int quality, CellFormatter2 formatter, int format )
	{
		this(value, quality, formatter);
		code = format;
	}
	
	public FormattedValue2( String value, int quality, CellFormatter2 formatter )
	{
		super(value, quality);
		formatterBinding.replaceWith(formatter);
	}
	
	/**
	 * Never returns null: a missing formatter and a null result both yield Strings.EMPTY.
	 */
	public final String formatCell( Cell4 cell )
	{
		CellFormatter2 fmt = formatter;
		if (fmt != null)
		{
			String res = fmt.format(cell);
			if (res == null)
			{
				res = Strings.EMPTY;
			}
			return res;
		}
		return Strings.EMPTY;
	}
	
	@Override
	public int getKind()
	{
		return code;
	}
	
	public void setCode( int value )
	{
		this.code = value;
		formatterBinding.replaceWith(CellTextFormatter.getHandler(code));
	}
	
	@Override
	String format( Object value )
	{
		String res = TypeHelper.coerce(value, String.class);
		if (res == null)
		{
			res = formatCell(TypeHelper.coerce(value, Cell4.class));
		}
		return res;
	}
}
