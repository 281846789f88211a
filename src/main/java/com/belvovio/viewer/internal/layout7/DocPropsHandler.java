/*
 * Handles document-property elements while reading, choosing its work by the current node kind
 * from getDocument().getValue(). Kind 6 text is a statistic keyword followed by an integer. Kinds
 * 8 to 17 copy finished text into session settings. Kinds 112 and 113 feed the custom properties.
 * Kinds 18 to 20 are dates built from parts: beginElement zeroes the six fields, handleText fills
 * them one keyword at a time, and endElement turns them into a created, modified or printed date.
 * childFor returns this same handler for nested kinds, so the date fields persist across those
 * calls.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.crypto.internal.FixedDecimalFactory;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class DocPropsHandler extends ContextHandler
{
	/**
	 * Date parts collected between beginElement and endElement; a part that never appears stays 0.
	 */
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private int second;

	DocPropsHandler(Registrar host)
	{
		super(host);
	}

	@Override
	final void beginElement(ReadContext context)
	{
		// Only the date kinds reset state; other kinds keep nothing in this handler between calls.
		switch (getDocument().getValue())
		{
			case 18:
			case 19:
			case 20:
				year = 0;
				month = 0;
				day = 0;
				hour = 0;
				minute = 0;
				second = 0;
				break;

		}
	}

	@Override
	final void endElement()
	{
		switch (getDocument().getValue())
		{
			case 18:
				getSession().getSettings().buildStatisticsCreated(createDate());
				break;

			case 19:
				getSession().getSettings().buildStatisticsModified(createDate());
				break;

			case 20:
				getSession().getSettings().buildStatisticsPrinted(createDate());
				break;

		}
	}

	private FixedDecimal createDate()
	{
		// The six parts go to the factory exactly as read, with 0 for the last argument.
		return FixedDecimalFactory.create(year, month, day, hour, minute, second, 0);
	}

	@Override
	final void handleText(ReadContext context) throws Exception
	{
		// Any kind other than 6 or a date kind passes its text to finish.
		switch (getDocument().getValue())
		{
			case 6:
				readStatistic(context);
				break;

			case 18:
			case 19:
			case 20:
				readDatePart(context);
				break;

			default:
				finish(context);
				break;

		}
	}

	private void readStatistic(ReadContext context) throws Exception
	{
		// The keyword's position in statisticKeys selects the setter, e.g. "\nofpages" is index 2
		// and goes to setPages; date keywords (6 to 11) and unknown ones fall to finish.
		switch (statisticKeys.indexOf(context.readString()))
		{
			case 0:
				getSession().getSettings().setRevision(context.parseInt());
				break;

			case 1:
				getSession().getSettings().setEditTime(context.parseInt());
				break;

			case 2:
				getSession().getSettings().setPages(context.parseInt());
				break;

			case 3:
				getSession().getSettings().setWords(context.parseInt());
				break;

			case 4:
				getSession().getSettings().setChars(context.parseInt());
				break;

			case 5:
				getSession().getSettings().setCharsWithSpaces(context.parseInt());
				break;

			default:
				finish(context);
				break;

		}
	}

	private void readDatePart(ReadContext context) throws Exception
	{
		// Only positions 6 to 11 are accepted here, e.g. "\mo" is index 7 and sets month; anything
		// else is reported to the host.
		switch (statisticKeys.indexOf(context.readString()))
		{
			case 6:
				year = context.parseInt();
				break;

			case 7:
				month = context.parseInt();
				break;

			case 8:
				day = context.parseInt();
				break;

			case 9:
				hour = context.parseInt();
				break;

			case 10:
				minute = context.parseInt();
				break;

			case 11:
				second = context.parseInt();
				break;

			default:
				host.reportUnknown(context.readString());
				break;

		}
	}

	@Override
	final void endText(ReadContext context)
	{
		// Runs when a text run ends; kinds not listed below leave the settings unchanged.
		switch (getDocument().getValue())
		{
			case 8:
				getSession().getSettings().setTitle(context.getText());
				break;

			case 9:
				getSession().getSettings().setSubject(context.getText());
				break;

			case 10:
				getSession().getSettings().setAuthor(context.getText());
				break;

			case 11:
				getSession().getSettings().setCategory(context.getText());
				break;

			case 12:
				getSession().getSettings().setManager(context.getText());
				break;

			case 13:
				getSession().getSettings().setCompany(context.getText());
				break;

			case 14:
				getSession().getSettings().setHyperlinkBase(context.getText());
				break;

			case 15:
				getSession().getSettings().setContentStatus(context.getText());
				break;

			case 16:
				getSession().getSettings().setKeywords(context.getText());
				break;

			case 17:
				getSession().getSettings().setComments(context.getText());
				break;

			case 112:
				addCustomProperty(context.getText());
				break;

			case 113:
				NodeHelper.applyLanguage(context.getText(), getSession().getContext().customProps.getRaw());
				break;

		}
	}

	private void addCustomProperty(String text)
	{
		// Only the parsed name is added to the custom properties.
		CustomPropertyParser parser = new CustomPropertyParser(text);
		getSession().getContext().customProps.addCustom(parser.getName());
	}

	@Override
	final ContextHandler childFor(NodeKind elementType)
	{
		// Returning this keeps one handler for all listed kinds, which is what lets date parts
		// survive until endElement; other kinds get no child handler.
		switch (elementType.getValue())
		{
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 112:
			case 113:
				return this;

			default:
				return null;

		}
	}

	/**
	 * Positions matter: 0 to 5 are statistics and 6 to 11 are date parts, and both switches depend
	 * on this order.
	 */
	private static final NameIndex statisticKeys = new NameIndex("\\version", "\\edmins", "\\nofpages", "\\nofwords", "\\nofchars", "\\nofcharsws", "\\yr", "\\mo", "\\dy", "\\hr", "\\min", "\\sec");
}
