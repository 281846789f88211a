/*
 * Drives list items through their lines, using a three-value state kept on the TreeBuilder and
 * shared with ParagraphRules. A line end moves the state from Initial to NotFirstLine.
 * ParagraphRules' image rule turns NotFirstLine into MetEmptyLine. When the next list item starts
 * in MetEmptyLine, the element is marked compact and the state returns to Initial. Continuation
 * indentation is stripped by up to lineCount columns, and a table start clears the whole stack.
 */
package com.belvovio.viewer.internal.pdf.internal.rules;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.parser.BlockStartRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.parser.CompositeProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.html.parser.Rule;
import com.belvovio.viewer.internal.c.a.pd.internal.lexer.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.parser3.TreeBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.ListElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public class LineBreakRules extends ElementRules
{
	/**
	 * Byte constants for the shared builder state, registered with EnumBase under their names.
	 */
	public final static class EmptyLineState extends EnumBase
	{
		public final static byte Initial = 0;
		public final static byte MetEmptyLine = 1;
		public final static byte NotFirstLine = 2;

		static
		{
			EnumBase.register(new EnumBase.EnumDescriptor(EmptyLineState.class, Byte.class)
			{
				{
					addValue("Initial", 0L);
					addValue("MetEmptyLine", 1L);
					addValue("NotFirstLine", 2L);
				}
			});
		}

		private EmptyLineState()
		{
		};
	}

	/**
	 * lineCount is the number of indent columns stripped from continuation lines. emptyLineSeen
	 * and lastChar are only stored here.
	 */
	private int lineCount;
	private boolean emptyLineSeen;
	private char lastChar;
	private boolean done;
	
	public final int getLineCount()
	{
		return lineCount;
	}
	
	public final void setLineCount(int value)
	{
		lineCount = value;
	}
	
	public final boolean isEmptyLineSeen()
	{
		return emptyLineSeen;
	}
	
	public final void setEmptyLineSeen(boolean value)
	{
		emptyLineSeen = value;
	}
	
	public final char getLastChar()
	{
		return lastChar;
	}
	
	public final void setLastChar(char value)
	{
		lastChar = value;
	}
	
	public final boolean isDone()
	{
		return done;
	}
	
	public final void setDone(boolean value)
	{
		done = value;
	}
	
	public LineBreakRules(final Element element, TreeBuilder tb)
	{
		super(element);
		// Each new instance resets the builder's shared state to Initial.
		tb.setState(EmptyLineState.Initial);
	}

	@Override
	public Rule[] getExitRules()
	{
		// First exit rule: a blank line or line end.
		return new Rule[] { new CompositeProcessor(BlockStartRule.blankLine.or(BlockStartRule.endOfLine), new Action<TreeBuilder>()
		{
			@Override
			public void invoke(TreeBuilder t)
			{
				// Assumes the element already has a last child; done becomes true when that child
				// holds no nodes.
				if (getElement().getLastChild().getChildNodes().getLength()==0)
				{
					setDone(true);
				}
				
				// Only Initial advances here, so MetEmptyLine survives later line ends.
				if (t.getState() == EmptyLineState.Initial)
					t.setState(EmptyLineState.NotFirstLine);
			}
		}), new CompositeProcessor(BlockStartRule.htmlEnabled.not().and(BlockStartRule.listItemContentIndent), new Action<TreeBuilder>()
		{
			@Override
			public void invoke(TreeBuilder t)
			{

				final Token.WhitespaceToken ws = (Token.WhitespaceToken) t.getInput().current();
				// Assumes the top stack entry is a LineBreakRules, whose lineCount sets the indent
				// to strip.
				final LineBreakRules ctx = (LineBreakRules) t.getStack().peek();
				// With a width of 6 and a lineCount of 4, four columns are consumed and 2 remain
				// as content. With a width of 4 or less, the whole token is skipped.
				if (ws.getWidth() > ctx.getLineCount())
					ws.advance(ctx.getLineCount());
				else
					t.getInput().next();

				if (t.getState() == EmptyLineState.Initial)
					t.setState(EmptyLineState.NotFirstLine);
			}
		}), new CompositeProcessor(BlockStartRule.thematicBreak.not().and(BlockStartRule.configuredListItemStart), new Action<TreeBuilder>()
		{
			@Override
			public void invoke(TreeBuilder t)
			{
				// A new item clears done before the current block is closed.
				setDone(false);

				t.getStack().endBlock();

				// Only a MetEmptyLine state sets the compact flag; this cast requires the element
				// to be a ListElement.
				if (t.getState() == EmptyLineState.MetEmptyLine)
					((ListElement) getElement()).setCompact(true);
				
				// Reset so that the next item starts its own line tracking.
				t.setState(EmptyLineState.Initial);
			}
		}, new Action<TreeBuilder>()
		{
			@Override
			public void invoke(TreeBuilder t)
			{
				Rule.LIST_RULE.applyRule(t);
			}
		}), new CompositeProcessor(BlockStartRule.tableStart, new Action<TreeBuilder>()
		{
			@Override
			public void invoke(TreeBuilder s)
			{
				// Empties the entire stack when a table starts, as InlineRules does.
				while (!s.getStack().isEmpty())
					s.getStack().pop();
			}
		}) };
	}
}
