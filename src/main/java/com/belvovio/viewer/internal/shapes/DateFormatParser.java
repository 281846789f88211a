/*
 * Expands one field code: s[0] holds the remaining input, which starts with a two-character code,
 * and the code's second character picks the value appended to the handler's pending text. Most
 * codes then move the handler to its parse state and cut the code from s[0], so the caller gets
 * the rest of the input back through the same array. Every path returns 1.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.office.spreadsheet.model.platform.system.ValueConverter;
import com.belvovio.viewer.internal.office.spreadsheet.model.platform.system.io.PathSeparators;

class DateFormatParser extends ExecutableCommand
{
	
	public DateFormatParser(PageRenderer cnv)
	{
		this.handler = cnv;
	}

	@Override
	public int execute(String[] s) throws Exception
	{
		// Input too short to hold a code is dropped entirely.
		if (s[0].length() < 2)
		{
			s[0] = "";
			return 1;
		}

		switch (s[0].charAt(1))
		{
			case 'D':
			{
				CalendarDate d = CalendarDate.now();
				this.handler.pendingArgs += this.handler.context.getDocument().getSettings().getCulture().formatDate(0x0e, d).getText();
				this.handler.currentState = this.handler.parseState;
				break;
			}

			case 'T':
			{
				CultureInfo2 tmpC = this.handler.context.getDocument().getSettings().getCulture();
				String f = tmpC.getPattern(21);
				// Cuts the pattern at its last colon, so a pattern such as HH:mm:ss keeps HH:mm.
				f = f.substring(0, 0+ f.lastIndexOf(":"));
				if (tmpC.getClockFormat().usesTwelveHourClock())
				{
					f = f + " AM/PM";
				}
				CalendarDate d = CalendarDate.now();
				this.handler.pendingArgs += tmpC.formatDate(f, d, true).getText();
				this.handler.currentState = this.handler.parseState;
				break;
			}

			case 'P':
			case 'N':
			{
				// skip the switch name
				int pos = 2;
				// initialize the page offset
				int iPage = 0;
				// check whether P or N is read
				int lPage = s[0].charAt(1) == 'P' ? this.handler.pageIndex : this.handler.pageCount;

				// A doubled sign such as ++ appends the page number followed by one sign character
				// and consumes all four characters.
				if (s[0].length() > pos + 1 && (s[0].charAt(pos) == '+' && s[0].charAt(pos + 1) == '+' || s[0].charAt(pos) == '-' && s[0].charAt(pos + 1) == '-'))
				{
					this.handler.pendingArgs += lPage + iPage;
					this.handler.pendingArgs += s[0].charAt(pos);
					this.handler.currentState = this.handler.parseState;
					s[0] = s[0].substring(pos + 2);

					return 1;
				}

				// check if a page offset follows the switch name
				if (s[0].length() > pos && (s[0].charAt(pos) == '+' || s[0].charAt(pos) == '-'))
				{
					pos++;
					if (s[0].length() > pos)
					{
						while (pos < s[0].length())
						{
							if (!Character.isDigit(s[0].charAt(pos)))
							{
								break;
							}
							else
							{
								pos++;
							}
						}

						// This is reached only when at least one digit followed the sign, and the
						// sign is parsed together with the digits: a code followed by +3 gives
						// iPage 3 and pos 4. A sign with no digits after it is still consumed.
						if (pos > 3)
						{
							iPage = ValueConverter.parseInt(s[0].substring(2, 2 + (pos - 2)), 7);
						}
					}
				}
				this.handler.pendingArgs += lPage + iPage;
				this.handler.currentState = this.handler.parseState;
				s[0] = s[0].substring(pos);

				return 1;
			}

			case 'A':
			{
				this.handler.pendingArgs += this.handler.context.getName();
				this.handler.currentState = this.handler.parseState;
				break;
			}

			case 'Z':
			{
				// A failure to read the path is ignored; the state still advances and the code is
				// still removed.
				try
				{
					this.handler.pendingArgs += this.handler.context.getDocument().getPath();
				}
				catch (Exception x)
				{
					// ignored
				}
				this.handler.currentState = this.handler.parseState;
				break;
			}

			case 'F':
			{
				try
				{
					this.handler.pendingArgs += PathSeparators.getFileName(this.handler.context.getDocument().getFileName());
				}
				catch (Exception x)
				{
					// ignored
				}
				this.handler.currentState = this.handler.parseState;
				break;
			}

			case 'G':
			{
				// Changes state without consuming the code, leaving s[0] for the next state to
				// read.
				this.handler.currentState = this.handler.minusState;
				return 1;
			}

			case '&':
			{
				this.handler.pendingArgs += "&";
				this.handler.currentState = this.handler.parseState;
				break;
			}

			default:
			{
				// An unknown code flushes any pending text, returns to the default state and
				// leaves s[0] unchanged.
				if (this.handler.pendingArgs != null && this.handler.pendingArgs.length() > 0)
				{
					this.handler.commitPending();
				}

				this.handler.currentState = this.handler.defaultState;

				return 1;
			}
		}

		// Get rid of the two characters that were read.
		s[0] = s[0].substring(2);

		return 1;
	}
}
