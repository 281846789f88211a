package com.belvovio.viewer.internal.c.a.pd.internal.specifications;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

/**
 * Represent a composite specification that results in a boolean OR operation with two child specifications provided through its constructor.
 */
public class OrSpecification<TEntity> extends Specification<TEntity>
{
    /**
     * Both children are set once in the constructor and never reassigned. Neither is checked for
     * null, so a null child fails only when matches reaches it.
     */
    private final ValidationRule<TEntity> left;

    private final ValidationRule<TEntity> right;

    /**
     * Simple composite pattern to create an OR composite specification in order to check if a specification is met or no.
     *
     * @param left Specification.
     * @param right Specification.
     */
    public OrSpecification(ValidationRule<TEntity> left, ValidationRule<TEntity> right)
    {
        this.left = left;
        this.right = right;
    }

    /**
     * Go through child OR validations specifications and return true if any of them validates, if not return false.
     *
     * @param entity The entity.
     * @return boolean True if the left or right validate, false if they not.
     */
    @Override
    public boolean matches(TEntity entity)
    {
        // Short-circuits: if left matches, right is never evaluated, so any side effects of right
        // are skipped.
        return this.left.matches(entity) || this.right.matches(entity);
    }

    /**
     * Override toString method.
     *
     * @return Composite OR specification as a string.
     */
    @Override
    public String toString()
    {
        // No parentheses are added, so nested composites print flat; Or(And(a, b), c) gives "a &&
        // b || c".
        TextBuilder textBuilder = new TextBuilder();
        textBuilder.append(this.left);
        textBuilder.append(" || ");
        textBuilder.append(this.right);
        return textBuilder.toString();
    }
}
