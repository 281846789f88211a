package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.CharCategory;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.TimeZoneConverter;
import com.belvovio.viewer.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.regex2.Match2;
import com.belvovio.viewer.internal.regex2.Pattern2;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;
import com.belvovio.viewer.internal.thirdparty.email.mime.types.DateTime;
import com.belvovio.viewer.internal.array.EnumNames;
import com.belvovio.viewer.internal.array.TimeSpan2;
import com.belvovio.viewer.internal.thirdparty.email.mime.types.exceptions.FormatException2;

import java.util.TimeZone;

/*
	Parses and formats the elements of mail headers: addresses, phrases, quoted strings and dates.
 */
class MailHeaderParser {
	private static final byte[] tokenFlags =
		{};
	
	private static final String[] monthNames = new String[] {
		null, StringDecoder2.decode(new byte[] {}), StringDecoder2.decode(new byte[] {}), StringDecoder2.decode(new byte[] {}),
		StringDecoder2.decode(new byte[] {}), StringDecoder2.decode(new byte[] {}), StringDecoder2.decode(new byte[] {}), StringDecoder2.decode(new byte[] {}),
		StringDecoder2.decode(new byte[] {}), StringDecoder2.decode(new byte[] {}), StringDecoder2.decode(new byte[] {}), StringDecoder2.decode(new byte[] {}), StringDecoder2.decode(new byte[] {})
	};
	
	private static final String[] dayNames = new String[] {
		StringDecoder2.decode(new byte[] {}), StringDecoder2.decode(new byte[] {}), StringDecoder2.decode(new byte[] {}), StringDecoder2.decode(new byte[] {}), StringDecoder2.decode(new byte[] {}),
		StringDecoder2.decode(new byte[] {}), StringDecoder2.decode(new byte[] {})
	};
	
	static boolean isListSeparator(char c)
	{
		switch (c)
		{
			case ',':
			case ';':
				return true;
				
			default:
				return false;
		}
	}
	
	static boolean skipListSeparator(String input, int[] pos)
	{
		if (pos[0] < input.length())
		{
			switch (input.charAt(pos[0]))
			{
				case ',':
				case ';':
					pos[0]++;
					return true;
			}
		}
		return false;
	}
	
	/**
	 Consume whitespace and parenthesized comments; returns false if end of string reached.
	 
	 @param input	The input string.
	 @param pos	The position to start the parsing at. Upon success it will contain the index of the next token.
	 @return True if a token was found, false otherwise (end of string reached).
	 */
	static boolean skipToToken(String input, int[] pos)
	{
		return skipCommentsAndSpace(input, pos, true);
	}
	
	static boolean skipCommentsAndSpace(String input, int[] pos, boolean allowEscaping)
	{
		int commentLevel = 0;
		for (; pos[0] < input.length(); pos[0]++)
		{
			char c = input.charAt(pos[0]);
			if (c > 127)
			{
				if (!allowEscaping)
					throw new FormatException2(
						"An invalid character was found in the mail header."
					);
				else if (!isValidUtf8Char(c))
					throw new FormatException2(
						"An invalid character was found in the mail header."
					);
			}
			
			if (c == '\\' && commentLevel > 0)
			{
				pos[0] += 2;
			}
			else
			{
				switch (c)
				{
					case ' ':
					case '\t':
					case '\n':
					case '\r':
						continue;
						
					case '(':
						commentLevel++;
						continue;
						
					case ')':
						commentLevel--;
						continue;
				}
				
				if (commentLevel == 0)
					return true;
			}
		}
		return false;
	}
	
	/**
	 Consume spaces.
	 
	 @param input		The input string.
	 @param pos	The position to start the parsing at.
	 @return True if a token was found, false otherwise (end of string reached).
	 */
	static boolean skipSpaces(String input, int[] pos)
	{
		for (; pos[0] < input.length(); pos[0]++)
		{
			if (input.charAt(pos[0]) != ' ' && input.charAt(pos[0]) != '\t')
				return true;
		}
		return false;
	}
	
	static void validateHeaderName(String value)
	{
		int i = 0;
		for (; i < value.length(); i++)
		{
			if (value.charAt(i) > 0x80 || !isDelimiterChar(value.charAt(i)))
			{
				throw new FormatException2(
					"An invalid character was found in header name."
				);
			}
		}
		
		if (i == 0)
		{
			throw new FormatException2(
				"An invalid character was found in header name."
			);
		}
	}
	
	/** Parse a quoted string, appending it to output. The surrounding quotes are removed unless keepQuotes is set. */
	static void parseQuotedString(String value, int[] pos, StringBuilderWrapper output, boolean allowEscaping, boolean keepQuotes)
	{
		int start = pos[0];
		String regexPattern = StringDecoder2.decode(new byte[] {});
		try {
			// First try matching with the regular expression.
			if (allowEscaping)
			{
				Pattern2 rt = new Pattern2(regexPattern, 70);
				Match2 m = rt.match(value, pos[0]);
				if (m.success())
				{
					for (int i = m.getLength(); i > pos[0]; i--)
					{
						switch (value.charAt(i))
						{
							case '"':
								pos[0] = i;
								output.appendRange(value, start, ++pos[0] - start);
								return;
						}
					}
				}
			}
			
			// Otherwise scan for the closing quote.
			int max = StringHelper.lastIndexOf(value, "\"", (short) 4);
			if (max < 0)
				max = value.length() - 1;
			for (; max > pos[0]; max--)
			{
				if (value.charAt(max) == '"')
				{
					max++;
					break;
				}
			}
			
			if (value.charAt(pos[0]) == '"')
				output.appendRange(value, start, ++pos[0] - start);
			for (start = pos[0]; pos[0] < max; pos[0]++)
			{
				if (pos[0] > 0 && value.charAt(pos[0]) == '"' && value.charAt(pos[0] - 1) != '\\' && value.charAt(pos[0] - 1) != '"')
				{
					if ((pos[0] + 1 < value.length() && value.charAt(pos[0] + 1) != '@') || pos[0] + 1 == max)
					{
						output.appendRange(value, start, ++pos[0] - start);
						return;
					}
				}
				
				if (isFoldingAt(value, pos[0]))
				{
					pos[0] += 3; // Ignore the CRLF and move to the space.
				}
			}
			
			if (allowEscaping)
				throw new FormatException2("The mail header is malformed.");
			output.appendRange(value, start, pos[0] - start);
		} finally {
			if (!keepQuotes)
			{
				if (output.length() > 1 && output.charAt(0) == '\"')
					output.remove(0, 1); // Remove leading quote.
				if (output.length() > 1 && output.charAt(output.length() - 1) == '\"')
					output.remove(output.length() - 1, 1); // Remove trailing quote.
			}
		}
	}
	
