/*
 * Builds the table that maps each PostScript operator name to an OperatorOperand, and keeps the
 * operator-set objects whose methods implement those names. The constructor fills the table once
 * by passing each operator set to registerAll. registerAll records the set in the operators list,
 * then adds a binding for each name-to-Runnable pair that OperatorTables.operatorsOf returns for
 * that set. A name seen for the first time gets a new OperatorOperand, and any later set that
 * lists the same name adds another binding to that entry. bindContext is a separate, later step
 * that gives one ProcessingContext to every recorded set, so the table can be built before any
 * context exists.
 */
package com.belvovio.viewer.internal.postscript.operators;

import com.belvovio.viewer.internal.vendor.rendering.postscript.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Functions;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.DictionaryOperand;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.OperatorOperand;
import com.belvovio.viewer.internal.vendor.rendering.postscript.internal.operatorsets.ArrayOperators;
import com.belvovio.viewer.internal.c.a.i.internal.operators.BinaryOperators;
import com.belvovio.viewer.internal.vendor.rendering.postscript.internal.operatorsets.CacheOperators;
import com.belvovio.viewer.internal.c.a.i.internal.operators.ColorDictOps;
import com.belvovio.viewer.internal.c.a.i.internal.operators.ColorSpaceOperators;
import com.belvovio.viewer.internal.vendor.rendering.postscript.internal.operatorsets.ControlOperators;
import com.belvovio.viewer.internal.c.a.i.internal.operators.CurrentPageDeviceOps;
import com.belvovio.viewer.internal.vendor.rendering.postscript.internal.operatorsets.DictionaryOperators;
import com.belvovio.viewer.internal.c.a.i.internal.operators.DrawCommands;
import com.belvovio.viewer.internal.c.a.i.internal.operators.FilterOps;
import com.belvovio.viewer.internal.c.a.i.internal.operators.FontOperators;
import com.belvovio.viewer.internal.c.a.i.internal.operators.MathOperators;
import com.belvovio.viewer.internal.c.a.i.internal.operators.MatrixOperators;
import com.belvovio.viewer.internal.c.a.i.internal.operators.MemoryOperators;
import com.belvovio.viewer.internal.vendor.rendering.postscript.internal.operatorsets.PatternOperators;
import com.belvovio.viewer.internal.postscript.operators.PostScriptOperator;
import com.belvovio.viewer.internal.c.a.i.internal.operators.ReferenceOperators;
import com.belvovio.viewer.internal.vendor.rendering.postscript.internal.operatorsets.ResourceOperators;
import com.belvovio.viewer.internal.c.a.i.internal.operators.StackOperations;
import com.belvovio.viewer.internal.vendor.rendering.postscript.internal.operatorsets.StringOperators;
import com.belvovio.viewer.internal.vendor.rendering.postscript.internal.operatorsets.TypeOperators;
import com.belvovio.viewer.internal.vendor.rendering.postscript.internal.operatorsets.VmOperators;
import com.belvovio.viewer.internal.common.shared.core.internal.context.ProcessingContext;
import com.belvovio.viewer.internal.c.a.i.internal.drawing2.CollectionUtils;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.DictionaryEntry2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class OperatorRegistry {
    /**
     * Holds every operator-set instance that registerAll has seen, in registration order, and
     * bindContext walks this list. Java runs the initialiser in this declaration before the
     * constructor body, so the list is already non-null when createTable adds to it.
     */
    private final ObjectList<PostScriptOperator> operators = new ObjectList<PostScriptOperator>();
    /**
     * Built once by the constructor and never reassigned. getTable returns this same instance, so
     * a change made through one caller's reference is seen by every other holder.
     */
    private final DictionaryOperand table;

    public OperatorRegistry() {
        // createTable fills the table and also fills operators as a side effect. After
        // construction, each set in operators has contributed its bindings to table.
        this.table = createTable();
    }

    public final DictionaryOperand getTable() {
        return table;
    }

    /**
     * Calls setContext with the given context on each operator set in operators, in registration
     * order. A second call repeats the walk with the new value.
     */
    public final void bindContext(final ProcessingContext context) {
        // A null context is rejected here, before any set is touched, so no set receives a null
        // from this method.
        if (context == null) {
            throw new ArgumentNullException("context");
        }

        CollectionUtils.forEachItem(this.operators, new ForEachAction<PostScriptOperator>() {
            @Override
            public void invoke(PostScriptOperator n) {
                n.setContext(context);
            }
        });
    }

    // Adds the implementation to the operator entry for the name, creating the entry if it is missing.
    private static void registerOperator(DictionaryOperand users, PostScriptOperator n,
                                          String name, Runnable impl) {
        // tryGet reports success through its return value and writes any found value into
        // outRef[0]. The one-element array serves as an out parameter.
        Object[] outRef = new Object[] { null };
        boolean missing = !users.tryGet(name, outRef);
        Object value = outRef[0];
        // A name not yet present gets a fresh OperatorOperand stored under it, so the binding
        // added below always has an entry. Example: if two sets both list one name, the first call
        // creates the entry and adds one binding, and the second call finds it and adds another,
        // leaving one entry with two bindings in registration order. If the table already holds a
        // value under the name that is not an OperatorOperand, the cast below throws
        // ClassCastException.
        if (missing) {
            value = new OperatorOperand(name);
            users.putNonNull(name, value);
        }
        ((OperatorOperand) value).addImplementation(new OperatorBinding(name, n, impl));
    }

    /**
     * Registers 21 operator sets into one new DictionaryOperand, in the order written here. That
     * order decides which set creates the entry for a shared name and the order of that entry's
     * bindings. Each function passes its set, under its own static type, to
     * OperatorTables.operatorsOf and returns the name-to-Runnable map it gets. To add another set,
     * copy one block with the new type.
     */
    private DictionaryOperand createTable() {
        DictionaryOperand users = new DictionaryOperand();
        this.registerAll(new BinaryOperators(), users,
                new Functions.Func1<BinaryOperators, Dictionary2<String, Runnable>>() {
                    public Dictionary2<String, Runnable> apply(BinaryOperators op) {
                        return OperatorTables.operatorsOf(op);
                    }
                });
        this.registerAll(new TypeOperators(), users,
                new Functions.Func1<TypeOperators, Dictionary2<String, Runnable>>() {
                    public Dictionary2<String, Runnable> apply(TypeOperators op) {
                        return OperatorTables.operatorsOf(op);
                    }
                });
        this.registerAll(new ControlOperators(), users,
                new Functions.Func1<ControlOperators, Dictionary2<String, Runnable>>() {
                    public Dictionary2<String, Runnable> apply(ControlOperators op) {
                        return OperatorTables.operatorsOf(op);
                    }
                });
        this.registerAll(new DictionaryOperators(), users,
                new Functions.Func1<DictionaryOperators, Dictionary2<String, Runnable>>() {
                    public Dictionary2<String, Runnable> apply(DictionaryOperators op) {
                        return OperatorTables.operatorsOf(op);
                    }
                });
        this.registerAll(new ColorSpaceOperators(), users,
                new Functions.Func1<ColorSpaceOperators, Dictionary2<String, Runnable>>() {
                    public Dictionary2<String, Runnable> apply(ColorSpaceOperators op) {
                        return OperatorTables.operatorsOf(op);
                    }
                });
        this.registerAll(new DrawCommands(), users,
                new Functions.Func1<DrawCommands, Dictionary2<String, Runnable>>() {
                    public Dictionary2<String, Runnable> apply(DrawCommands op) {
                        return OperatorTables.operatorsOf(op);
                    }
                });
        this.registerAll(new FilterOps(), users,
                new Functions.Func1<FilterOps, Dictionary2<String, Runnable>>() {
                    public Dictionary2<String, Runnable> apply(FilterOps op) {
                        return OperatorTables.operatorsOf(op);
                    }
                });
        this.registerAll(new FontOperators(), users,
                new Functions.Func1<FontOperators, Dictionary2<String, Runnable>>() {
                    public Dictionary2<String, Runnable> apply(FontOperators op) {
                        return OperatorTables.operatorsOf(op);
                    }
                });
        this.registerAll(new CacheOperators(), users,
                new Functions.Func1<CacheOperators, Dictionary2<String, Runnable>>() {
                    public Dictionary2<String, Runnable> apply(CacheOperators op) {
                        return OperatorTables.operatorsOf(op);
                    }
                });
        this.registerAll(new VmOperators(), users,
                new Functions.Func1<VmOperators, Dictionary2<String, Runnable>>() {
                    public Dictionary2<String, Runnable> apply(VmOperators op) {
                        return OperatorTables.operatorsOf(op);
                    }
                });
        this.registerAll(new PatternOperators(), users,
                new Functions.Func1<PatternOperators, Dictionary2<String, Runnable>>() {
                    public Dictionary2<String, Runnable> apply(PatternOperators op) {
                        return OperatorTables.operatorsOf(op);
                    }
                });
        this.registerAll(new MemoryOperators(), users,
                new Functions.Func1<MemoryOperators, Dictionary2<String, Runnable>>() {
                    public Dictionary2<String, Runnable> apply(MemoryOperators op) {
                        return OperatorTables.operatorsOf(op);
                    }
                });
        this.registerAll(new ResourceOperators(), users,
                new Functions.Func1<ResourceOperators, Dictionary2<String, Runnable>>() {
                    public Dictionary2<String, Runnable> apply(ResourceOperators op) {
                        return OperatorTables.operatorsOf(op);
                    }
                });
        this.registerAll(new CurrentPageDeviceOps(), users,
                new Functions.Func1<CurrentPageDeviceOps, Dictionary2<String, Runnable>>() {
                    public Dictionary2<String, Runnable> apply(CurrentPageDeviceOps op) {
                        return OperatorTables.operatorsOf(op);
                    }
                });
        this.registerAll(new ColorDictOps(), users,
                new Functions.Func1<ColorDictOps, Dictionary2<String, Runnable>>() {
                    public Dictionary2<String, Runnable> apply(ColorDictOps op) {
                        return OperatorTables.operatorsOf(op);
                    }
                });
        this.registerAll(new ReferenceOperators(), users,
                new Functions.Func1<ReferenceOperators, Dictionary2<String, Runnable>>() {
                    public Dictionary2<String, Runnable> apply(ReferenceOperators op) {
                        return OperatorTables.operatorsOf(op);
                    }
                });
        this.registerAll(new MathOperators(), users,
                new Functions.Func1<MathOperators, Dictionary2<String, Runnable>>() {
                    public Dictionary2<String, Runnable> apply(MathOperators op) {
                        return OperatorTables.operatorsOf(op);
                    }
                });
        this.registerAll(new StackOperations(), users,
                new Functions.Func1<StackOperations, Dictionary2<String, Runnable>>() {
                    public Dictionary2<String, Runnable> apply(StackOperations op) {
                        return OperatorTables.operatorsOf(op);
                    }
                });
        this.registerAll(new StringOperators(), users,
                new Functions.Func1<StringOperators, Dictionary2<String, Runnable>>() {
                    public Dictionary2<String, Runnable> apply(StringOperators op) {
                        return OperatorTables.operatorsOf(op);
                    }
                });
        this.registerAll(new ArrayOperators(), users,
                new Functions.Func1<ArrayOperators, Dictionary2<String, Runnable>>() {
                    public Dictionary2<String, Runnable> apply(ArrayOperators op) {
                        return OperatorTables.operatorsOf(op);
                    }
                });
        this.registerAll(new MatrixOperators(), users,
                new Functions.Func1<MatrixOperators, Dictionary2<String, Runnable>>() {
                    public Dictionary2<String, Runnable> apply(MatrixOperators op) {
                        return OperatorTables.operatorsOf(op);
                    }
                });
        // The finished table returns to the constructor, and operators has been filled alongside
        // it.
        return users;
    }

    /**
     * Records n first, then asks f for n's name-to-implementation map and registers each pair
     * under n. Because n is added before the map is read, a set whose map is empty is still given
     * a context by bindContext.
     */
    private <T extends PostScriptOperator> void registerAll(T n, DictionaryOperand ds,
                                                             Functions.Func1<T, Dictionary2<String, Runnable>> f) {
        this.operators.addItem(n);
        Dictionary2.Enumerator debugIndexPlaceholder = f.apply(n).iterator();
        try {
            while (debugIndexPlaceholder.hasNext()) {
                DictionaryEntry2 kv = debugIndexPlaceholder.getCurrentPair();
                // Keys are cast to String and values to Runnable. A pair of any other type makes
                // the cast throw, which stops registration of this set's remaining pairs, while
                // pairs already registered stay in the table.
                registerOperator(ds, n, (String) kv.getKey(), (Runnable) kv.getValue());
            }
        } finally {
            // Runs whether the loop finishes or throws, so the enumerator is always released.
            debugIndexPlaceholder.dispose();
        }
    }
}
