package com.belvovio.viewer.internal.c.a.pd.internal.specifications;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

/**
 * Represent a composite specification that results in a boolean AND operation with two child specifications provided through its constructor.
 */
public class AndSpecification<TEntity> extends Specification<TEntity>
{
    /**
     * The left.
     */
    private final ValidationRule<TEntity> left;

    /**
     * The right.
     */
    private final ValidationRule<TEntity> right;

    /**
     * Simple composite pattern to create an AND composite specification in order to check if a specification is met or no.
     *
     * @param left Specification.
     * @param right Specification.
     */
    public AndSpecification(ValidationRule<TEntity> left, ValidationRule<TEntity> right)
    {
        // Neither child is checked for null here; a null child fails only when matches reaches it.
        this.left = left;
        this.right = right;
    }

    /**
     * Go through child AND validations specifications and return true if all of them validate, if not return false if one of them does not validate.
     *
     * @param entity The entity.
     * @return boolean True if the left and right validate, false if one of them not.
     */
    @Override
    public boolean matches(TEntity entity)
    {
        // Short-circuits: if left fails, right is never evaluated. Order the cheaper or more often
        // failing rule on the left.
        return this.left.matches(entity) && this.right.matches(entity);
    }

    /**
     * Override toString method.
     *
     * @return Composite AND specification as a string.
     */
    @Override
    public String toString()
    {
        // No parentheses are added, so nested composites print flat; And(Or(a, b), c) gives "a ||
        // b && c".
        TextBuilder textBuilder = new TextBuilder();
        textBuilder.append(this.left);
        textBuilder.append(" && ");
        textBuilder.append(this.right);
        return textBuilder.toString();
    }
}