	static String parsePhraseWord(String value, int[] pos, StringBuilderWrapper output, boolean allowEscaping)
	{
		int lastProcessed = pos[0];
		
		// Using a preexisting out variable to avoid the creation of a temporary string builder.
		// If none was provided we have to create a temporary one.
		boolean useOutString = output == null;
		output = useOutString ? new StringBuilderWrapper() : output;
		
		while (pos[0] < value.length())
		{
			if (value.charAt(pos[0]) == '\\')
			{
				// escaping found, remove this character.
				output.appendRange(value, lastProcessed, pos[0] - lastProcessed);
				// ignore the backslash and include the next.
				lastProcessed = ++pos[0];
			}
			else if (isFoldingAt(value, pos[0]))
			{
				pos[0] += 3; // Ignore the CRLF and move to the space.
			}
			else if (value.length() == pos[0] + 1 || value.charAt(pos[0] + 1) == '<')
			{
				// This is the last element in the list or the last atom before the address.
				// Strip off any trailing spaces.
				if (value.charAt(pos[0]) != ' ')
					output.appendRange(value, lastProcessed, pos[0] + 1 - lastProcessed);
				else
					output.appendRange(value, lastProcessed, pos[0] - lastProcessed);
				
				pos[0]++;
				return useOutString ? output.toString() : null;
			}
			
			pos[0]++;
		}
		
		throw new FormatException2("The mail header is malformed.");
	}
	
	static String parseMailboxIfValid(String value, int[] pos, StringBuilderWrapper out)
	{
		if (!skipCommentsAndSpace(value, pos, false))
			return null;
		
		return parseMonthName(value, pos, null);
	}
	
	/**
	 Parse a phrase: atoms, quoted strings and words separated by whitespace or comments.
	 
	 @param value		The input string.
	 @param pos		The position to start the parsing at. It will contain the index of the next token upon success.
	 @param out		Where the parsed text is appended. A new one is used if null.
	 @param throwExceptions	Whether to throw if nothing could be parsed.
	 @return The parsed string.
	 */
	static String parseAtomText(String value, int[] pos, StringBuilderWrapper out, boolean throwExceptions)
	{
		boolean outString = out == null;
		out = outString ? new StringBuilderWrapper() : out;
		int start;
		boolean addSpace = false;
		
		skipToToken(value, pos);
		start = pos[0];
		
		while (skipToToken(value, pos))
		{
			if (start == pos[0] && value.charAt(pos[0]) == '\"')
			{
				parseQuotedString(value, pos, out, throwExceptions, false);
				continue;
			}
			
			// Stop parsing for whatever character this is.
			if (!isAtomChar(value.charAt(pos[0])))
				break;
			
			// If the previous element (if any) had a trailing space (the atom ended there) add a space now.
			if (addSpace)
				out.appendChar(' ');
			
			// Or the we should stop reading on the next comma.
			int nextComma = StringHelper.indexOfCharFrom(value, ',', pos[0]);
			int max = nextComma == -1 ? value.length() - (pos[0] + 1) : nextComma - pos[0];
			int indexOfAngle = StringHelper.indexOfCharInRange(value, '<', pos[0], max);
			
			if (indexOfAngle != -1 || isEncodedWordAt(value, pos[0]))
			{
				parsePhraseWord(value, pos, out, throwExceptions);
			}
			else
			{
				parseAtom(value, pos, out, throwExceptions);
			}
			addSpace = true;
		}
		
		if (start == pos[0] && throwExceptions)
		{
			throw new FormatException2(
				"An invalid character was found in the mail header."
			);
		}
		
		return out.toString();
	}
	
	private static boolean isEncodedWordAt(String value, int offset)
	{
		if (offset < value.indexOf("=?"))
			return false;
		int encoderPos = value.indexOf("?=");
		if (encoderPos < 0)
			return false;
		if (offset > encoderPos) // We are after the value's end.
			return false;
		return true;
	}
	
