/*
 * Immutable description of a named field, plus annotations keyed by their annotation type. It is
 * built with Builder, or with of when there are no annotations. Equality and hashing cover both
 * the name and the annotations.
 */
package io.descriptors;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FieldDescriptor {
	private final String name;
	private final Map properties;

	private FieldDescriptor(String name, Map properties) {
		this.name = name;
		this.properties = properties;
	}

	public static Builder builder(String name) {
		return new Builder(name);
	}

	public static FieldDescriptor of(String name) {
		return new FieldDescriptor(name, Collections.emptyMap());
	}

	public String getName() {
		return name;
	}

	public Annotation getAnnotation(Class annotationType) {
		// Returns null when no annotation of that type was added.
		return (Annotation) properties.get(annotationType);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof FieldDescriptor)) {
			return false;
		}
		FieldDescriptor that = (FieldDescriptor) o;
		return name.equals(that.name) && properties.equals(that.properties);
	}

	@Override
	public int hashCode() {
		int result = name.hashCode();
		result = 31 * result + properties.hashCode();
		return result;
	}

	@Override
	public String toString() {
		// Only the annotation values are listed, not their type keys.
		return "FieldDescriptor{" + "name=" + name + ", properties=" + properties.values() + '}';
	}

	public static final class Builder {
		private final String name;
		private Map properties = null;

		Builder(String name) {
			this.name = name;
		}

		public FieldDescriptor build() {
			// The collected map is copied into an unmodifiable one, so later addProperty calls on
			// the same builder leave descriptors already built unchanged.
			return new FieldDescriptor(name, properties == null ? Collections.emptyMap()
					: Collections.unmodifiableMap(new HashMap(properties)));
		}

		public Builder addProperty(Annotation property) {
			if (properties == null) {
				properties = new HashMap();
			}
			// Entries are keyed by annotationType, so adding a second annotation of the same type
			// replaces the first.
			properties.put(property.annotationType(), property);
			return this;
		}
	}
}
