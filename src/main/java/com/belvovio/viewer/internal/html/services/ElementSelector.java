package com.belvovio.viewer.internal.html.services;

import com.belvovio.viewer.internal.c.a.pd.internal.attributefilters.AttributeNameFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.filters.AttributeFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.filters.ClassNameFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.filters.ElementFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.filters.IdFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.specifications.ISpecification;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Specification;

/**
 Represents an element selector.
 */
public abstract class ElementSelector {
    //#region Declarations/Types

    /**
     Contains the base predicate.
     */
    protected ISpecification<Element> predicate;

    /**
     Represents an element predicate.
     */
    private abstract static class ElementPredicate extends Specification<Element> {
    }

    /**
     The predicate that matches all.
     */
    private static class MatchAllPredicate extends ElementPredicate {
        private MatchAllPredicate() {
            super();
        }

        /**
         Checks whether the predicate matches the given element.
         @param element The element to check.
         @return True if the predicate matches the element, otherwise false.
         */
        @Override
        public boolean isSatisfiedBy(Element element) {
            // Matches every element, null included, which makes it the neutral start for any().
            return true;
        }
    }

    /**
     The predicate that matches by type.
     @param <T> The type to match.
     */
    private static class TypePredicate<T> extends ElementPredicate {
        /**
         Contains the given type.
         */
        private Class<T> type;

        /**
         Creates a new predicate with the given type.
         @param type The type to check for.
         */
        public TypePredicate(Class<T> type) {
            this.type = type;
        }

        /**
         Checks whether the predicate matches the given element.
         @param element The element to check.
         @return True if the predicate matches the element, otherwise false.
         */
        @Override
        public boolean isSatisfiedBy(Element element) {
            // The type is held as given; a null class is not checked here.
            return TypeHelper.isInstanceOf(element, type);
        }
    }

    /**
     The predicate that matches by namespace.
     */
    private static class NamespacePredicate extends ElementPredicate {
        /**
         Contains the given namespace uri.
         */
        private String namespaceUri;

        /**
         Creates a new predicate with the given namespace uri.
         @param namespaceUri The namespace uri to check for.
         */
        public NamespacePredicate(String namespaceUri) {
            this.namespaceUri = namespaceUri;
        }

        /**
         Checks whether the predicate matches the given element.
         @param element The element to check.
         @return True if the predicate matches the element, otherwise false.
         */
        @Override
        public boolean isSatisfiedBy(Element element) {
            // The element is dereferenced, so a null element throws NullPointerException here.
            return StringHelper.areEqual(this.namespaceUri, element.getNamespaceURI());
        }
    }

    /**
     Represents a selector builder.
     */
    public interface SelectorBuilder {
        /**
         Adds the given type to the selector.
         @param <T>  The type of the element.
         @param type The given type.
         @return The original selector builder.
         */
        <T extends Element> SelectorBuilder whereType(Class<T> type);

        /**
         Adds the given namespace to the selector.
         @param namespaceUri The given namespace.
         @return The original selector builder.
         */
        SelectorBuilder whereNamespace(String namespaceUri);

        /**
         Adds the given class names to the selector.
         @param classNames The given class names.
         @return The original selector builder.
         */
        SelectorBuilder withClassNames(String... classNames);

        /**
         Adds the given IDs to the selector.
         @param ids The IDs to match against.
         @return The original selector builder.
         */
        SelectorBuilder withIds(String... ids);

        /**
         Adds the given attributes to the selector.
         @param attributes The attributes to filter.
         @return The original selector builder.
         */
        SelectorBuilder withAttributes(String... attributes);

        /**
         Adds the given attribute names for the filter.
         @param names The attribute names to filter.
         @return The original selector builder.
         */
        SelectorBuilder withAttributeNames(String... names);

        /**
         Finishes the builder.
         @return The finished element selector instance.
         */
        ElementSelector build();
    }

    /**
     * Builder state lives in the inherited predicate field, which each where-method replaces with
     * a combined specification.
     */
    private static class SelectorBuilderImpl extends ElementSelector implements SelectorBuilder {

        /**
         * super() gives the new selector its own empty filter list before the starting predicate
         * is stored.
         */
        public SelectorBuilderImpl(ISpecification<Element> predicate) {
            super();
            this.predicate = predicate;
        }

