/*
 * Receives field values keyed by FieldDescriptor, and each add method returns a context so calls
 * can be chained.
 */
package io.descriptors;

import java.io.IOException;

public interface ValueEncoderContext {
	ValueEncoderContext add(FieldDescriptor fieldDescriptor, Object value) throws IOException;

	ValueEncoderContext addLong(FieldDescriptor fieldDescriptor, long value) throws IOException;
}
