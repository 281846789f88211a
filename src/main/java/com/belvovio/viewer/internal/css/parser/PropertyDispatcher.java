/*
 * Applies CSS declarations to a single DeclarationBlock that is not part of a rule tree. The
 * constructor picks the block: an ImportingStylesheet over new Declarations when source info is
 * given, otherwise an InlineDeclarationBlock. setProperty resolves the normalized property name to
 * an index in the context, converts the value and stores it. Properties flagged by isImportant go
 * to their CompositeValueParser, with this object as the setter.
 */
package com.belvovio.viewer.internal.css.parser;

import com.belvovio.viewer.internal.c.a.cd.g.converters.CompositeValueParser;
import com.belvovio.viewer.internal.c.a.cd.g.converters.ValueConverter;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.c.a.cd.g.css.DeclarationBlock;
import com.belvovio.viewer.internal.c.a.cd.g.css.ImportingStylesheet;
import com.belvovio.viewer.internal.c.a.cd.g.css.InlineDeclarationBlock;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.values2.Declarations;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.dom.exceptions.ErrorProvider;

class PropertyDispatcher implements PropertySetter {

    private DeclarationBlock processor;
    private CssContext context;

    public PropertyDispatcher(CssContext styleContext, ErrorProvider sourceInfo) {
        this.context = styleContext;
        if (sourceInfo != null) {
            this.processor = new ImportingStylesheet(new Declarations(styleContext), sourceInfo, styleContext);
        } else
            this.processor = new InlineDeclarationBlock(styleContext);
    }

    /**
     * Returns the block that setProperty fills.
     */
    public DeclarationBlock getProcessor() {
        return processor;
    }

    @Override
    public void setProperty(String name, PropertyValue value, boolean importantRule) {
        int index = this.context.indexOf(Strings.normalize(name));
        if (index != -1) {
            ValueConverter converter = this.context.getItemAt(index);
            if (!this.context.isImportant(index)) {
                Token token = converter.convert(value, this.context);
                // A token code other than 2 throws only while the value has an operand; otherwise
                // the token is stored.
                if (token.getCode() != 2 && value.getOperand() != null)
                    throw CssErrors.invalidPropertyValues(name);
                else {
                    processor.put(index, token, importantRule);
                }
            } else {
                CompositeValueParser parser = TypeHelper.as(converter, CompositeValueParser.class);
                parser.applyProperty(this.context, this, value, importantRule);
            }
        } else {
            // Unknown names are reported to the context cache instead of being thrown here, and
            // the declaration is skipped.
            this.context.getCache().report(new CssParseException(Strings.format("Invalid property name '{0}'.", new Object[]{name})));
        }
    }


}