	/**
	 Parse an atom.
	 
	 If the atom would start with '@' and allowFinalAt is false, nothing is consumed and null is returned.
	 
	 @param value	The input string.
	 @param pos		The position to start the parsing at. It will contain the index of the next token upon success.
	 @param out		Where the atom is appended. If null, the atom is returned instead.
	 @param allowFinalAt	If false, a leading '@' makes this method return null instead of throwing.
	 @return The atom if out is null, null otherwise.
	 */
	static String parseAtom(String value, int[] pos, StringBuilderWrapper out, boolean allowFinalAt)
	{
		int start = pos[0];
		String result;
		
		while (pos[0] < value.length())
		{
			if (value.charAt(pos[0]) > 0x80 && !isValidUtf8Char(value.charAt(pos[0])))
			{
				throw new FormatException2(
					"An invalid character was found in the mail header."
				);
			}
			else if (isAtomChar(value.charAt(pos[0])))
			{
				pos[0]++;
			}
			else if (pos[0] != start || value.charAt(pos[0]) == ' ')
			{
				result = StringHelper.substring(value, start, pos[0] - start);
				if (out == null)
					return result;
				out.append(result);
				return null;
			}
			else if (!allowFinalAt && value.charAt(pos[0]) == '@')
			{
				return null;
			}
			else
			{
				throw new FormatException2(
					"An invalid character was found in the mail header."
				);
			}
		}
		
		if (pos[0] == start)
		{
			throw new FormatException2(
				"An invalid character was found in the mail header."
			);
		}
		else
		{
			result = start == 0
				? value
				: StringHelper.substringFrom(value, start);
			if (out == null)
				return result;
			out.append(result);
			result = null;
		}
		return result;
	}
	
	static String readUntilAny(String input, int[] pos, StringBuilderWrapper output, char[] values)
	{
		for (; pos[0] < input.length(); pos[0]++)
		{
			char c = input.charAt(pos[0]);
			
			// See if we are out of the string.
			for (char v : values)
			{
				if (c == v)
				{
					return output.toString();
				}
			}
			
			// Append the character.
			output.appendChar(c);
		}
		return output.toString();
	}
	
	static String parseDotAtom(String value, int[] pos, StringBuilderWrapper out, boolean atSeparatorWarnOnly)
	{
		boolean outString = true;
		if (out == null)
		{
			// If no output was provided to this method to concatenate this atom to, we will return only this atom.
			outString = false;
			out = new StringBuilderWrapper();
		}
		
		// Read until the first '.'.
		if (value.charAt(pos[0]) != '.')
		{
			parseAtom(value, pos, out, atSeparatorWarnOnly);
		}
		
		// For as many dot-atom-units.
		while (pos[0] < value.length() && value.charAt(pos[0]) == '.')
		{
			// add the '.' to the output string.
			out.appendChar(value.charAt(pos[0]++));
			
			// For each additional dot just add it to the output string.
			if (!atSeparatorWarnOnly)
			{
				while (pos[0] < value.length() && value.charAt(pos[0]) == '.')
				{
					out.appendChar(value.charAt(pos[0]++));
				}
			}
			
			// Now we should have a valid atom.
			parseAtom(value, pos, out, atSeparatorWarnOnly);
		}
		
		return outString ? null : out.toString();
	}
	
	static String parseDomainLiteral(String value, int[] pos, StringBuilderWrapper out, boolean allowEscaping)
	{
		pos[0]++;
		int start = pos[0]; // The next char to write to the output. Used for escaping.
		boolean outString = out == null;
		out = outString ? new StringBuilderWrapper() : out;
		
		// Scan forward looking for a non-domain-text character.
		while (pos[0] < value.length())
		{
			if (value.charAt(pos[0]) == '\\')
			{
				// escaping found, remove this character.
				out.appendRange(value, start, pos[0] - start);
				// ignore the backslash and include the next.
				start = ++pos[0];
			}
			else if (value.charAt(pos[0]) == ']')
			{
				out.appendRange(value, start, pos[0] - start);
				pos[0]++; // consume final ']'
				return outString ? out.toString() : null;
			}
			else if (value.charAt(pos[0]) > 0x80 || !isSpecialChar(value.charAt(pos[0])))
			{
				throw new FormatException2(
					"An invalid character was found in the mail header."
				);
			}
			pos[0]++;
		}
		
		// If this code is reached it means the domain is invalid.
		throw new FormatException2("The mail header is malformed.");
	}
	
	static String parseAngleAddr(String value, int[] pos, StringBuilderWrapper localPart, boolean throwExceptions)
	{
		// Make sure we didn't reach the end of the string
		if (pos[0] >= value.length())
		{
			if (throwExceptions)
				throw new FormatException2(
					"The specified string is not in the form required for an e-mail address."
				);
			return StringHelper.empty;
		}
		
		// Remember where the address text starts, after any '<'.
		int start = value.charAt(pos[0]) == '<'
			? pos[0] + 1
			: pos[0];
		
		try
		{
			// Consume whitespace
			skipToToken(value, pos);
			
			if (value.charAt(pos[0]) == '"')
			{
				parseQuotedString(value, pos, localPart, throwExceptions, true);
			}
			else
			{
				// Ignore any leading '<'.
				if (value.charAt(pos[0]) == '<')
					pos[0]++;
				
				// Read the local part up to one of the stop characters.
				readUntilAny(value, pos, localPart, new char[] {});
			}
			
			if (!skipToToken(value, pos) || value.charAt(pos[0]) != '@')
			{
				if (throwExceptions)
					throw new FormatException2(
						"The specified string is not in the form required for an e-mail address."
					);
			}
			
			// Consume '@'
			pos[0]++;
			
			// Consume any whitespace until we reach the domain.
			skipToToken(value, pos);
			
			String domain = parseDomain(value, pos, localPart, throwExceptions, true);
			
			if (!skipToToken(value, pos) || value.charAt(pos[0]++) != '>')
			{
				if (throwExceptions)
					throw new FormatException2(
						"The specified string is not in the form required for an e-mail address."
					);
			}
			
			return domain;
		}
		catch (RuntimeException e)
		{
			if (throwExceptions)
				throw e;
			
			pos[0] = StringHelper.indexOfCharFrom(value, '>', start) + 1;
			if (pos[0] < start)
				pos[0] = value.length();
			return StringHelper.substring(value, start, pos[0] - start - 1);
		}
	}
	
