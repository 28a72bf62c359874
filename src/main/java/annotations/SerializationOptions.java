/*
 * Runtime-visible annotation with serialize and deserialize flags, both true unless set false.
 */
package annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value = RetentionPolicy.RUNTIME)
public @interface SerializationOptions {
	
    boolean serialize() default true;

    boolean deserialize() default true;
}
