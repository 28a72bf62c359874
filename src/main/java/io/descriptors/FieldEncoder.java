/*
 * Callback that writes a value using a supplied context object and may throw IOException.
 */
package io.descriptors;

import java.io.IOException;

public interface FieldEncoder {
	void write(Object value, Object context) throws IOException;
}
