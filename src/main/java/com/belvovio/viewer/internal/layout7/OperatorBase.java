package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.c.a.w.b.Cursor;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;

/**
 * Base class for named rules with an optional default value.
 */
abstract class OperatorBase extends NamedRule {
    
    /**
     * May be null; buildNode then yields no declaration and transform leaves initial values as
     * they are.
     */
    private CssValueContainer defaultValue;

    /**
     * Initializes a new instance of the {@link OperatorBase} class.
     * 
     * @param name         Rule name.
     * @param inherited    Flag passed to the base rule.
     * @param defaultValue Default value.
     */
    protected OperatorBase(String name, boolean inherited, CssValueContainer defaultValue) {
        super(name, inherited);
        this.defaultValue = defaultValue;
    }

    /**
     * Creates the declaration for the default value.
     * 
     * @param inherited Flag passed to the declaration.
     * @return {@link CssDeclaration} instance or null.
     */
    final CssDeclaration buildNode(boolean inherited) {
        // With no default there is nothing to declare, so callers must handle a null result.
        if (defaultValue != null) {
            return new NamedStyle2(this.getName(), this.defaultValue, inherited);
        } else {
            return null;
        }
    }

    /**
     * Renders the operator with the specified parameters.
     * 
     * @param valueList     Value list.
     * @param offset        Offset in the list.
     * @param inherited     Flag passed to the declaration.
     * @param useParentFlag Additional flag.
     * @param handleTable   Cursor.
     * @return {@link CssDeclaration} instance.
     */
    abstract CssDeclaration render(CssValueList valueList, int offset, boolean inherited, boolean useParentFlag,
            Cursor handleTable);

    /**
     * Creates a declaration holding the {@link CssKeyword#FIRST} keyword.
     * 
     * @param measureFunction Flag passed to the declaration.
     * @return {@link CssDeclaration} instance.
     */
    CssDeclaration buildDefaultNode(boolean measureFunction) {
        // Unlike buildNode, this always builds a declaration, holding the FIRST keyword whatever
        // the default is.
        return new NamedStyle2(this.getName(),
                new CssValueContainer(CssKeyword.FIRST), measureFunction);
    }

    /**
     * Evaluates the operator with the specified parameters.
     * 
     * @param valueList     Value list.
     * @param inherited     Flag passed to the declaration.
     * @param useParentFlag Flag passed to the operand conversion.
     * @return {@link StyleDeclarations} instance or null.
     */
    @Override
    final StyleDeclarations evaluate(CssValueList valueList, boolean inherited, boolean useParentFlag) {
        // A null node gives a null result, never an empty StyleDeclarations.
        CssDeclaration node = evaluateNode(valueList, inherited, useParentFlag);
        if (node != null) {
            return new StyleDeclarations(node);
        } else {
            return null;
        }
    }

    /**
     * Transforms the specified value container.
     * 
     * @param value        Value to transform.
     * @param fontMetrics  Range used for resolving measures.
     * @return Transformed value container.
     */
    @Override
    final CssValueContainer transform(CssValueContainer value, RangeSpec fontMetrics) {
        // Empty containers pass through unchanged. A non-empty initial value is replaced by the
        // default only when one exists, and the default then goes through the same folding.
        if (value.getCount() > 0 && value.isInitial() && defaultValue != null) {
            value = defaultValue;
        }
        return applyTransform(value, fontMetrics);
    }

    /**
     * Applies transformation to the value container.
     * 
     * @param valueContainer Value container.
     * @param fontMetrics    Range used for resolving measures.
     * @return Transformed value container.
     */
    protected CssValueContainer applyTransform(CssValueContainer valueContainer, RangeSpec fontMetrics) {
        // Subclasses may override this; the base behaviour only folds a single relative measure.
        return foldConstant(valueContainer, fontMetrics);
    }

    /**
     * Resolves a single relative measure into a measure of type 4.
     * 
     * @param valueContainer   Original value container.
     * @param fontMetrics      Range used for resolving measures.
     * @return Original or folded value container.
     */
    protected static CssValueContainer foldConstant(CssValueContainer valueContainer, RangeSpec fontMetrics) {
        // Only a container holding exactly one item of type 4 is folded; lists and other value
        // types are returned as they are.
        if (valueContainer.getCount() == 1 && valueContainer.getFirst().getType() == 4) {
            Measure dimension = (Measure) valueContainer.getFirst();
            if (dimension.isRelative()) {
                double resolvedValue = CssValueConverter.toAbsolute(dimension, fontMetrics.getStart(),
                        fontMetrics.getRatio());
                // -Double.MAX_VALUE marks a value that could not be resolved
                if (!DoubleComparer.areEqual(resolvedValue, -1.7976931348623157E308)) {
                    // The result is a new container that keeps type 4; the input container is left
                    // as it was.
                    return new CssValueContainer(new Measure(resolvedValue, 4));
                }
            }
        }
        // Returns the same instance for absolute measures and for values that could not be
        // resolved.
        return valueContainer;
    }

    /**
     * Evaluates declaration node for the given value list.
     * 
     * @param valueList     Value list.
     * @param inherited     Flag passed to the declaration.
     * @param disableFig    Flag passed to the operand conversion.
     * @return {@link CssDeclaration} instance.
     */
    protected final CssDeclaration evaluateNode(CssValueList valueList, boolean inherited, boolean disableFig) {
        CssValueContainer valueNode;
        // A lone FIRST or SECOND keyword skips toOperand, so subclasses never receive such a list
        // on its own.
        if (valueList.size() == 1 && valueList.get(0).matches(CssKeyword.FIRST)) {
            valueNode = new CssValueContainer(CssKeyword.FIRST);
        } else if (valueList.size() == 1 && valueList.get(0).matches(CssKeyword.SECOND)) {
            valueNode = new CssValueContainer(CssKeyword.SECOND);
        } else {
            valueNode = toOperand(valueList, disableFig);
        }
        // A null operand means the list was not accepted, so no declaration is produced.
        if (valueNode != null) {
            return new NamedStyle2(this.getName(), valueNode, inherited);
        } else {
            return null;
        }
    }

    /**
     * Converts the value list to an operand.
     * 
     * @param valueList  Value list.
     * @param disableFig Conversion flag.
     * @return {@link CssValueContainer} instance.
     */
    protected abstract CssValueContainer toOperand(CssValueList valueList, boolean disableFig);

    /**
     * Gets the default value.
     * 
     * @return Default value.
     */
    @Override
    final CssValueContainer getDefaultNode() {
        // May be null when no default was given.
        return this.defaultValue;
    }
}
