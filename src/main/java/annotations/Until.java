/*
 * Runtime-visible annotation carrying a single required double value.
 */
package annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value = RetentionPolicy.RUNTIME)
public @interface Until {
	
    double value();
}
