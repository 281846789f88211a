/*
 * Provides the script-side DOMException constructor and its objects. defineProperties publishes
 * the numeric error constants and a read-only code property, and invokeCore builds a new exception
 * when scripts call the constructor. Because this class extends HostObjectBinding directly, it
 * keeps its own browsing context field, which the constructor sets. Generic member access is
 * closed off: getMember answers every name with the empty value, setMember discards writes, and
 * initialize always throws NotSupportedException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ExceptionInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.operators.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.scripting.HostObjectBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptArray;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptObject;

/**
 * Script binding for the DOMException interface and its error code constants.
 */
public class DOMExceptionBinding extends HostObjectBinding<DOMException> {

    /**
     * Set once by the constructor through the private setter; subclasses can reach it only through
     * the protected getter.
     */
    private BrowsingContext browsingContext;

    public DOMExceptionBinding(BrowsingContext context) {
        this.setBrowsingContext(context);
    }

    @Override
    public String getName() {
        return "DOMException";
    }

    @Override
    protected void defineProperties(FunctionRegistry generator) {
        // Each constant pairs a name with an integer code. Every code passes through
        // Operators.convertTo with the same second argument before createValue wraps it, and the
        // numbering runs from 1 to 25, then jumps to 51 and 52.
        generator.registerValue("INDEX_SIZE_ERR", createValue(Operators.convertTo(Integer.valueOf(1), 8)));
        generator.registerValue("DOMSTRING_SIZE_ERR", createValue(Operators.convertTo(Integer.valueOf(2), 8)));
        generator.registerValue("HIERARCHY_REQUEST_ERR", createValue(Operators.convertTo(Integer.valueOf(3), 8)));
        generator.registerValue("WRONG_DOCUMENT_ERR", createValue(Operators.convertTo(Integer.valueOf(4), 8)));
        generator.registerValue("INVALID_CHARACTER_ERR", createValue(Operators.convertTo(Integer.valueOf(5), 8)));
        generator.registerValue("NO_DATA_ALLOWED_ERR", createValue(Operators.convertTo(Integer.valueOf(6), 8)));
        generator.registerValue("NO_MODIFICATION_ALLOWED_ERR", createValue(Operators.convertTo(Integer.valueOf(7), 8)));
        generator.registerValue("NOT_FOUND_ERR", createValue(Operators.convertTo(Integer.valueOf(8), 8)));
        generator.registerValue("NOT_SUPPORTED_ERR", createValue(Operators.convertTo(Integer.valueOf(9), 8)));
        generator.registerValue("INUSE_ATTRIBUTE_ERR", createValue(Operators.convertTo(Integer.valueOf(10), 8)));
        generator.registerValue("INVALID_STATE_ERR", createValue(Operators.convertTo(Integer.valueOf(11), 8)));
        generator.registerValue("SYNTAX_ERR", createValue(Operators.convertTo(Integer.valueOf(12), 8)));
        generator.registerValue("INVALID_MODIFICATION_ERR", createValue(Operators.convertTo(Integer.valueOf(13), 8)));
        generator.registerValue("NAMESPACE_ERR", createValue(Operators.convertTo(Integer.valueOf(14), 8)));
        generator.registerValue("INVALID_ACCESS_ERR", createValue(Operators.convertTo(Integer.valueOf(15), 8)));
        generator.registerValue("VALIDATION_ERR", createValue(Operators.convertTo(Integer.valueOf(16), 8)));
        generator.registerValue("TYPE_MISMATCH_ERR", createValue(Operators.convertTo(Integer.valueOf(17), 8)));
        generator.registerValue("SECURITY_ERR", createValue(Operators.convertTo(Integer.valueOf(18), 8)));
        generator.registerValue("NETWORK_ERR", createValue(Operators.convertTo(Integer.valueOf(19), 8)));
        generator.registerValue("ABORT_ERR", createValue(Operators.convertTo(Integer.valueOf(20), 8)));
        generator.registerValue("URL_MISMATCH_ERR", createValue(Operators.convertTo(Integer.valueOf(21), 8)));
        generator.registerValue("QUOTA_EXCEEDED_ERR", createValue(Operators.convertTo(Integer.valueOf(22), 8)));
        generator.registerValue("TIMEOUT_ERR", createValue(Operators.convertTo(Integer.valueOf(23), 8)));
        generator.registerValue("INVALID_NODE_TYPE_ERR", createValue(Operators.convertTo(Integer.valueOf(24), 8)));
        generator.registerValue("DATA_CLONE_ERR", createValue(Operators.convertTo(Integer.valueOf(25), 8)));
        generator.registerValue("INVALID_EXPRESSION_ERR", createValue(Operators.convertTo(Integer.valueOf(51), 8)));
        generator.registerValue("TYPE_ERR", createValue(Operators.convertTo(Integer.valueOf(52), 8)));

        // code is read-only (its setter is null) and reports the exception object's own code, not
        // a value looked up among the constants above.
        generator.registerUnary("code", 1, new AsyncFunc1<DOMException, PropertyValue>() {
            @Override
            public PropertyValue invoke(DOMException exception) {
                return getCode(exception);
            }
        }, null);
    }

    /**
     * Widens the int code to Long before boxing, so a code of 8 becomes Long 8 before conversion
     * to a script value.
     */
    private PropertyValue getCode(DOMException exception) {
        return this.convert(Operators.box(Long.valueOf(exception.getCode())));
    }

    protected BrowsingContext getBrowsingContext() {
        return browsingContext;
    }

    private void setBrowsingContext(BrowsingContext context) {
        this.browsingContext = context;
    }

    @Override
    protected PropertyValue invokeCore(PropertyValue[] args) {
        // Calling the constructor with no arguments throws the error returned by
        // DomExceptions.typeErrorAlias.
        if (args.length == 0) {
            throw DomExceptions.typeErrorAlias();
        }

        // Looks up the constructor object registered under this binding's own name in the script
        // context, so that the new object can share that constructor's prototype.
        ScriptObject parent = Operators.cast(this.getContext().getProperty(this.getName()), ScriptObject.class);
        // The first argument's value must be a String, since it is cast directly; it is the only
        // argument read, so any extra arguments are ignored.
        ExceptionInfo exception = DomExceptions.domException((String) args[0].getValue());
        // Wraps the ExceptionInfo together with that prototype in a ScriptArray, which becomes the
        // result of the constructor call.
        return new ScriptArray(exception, parent.getPrototype());
    }

    /**
     * Ignores propertyName and returns the empty value for every lookup.
     */
    @Override
    public PropertyValue getMember(PropertyValue propertyName) {
        return getEmptyValue();
    }

    /**
     * Writes are dropped without error, so assignments to this object have no effect.
     */
    @Override
    public void setMember(PropertyValue propertyName, PropertyValue propertyValue) {
    }

    /**
     * This binding cannot be initialized through this path; every caller gets
     * NotSupportedException.
     */
    @Override
    public void initialize() {
        throw new NotSupportedException();
    }

    @Override
    protected void onResult(PropertyValue result) {
        super.onResult(result);
    }
}
