/*
 * Models the XML declaration node, holding version, encoding and standalone as strings.
 * getDeclaration builds the attribute text from them and writeTo emits it as an xml processing
 * instruction, while setValue and setInnerText run parseDeclaration, which accepts only version
 * 1.0 followed by optional encoding and then standalone, and throws XmlException otherwise.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.Xml.XmlException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

/**
 <summary>
 Represents xml document declaration line.
 </summary>
 */
public class XmlDeclaration extends ParentNode
{
	/**
	 * The constructor always overwrites this initial value; an empty encoding is left out of the
	 * declaration text.
	 */
	private String encoding = "UTF-8";
	private String standalone;
	private String version;

	/**
	 * Null encoding or standalone become empty strings, which getDeclaration omits; the version is
	 * stored as given, and standalone is not restricted to yes or no here as it is in
	 * setStandalone.
	 */
	protected XmlDeclaration(String version, String encoding, String standalone, DocumentContext context)
	{
		super(context);

		if (encoding == null)
		{
			encoding = "";
		}

		if (standalone == null)
		{
			standalone = "";
		}

		this.version = version;
		this.encoding = encoding;
		this.standalone = standalone;
	}

	/**
	 <summary>
	 Gets or sets encoding of xml document.
	 </summary>
	 */
	public String getEncoding()
	{
		return this.encoding;
	}

	public void setEncoding(String value)
	{
		this.encoding = value == null ? StringUtils.EMPTY : value;
	}

	/**
	 <summary>
	 Gets or set the value of declaration including XML version, xml standalone and xml encoding.
	 </summary>
	 */
	@Override
	public String getValue()
	{
		return getDeclaration();
	}

	@Override
	public void setValue(String value)
	{
		parseDeclaration(value);
	}

	/**
	 <summary>
	 Gets node name.
	 </summary>
	 */
	@Override
	public String getName()
	{
		return "xml";
	}

	/**
	 <summary>
	 Gets XML namespace prefix.
	 </summary>
	 <remarks>Always return "xml".</remarks>
	 */
	@Override
	public String getPrefix()
	{
		return "xml";
	}

	/**
	 <summary>
	 Returns XML node type.
	 </summary>
	 */
	@Override
	public int getNodeType()
	{
		return 17;
	}

	/**
	 <summary>
	 Gets or sets XML document standalone.
	 If value is different than "yes" or "no", or value is null,
	 then standalone is set to empty and no standalone attribute is written.
	 </summary>
	 */
	public String getStandalone()
	{
		return this.standalone;
	}

	public void setStandalone(String value)
	{
		if (value != null)
		{
			// Lowercasing first means "YES" is stored as "yes", while "maybe" or null clears
			// standalone.
			value = value.toLowerCase();
			this.standalone = "yes".equals(value) || "no".equals(value) ? value : StringUtils.EMPTY;
		}
		else
		{
			this.standalone = StringUtils.EMPTY;
		}
	}

	/**
	 <summary>
	 Gets XML declaration line.
	 </summary>
	 */
	@Override
	public String getDeclaration()
	{
		// Example: version 1.0, encoding UTF-8 and empty standalone give version="1.0"
		// encoding="UTF-8"; the version is always written, the other parts only when non-empty.
		String encodingPart = "";
		String standalonePart = "";

		if (!StringUtils.areEqual(this.encoding, StringUtils.EMPTY))
		{
			encodingPart = StringUtils.format(" encoding=\"{0}\"", new Object[] { (String) this.encoding });
		}

		if (!StringUtils.areEqual(this.standalone, StringUtils.EMPTY))
		{
			standalonePart = StringUtils.format(" standalone=\"{0}\"", new Object[] { (String) this.standalone });
		}

		return StringUtils.format("version=\"{0}\"{1}{2}", new Object[] { (String) getVersion(), (String) encodingPart, (String) standalonePart });
	}

	/**
	 <summary>
	 Sets inner text.
	 </summary>
	 <param name="value">The value.</param>
	 */
	@Override
	public void setInnerText(String value)
	{
		parseDeclaration(value);
	}

	/**
	 <summary>
	 Gets XML version.
	 </summary>
	 */
	public String getVersion()
	{
		return this.version;
	}

	@Override
	public XmlNode2 cloneNode(boolean deep)
	{
		return new XmlDeclaration(getVersion(), getEncoding(), this.standalone, this.getDocumentContext());
	}

	/**
	 * Nothing is written at start; writeTo emits the whole declaration as one processing
	 * instruction.
	 */
	@Override
	public void writeStartTo(NodeWriter w)
	{
	}

	@Override
	public void writeTo(NodeWriter w)
	{
		w.writeProcessingInstruction("xml", getDeclaration());
	}

