/*
 * Builds the "basic" handler set: one object that, once filled, holds one instance of each
 * environment and command handler listed below, all built on the same parser context and page
 * context the set itself was given. Callers create it with the two contexts and then call
 * withDefaultHandlers or registerHandlers, since the constructor adds no handlers. Because every
 * handler shares those two contexts, state one handler writes, such as indent or alignment on the
 * page context, is what later handlers read. Each handler is a single instance, so per-instance
 * state, like the indent stacks in AlignEnvironment and ListEnvironment, is shared by every use of
 * that handler's names.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.environments;

import com.belvovio.viewer.internal.c.a.pd.internal.commands.AnchorCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.ArrowCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.BreakCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CharacterCommand;
import com.belvovio.viewer.internal.latex.commands.CircleCommand;
import com.belvovio.viewer.internal.latex.commands.ColorCommand;
import com.belvovio.viewer.internal.latex.commands.CounterStyleCommand;
import com.belvovio.viewer.internal.latex.commands.CyrillicCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.DashCommand;
import com.belvovio.viewer.internal.latex.commands.DefineColorCommand;
import com.belvovio.viewer.internal.latex.commands.EmphCommand;
import com.belvovio.viewer.internal.latex.commands.EnvironmentCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.FlushCommand;
import com.belvovio.viewer.internal.latex.commands.FootnoteCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.GroupCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.HeadingCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.HyphenCommand;
import com.belvovio.viewer.internal.latex.commands.IncludeGraphicsCommand;
import com.belvovio.viewer.internal.latex.commands.IndentCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.ItalicCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.JustifyCommand;
import com.belvovio.viewer.internal.latex.commands.LabelEnumCommand;
import com.belvovio.viewer.internal.latex.commands.LineBreakCommand;
import com.belvovio.viewer.internal.latex.commands.MultiputCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NewLineCommand;
import com.belvovio.viewer.internal.latex.commands.NewPageCommand;
import com.belvovio.viewer.internal.latex.commands.NoIndentCommand;
import com.belvovio.viewer.internal.latex.commands.OvalCommand;
import com.belvovio.viewer.internal.latex.commands.ParSkipCommand;
import com.belvovio.viewer.internal.latex.commands.PrefixedCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.QuoteCommand;
import com.belvovio.viewer.internal.latex.commands.ReferenceCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.RuleCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.ScriptCommand;
import com.belvovio.viewer.internal.latex.commands.SectionCommand;
import com.belvovio.viewer.internal.latex.commands.SelectFontCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.SizeCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.SmallCapsCommand;
import com.belvovio.viewer.internal.latex.commands.SpaceCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.SpacingCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.SubsectionCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.SymbolCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.TabCommand;
import com.belvovio.viewer.internal.latex.commands.TexLogoCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.TextStyleCommand;
import com.belvovio.viewer.internal.latex.commands.TheoremCommand;
import com.belvovio.viewer.internal.latex.commands.UnderlineCommand;
import com.belvovio.viewer.internal.latex.commands.UseFontCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.NamedEnvironment;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.ParagraphEnvironment;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.TextEnvironment;
import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;

import java.util.List;

public class BasicEnvironmentSet extends NamedEnvironment {
    /**
     * The string passed up names this set within NamedEnvironment; the parserContext and
     * pageContext fields read below are inherited, not declared in this class.
     */
    public BasicEnvironmentSet(ParserContext parserContext, PageContext pageContext) {
        super(parserContext, pageContext, "basic");
    }

    @Override
    public NamedEnvironment withDefaultHandlers() {
        // Fills the set through registerHandlers with a null list, so the default set is exactly
        // the full list that registerHandlers adds; the cast types the null to match that method's
        // List<String> parameter.
        return this.registerHandlers((List<String>)null);
    }

    /**
     * Adds every handler below, one call each, and returns this same object; calling it a second
     * time builds and adds a fresh instance of each handler again.
     */
    @Override
    public NamedEnvironment registerHandlers(List<String> commands) {
        // The six environment handlers take two extra list arguments and each gets null for both;
        // the names each answers to come from its own registerNames, here just "document", whose
        // begin hides the page and whose end clears footnotes and shows it again.
        this.addHandler(new DocumentEnvironment(this.parserContext, this.pageContext, (List)null, (List)null));
        // Answers both eqnarray and eqnarray*; its begin wraps the body in an rcl array between
        // dollar signs and returns an empty string, so nothing of the body is passed on as text.
        this.addHandler(new EqnarrayEnvironment(this.parserContext, this.pageContext, (List)null, (List)null));
        // MathEnvironment's registerNames puts no keys, so adding it here maps no environment name
        // to it through that method.
        this.addHandler(new MathEnvironment(this.parserContext, this.pageContext, (List)null, (List)null));
        // Answers center, flushleft and flushright by prefix match on the name; its indent stack
        // lives on this one instance, so nested alignment blocks push and pop on the same stack.
        this.addHandler(new AlignEnvironment(this.parserContext, this.pageContext, (List)null, (List)null));
        // Answers itemize, enumerate and description; the indent comes from the table 8, 8, 4, 2
        // by list level, so a first-level list gets 8, or 10 when the right margin isn't
        // Float.MIN_VALUE.
        this.addHandler(new ListEnvironment(this.parserContext, this.pageContext, (List)null, (List)null));
        // Answers "picture", reading its size and optional origin from the parenthesised pairs at
        // the start of its body.
        this.addHandler(new PictureEnvironment(this.parserContext, this.pageContext, (List)null, (List)null));
        // From here on each handler is a command built from just the two contexts, added after the
        // environments in the order written.
        this.addHandler(new GroupCommand(this.parserContext, this.pageContext));
        this.addHandler(new EnvironmentCommand(this.parserContext, this.pageContext));
        this.addHandler(new TextEnvironment(this.parserContext, this.pageContext));
        // Command handlers come from two packages, latex.commands and the pd internal commands
        // package, mixed in one list; both kinds go through the same addHandler call.
        this.addHandler(new CircleCommand(this.parserContext, this.pageContext));
        this.addHandler(new ColorCommand(this.parserContext, this.pageContext));
        this.addHandler(new CyrillicCommand(this.parserContext, this.pageContext));
        this.addHandler(new UnderlineCommand(this.parserContext, this.pageContext));
        this.addHandler(new DefineColorCommand(this.parserContext, this.pageContext));
        this.addHandler(new SubsectionCommand(this.parserContext, this.pageContext));
        this.addHandler(new EmphCommand(this.parserContext, this.pageContext));
        this.addHandler(new ParagraphEnvironment(this.parserContext, this.pageContext));
        this.addHandler(new SpaceCommand(this.parserContext, this.pageContext));
        this.addHandler(new SmallCapsCommand(this.parserContext, this.pageContext));
        this.addHandler(new FootnoteCommand(this.parserContext, this.pageContext));
        this.addHandler(new HeadingCommand(this.parserContext, this.pageContext));
        this.addHandler(new IncludeGraphicsCommand(this.parserContext, this.pageContext));
        this.addHandler(new IndentCommand(this.parserContext, this.pageContext));
        this.addHandler(new TextStyleCommand(this.parserContext, this.pageContext));
        this.addHandler(new CharacterCommand(this.parserContext, this.pageContext));
        this.addHandler(new LabelEnumCommand(this.parserContext, this.pageContext));
        this.addHandler(new SymbolCommand(this.parserContext, this.pageContext));
        this.addHandler(new ReferenceCommand(this.parserContext, this.pageContext));
        this.addHandler(new SizeCommand(this.parserContext, this.pageContext));
        this.addHandler(new PrefixedCommand(this.parserContext, this.pageContext));
        this.addHandler(new CounterStyleCommand(this.parserContext, this.pageContext));
        this.addHandler(new TexLogoCommand(this.parserContext, this.pageContext));
        this.addHandler(new MultiputCommand(this.parserContext, this.pageContext));
        this.addHandler(new NewLineCommand(this.parserContext, this.pageContext));
        this.addHandler(new BreakCommand(this.parserContext, this.pageContext));
        this.addHandler(new LineBreakCommand(this.parserContext, this.pageContext));
        this.addHandler(new NewPageCommand(this.parserContext, this.pageContext));
        this.addHandler(new NoIndentCommand(this.parserContext, this.pageContext));
        this.addHandler(new OvalCommand(this.parserContext, this.pageContext));
        this.addHandler(new JustifyCommand(this.parserContext, this.pageContext));
        this.addHandler(new SpacingCommand(this.parserContext, this.pageContext));
        this.addHandler(new ParSkipCommand(this.parserContext, this.pageContext));
        this.addHandler(new HyphenCommand(this.parserContext, this.pageContext));
        this.addHandler(new RuleCommand(this.parserContext, this.pageContext));
        this.addHandler(new TabCommand(this.parserContext, this.pageContext));
        this.addHandler(new SectionCommand(this.parserContext, this.pageContext));
        this.addHandler(new SelectFontCommand(this.parserContext, this.pageContext));
        this.addHandler(new ItalicCommand(this.parserContext, this.pageContext));
        this.addHandler(new ScriptCommand(this.parserContext, this.pageContext));
        this.addHandler(new FlushCommand(this.parserContext, this.pageContext));
        this.addHandler(new AnchorCommand(this.parserContext, this.pageContext));
        this.addHandler(new ArrowCommand(this.parserContext, this.pageContext));
        this.addHandler(new TheoremCommand(this.parserContext, this.pageContext));
        this.addHandler(new UseFontCommand(this.parserContext, this.pageContext));
        this.addHandler(new QuoteCommand(this.parserContext, this.pageContext));
        this.addHandler(new DashCommand(this.parserContext, this.pageContext));
        // Returning this lets a caller write new BasicEnvironmentSet(p, c).withDefaultHandlers()
        // and hold the filled set in one expression.
        return this;
    }
}
