package com.belvovio.viewer.internal.c.a.pd.internal.flow2;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;

/// <summary>
/// Virtual group holding fragments
/// </summary>
public class FragmentGroup extends FlowBox {
    /// <summary>
    /// List of fragments contained in this group
    /// </summary>
    public ObjectList<TextFragment2> fragments;

    /**
     * This constructor skips initialize, so fragments stays null until assigned. The sort methods
     * throw NullPointerException until then.
     */
    public FragmentGroup(EmptyOptions options) {
        super(EmptyOptions.EMPTY);
    }

    public FragmentGroup() {
        super(EmptyOptions.EMPTY);
        initialize(this);
    }

    protected static void initialize(FragmentGroup instance) {
        // The base state is initialized first, so the fragments list is set after anything
        // FlowBox.initialize does.
        FlowBox.initialize(instance);
        instance.fragments = new ObjectList<>();
    }

    /// <summary>
    /// Sorts the given fragments on X axis (by Left)
    /// </summary>
    /// <param name="fragments">Fragments to sort.</param>
    public static void addIntersectedXFragment(ObjectList<TextFragment2> fragments) {
        // Sorts the given list in place. One shared comparator is created on first use and reused
        // afterwards.
        fragments.sort((TextElementComparator.instance != null) ? TextElementComparator.instance : (TextElementComparator.instance = new TextElementComparator()));
    }

    /// <summary>
    /// Sort contained fragments by Top
    /// </summary>
    public void sortFragmentsByTop() {
        // Sorts the contained list in place using the shared SectionComparator, which is created
        // on first use.
        this.fragments.sort((SectionComparator.instance != null) ? SectionComparator.instance : (SectionComparator.instance = new SectionComparator()));
    }

    /// <summary>
    /// Sort contained fragments by Left
    /// </summary>
    public void sortFragmentsByLeft() {
        // Uses the same in-place comparator sort as addIntersectedXFragment on this group's own
        // list.
        addIntersectedXFragment(this.fragments);
    }

    /// <summary>
    /// Gets value of property by name.
    /// </summary>
    /// <param name="name">Name of property.</param>
    /// <param name="forWrite">if set to <c>true</c> value will be used for writing.</param>
    /// <returns>Value of property</returns>
    @Override
    public Object getProperty(String name, boolean forWrite, boolean caseInsensitive, boolean doNotTranslate) {
        if (name != null) {
            switch (name) {
                case "Fragments":
                    return this.fragments;

                case "sortFragmentsByTop":
                    return new MethodReference(this, "sortFragmentsByTop");

                case "sortFragmentsByLeft":
                    return new MethodReference(this, "sortFragmentsByLeft");

            }
        }

        return super.getProperty(name, forWrite, caseInsensitive, doNotTranslate);
    }

    /// <summary>
    /// Sets value of property by name.
    /// </summary>
    /// <param name="name">Name of property</param>
    /// <param name="value">Value of property</param>
    /// <param name="forRead">if set to <c>true</c> value were used for reading.</param>
    @Override
    public Object setProperty(String name, Object value, boolean forRead) {
        if (name != null) {
            switch (name) {
                case "Fragments":
                    // The cast is unchecked, so a list of other elements fails only when it is
                    // later read. A null value makes both sort methods throw NullPointerException.
                    this.fragments = (ObjectList<TextFragment2>) value;
                    return value;

            }
        }

        return super.setProperty(name, value, forRead);
    }

    /// <summary>
    /// Invokes method by name.
    /// </summary>
    /// <param name="name">Name of method.</param>
    /// <param name="args">Collection of arguments to pass to called method.</param>
    /// <returns>Value of property</returns>
    @Override
    public Object invokeMethod(String name, Object[] args) {
        if (name != null) {
            switch (name) {
                case "sortFragmentsByTop":
                    this.sortFragmentsByTop();
                    // The sort methods return nothing, so null is the result for callers.
                    return null;

                case "sortFragmentsByLeft":
                    this.sortFragmentsByLeft();
                    return null;

            }
        }

        return super.invokeMethod(name, args);
    }

    /// <summary>
    /// Collects property names.
    /// </summary>
    /// <param name="names">Collection of property names.</param>
    @Override
    public void collectPropertyNames(ObjectList<String> names) {
        // Fragments is listed before the FlowBox names.
        names.add("Fragments");
        super.collectPropertyNames(names);
    }
}