	static String parseDomainPart(String value, int[] pos, StringBuilderWrapper localPart, boolean throwExceptions)
	{
		return parseDomain(value, pos, localPart, throwExceptions, false);
	}
	
	static String parseDomain(String value, int[] pos, StringBuilderWrapper localPart, boolean throwExceptions, boolean isAngleAddr)
	{
		// Make sure we didn't reach the end of the string
		if (pos[0] >= value.length())
		{
			if (throwExceptions)
				throw new FormatException2(
					"The specified string is not in the form required for an e-mail address."
				);
			return localPart.toString();
		}
		
		localPart.appendChar('@');
		
		// Consume whitespace
		skipToToken(value, pos);
		
		if (value.length() == pos[0]) // ex: "a@ "
			return localPart.toString();
		else
		{
			// domain can be
			// 1. dot-atom
			// 2. domain-literal
			
			if (value.charAt(pos[0]) == '[')
				parseDomainLiteral(value, pos, localPart, throwExceptions);
			else
				parseDotAtom(value, pos, localPart, throwExceptions);
			
			// Copy the rest up to '>' or, outside angle brackets, up to a list separator.
			if (isAngleAddr)
				while (pos[0] < value.length() && value.charAt(pos[0]) != '>')
				{
					localPart.appendChar(value.charAt(pos[0]++));
				}
			else
				while (pos[0] < value.length() && !isListSeparator(value.charAt(pos[0])))
				{
					localPart.appendChar(value.charAt(pos[0]++));
				}
		}
		
		return localPart.toString();
	}
	
	static String parseLocalPartAndRest(String input, int[] pos, String[] rest)
	{
		StringBuilderWrapper localPart = new StringBuilderWrapper();
		StringBuilderWrapper domain = new StringBuilderWrapper();
		
		MailHeaderParser.parseMailbox(input, pos, localPart, domain, true);
		rest[0] = localPart.toString();
		return domain.toString();
	}
	
