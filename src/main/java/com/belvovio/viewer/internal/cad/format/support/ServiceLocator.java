/*
 * Builds objects from registered type descriptors and supplies constructor arguments by resolving
 * each parameter type the same way. getInstance hands out one shared locator, register records a
 * class, and resolve instantiates it through its first constructor. Resolution runs only if the
 * registration call made during class initialization returned true; otherwise resolve returns
 * null.
 */
package com.belvovio.viewer.internal.cad.format.support;

import com.belvovio.viewer.internal.c.a.cd.g.reflection.ConstructorMember;
import com.belvovio.viewer.internal.c.a.cd.g.reflection.ParameterInfo;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Activator;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IDictionary;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class ServiceLocator {

    /**
     * Maps a requested type descriptor to the descriptor to instantiate; register stores each
     * class under its own descriptor, so resolve must be asked for the registered class itself.
     */
    private final IDictionary<TypeDescriptor, TypeDescriptor> cache = new Dictionary2<>();

    private static ServiceLocator instance;
    /**
     * Evaluated once, when the class initializes; a false result makes every resolve call return
     * null, including the nested calls for constructor parameters.
     */
    private static boolean enabled = CadTypeRegistrar.registerCadTypes();

    /**
     * Creates the locator on the first call and returns that same object on later calls.
     */
    public static ServiceLocator getInstance() {
        if (null == instance) {
            instance = new ServiceLocator();
        }
        return instance;
    }

    public final <TImplementation> void register(Class<?> implementationClass) {
        cache.set_Item(TypeHelper.fromClass(implementationClass), TypeHelper.fromClass(implementationClass));
    }

    public final <T> T resolve(TypeDescriptor type) {

        if (!enabled) {
            return null;
        }

        TypeDescriptor implementation = cache.get_Item(type);

        // Only the first constructor that getConstructors reports is used, so a class with several
        // constructors is built through whichever one comes first.
        final ConstructorMember constructor = implementation.getConstructors()[0];
        final ParameterInfo[] parameters = constructor.getParameters();
        // A constructor without parameters is called through Activator with an empty argument
        // array.
        if (parameters.length == 0) {
            return (T) Activator.invokeWithArgs(implementation, new Object[0]);
        }

        // Constructor arguments are resolved recursively by their parameter types
        final ItemList args = new ItemList(parameters.length);
        // Each parameter type must itself be resolvable. Example: if A's constructor takes a B and
        // B has a no-argument constructor, resolve(A) builds B first and then passes it to A's
        // constructor.
        for (ParameterInfo parameter : parameters) {
            args.addItem(resolve(parameter.getType()));
        }

        return (T) constructor.invoke(args.toArray(new Object[0]));
    }
}
