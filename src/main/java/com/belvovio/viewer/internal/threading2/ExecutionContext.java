package com.belvovio.viewer.internal.threading2;

import com.belvovio.viewer.internal.pdf.internal.serialization.SerializationInfo;
import com.belvovio.viewer.internal.pdf.internal.serialization.SerializableObject;
import com.belvovio.viewer.internal.pdf.internal.serialization.StreamingContext;
import com.belvovio.viewer.internal.pdf.internal.contextdata.ConstructorLoader;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.pdf.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.pdf.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.pdf.internal.ms.System.NotSupportedException4;

/**
 * Execution context held by the current managed thread.
 */
@MarkerAttribute
public final class ExecutionContext implements SerializableObject, Disposable {

    /**
     * Created lazily by getData. It stays null until then, or until set through setData.
     */
    private ConstructorLoader data;
    
    private boolean active;
    private boolean clonable;
    
    ExecutionContext() {
    }
    
    /**
     * Only copies are clonable. An instance from the no-argument constructor throws from
     * duplicate.
     */
    ExecutionContext(ExecutionContext original){
        if (original.data != null)
            data = new ConstructorLoader(original.data);
        
        this.active = original.active;
        this.clonable = true;
    }    
    
    ExecutionContext(SerializationInfo info, StreamingContext context)
    {
        // Serialization is not supported in either direction.
        throw new NotSupportedException4();
    }
    
    /**
     * Current execution context and its stuff will be cloned.
     * @return clone of current ExecutionContext, or null if it is "active"
     */
    public static ExecutionContext captureCurrent(){
        ExecutionContext original = ManagedThread.current().getLocalData();        
        // Returns null while the current thread's context is marked active.
        return original.isActive() ? null : new ExecutionContext(original);
    }
    
    /**
     * Duplicate current ExecutionContext instance
     * @return copy of this instance
     */
    public ExecutionContext duplicate()
    {        
        if (!clonable)
            throw new InvalidOperationException2();
        
        return new ExecutionContext(this);
    }    
    
    @Override
    public void dispose() {
        // A context whose data was never created has nothing to dispose. data is not cleared
        // afterwards.
        if (data != null){
            data.dispose();
        }
    }        
    
    @Override
    public void getObjectData (SerializationInfo info, StreamingContext context)
    {
        // A null info is reported before the unsupported-operation error.
        if (info == null)
            throw new ArgumentNullException2 ("info");

        throw new NotSupportedException4 ();
    }     
    
    public ConstructorLoader getData()
    {
        // Never returns null. The first call creates an empty loader.
        if (data == null)
            data = new ConstructorLoader();

        return data;
    }
    void setData(ConstructorLoader value)
    {
        this.data = value;
    }    
    
    boolean isActive()
    {
        return this.active;
    }
    
    void setActive(boolean value)
    {
        this.active = value;
    }
    
    public static boolean isCurrentActive()
    {
        ExecutionContext current = ManagedThread.current().getLocalData();
        return current.isActive();
        
    }
    
    public static void deactivate()
    {
        ExecutionContext current = ManagedThread.current().getLocalData();        
        
        // Only valid after activate. Deactivating an inactive context throws.
        if (!current.isActive())
        throw new InvalidOperationException2();

        current.setActive(false);        
    }
    
    /**
     * Runs the callback with the data of the given ExecutionContext.
     * @param context The ExecutionContext object to run.
     * @param callback A ContextCallback delegate that represents the method to be run within this ExecutionContext.
     * @param state The state to pass to the callback method.
     */
    public static void dispatch(ExecutionContext context, ContextCallback callback, Object state)
    {
        if (context == null)
            throw new InvalidOperationException2("Null ExecutionContext");

        // getData creates empty data for a context that has none, so the callback always gets a
        // loader.
        ConstructorLoader.run(context.getData(), callback, state);
    }    
    
    /**
     * Marks the current thread's ExecutionContext as active.
     * @return scope bound to the current thread
     */
    public static ContextScope activate()
    {
        ManagedThread ct = ManagedThread.current();
        ExecutionContext contex = ct.getLocalData();
        // No check for an already active context. Activating twice is allowed, but one deactivate
        // clears the flag.
        contex.setActive(true);

        return new ContextScope(ct, 1);
    }    
}
