/*
 * Declares one builder per expression kind, each combining LineFormat operands into a new
 * LineFormat: arithmetic, bitwise, shift, rotate, comparison, conditional and conversion
 * operators, plus constant loading, casts, object construction, method calls and field or element
 * loads. Most members take an Options argument; loadConstant, invoke and newInstance do not, and
 * storeField alone returns nothing.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.util.ArrayList;

interface Element6 {
    /**
     * conditional is the only three-operand builder, taking the condition and both branch results.
     */
    LineFormat conditional(LineFormat condition, LineFormat whenTrue, LineFormat whenFalse, Options options) ;

    LineFormat add(LineFormat left, LineFormat right, Options options) ;

    LineFormat subtract(LineFormat left, LineFormat right, Options options) ;

    LineFormat multiply(LineFormat left, LineFormat right, Options options) ;

    LineFormat divide(LineFormat left, LineFormat right, Options options) ;

    LineFormat remainder(LineFormat left, LineFormat right, Options options) ;

    LineFormat and(LineFormat left, LineFormat right, Options options) ;

    LineFormat or(LineFormat left, LineFormat right, Options options) ;

    LineFormat xor(LineFormat left, LineFormat right, Options options) ;

    LineFormat shiftLeft(LineFormat left, LineFormat right, Options options) ;

    LineFormat shiftRight(LineFormat left, LineFormat right, Options options) ;

    LineFormat equal(LineFormat left, LineFormat right, Options options) ;

    LineFormat notEqual(LineFormat left, LineFormat right, Options options) ;

    LineFormat lessThan(LineFormat left, LineFormat right, Options options) ;

    LineFormat lessThanOrEqual(LineFormat left, LineFormat right, Options options) ;

    LineFormat greaterThan(LineFormat left, LineFormat right, Options options) ;

    LineFormat greaterThanOrEqual(LineFormat left, LineFormat right, Options options) ;

    LineFormat compare(LineFormat left, LineFormat right, Options options) ;

    LineFormat rotate(LineFormat left, LineFormat right, Options options) ;

    LineFormat shiftRightUnsigned(LineFormat left, LineFormat right, Options options) ;

    LineFormat negate(LineFormat operand, Options options) ;

    LineFormat not(LineFormat operand, Options options) ;

    LineFormat convert(LineFormat operand, Options options) ;

    LineFormat loadConstant(Object value) ;

    /**
     * Unlike convert, castTo receives the target type explicitly as a Class.
     */
    LineFormat castTo(LineFormat operand, Class clazz, Options options) ;

    LineFormat newObject(Class type, LineFormat[] arguments, Options options) ;

    LineFormat callInstanceMethod(LineFormat target, String name, LineFormat[] arguments, Options options) ;

    LineFormat callStaticMethod(Class type, String name, LineFormat[] arguments, Options options) ;

    LineFormat loadField(LineFormat target, String name, Options options) ;

    LineFormat loadStaticField(Class type, String name, Options options) ;

    /**
     * Indexes arrive as an array, so one access can carry several indexes.
     */
    LineFormat loadElement(LineFormat target, LineFormat[] indexes, Options options) ;

    /**
     * invoke and newInstance take no Options, and invoke takes Operand values rather than
     * LineFormat arguments.
     */
    LineFormat invoke(LineFormat target, Operand[] operands) ;

    LineFormat newInstance(Class type, LineFormat[] arguments) ;

    /**
     * The only member that returns nothing; it receives an operand list alongside the target,
     * field name, options and value.
     */
    void storeField(ArrayList<Operand> operands, LineFormat target, String name, Options options, LineFormat value);
}
