/*
 * Runtime-retained annotation for methods, carrying one int value that defaults to 0 and is
 * readable through reflection.
 */
package com.xm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 方法标记注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MethodTag {

    int value() default 0;
}
