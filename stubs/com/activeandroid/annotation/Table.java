/*
 * Stand-in for ActiveAndroid's @Table (com.activeandroid, not served by any package registry).
 * Names the table of a Model class; without it the table is named by the class's simple name.
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name();
}
