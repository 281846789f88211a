/*
 * Builds a stylesheet object tree from parser callbacks. initRoot must run first, because it
 * creates or resolves the Stylesheet held in currentRule. Each begin or add call then asks the
 * RuleFactory for a rule of a given kind code, parented to currentRule and to the rule on top of
 * ruleStack, and pushes it. popRule attaches the finished rule to the stylesheet or to an
 * enclosing media rule. setProperty converts declarations and writes them into valueContainer, the
 * declaration block of the most recently opened style, font-face or page rule.
 */
package com.belvovio.viewer.internal.css.parser;

import com.belvovio.viewer.internal.c.a.cd.g.converters.CompositeValueParser;
import com.belvovio.viewer.internal.c.a.cd.g.converters.ValueConverter;
import com.belvovio.viewer.internal.c.a.cd.g.css.CounterStyleRule;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.c.a.cd.g.css.DeclarationBlock;
import com.belvovio.viewer.internal.c.a.cd.g.css.FontFaceRule;
import com.belvovio.viewer.internal.c.a.cd.g.css.ImportRule;
import com.belvovio.viewer.internal.c.a.cd.g.css.MediaRule;
import com.belvovio.viewer.internal.c.a.cd.g.css.PageRule;
import com.belvovio.viewer.internal.c.a.cd.g.css.RuleList;
import com.belvovio.viewer.internal.c.a.cd.g.css.SelectorList;
import com.belvovio.viewer.internal.c.a.cd.g.css.StyleRule;
import com.belvovio.viewer.internal.c.a.cd.g.css.Stylesheet;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.collections.Stack2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.css.mediaquery.Condition;
import com.belvovio.viewer.internal.css.selectors.Selector2;
import com.belvovio.viewer.internal.css.selectors.SelectorExpression;
import com.belvovio.viewer.internal.css.style.values.ChildrenSource;
import com.belvovio.viewer.internal.css.style.values.NameResolver;
import com.belvovio.viewer.internal.css.style.values.NamedNode;
import com.belvovio.viewer.internal.css.style.values.Node2;
import com.belvovio.viewer.internal.css.style.values.Terminal;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.ValuesNode;
import com.belvovio.viewer.internal.dom.exceptions.ErrorProvider;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;

import java.util.Iterator;

class CssRuleBuilder implements StyleBuilder {

    private UnitFactory unitFactory;
    private CssContext styleContext;
    private ErrorProvider sourceInfo;
    /**
     * Open rules, innermost on top; its depth decides where popRule attaches a rule.
     */
    private Stack2<Node2> ruleStack;


    public CssRuleBuilder(UnitFactory unitFactory, CssContext styleContext, ErrorProvider sourceInfo) {
        this.unitFactory = unitFactory;
        this.styleContext = styleContext;
        this.sourceInfo = sourceInfo;
        this.ruleStack = new Stack2<Node2>();
    }

    private Stylesheet currentRule;

    public ChildrenSource getCurrentRule() {
        return currentRule;
    }

    /**
     * Returns null when no rule is open, so factory calls at top level get a null parent.
     */
    public Node2 peekRule() {
        if (ruleStack.size() == 0)
            return null;
        return (Node2) ruleStack.peek();
    }

    public void pushRule(Node2 rule) {
        ruleStack.push(rule);
    }

    @Override
    public void initRoot() {
        if (this.sourceInfo != null) {
            // With source info present, the stylesheet is looked up through the error info's
            // resolver under the media key with value all, and cast to Stylesheet; otherwise a new
            // one is made.
            this.currentRule = (Stylesheet) ((NameResolver) this.sourceInfo.getErrorInfo().getResolver()).resolve(Strings.MEDIA_KEY, "all");
        } else {
            this.currentRule = new Stylesheet();
        }
        // Both branches reach this call, so the stylesheet always gets the context and source info
        // before any rule is added.
        this.currentRule.initialize(this.styleContext, this.sourceInfo);
    }

    @Override
    public void finishRule() {

    }

    /**
     * Target of setProperty; beginStyleRule, beginFontFaceRule and addPageRule set it, and popping
     * a kind-1 rule clears it.
     */
    private DeclarationBlock valueContainer;

    @Override
    public void beginStyleRule() {
        // Kind 1 is the code that popRule and addValues treat as a style rule.
        Node2 node = unitFactory.getFactory().createRule((short) 1, currentRule, peekRule());
        pushRule(node);
        StyleRule styleRule = (StyleRule) node;
        valueContainer = (DeclarationBlock) styleRule.getDeclarations();
    }

    @Override
    public void popRule() {
        // Must match an earlier push; the pop comes before the parent check, so peekRule now
        // returns the enclosing rule.
        Node2 last = (Node2) ruleStack.pop();
        // top-level rules go to the stylesheet, rules inside a media rule go to that rule
        if (ruleStack.size() == 0) {
            ((RuleList) currentRule.getCssRules()).addRule(last);
        } else {
            Node2 root = peekRule();
            // Only kind 4, made by beginMedia, collects children; a rule nested in any other kind
            // is popped without being attached anywhere.
            switch (root.getKind()) {
                case 4:
                    MediaRule rule = (MediaRule) root;
                    ((RuleList) rule.getRules()).addRule(last);
                    break;
            }
        }
        // closing a style rule ends its declaration block
        if (last.getKind() == 1)
            valueContainer = null;
    }

