/*
 * Handles the accent commands listed in AccentType. parse leaves the text unchanged; it registers
 * a NodeHandler on the page context so that the next node added receives the accent, then parses
 * the text after the accent symbol. NodeHandler applies the accent, disables itself and wraps the
 * result. Every AccentType symbol maps to this one instance in the command map.
 */
package com.belvovio.viewer.internal.latex.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.ContextListener;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.ContextListener.ContextEvent;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext.AccentType;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.ApsNodes;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;

import java.util.Map;

public final class EnvironmentCommand extends Command2
{
	public EnvironmentCommand(ParserContext parserContext, PageContext pageContext)
	{
		super(parserContext, pageContext);
	}

	@Override
	public Node2 parse(String latex)
	{
		// findCommand returns null when no symbol matches, so parse relies on matches having
		// accepted the input first.
		AccentType command = findCommand(latex);
		pageContext.addListener(new NodeHandler(this, ContextEvent.ReactOnNodeAdding, command));
		parseRemaining(LatexTextUtils.stripTrailingBlock(latex.substring(command.getLatexSymbol().length())));
		return null;
	}

	@Override
	public boolean matches(String latex)
	{
		return findCommand(latex) != null;
	}

	private AccentType findCommand(String latex)
	{
		// Entries are tried in valuesArray order, and the first match wins.
		for (AccentType command : AccentType.valuesArray())
		{
			if (latex.startsWith(command.getLatexSymbol()))
			{
				// A combining accent matches only when the next character is a space, an opening
				// brace or a digit, so a longer command that merely starts with the symbol is
				// skipped and the search goes on. A combining symbol with nothing after it still
				// matches.
				if (command.isCombiningFlag() && (latex.length() > command.getLatexSymbol().length()))
				{
					char nextChar = latex.charAt(command.getLatexSymbol().length());
					if ((nextChar == ' ') || (nextChar == '{') || (Character.isDigit(nextChar)))
						return command;
				}
				else
					return command;
			}
		}
		return null;
	}

	@Override
	public void register(Map<String, Command2> hash)
	{
		for (AccentType command : AccentType.valuesArray())
			hash.put(command.getLatexSymbol(), this);
	}
	
	public static final class NodeHandler extends ContextListener
    {
		private final EnvironmentCommand owner;
		
        public NodeHandler(EnvironmentCommand owner, ContextEvent event, AccentType command)
        {
            super(event);
            this.command = command;
            this.owner = owner;            
        }

        private final AccentType command;

        @Override
		public Node2 processNode(Node2 node)
        {
            Node2 result = owner.pageContext.applyAccent(command, node);
            // The listener is disabled after the accent is applied to the node.
            setEnabled(false);
            return ApsNodes.wrapContent(result);
        }

        @Override
		public Node2 processNodeAt(Node2 node, int position)
        {
            return null;
        }
    }
}