        /**
         Adds the given type to the selector.
         @param <T>  The type of the element.
         @param type The given type.
         @return The original selector builder.
         */
        @Override
        public <T extends Element> SelectorBuilder whereType(Class<T> type) {
            // Type is joined with OR, so any().whereType(X) still matches every element, and
            // forType(A).whereType(B) matches elements of either type.
            this.predicate = this.predicate.or(new TypePredicate<T>(type));
            return this;
        }

        /**
         Adds the given namespace to the selector.
         @param namespaceUri The given namespace.
         @return The original selector builder.
         */
        @Override
        public SelectorBuilder whereNamespace(String namespaceUri) {
            // Namespace is joined with AND to everything built so far. Order matters:
            // whereNamespace(n).whereType(T) yields (previous AND n) OR T, so elements of type T
            // match in any namespace.
            this.predicate = this.predicate.and(new NamespacePredicate(namespaceUri));
            return this;
        }

        /**
         Adds the given class names to the selector.
         @param classNames The given class names.
         @return The original selector builder.
         */
        @Override
        public SelectorBuilder withClassNames(String... classNames) {
            // Filters go only into the list from getFilters; matches consults the predicate alone,
            // so these calls do not change its result.
            getFilters().addItem(new ClassNameFilter
                    (classNames));
            return this;
        }

        /**
         Adds the given IDs to the selector.
         @param ids The IDs to match against.
         @return The original selector builder.
         */
        @Override
        public SelectorBuilder withIds(String... ids) {
            getFilters().addItem(new IdFilter
                    (ids));
            return this;
        }

        /**
         Adds the given attributes to the selector.
         @param attributes The attributes to filter.
         @return The original selector builder.
         */
        @Override
        public SelectorBuilder withAttributes(String... attributes) {
            getFilters().addItem(new AttributeFilter
                    (attributes));
            return this;
        }

        /**
         Adds the given attribute names for the filter.
         @param names The attribute names to filter.
         @return The original selector builder.
         */
        @Override
        public SelectorBuilder withAttributeNames(String... names) {
            // Same as the other with-methods: the filter is appended to the list and the predicate
            // is untouched.
            getFilters().addItem(new AttributeNameFilter(names));
            return this;
        }

        /**
         Finishes the builder.
         @return The finished element selector instance.
         */
        @Override
        public ElementSelector build() {
            // The builder and the selector are the same object, so builder calls made after build
            // still change the returned selector.
            return this;
        }

    }

    //#endregion

    //#region ctor()

    /**
     Creates a new selector that matches any element.
     @return The created selector.
     */
    public static SelectorBuilder any() {
        // Starts from match-all, so later whereType calls cannot narrow the result; only
        // whereNamespace can.
        return new SelectorBuilderImpl(new MatchAllPredicate());
    }

    /**
     Creates a new selector that can be used for any element of the given type.
     @return The created selector.
     */
    public static <T extends Element> SelectorBuilder forType(Class<T> type) {
        // Starts from the given type; whereType widens it and whereNamespace narrows it.
        return new SelectorBuilderImpl(new TypePredicate<T>(type));
    }

    //#endregion

    //#region Properties

    /**
     list of filters.
     */
    private IGenericList<ElementFilter> filters;

    /**
     * Returns the live list, so items added by callers become part of this selector's filters.
     */
    public IGenericList<ElementFilter> getFilters() {
        return this.filters;
    }

    private void setFilters(IGenericList<ElementFilter>
                                    value) {
        this.filters = value;
    }
    //#endregion

    //#region ctor

    private ElementSelector() {
        // The only constructor is private, so only the nested builder can create selectors, and
        // each selector gets its own empty list.
        this.setFilters(new GenericList<ElementFilter>());
    }

    //#endregion

    //#region Methods

    /**
     Checks whether the selector matches the given element.
     @param element The element to test.
     @return True if the selector matches the element, otherwise false.
     */
    public boolean matches(Element element) {
        // Only the predicate decides the result; the filter list plays no part.
        return this.predicate.isSatisfiedBy(element);
    }

    //#endregion
}
