/*
 * Lets boolean tests on an entity be combined. The methods and, or and not wrap the receiver and
 * the argument in private composite nodes whose isSatisfiedBy evaluates their operands, so they
 * form a tree that is checked from the root. Each node's toString prints its operands through
 * their own toString.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.io2;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

// Implements the Specification pattern
public abstract class Specification<TEntity> implements ISpecification<TEntity> {
    @Override
    public abstract boolean isSatisfiedBy(TEntity entity);

    @Override
    public ISpecification<TEntity> and(ISpecification<TEntity> specification) {
        // The receiver becomes the left operand, so it is tested first.
        return new AndSpecification<TEntity>(this, specification);
    }

    @Override
    public ISpecification<TEntity> or(ISpecification<TEntity> specification) {
        return new OrSpecification<TEntity>(this, specification);
    }

    @Override
    public ISpecification<TEntity> not() {
        return new NotSpecification<TEntity>(this);
    }

    private static class AndSpecification<T> extends Specification<T> {
        private final ISpecification<T> left;
        private final ISpecification<T> right;

        public AndSpecification(ISpecification<T> left, ISpecification<T> right) {
            this.left = left;
            this.right = right;
        }

        @Override
        public boolean isSatisfiedBy(T o) {
            // The right operand is not evaluated when the left one fails.
            return left.isSatisfiedBy(o) && right.isSatisfiedBy(o);
        }

        @Override
        public String toString() {
            TextBuilder builder = new TextBuilder();
            // No parentheses are added around binary nodes, so a.or(b).and(c) and a.or(b.and(c))
            // both print as "a || b && c".
            builder.append(left);
            builder.append(" && ");
            builder.append(right);
            return builder.toString();
        }
    }

    private static class OrSpecification<T> extends Specification<T> {
        private final ISpecification<T> left;
        private final ISpecification<T> right;

        public OrSpecification(ISpecification<T> left, ISpecification<T> right) {
            this.left = left;
            this.right = right;
        }

        @Override
        public boolean isSatisfiedBy(T o) {
            // The right operand is evaluated only when the left one is not satisfied.
            return left.isSatisfiedBy(o) || right.isSatisfiedBy(o);
        }

        @Override
        public String toString() {
            TextBuilder builder = new TextBuilder();
            builder.append(left);
            builder.append(" || ");
            builder.append(right);
            return builder.toString();
        }
    }

    private static class NotSpecification<T> extends Specification<T> {
        private final ISpecification<T> operand;

        public NotSpecification(ISpecification<T> operand) {
            this.operand = operand;

        }

        @Override
        public boolean isSatisfiedBy(T o) {
            return !operand.isSatisfiedBy(o);
        }

        @Override
        public String toString() {
            TextBuilder builder = new TextBuilder();
            // Only negation wraps its operand in parentheses, so !(a && b) shows which part is
            // negated.
            builder.append("!(");
            builder.append(operand);
            builder.append(")");
            return builder.toString();
        }
    }
}