	/**
	 Parse 'mailbox'.
	 
	 <pre>{@code
	 mailbox         =  name-addr / addr-spec
	 name-addr       =  [display-name] angle-addr
	 angle-addr      =  [CFWS] "<" addr-spec ">" [CFWS]
	 display-name    =  phrase
	 
	 addr-spec       =  local-part "@" domain
	 local-part      =  dot-atom / quoted-string / obs-local-part
	 }</pre>
	 
	 This method won't parse all possible syntax. Specifically it won't read multiple domain types:
	 ex: user@[]@sub.example.com
	 
	 @param input			The input string.
	 @param pos			The position to start the parsing at. It will contain the index of the next token upon success.
	 @param displayName	Where to append the parsed string that represents the phrase.
	 @param domain			Where to append the parsed address.
	 @param throwExceptions	Whether to throw upon syntax error instead of returning false.
	 @throws FormatException2 Upon syntax error.
	 @return False if no mailbox could be found, true otherwise.
	 */
	static boolean parseMailbox(String input, int[] pos, StringBuilderWrapper displayName, StringBuilderWrapper domain, boolean throwExceptions)
	{
		StringBuilderWrapper tempDomain = new StringBuilderWrapper();
		
		// Consume whitespace and comments until we get to something to read.
		skipToToken(input, pos);
		if (pos[0] >= input.length())
		{
			if (throwExceptions)
				throw new FormatException2(
					"The specified string is not in the form required for an e-mail address."
				);
			return false;
		}
		
		// possible cases in which we are:
		// first: phrase or domain or <domainliteral> or <domain>
		// next:  phrase
		// ..: phrase
		// last:  phrase
		// last:  <domain> or @domain
		
		// ("First" field)
		if (input.charAt(pos[0]) == '<')
		{
			// Just a domain in between the brackets.
			pos[0]++; // Consume the bracket
			
			// Read until the '>'.
			String ParseEnv = parseAngleAddr(input, pos, tempDomain, throwExceptions);
			domain.append(ParseEnv);
			return true;
		}
		else
		{
			// We can have a dot-atom, a quoted-string or a number of them, separated by CFWS
			// NOTE assuming we won't find two tokens separated by CFWS and nothing else.
			parseAtomText(input, pos, tempDomain, throwExceptions);
			if (pos[0] >= input.length())
			{
				if (throwExceptions)
					throw new FormatException2(
						"The specified string is not in the form required for an e-mail address."
					);
				displayName.append(tempDomain.toString());
				return true;
			}
			
			switch (input.charAt(pos[0]))
			{
				case '"':
				{
					// Case: two phrase elements form this.
					pos[0]++;
					
					if (pos[0] >= input.length())
					{
						if (throwExceptions)
							throw new FormatException2(
								"The specified string is not in the form required for an e-mail address."
							);
						return false;
					}
					
					skipToToken(input, pos);
					if (pos[0] >= input.length())
					{
						if (throwExceptions)
							throw new FormatException2(
								"The specified string is not in the form required for an e-mail address."
							);
						return false;
					}
					
					if (pos[0] < input.length() && input.charAt(pos[0]) == '<')
					{
						// There was a display-name and before the address a comment or a space.
						pos[0]++;
						
						// Extract the display-name.
						String prevResult = tempDomain.toString();
						tempDomain.setLength(0);
						displayName.append(prevResult);
						
						// Read until the end of the address.
						String ParseTmp1 = parseAngleAddr(input, pos, tempDomain, throwExceptions);
						domain.append(ParseTmp1);
					}
					else
					{
						// Case: A phrase may have been used after all and we are inside it, and at the start of the
						// address.
						parseAtomText(input, pos, tempDomain, throwExceptions);
						
						// Check that the phrase didn't stop because we found another phrase. ex: Hello User <hello@u.it>
						if (pos[0] >= input.length())
						{
							if (throwExceptions)
								throw new FormatException2(
									"The specified string is not in the form required for an e-mail address."
								);
							displayName.append(tempDomain.toString());
							return true;
						}
						
						switch (input.charAt(pos[0]))
						{
							case '@':
								pos[0]++;
								String ParseTmp2 = parseDomainPart(input, pos, tempDomain, throwExceptions);
								domain.append(ParseTmp2);
								break;
						}
					}
					break;
				}
				
				case '.':
				{
					// Case: two atoms form this, like "J C."
					parseDotAtom(input, pos, tempDomain, throwExceptions); // Returned string may be ignored.
					
					skipToToken(input, pos);
					if (pos[0] >= input.length())
					{
						if (throwExceptions)
							throw new FormatException2(
								"The specified string is not in the form required for an e-mail address."
							);
						return false;
					}
					
					switch (input.charAt(pos[0]))
					{
						case '<':
							// Case: there was a display-name and then the bracket follows.
							displayName.append(StringHelper.trimChars(tempDomain.toString(), new char[] {}));
							tempDomain = new StringBuilderWrapper();
							pos[0]++;
							String ParseTmp3 = parseAngleAddr(input, pos, tempDomain, throwExceptions);
							domain.append(ParseTmp3);
							break;
						
						case '@':
							// Case: no space between the local part and the '@' ("Joe.@domain.com").
							// Case: a name was used, and this is the first part of the address. ("Joe. [at] domain.com")
							pos[0]++;
							String ParseTmp4 = parseDomainPart(input, pos, tempDomain, throwExceptions);
							domain.append(ParseTmp4);
							break;
						
						default:
							if (throwExceptions)
								throw new FormatException2(
									"The specified string is not in the form required for an e-mail address."
								);
							
							// Nothing more to read, we have to assume the whole middle string was a name.
							// Case: a dot atom was not the local part.
							displayName.append(StringHelper.trimChars(tempDomain.toString(), new char[] {}));
							break;
					}
					break;
				}
				
				case '@':
					// Case: only the domain part was used.
					pos[0]++;
					String ParseTmp8 = parseDomainPart(input, pos, tempDomain, throwExceptions);
					domain.append(ParseTmp8);
					break;
				
				case ':':
					// ":" indicates a group. This is not yet supported.
					if (throwExceptions)
						throw new FormatException2(
							"The specified e-mail address is currently not supported."
						);
					
					// Consume the ':' and keep the group name as the display name.
					pos[0]++;
					displayName.append(tempDomain.appendChar(':').toString());
					return false;
				
				case '<':
					// Case: the phrase was the display-name.
					displayName.append(StringHelper.trimChars(tempDomain.toString(), new char[] {}));
					tempDomain = new StringBuilderWrapper();
					
					String ParseEnv = parseAngleAddr(input, pos, tempDomain, throwExceptions);
					domain.append(ParseEnv);
					break;
				
				default:
					if (throwExceptions)
						throw new FormatException2(
							"The specified string is not in the form required for an e-mail address."
						);
					// Case: There is something wrong and we can't find a domain. Assume there's nothing wrong and all
					// we read was the name.
					
					if (tempDomain.length() == 0)
						pos[0]++;
					// Build a structure to return.
					displayName.append(StringHelper.trimChars(tempDomain.toString(), new char[] {}));
					break;
			}
		}
		
		
		if (pos[0] >= input.length()) // Detect if the string terminates after the '>'.
			return true;
		
		// After the address only whitespace or a list separator should follow.
		if (!skipToToken(input, pos))
			return true;
		
		// Case: two possible elements in angle brackets that are on the same line.
		if (input.charAt(pos[0]) == '<')
		{
			// There was a display-name and before the address a comment or a space.
			displayName.append(StringHelper.trimChars(tempDomain.toString(), new char[] {}));
			pos[0]++;
			
			// Read until the end of the address.
			domain.append(parseAngleAddr(input, pos, new StringBuilderWrapper(), true));
		}
		else if (pos[0] < input.length() && !isListSeparator(input.charAt(pos[0]))) // A list separator is accepted at this point.
		{
			if (throwExceptions)
				throw new FormatException2(
					"The specified string is not in the form required for an e-mail address."
				);
			
			return false;
		}
		return true;
	}
	
	static MailAddress parseMailboxAddress(String input, int[] currentPos, boolean throwException)
	{
		Preconditions.requireNonNull(input, StringDecoder2.decode(new byte[] {}));
		
		int startPos = currentPos[0];
		StringBuilderWrapper localPart = new StringBuilderWrapper();
		StringBuilderWrapper domain = new StringBuilderWrapper();
		
		MailAddress addr = null;
		
		MailHeaderParser.parseMailbox(input, currentPos, localPart, domain, throwException);
		addr = new MailAddress(domain.toString(), localPart.toString(), 0);
		
		// Use the trimmed source text of the mailbox as the display name.
		if (currentPos[0] <= input.length())
			addr.setDisplayName(
				StringHelper.trim(
					StringHelper.substring(input, startPos, currentPos[0] - startPos)
				)
			);
		return addr;
	}
	
