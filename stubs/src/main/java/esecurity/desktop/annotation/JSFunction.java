/*
 * Stand-in for the annotation of the outside desktop toolkit (not available) that lets the page's
 * scripts call a controller's method.
 */
package esecurity.desktop.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSFunction {
}