    @Override
    public void beginMedia(IndexedTermList<Condition> termList) {
        MediaRule rule = (MediaRule) unitFactory.getFactory().createRule((short) 4, currentRule, peekRule());
        SelectorList medias = rule.getMediaQueries();
        // Each condition from the term list is copied into the media rule's query list before the
        // rule is pushed.
        Iterator iterator = termList.iterator();
        while (iterator.hasNext()) {
            medias.addSelector((Condition) iterator.next());
        }
        pushRule(rule);
    }

    @Override
    public void beginFontFaceRule() {
        Node2 rule = unitFactory.getFactory().createRule((short) 5, currentRule, peekRule());
        valueContainer = (DeclarationBlock) ((FontFaceRule) rule).getStyle();
        pushRule(rule);
    }

    @Override
    public void setDeclaration(String name, String value) {
        currentRule.getNamedValues().put(name, value);
    }

    @Override
    public void addSelector(String name) {
        // Creates a kind-11 rule cast to CounterStyleRule, stores the name on it and pushes it.
        CounterStyleRule rule = (CounterStyleRule) unitFactory.getFactory().createRule((short) 11, currentRule, peekRule());
        rule.setName(name);
        pushRule(rule);
    }

    @Override
    public void addImport(String url) {
        NamedNode node = (NamedNode) unitFactory.getFactory().createRule((short) 2, currentRule, peekRule());
        node.setName(url);
        pushRule(node);
    }

    @Override
    public void beginNamedBlock(String name, IndexedTermList<Condition> termList) {
        // Kind 3 rule cast to ImportRule: the name becomes its URL and the conditions fill its
        // list, so addNestedRule can later attach an embedded stylesheet to it.
        ImportRule rule = (ImportRule) unitFactory.getFactory().createRule((short) 3, currentRule, peekRule());
        rule.setUrl(name);
        SelectorList array = rule.getList();
        Iterator iterator = termList.iterator();
        while (iterator.hasNext()) {
            array.addSelector((Condition) iterator.next());
        }
        pushRule(rule);
    }

    @Override
    public void addPageRule() {
        ValuesNode rule = (ValuesNode) unitFactory.getFactory().createRule((short) 6, currentRule, peekRule());
        valueContainer = (DeclarationBlock) rule.getValues();
        pushRule(rule);
    }

    @Override
    public void addNamespace(String uri) {
        Terminal node = (Terminal) unitFactory.getFactory().createRule((short) 0, currentRule, peekRule());
        node.setText(uri);
        pushRule(node);
    }

    @Override
    public void addNestedRule(ChildrenSource nested) {
        ImportRule rule = TypeHelper.as(peekRule(), ImportRule.class);
        ((Stylesheet) nested).setParentStyleSheet(currentRule);
        // When the open rule yields no ImportRule, the problem is reported through the context
        // cache instead of being thrown, and the message names the open rule's kind.
        if (rule == null) {
            this.styleContext.getCache().report(new CssParseException(Strings.format("CSS Rule '{0}' is not supported embedded stylesheets.", new Object[]{peekRule().getKind()})));
        } else {
            ((Stylesheet) nested).setOwnerRule(peekRule());
            rule.setSource(nested);
        }
    }

    @Override
    public void addValues(SelectorExpression[] selectors) {
        // Selectors go to the open rule only if it is a style rule (kind 1) or a page rule (kind
        // 6); for any other kind they are dropped.
        Node2 pageRule = peekRule();
        for (SelectorExpression selector : selectors) {
            Selector2 expression = (Selector2) selector;
            if (pageRule.getKind() == 1)
                ((StyleRule) pageRule).getSelectors().add(expression);
            else if (pageRule.getKind() == 6)
                ((PageRule) pageRule).getSelectors().add(expression);
        }
    }

    @Override
    public void setProperty(String name, PropertyValue value, boolean importantRule) {
        // Names are normalized before lookup; index -1 means the context has no such property.
        int index = this.styleContext.indexOf(Strings.normalize(name));
        if (index != -1) {
            ValueConverter converter = this.styleContext.getItemAt(index);
            // A property not flagged by isImportant is converted directly; a flagged one goes to
            // its CompositeValueParser, which receives this builder as its PropertySetter.
            if (!this.styleContext.isImportant(index)) {
                Token token = converter.convert(value, this.styleContext);
                // A token code other than 2 throws only while the value still has an operand; with
                // no operand the token is stored whatever its code.
                if (token.getCode() != 2 && value.getOperand() != null)
                    throw CssErrors.invalidPropertyValues(name);
                else {
                    // Needs valueContainer to have been set by an open style, font-face or page
                    // rule.
                    valueContainer.put(index, token, importantRule);
                }
            } else {
                CompositeValueParser parser = TypeHelper.as(converter, CompositeValueParser.class);
                parser.applyProperty(this.styleContext, this, value, importantRule);
            }
        } else {
            this.styleContext.getCache().report(new CssParseException(Strings.format("Invalid property name '{0}'.", new Object[]{name})));
        }
    }
}