	static DateTime parseDate(String value, int[] currentPos)
	{
		int dayOfMonth, month, year, hour, minute, second;
		
		// Start with the first field, whether it is a day name or day of month field.
		if (!skipCommentsAndSpace(value, currentPos, false))
			throw new FormatException2("The date is in an invalid format.");
		
		// This optional field will be a three-word day name if present.
		if (skipDayName(value, currentPos))
		{
			// If we have a day name...
			// expect a comma after this.
			if (currentPos[0] >= value.length() || value.charAt(currentPos[0]) != ',')
				throw new FormatException2("The date is in an invalid format.");
			
			// Consume the comma.
			currentPos[0]++;
		}
		
		// We expect a space next followed by the the Day of Month field, which again needs to be separated by spaces.
		if (!skipSpaces(value, currentPos))
			throw new FormatException2("The date is in an invalid format.");
		dayOfMonth = parseDigits(value, currentPos, 2);
		
		// Make sure a space follows and consume it.
		if (currentPos[0] >= value.length() ||
			!(value.charAt(currentPos[0]) == ' ' || value.charAt(currentPos[0]) == '\t'))
			throw new FormatException2("The date is in an invalid format.");
		if (!skipSpaces(value, currentPos))
			throw new FormatException2("The date is in an invalid format.");
		
		// Followed by the month field.
		month = parseMonth(value, currentPos);
		
		// Make sure a space follows and consume it.
		if (currentPos[0] >= value.length() ||
			!(value.charAt(currentPos[0]) == ' ' || value.charAt(currentPos[0]) == '\t'))
			throw new FormatException2("The date is in an invalid format.");
		if (!skipSpaces(value, currentPos))
			throw new FormatException2("The date is in an invalid format.");
		
		// Followed by the year.
		year = parseDigits(value, currentPos, 4);
		
		// Make sure a space follows and consume it.
		if (currentPos[0] >= value.length() ||
			!(value.charAt(currentPos[0]) == ' ' || value.charAt(currentPos[0]) == '\t'))
			throw new FormatException2("The date is in an invalid format.");
		if (!skipSpaces(value, currentPos))
			throw new FormatException2("The date is in an invalid format.");
		
		// Followed by the hour.
		hour = parseDigits(value, currentPos, 2);
		
		// Followed by a colon
		if (currentPos[0] >= value.length() || value.charAt(currentPos[0]) != ':')
			throw new FormatException2("An invalid character was found in the mail header.");
		currentPos[0]++;
		minute = parseDigits(value, currentPos, 2);
		
		// Optionally followed by seconds field.
		second = 0;
		if (currentPos[0] < value.length() && value.charAt(currentPos[0]) == ':')
		{
			currentPos[0]++;
			second = parseDigits(value, currentPos, 2);
		}
		
		// Skip spaces before the zone sign.
		if (!skipSpaces(value, currentPos))
			throw new FormatException2("The date is in an invalid format.");
		
		if (currentPos[0] >= value.length() || !(value.charAt(currentPos[0]) == '-' || value.charAt(currentPos[0]) == '+'))
			throw new FormatException2("The date is in an invalid format.");
		currentPos[0]++;
		
		return new DateTime(year, month, dayOfMonth, hour, minute, second, 1L);
	}
	
	static String formatDateWithZone(DateTime date, TimeSpan2 timezone, StringBuilderWrapper stringBuilder)
	{
		DateTime utcDate = date.getKind() == 1L ? date :
			date.toUniversalTime().copy(); // Make sure the input is UTC.
		
		if (utcDate.getTicks() + timezone.getTicks() < 0)
			utcDate = DateTime.MIN_VALUE.copy();
		else
			utcDate = DateTime.add(utcDate, timezone).copy(); // convert to local.
			
		StringBuilderWrapper date2 = stringBuilder == null ? new StringBuilderWrapper() : stringBuilder;
		
		// Abbreviate the day of week name to three letters.
		date2.append(StringHelper.substring(
			EnumNames.toString(CaretAnnotation.class, utcDate.getDayOfWeek()), 0, 3
		));
		
		date2.appendChar(',');
		date2.appendChar(' ');
		date2.appendInt(utcDate.getDay());
		date2.appendChar(' ');
		date2.append(monthNames[utcDate.getMonth()]);
		date2.appendChar(' ');
		date2.appendInt(utcDate.getYear());
		date2.appendChar(' ');
		
		// Make sure the hour has two places always
		if (utcDate.getHour() <= 9)
			date2.appendChar('0');
		date2.appendInt(utcDate.getHour());
		date2.appendChar(':');
		
		// Make sure the minute has two places always
		if (utcDate.getMinute() <= 9)
			date2.appendChar('0');
		date2.appendInt(utcDate.getMinute());
		date2.appendChar(':');
		
		// Make sure the second has two places always
		if (utcDate.getSecond() <= 9)
			date2.appendChar('0');
		date2.appendInt(utcDate.getSecond());
		
		String tzStr = timezone.toString();
		date2.append(tzStr.charAt(0) != '-' ?
			" +" : " ");
		String[] tempStr = StringHelper.split(tzStr, ':');
		date2.append(tempStr[0]);
		date2.append(tempStr[1]);
		
		return stringBuilder == null ? date2.toString() : null;
	}
	
	static String formatDate(DateTime date, StringBuilderWrapper stringBuilder)
	{
		TimeZone tz = TimeZone.getDefault();
		return formatDateWithZone(date.copy(), TimeZoneConverter.toTimeOffset(tz, date.copy()).getUtcOffset(), stringBuilder);
	}
	
