package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/// Provides Attribute nodes information annotation
@Target(value = {ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER})
@Retention(value = RetentionPolicy.RUNTIME)
public @interface SchemaAttribute {
    /// Gets Name property of current element.
    String value() default "";

    /// Gets namespace property of current element.
    String namespace() default "";

    /// Gets index property of current attribute.
    int index() default 0;

    /// Gets defined namespace property of current element.
    String prefix() default "";

    /// Gets required property of current element.
    boolean required() default false;

    /// Gets order property of current element.
    int order() default -1;

    /// Gets TypeRef property of current element.
    Class type() default Object.class;


    // Container that lets several SchemaAttribute entries sit on one method, field or parameter.
    // It has the same targets and runtime retention so both can be read reflectively. An order of
    // -1 means no order is set.
    @Target(value = {ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER})
    @Retention(value = RetentionPolicy.RUNTIME)
    public @interface SchemaAttributes {
        /// Gets Item property of SchemaAttributes.
        SchemaAttribute[] value() default {};
    }


}
