/*
 * Matches one dictionary entry from "/" to an "end", a "def" variant, or an "ND" or "|-"
 * terminator, and fills a PsEntry from the reports of its children. The WordToken child supplies
 * the name, and each other recognised report sets the value and a kind code. The codes are 0 for
 * SlashNameToken, ParenToken and AlphaToken text, 2 for numbers, 5 for BraceToken and BracketToken
 * text, 4 for DefParser lists, 3 for DictParser holders and 8 for RdParser data. A number stored
 * under lenIV also sets the ParseState header length that RdParser uses.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fontparse;

import com.belvovio.viewer.internal.core.base.document.engine.collections.ObjectStack;
import com.belvovio.viewer.internal.core.base.document.engine.collections.ValueStack;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.c.a.cd.support.matching.ByteMatcher;
import com.belvovio.viewer.internal.c.a.cd.support.matching.ValueStackProvider;
import com.belvovio.viewer.internal.common.graphics.page.core.fontdata.PsEntry;
import com.belvovio.viewer.internal.postscript.tokens.AlphaToken;
import com.belvovio.viewer.internal.postscript.tokens.BraceToken;
import com.belvovio.viewer.internal.postscript.tokens.BracketToken;
import com.belvovio.viewer.internal.postscript.tokens.NumberToken;
import com.belvovio.viewer.internal.postscript.tokens.ParenToken;
import com.belvovio.viewer.internal.postscript.tokens.SlashNameToken;
import com.belvovio.viewer.internal.postscript.tokens.WordToken;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ProcParser extends BaseParser implements ValueStackProvider
{
	private PsEntry procBuilder;
	private ValueStack stack;

	public final PsEntry getProcBuilder()
	{
		return this.procBuilder;
	}

	@Override
	public final ValueStack getValueStack()
	{
		return this.stack;
	}

	/**
	 * allowNested decides whether a DictParser child is added at all. allowSafeList is passed to
	 * that DictParser, so it decides whether that dictionary may nest once more.
	 */
	public ProcParser(ParseState context, BaseParser parent, boolean allowNested, boolean allowSafeList)
	{
		super(context, parent);

		this.prefixes = new byte[][]{Charsets.getDefault().getBytes("/")};

		this.suffixes = new byte[][]{Charsets.getDefault().getBytes("end"), Charsets.getDefault().getBytes("def"), Charsets.getDefault().getBytes("readonly def"), Charsets.getDefault().getBytes("executeonly def"), Charsets.getDefault().getBytes("noaccess def"), Charsets.getDefault().getBytes("ND\r"), Charsets.getDefault().getBytes("ND\n"), Charsets.getDefault().getBytes("|-\r"), Charsets.getDefault().getBytes("|-\n")};

		// WordToken must stay at index 0 because reset casts child 0 to WordToken; AlphaToken is
		// added last, after the optional DictParser.
		ObjectStack sequence = new ObjectStack();
		sequence.addItem(new WordToken(this, context.getBytes()));
		sequence.addItem(new RdParser(context, this));
		sequence.addItem(new BraceToken(this, context.getBytes()));
		sequence.addItem(new BracketToken(this, context.getBytes()));
		sequence.addItem(new ParenToken(this, context.getBytes()));
		sequence.addItem(new DefParser(context, this));
		sequence.addItem(new SlashNameToken(this, context.getBytes()));
		sequence.addItem(new NumberToken(this, context.getBytes()));

		if (allowNested)
		{
			sequence.addItem(new DictParser(context, this, allowSafeList));
		}
		sequence.addItem(new AlphaToken(this, context.getBytes()));
		super.setChildren(TypeHelper.cast(sequence.toArray(TypeHelper.typeOf(ByteMatcher.class)), ByteMatcher[].class));
	}

	@Override
	public void reset()
	{
		this.procBuilder = new PsEntry();
		this.stack = new ValueStack();
		((WordToken) this.getChildren()[0]).setEnabled(true);
		super.reset();
	}

	@Override
	protected void advance(int position)
	{
		super.advance(position);
	}

	@Override
	public void onEvent(Object value)
	{
		// Each report replaces both value and kind, so when several arrive for one entry the last
		// one decides them; only WordToken sets the name.
		WordToken word = TypeHelper.tryCast(value, WordToken.class);
		if (word != null)
		{
			this.procBuilder.setName(word.getText());
		}
		else
		{
			SlashNameToken slash = TypeHelper.tryCast(value, SlashNameToken.class);
			if (slash != null)
			{
				this.procBuilder.setValue(slash.getText());
				this.procBuilder.setKind(0);
			}
			else
			{
				ParenToken paren = TypeHelper.tryCast(value, ParenToken.class);
				if (paren != null)
				{
					this.procBuilder.setValue(paren.getText());
					this.procBuilder.setKind(0);
				}
				else
				{
					AlphaToken alpha = TypeHelper.tryCast(value, AlphaToken.class);
					if (alpha != null)
					{
						this.procBuilder.setValue(alpha.getText());
						this.procBuilder.setKind(0);
					}
					else
					{
						BraceToken brace = TypeHelper.tryCast(value, BraceToken.class);
						if (brace != null)
						{
							this.procBuilder.setValue(brace.getText());
							this.procBuilder.setKind(5);
						}
						else
						{
							BracketToken bracket = TypeHelper.tryCast(value, BracketToken.class);
							if (bracket != null)
							{
								this.procBuilder.setValue(bracket.getText());
								this.procBuilder.setKind(5);
							}
							else
							{
								NumberToken number = TypeHelper.tryCast(value, NumberToken.class);
								if (number != null)
								{
									this.procBuilder.setValue(number.getNumber());
									this.procBuilder.setKind(2);
									// The number is also pushed on the stack that getValueStack
									// exposes, so every number of the entry is kept there while
									// the value holds only the latest one.
									this.getValueStack().push(number.getNumber());

									// This relies on the name having been reported before the
									// number. For an entry named lenIV with the number 4,
									// RdParser.endMatch later drops the first 4 bytes of each
									// block it reads.
									if ("lenIV".equals(this.procBuilder.getName()))
									{
										this.getContext().setHeaderLength(TypeHelper.toInt(number.getNumber()));
									}

								}
								else
								{
									DefParser def = TypeHelper.tryCast(value, DefParser.class);
									if (def != null)
									{
										this.procBuilder.setValue(def.getDefBuilder());
										this.procBuilder.setKind(4);
									}
									else
									{
										DictParser dict = TypeHelper.tryCast(value, DictParser.class);
										if (dict != null)
										{
											this.procBuilder.setValue(dict.getDictBuilder());
											this.procBuilder.setKind(3);
										}
										else
										{
											RdParser rd = TypeHelper.tryCast(value, RdParser.class);
											if (rd != null)
											{
												this.procBuilder.setValue(rd.getData());
												this.procBuilder.setKind(8);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		super.onEvent(value);
	}
}
