/*
 * Stand-in for ActiveAndroid's @Column (com.activeandroid, not served by any package registry).
 * Marks a field of a Model as a column. unique makes the column UNIQUE, index gives it an index.
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String name();

    boolean index() default false;

    boolean unique() default false;
}
