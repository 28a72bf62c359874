/*
 * Turns a value into text, either returned as a String or written to a Writer.
 */
package io.descriptors;

import java.io.IOException;
import java.io.Writer;

public interface ValueFormatter {
	String format(Object value);

	void write(Object value, Writer writer) throws IOException;
}
