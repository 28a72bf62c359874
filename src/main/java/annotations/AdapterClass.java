/*
 * Runtime-visible annotation carrying a class value and a nullSafe flag, default true.
 */
package annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value = RetentionPolicy.RUNTIME)
public @interface AdapterClass {
	
    Class value();

    boolean nullSafe() default true;
}