	static String quotePhrase(String phrase, StringBuilderWrapper stringBuilder)
	{
		int startUnprocessed = 0;
		
		for (int i = 0; i < phrase.length(); i++)
		{
			if (phrase.charAt(i) > 0x80)
				throw new FormatException2(
					"An invalid character was found in the mail header."
				);
			
			if (!isEncodableChar(phrase.charAt(i)) || phrase.charAt(i) == ' ')
			{
				StringBuilderWrapper sb = stringBuilder == null ? new StringBuilderWrapper() : stringBuilder;
				
				sb.appendChar('\"');
				for (; i < phrase.length(); i++)
				{
					if (phrase.charAt(i) > 0x80 && !isValidUtf8Char(phrase.charAt(i)))
						throw new FormatException2(
							"An invalid character was found in the mail header."
						);
					
					if (!isTextChar(phrase.charAt(i)))
					{
						if (isFoldingAt(phrase, i))
						{
							i += 3; // Ignore the CRLF and move to the space.
						}
						else
						{
							sb.appendRange(phrase, startUnprocessed, i - startUnprocessed);
							sb.appendChar('\\');
							startUnprocessed = i;
						}
					}
				}
				sb.appendRange(phrase, startUnprocessed, i - startUnprocessed);
				sb.appendChar('\"');
				return stringBuilder == null ? sb.toString() : null;
			}
		}
		
		// No need to quote.
		if (phrase.length() == 0)
		{
			if (stringBuilder == null)
				return StringDecoder2.decode(new byte[] {});
			else
				stringBuilder.append(StringDecoder2.decode(new byte[] {}));
		}
		if (stringBuilder == null)
			return phrase;
		else
		{
			String prevResult = !StringHelper.valueEquals(phrase, StringHelper.empty) ?
				StringHelper.format(StringDecoder2.decode(new byte[] {}), new Object[] { phrase }) : phrase;
			stringBuilder.append(prevResult);
			return null;
		}
	}
	
	private static boolean isFoldingAt(String value, int index)
	{
		return value.charAt(index) == '\r' && index + 2 < value.length()
			&& value.charAt(index + 1) == '\n' &&
			value.charAt(index + 2) == ' ' &&
			// Only folding white space between '=' characters (or the string's ends) is recognized.
			(index == 0 || value.charAt(index - 1) == '=') && (index + 3 == value.length() || value.charAt(index + 3) == '=');
	}
	
	static void quoteLocalPart(String localPart, StringBuilderWrapper stringBuilder)
	{
		int start = 0;
		
		for (int i = 0; i < localPart.length(); i++)
		{
			if (localPart.charAt(i) > 0x80 && !isValidUtf8Char(localPart.charAt(i)))
				throw new FormatException2(
					"An invalid character was found in the mail header."
				);
			
			if ((localPart.charAt(i) == '.' || isAtomChar(localPart.charAt(i)))
				&& localPart.charAt(i) != ' ')
				continue;
			
			stringBuilder.appendChar('\"');
			for (; i < localPart.length(); i++)
			{
				if (localPart.charAt(i) > 0x80)
					throw new FormatException2(
						"An invalid character was found in the mail header."
					);
			}
			
			stringBuilder.appendRange(localPart, start, i - start);
			stringBuilder.appendChar('\"');
			return;
		}
		
		// No need to quote.
		stringBuilder.append(localPart);
	}
	
	static void quoteDomainLiteral(String value, StringBuilderWrapper output)
	{
		int start = 0;
		
		for (int i = 0; i < value.length(); i++)
		{
			if (value.charAt(i) > 0x80 && !isValidUtf8Char(value.charAt(i)))
				throw new FormatException2(
					"An invalid character was found in the mail header."
				);
			
			// Dots and atom characters need no brackets.
			if (value.charAt(i) == '.' || isAtomChar(value.charAt(i)))
				continue;
			
			output.appendChar('[');
			for (; i < value.length(); i++)
			{
				if (value.charAt(i) > 0x80)
					throw new FormatException2("An invalid character was found in the mail header.");
				
				// Escape if needed.
				if (!isSpecialChar(value.charAt(i)))
				{
					// Include the current string
					output.appendRange(value, start, i - start);
					// Prepare to continue after the backslash.
					output.appendChar('\\');
					start = i;
				}
			}
			
			output.appendRange(value, start, i - start);
			output.appendChar(']');
			return;
		}
		
		// No need to quote.
		output.append(value);
	}
	
	/**
	 * Returns true if the character encodes to a well-formed multi-byte UTF-8 sequence.
	 */
	static boolean isValidUtf8Char(char ch)
	{
		// Space-category characters are rejected.
		if (CharCategory.isSpaceCategory(ch)) {
			return false;
		}
		byte rawBytes[] = Encoding2.getUtf8Encoding().getBytes(new char[] {ch});
		
		switch(rawBytes.length) {
			case 1:
				return false;
			case 2:
				if ((rawBytes[0] & 0xFF) >= 0xC2 && (rawBytes[0] & 0xFF) <= 0xDF && (rawBytes[1] & 0xFF) >= 0x80 && (rawBytes[1] & 0xFF) <= 0xBF) {
					return true;
				}
				break;
			case 3:
				if ((rawBytes[0] & 0xFF) == 0xE0 && (rawBytes[1] & 0xFF) >= 0xA0 && (rawBytes[1] & 0xFF) <= 0xBF && (rawBytes[2] & 0xFF) >= 0x80
					&& (rawBytes[2] & 0xFF) <= 0xBF ||
					(rawBytes[0] & 0xFF) >= 0xE1 && (rawBytes[0] & 0xFF) <= 0xEC && (rawBytes[1] & 0xFF) >= 0x80 && (rawBytes[1] & 0xFF) <= 0xBF
						&& (rawBytes[2] & 0xFF) >= 0x80 && (rawBytes[2] & 0xFF) <= 0xBF ||
					(rawBytes[0] & 0xFF) == 0xED && (rawBytes[1] & 0xFF) >= 0x80 && (rawBytes[1] & 0xFF) <= 0x9F && (rawBytes[2] & 0xFF) >= 0x80
						&& (rawBytes[2] & 0xFF) <= 0xBF ||
					(rawBytes[0] & 0xFF) >= 0xEE && (rawBytes[0] & 0xFF) <= 0xFF && (rawBytes[1] & 0xFF) >= 0x80 && (rawBytes[1] & 0xFF) <= 0xBF
						&& (rawBytes[2] & 0xFF) >= 0x80 && (rawBytes[2] & 0xFF) <= 0xBF) {
					return true;
				}
				break;
			case 4:
				if ((rawBytes[0] & 0xFF) == 0xF0 && (rawBytes[1] & 0xFF) >= 0x90 && (rawBytes[1] & 0xFF) <= 0xBF && (rawBytes[2] & 0xFF) >= 0x80
					&& (rawBytes[2] & 0xFF) <= 0xBF && (rawBytes[3] & 0xFF) >= 0x80 && (rawBytes[3] & 0xFF) <= 0xBF ||
					(rawBytes[0] & 0xFF) >= 0xF1 && (rawBytes[0] & 0xFF) <= 0xF3 && (rawBytes[1] & 0xFF) >= 0x80 && (rawBytes[1] & 0xFF) <= 0xBF
						&& (rawBytes[2] & 0xFF) >= 0x80 && (rawBytes[2] & 0xFF) <= 0xBF && (rawBytes[3] & 0xFF) >= 0x80
						&& (rawBytes[3] & 0xFF) <= 0xBF ||
					(rawBytes[0] & 0xFF) == 0xF4 && (rawBytes[1] & 0xFF) >= 0x80 && (rawBytes[1] & 0xFF) <= 0x8F && (rawBytes[2] & 0xFF) >= 0x80
						&& (rawBytes[2] & 0xFF) <= 0xBF && (rawBytes[3] & 0xFF) >= 0x80 && (rawBytes[3] & 0xFF) <= 0xBF) {
					return true;
				}
				break;
			default:
				break;
			
		}

		return false;
	}
	
