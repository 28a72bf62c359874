/*
 * Accepts string and boolean values, and each write returns a sink so calls can be chained.
 */
package io.descriptors;

import java.io.IOException;

public interface ValueSink {
	ValueSink writeString(String value) throws IOException;

	ValueSink writeBoolean(boolean value) throws IOException;
}
