/*
 * Runtime-visible annotation giving a required name plus alternate names, empty by default.
 */
package annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value = RetentionPolicy.RUNTIME)
public @interface SerializedName {
	
    String value();

    String[] alternate() default {};
}