	private int skipWhitespace(String xml, int index)
	{
		// Returns the first index at or after index that is not whitespace, or the length if none
		// remains.
		for (; index < xml.length() && XmlCharacters.isWhitespace(xml.charAt(index)); ++index)
		{
			;
		}

		return index;
	}

	private void parseDeclaration(String input)
	{
		// Parsing only checks the version, which must be 1.0; the version field keeps its value,
		// and only encoding and standalone are updated.
		int i = skipWhitespace(input, 0);
		if (i + 7 > input.length() || !"version".equals(input.substring((int) i, (int) (i + 7))))
		{
			throw new XmlException("Missing 'version' specification.");
		}
		else
		{
			i = skipWhitespace(input, i + 7);
			if (input.charAt(i) != '=')
			{
				throw new XmlException("Invalid 'version' specification.");
			}
			else
			{
				++i;
				i = skipWhitespace(input, i);
				char quote = input.charAt(i);
				if (quote != '"' && quote != '\'')
				{
					throw new XmlException("Invalid 'version' specification.");
				}
				else
				{
					++i;
					// Requires a matching quote somewhere after the opening one and the three
					// characters 1.0; i += 4 then steps past 1.0 and the character after it. For
					// version="1.0" the quote sits at 8, so i goes from 9 to 13, the length, and
					// parsing ends.
					if (input.indexOf((int) quote, (int) i) < 0 || !"1.0".equals(input.substring((int) i, (int) (i + 3))))
					{
						throw new XmlException("Invalid 'version' specification.");
					}
					else if ((i += 4) == input.length())
					{
						return;
					}
					else if (!XmlCharacters.isWhitespace(input.charAt(i)))
					{
						// Any further attribute must be separated from the version by whitespace.
						throw new XmlException("Invalid XML declaration.");
					}
					else
					{
						i = skipWhitespace(input, i + 1);
						if (i == input.length())
						{
							return;
						}
						else
						{
							int end;
							// The strict > means at least one character must follow the word
							// encoding.
							if (input.length() > i + 8 && "encoding".equals(input.substring((int) i, (int) (i + 8))))
							{
								i = skipWhitespace(input, i + 8);
								if (input.charAt(i) != '=')
								{
									throw new XmlException("Invalid 'version' specification.");
								}

								++i;
								i = skipWhitespace(input, i);
								char quote2 = input.charAt(i);
								if (quote2 != '"' && quote2 != '\'')
								{
									throw new XmlException("Invalid 'encoding' specification.");
								}

								// The closing quote must be the same character as the opening one;
								// the other kind of quote may appear inside the value.
								end = input.indexOf((int) quote2, (int) (i + 1));
								if (end < 0)
								{
									throw new XmlException("Invalid 'encoding' specification.");
								}

								// Takes the end - i - 1 characters between the opening quote at i
								// and the closing one at end; with quotes at 20 and 26 that is
								// five characters.
								this.setEncoding(StringUtils.substring(input, i + 1, end - i - 1));
								++end;
								if (end == input.length())
								{
									return;
								}

								if (!XmlCharacters.isWhitespace(input.charAt(end)))
								{
									throw new XmlException("Invalid XML declaration.");
								}

								i = skipWhitespace(input, end + 1);
							}

							// Standalone is checked only after encoding, so a declaration that
							// lists standalone first fails the final length check.
							if (input.length() > i + 10 && "standalone".equals(input.substring((int) i, (int) (i + 10))))
							{
								i = skipWhitespace(input, i + 10);
								if (input.charAt(i) != '=')
								{
									throw new XmlException("Invalid 'version' specification.");
								}

								++i;
								i = skipWhitespace(input, i);
								char quote3 = input.charAt(i);
								if (quote3 != '"' && quote3 != '\'')
								{
									throw new XmlException("Invalid 'standalone' specification.");
								}

								end = input.indexOf((int) quote3, (int) (i + 1));
								if (end < 0)
								{
									throw new XmlException("Invalid 'standalone' specification.");
								}

								String sstandalone = StringUtils.substring(input, i + 1, end - i - 1);
								// This match is case-sensitive, unlike setStandalone, so "YES" is
								// rejected here.
								if (!"yes".equals(sstandalone) && !"no".equals(sstandalone))
								{
									throw new XmlException("Invalid standalone specification.");
								}

								this.setStandalone(sstandalone);
								i = skipWhitespace(input, end + 1);
							}

							// Only whitespace may remain; any other attribute or leftover text
							// makes the declaration invalid.
							if (i != input.length())
							{
								throw new XmlException("Invalid XML declaration.");
							}
						}
					}
				}
			}
		}
	}
}
