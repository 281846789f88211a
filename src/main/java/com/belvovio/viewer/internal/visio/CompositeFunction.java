/*
 * Formula node that calls a named function on its child operands: evaluate computes every operand,
 * then looks up the function in the environment by name and argument count. A values buffer sized
 * to the operand list's capacity is reused across calls, so calls on one instance share it.
 */
package com.belvovio.viewer.internal.visio;

class CompositeFunction extends AbstractNamedOption {
    private ObjectList operands;
    private double[] values;

    public CompositeFunction(String name, boolean enabled) {
        super(name, enabled);
        this.operands = new ObjectList(1);
        this.values = new double[1];
    }

    public void addOperand(Operand operand) {
        addOperand(operand, operands.size());
    }

    public void addOperand(Operand operand, int index) {
        setParent(operand);
        // The buffer is replaced only when the insertion grows the list's capacity; its old
        // contents are dropped, and evaluate rewrites the first size entries on every call.
        int oldSize = operands.capacity();
        operands.insert(operand, index);
        int newSize = operands.capacity();
        if (oldSize != newSize)
            this.values = new double[newSize];
        operand.attachTo(this);
    }

    public int operandCount() {
        return operands.size();
    }

    public Operand getOperand(int index) {
        return (Operand) operands.get(index);
    }

    @Override
    public double evaluate(EvalContext context, Environment2 env) {
        int length = this.operands.size();
        for (int i = 0; i < length; i++)
            this.values[i] = getOperand(i).evaluate(context, env);
        double result = env.findFunction(this.name, length).evaluate(this.values, length);
        // When enabled is set the function's result is negated, so 3 becomes -3.
        if (this.enabled)
            result = -result;
        return result;
    }
}
