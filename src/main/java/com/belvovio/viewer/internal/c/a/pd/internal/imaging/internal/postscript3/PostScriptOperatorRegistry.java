/*
 * Builds the lookup table that maps each PostScript operator name to the handlers that can run it,
 * and hands an interpreter context to every operator group. The constructor creates one instance
 * of each operator-group class named in createDictionary and records it in a list. For each group
 * it asks OperatorHandlers for a map from operator name to Runnable. Each entry becomes a
 * PaintFactory appended to the NameOperand stored under that name. Callers read the finished table
 * through getDictionary and call execute to give one InterpreterContext to all the groups.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.postscript3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.interpreter.InterpreterContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.operands.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.operands.NameOperand;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.functions.CalculatorFunctions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.CollectionUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspace.ArrayOps;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspace.ComparisonOperators;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspace.ColorSpaceOperators;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspace.ContentOperatorBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspace.ConversionOps;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspace.DictionaryOperators;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspace.ScientificCalculator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspace.StackOperators;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspace.StackOps;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspace.StringOperators;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspace.TransformOperators;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspace.PathOperators;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspace.StateOperators;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspace.FileOperators;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspace.FontOperators;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspace.ImageOperators;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspace.MatrixOperators;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspace.ResourceOperators;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspace.ShowOperators;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspace.TextOperators;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspace.ClipOperators;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspace.GraphicsOperators;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ItemHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.GenericDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.KeyValuePair;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.GenericList;

/**
 * Owns two views of the same set of operator groups: the flat list used to spread a context to
 * every group, and the name-keyed dictionary used to find handlers. Both are filled together
 * during construction.
 */
public class PostScriptOperatorRegistry {
    /**
     * Every group passed to registerOperator is added here in registration order. The constructor
     * initialises it before createDictionary runs, because registerOperator adds to it and would
     * hit a null field otherwise.
     */
    private final GenericList<ContentOperatorBase> operators;
    /**
     * Maps each operator name string to a NameOperand. That NameOperand holds one PaintFactory per
     * registered group that returned a handler under that name.
     */
    private final Dictionary2 dictionary;
    
    /**
     * Returns the registry's own dictionary instance, so changes a caller makes to it are seen by
     * this registry too.
     */
    public final Dictionary2 getDictionary() {
        return this.dictionary;
    }
    
    /**
     * Pushes the same context into every registered group. A later call replaces the context each
     * group holds with the new one.
     */
    public final void execute(final InterpreterContext context) {
        // A null context is rejected before any group is touched, so a failed call leaves every
        // group's previous context in place.
        if (context == null) {
            throw new ArgumentNullException("context");
        }
        
        // Walks the operators list, which after construction holds the 21 groups registered in
        // createDictionary.
        CollectionUtils.forEachItem(this.operators, new ItemHandler<ContentOperatorBase>() {
            @Override
            public void handle(ContentOperatorBase operator) {
	            operator.setContext(context);
            }
        });
    }
    
    /**
     * Builds the full table eagerly, so a new registry is ready for lookups without a separate
     * initialisation call.
     */
    public PostScriptOperatorRegistry() {
        // Must stay before createDictionary below, since each registerOperator call inside it
        // appends to this list.
        this.operators = new GenericList<ContentOperatorBase>();
        this.dictionary = createDictionary();
    }
    
    /**
     * Appends one handler for one name. The first group to supply a name creates its NameOperand,
     * and later groups with the same name add to that same NameOperand. For example, if two groups
     * both return a handler for "copy", the first call puts a new NameOperand under "copy" holding
     * one PaintFactory. The second call finds that NameOperand and adds a second PaintFactory. The
     * entries are kept in the order the groups were registered.
     */
    private static void addHandler(Dictionary2 dictionary, ContentOperatorBase operator, String name, Runnable action) {
        // One-element array used as an out-parameter: tryGetValue writes the found value into slot
        // 0 and reports success through its boolean result.
        Object[] value = new Object[1];
        boolean isNewItem = !dictionary.tryGetValue(name, value);
        Object nameOperand = value[0];
        // Only this path puts values into the dictionary during construction, and it always puts a
        // NameOperand. That is why the later cast to NameOperand holds for entries created here.
        if (isNewItem) {
            nameOperand = new NameOperand(name);
            dictionary.put(name, nameOperand);
        }
        ((NameOperand) nameOperand).add(new PaintFactory(name, operator, action));
    }
    
