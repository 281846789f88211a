/*
 * Serves a TextProvider from FieldArguments by fixed argument position. Text comes from argument
 * 0, label from 1 and summary from 2, each read with both flags false. The format range is
 * argument 0 and the layout range is argument 2, so text and range reads share positions 0 and 2.
 */
package com.belvovio.viewer.internal.layout7;

final class ContentAdapter implements TextProvider
{
	private FieldArguments source;

	ContentAdapter(FieldArguments source)
	{
		this.source = source;
	}

	@Override
	public final String readText()
	{
		FieldArguments args = source;
		boolean flag = false;
		int index = 0;
		FieldArguments args1 = args;
		return args
				.getArgumentText(index, flag,
						false);
	}

	@Override
	public final ContentRange readFormat()
	{
		return source.getArgumentRange(0);
	}

	@Override
	public final String readLabel()
	{
		FieldArguments args = source;
		boolean flag = false;
		int index = 1;
		FieldArguments args1 = args;
		return args
				.getArgumentText(index, flag,
						false);
	}

	@Override
	public final String readSummary()
	{
		FieldArguments args = source;
		boolean flag = false;
		int index = 2;
		FieldArguments args1 = args;
		return args
				.getArgumentText(index, flag,
						false);
	}

	@Override
	public final ContentRange readLayout()
	{
		return source.getArgumentRange(2);
	}
}
