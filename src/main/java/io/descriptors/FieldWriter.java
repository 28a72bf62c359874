/*
 * Callback that writes a value to a supplied output object and may throw IOException.
 */
package io.descriptors;

import java.io.IOException;

public interface FieldWriter {
	void write(Object value, Object output) throws IOException;
}