    /**
     * Registers the operator groups one after another in a fixed order. That order decides both
     * the order of the operators list and the order of handlers inside any NameOperand shared by
     * several groups.
     */
    private Dictionary2 createDictionary() {
        Dictionary2 dictionary = new Dictionary2();
        // Each anonymous Predicate only adapts one concrete group type to the generic
        // registerOperator signature by calling the matching OperatorHandlers.handlersOf overload.
        registerOperator(new ComparisonOperators(), dictionary, new CalculatorFunctions.Predicate<ComparisonOperators, GenericDictionary<String, Runnable>>() {
            @Override
            public GenericDictionary<String, Runnable> apply(ComparisonOperators op) {
                return OperatorHandlers.handlersOf(op);
            }
        });
        registerOperator(new ConversionOps(), dictionary, new CalculatorFunctions.Predicate<ConversionOps, GenericDictionary<String, Runnable>>() {
            @Override
            public GenericDictionary<String, Runnable> apply(ConversionOps op) {
                return OperatorHandlers.handlersOf(op);
            }
        });
        registerOperator(new StackOperators(), dictionary, new CalculatorFunctions.Predicate<StackOperators, GenericDictionary<String, Runnable>>() {
            @Override
            public GenericDictionary<String, Runnable> apply(StackOperators op) {
                return OperatorHandlers.handlersOf(op);
            }
        });
        registerOperator(new ColorSpaceOperators(), dictionary, new CalculatorFunctions.Predicate<ColorSpaceOperators, GenericDictionary<String, Runnable>>() {
            @Override
            public GenericDictionary<String, Runnable> apply(ColorSpaceOperators op) {
                return OperatorHandlers.handlersOf(op);
            }
        });
        registerOperator(new PathOperators(), dictionary, new CalculatorFunctions.Predicate<PathOperators, GenericDictionary<String, Runnable>>() {
            @Override
            public GenericDictionary<String, Runnable> apply(PathOperators op) {
                return OperatorHandlers.handlersOf(op);
            }
        });
        registerOperator(new ClipOperators(), dictionary, new CalculatorFunctions.Predicate<ClipOperators, GenericDictionary<String, Runnable>>() {
            @Override
            public GenericDictionary<String, Runnable> apply(ClipOperators op) {
                return OperatorHandlers.handlersOf(op);
            }
        });
        registerOperator(new FileOperators(), dictionary, new CalculatorFunctions.Predicate<FileOperators, GenericDictionary<String, Runnable>>() {
            @Override
            public GenericDictionary<String, Runnable> apply(FileOperators op) {
                return OperatorHandlers.handlersOf(op);
            }
        });
        registerOperator(new FontOperators(), dictionary, new CalculatorFunctions.Predicate<FontOperators, GenericDictionary<String, Runnable>>() {
            @Override
            public GenericDictionary<String, Runnable> apply(FontOperators op) {
                return OperatorHandlers.handlersOf(op);
            }
        });
        registerOperator(new GraphicsOperators(), dictionary, new CalculatorFunctions.Predicate<GraphicsOperators, GenericDictionary<String, Runnable>>() {
            @Override
            public GenericDictionary<String, Runnable> apply(GraphicsOperators op) {
                return OperatorHandlers.handlersOf(op);
            }
        });
        registerOperator(new ImageOperators(), dictionary, new CalculatorFunctions.Predicate<ImageOperators, GenericDictionary<String, Runnable>>() {
            @Override
            public GenericDictionary<String, Runnable> apply(ImageOperators op) {
                return OperatorHandlers.handlersOf(op);
            }
        });
        registerOperator(new MatrixOperators(), dictionary, new CalculatorFunctions.Predicate<MatrixOperators, GenericDictionary<String, Runnable>>() {
            @Override
            public GenericDictionary<String, Runnable> apply(MatrixOperators op) {
                return OperatorHandlers.handlersOf(op);
            }
        });
        registerOperator(new ShowOperators(), dictionary, new CalculatorFunctions.Predicate<ShowOperators, GenericDictionary<String, Runnable>>() {
            @Override
            public GenericDictionary<String, Runnable> apply(ShowOperators op) {
                return OperatorHandlers.handlersOf(op);
            }
        });
        registerOperator(new ResourceOperators(), dictionary, new CalculatorFunctions.Predicate<ResourceOperators, GenericDictionary<String, Runnable>>() {
            @Override
            public GenericDictionary<String, Runnable> apply(ResourceOperators op) {
                return OperatorHandlers.handlersOf(op);
            }
        });
        registerOperator(new StateOperators(), dictionary, new CalculatorFunctions.Predicate<StateOperators, GenericDictionary<String, Runnable>>() {
            @Override
            public GenericDictionary<String, Runnable> apply(StateOperators op) {
                return OperatorHandlers.handlersOf(op);
            }
        });
        registerOperator(new TextOperators(), dictionary, new CalculatorFunctions.Predicate<TextOperators, GenericDictionary<String, Runnable>>() {
            @Override
            public GenericDictionary<String, Runnable> apply(TextOperators op) {
                return OperatorHandlers.handlersOf(op);
            }
        });
        registerOperator(new DictionaryOperators(), dictionary, new CalculatorFunctions.Predicate<DictionaryOperators, GenericDictionary<String, Runnable>>() {
            @Override
            public GenericDictionary<String, Runnable> apply(DictionaryOperators op) {
                return OperatorHandlers.handlersOf(op);
            }
        });
        registerOperator(new ScientificCalculator(), dictionary, new CalculatorFunctions.Predicate<ScientificCalculator, GenericDictionary<String, Runnable>>() {
            @Override
            public GenericDictionary<String, Runnable> apply(ScientificCalculator op) {
                return OperatorHandlers.handlersOf(op);
            }
        });
        registerOperator(new StackOps(), dictionary, new CalculatorFunctions.Predicate<StackOps, GenericDictionary<String, Runnable>>() {
            @Override
            public GenericDictionary<String, Runnable> apply(StackOps op) {
                return OperatorHandlers.handlersOf(op);
            }
        });
        registerOperator(new StringOperators(), dictionary, new CalculatorFunctions.Predicate<StringOperators, GenericDictionary<String, Runnable>>() {
            @Override
            public GenericDictionary<String, Runnable> apply(StringOperators op) {
                return OperatorHandlers.handlersOf(op);
            }
        });
        registerOperator(new ArrayOps(), dictionary, new CalculatorFunctions.Predicate<ArrayOps, GenericDictionary<String, Runnable>>() {
            @Override
            public GenericDictionary<String, Runnable> apply(ArrayOps op) {
                return OperatorHandlers.handlersOf(op);
            }
        });
        // Last group registered, so for any name it shares with earlier groups its handler is
        // appended at the end of that name's NameOperand.
        registerOperator(new TransformOperators(), dictionary, new CalculatorFunctions.Predicate<TransformOperators, GenericDictionary<String, Runnable>>() {
            @Override
            public GenericDictionary<String, Runnable> apply(TransformOperators op) {
                return OperatorHandlers.handlersOf(op);
            }
        });
        // Returns the local instance, which the constructor stores as the registry's dictionary
        // field.
        return dictionary;
    }
    
    /**
     * Generic so that the Predicate receives the group with its concrete type, which picks the
     * right handlersOf overload without a cast. The group is recorded in the list even when its
     * handler map is empty.
     */
    private <T extends ContentOperatorBase> void registerOperator(T o, Dictionary2 dictionary, CalculatorFunctions.Predicate<T, GenericDictionary<String, Runnable>> p) {
        // Recorded before iterating, so the group is already in the list even if adding one of its
        // handlers throws partway.
        this.operators.addItem(o);
        // The handler map is produced once per group and read only through this iterator.
        GenericDictionary.DictionaryIterator i = p.apply(o).iterator();
        // The finally block disposes of the iterator whether the loop finishes or throws, for
        // example on a failed cast of a key or value.
        try {
            while (i.hasNext()) {
                KeyValuePair entry = i.nextEntry();
                // Keys are cast to String and values to Runnable, so a handler map holding other
                // types fails here with a ClassCastException.
                addHandler(dictionary, o, (String) entry.getKey(), (Runnable) entry.getValue());
            }
        } finally {
            i.dispose();
        }
    }
}