	/** Parse month name. */
	static int parseMonth(String input, int[] pos)
	{
		if (pos[0] > input.length() - 3)
			throw new FormatException2("The date is in an invalid format.");
		String monthStr = StringHelper.substring(input, pos[0], 3);
		
		// Parse the three letters as a month.
		DateTime dateOut = new DateTime();
		DateTime[] dateOutRef = new DateTime[] { dateOut };
		boolean parseResult = DateTime.tryParseExact(
			monthStr, StringDecoder2.decode(new byte[] {}),
			CultureInfo2.getInvariantCulture(), 0, dateOutRef
		);
		dateOutRef[0].copyTo(dateOut);
		
		if (parseResult)
		{
			pos[0] += 3;
			return dateOut.getMonth();
		}
		
		throw new FormatException2(
			"The date is in an invalid format."
		);
	}
	
	/** Parse day name. */
	private static boolean skipDayName(String input, int[] pos)
	{
		// There should be at least space for the day name and another character after that.
		if (pos[0] + 3 >= input.length())
			throw new FormatException2(
				"The date is in an invalid format."
			);
		
		for (int i = 0; i < dayNames.length; i++)
		{
			if (StringHelper.compareRangeCulture(
				dayNames[i], 0, input, pos[0], 3, true, CultureInfo2.getInvariantCulture()
			) == 0)
			{
				pos[0] += 3;
				return true;
			}
		}
		return false;
	}
	
	private static int parseDigits(String input, int[] pos, int totalPlaces)
	{
		int result = 0;
		boolean digitFound = false;
		int totalPlacesInPos = pos[0] + totalPlaces;
		
		// Make sure that the string is inside the position provided
		if (pos[0] >= input.length())
			throw new FormatException2("The date is in an invalid format.");
		
		while (
			pos[0] < input.length() &&
				(pos[0] < totalPlacesInPos && input.charAt(pos[0]) >= '0' && input.charAt(pos[0]) <= '9'))
		{
			result = result * 10 +
				(input.charAt(pos[0]) - 0x30);
			digitFound = true;
			pos[0]++;
		}
		
		if (!digitFound)
			throw new FormatException2("The date is in an invalid format.");
		
		return result;
	}
	
	/** Return if a character may appear in an atom. */
	private static boolean isAtomChar(int codePoint)
	{
		// It's not ASCII, but it is valid UTF8.
		if (codePoint > 127 && isValidUtf8Char((char) codePoint))
			return true;
		
		// Characters beyond the flags table are accepted.
		if (codePoint >= tokenFlags.length)
			return true;
		
		return (tokenFlags[codePoint] & 0x1) == 0x1;
	}
	
	/** Return if a character may appear unescaped in quoted text. */
	private static boolean isTextChar(int codePoint)
	{
		// A valid UTF8 character is text.
		if (isValidUtf8Char((char) codePoint))
			return true;
		return (tokenFlags[codePoint] & 0x4) == 0x4;
	}
	
	/** Return if a character may appear unescaped in a domain literal. */
	private static boolean isSpecialChar(int codePoint)
	{
		return (tokenFlags[codePoint] & 0x10) == 0x10;
	}
	
	/** Returns true if this character may appear in a header name. */
	private static boolean isDelimiterChar(int codePoint)
	{
		return (tokenFlags[codePoint] & 0x20) ==
			0x20;
	}
	
	/** Returns true if this character is an encodeable character. */
	private static boolean isEncodableChar(int codePoint)
	{
		// All extended characters are encodable, regardless of encoding.
		if (codePoint > 127)
			return true;
		return (tokenFlags[codePoint] & 0x40) == 0x40;
	}
	
	static String parseMonthName(String value, int[] pos, StringBuilderWrapper out)
	{
		if (StringHelper.isNullOrEmpty(value))
			return StringHelper.empty;
		
		int start = pos[0];
		while (pos[0] < value.length() && isEncodableChar(value.charAt(pos[0])))
		{
			pos[0]++;
		}
		
		if (start == pos[0])
			throw new FormatException2("An invalid character was found in the mail header.");
		
		return StringHelper.substring(value, start, pos[0] - start);
	}
}
