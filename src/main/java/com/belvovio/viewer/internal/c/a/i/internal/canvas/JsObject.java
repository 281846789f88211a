/*
 * Base for wrappers that stand for script objects: every property write and method call becomes a
 * statement added to the render function of a shared RenderContext2. A per-object dictionary
 * caches property values, so setProperty emits an assignment only on change. invokeEntity turns a
 * call into another wrapper that records against the same context.
 */
package com.belvovio.viewer.internal.c.a.i.internal.canvas;

import com.belvovio.viewer.internal.core.engine.graphics.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.engine.graphics.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ObjectFactory;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.canvas2.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.javascript.JsExpression;
import com.belvovio.viewer.internal.c.a.i.internal.javascript.MethodCall;
import com.belvovio.viewer.internal.c.a.i.internal.javascript.PropertyAssignment;
import com.belvovio.viewer.internal.core.engine.graphics.internal.script.VariableDeclaration;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;

public abstract class JsObject {

    // Constructors

    protected JsObject(String variableName, RenderContext2 renderContext) {
        // This mode wraps an existing script variable by name; a null or empty name is rejected.
        this(renderContext);

        if (StringHelper.isNullOrEmpty(variableName)) throw new ArgumentException("variable");
        this.variableName = variableName;
    }

    protected JsObject(JsExpression creationExpression, RenderContext2 renderContext, boolean declareVariable) {
        this(renderContext);

        if (creationExpression == null) throw new ArgumentNullException("creationExpression");
        this.creationExpression = creationExpression;
        // With declareVariable a fresh variable is generated and declared from the expression;
        // otherwise variableName stays null.
        if (declareVariable) createVariable();
    }

    private JsObject(RenderContext2 renderContext) {
        if (renderContext == null) throw new ArgumentNullException("javaScriptBody");
        // createState runs here, before a subclass's own field initializers, so overrides must
        // build the map from constants only, as Context2D does.
        state = createState();
        this.scriptBody = renderContext;
    }

    // Properties

    public final String getVariableName() {
        return variableName;
    }

    public final JsExpression getCreationExpression() {
        return creationExpression;
    }

    protected final RenderContext2 getScriptBody() {
        return scriptBody;
    }

    // Implementation

    private String variableName;
    private JsExpression creationExpression;
    private RenderContext2 scriptBody;
    private final Dictionary2<String, Object> state;

    protected Dictionary2<String, Object> createState() {
        return new Dictionary2<String, Object>();
    }

    protected final void clearState() {
        state.clear();
    }

    protected final void setProperty(String name, Object value) {
        // Emit the assignment only when the value differs from the cached state
        Object[] current = {null};
        // The one-element array carries tryGetValue's output. A missing key always emits. A
        // present key emits only when the values differ, and the comparison handles null: cached
        // 1f and new 1f emits nothing, while cached null and new 2f emits.
        if (!state.tryGetValue(name, current) || (current[0] == null ? value != null : !current[0].equals(value))) {
            scriptBody.getRenderFunction().add(new PropertyAssignment(variableName, name, value));
            state.set_Item(name, value);
        }
    }

    protected final <T> T getProperty(Class<T> type, String name) {
        Object[] value = {null};
        // A name that was never set and was not seeded by createState yields the type's default
        // from TypeHelper.
        return state.tryGetValue(name, value) ? (T) value[0] : (T) TypeHelper.getDefaultValue(type);
    }

    protected final <TEntity extends JsObject> TEntity invokeEntity(Class<TEntity> type, String name, Object... args) {
        return invokeEntity(type, name, true, args);
    }

    protected final <TEntity extends JsObject> TEntity invokeEntity(Class<TEntity> type, String name, boolean declareVariable, Object... args) {
        MethodCall methodCall = new MethodCall(variableName, name, args);
        // ObjectFactory builds the wrapper with the call as its creation expression, so
        // declareVariable decides whether the call result is stored in a new variable.
        return (TEntity) ObjectFactory.createInstance(TypeHelper.getType(type), methodCall, scriptBody, declareVariable);
    }

    protected final void invokeMethod(String name, Object... args) {
        scriptBody.getRenderFunction().add(new MethodCall(variableName, name, args));
    }

    private void createVariable() {
        variableName = scriptBody.getSettings().nextVariableName();
        // The name is assigned before the declaration is added, so statements recorded afterwards
        // can refer to it.
        scriptBody.getRenderFunction().add(new VariableDeclaration(variableName, creationExpression));
    }
}
