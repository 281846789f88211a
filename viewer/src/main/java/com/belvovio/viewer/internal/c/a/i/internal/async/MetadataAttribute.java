package com.belvovio.viewer.internal.c.a.i.internal.async;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER, ElementType.CONSTRUCTOR})
@Retention(RetentionPolicy.RUNTIME)
public @interface MetadataAttribute
{
    boolean enabled() default false;
    byte priority() default 0;
    char separator() default '\u0000';
    double scale() default 0.0;
    short level() default 0;
    int count() default 0;
    long timeout() default 0;
    float weight() default 0.0f;
    String description() default "";
    Class type() default Object.class;
}
