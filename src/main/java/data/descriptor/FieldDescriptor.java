/*
 * Describes a named field together with its annotations, keyed by annotation type. A descriptor
 * comes either from of, with no annotations, or from the builder. The builder's build copies the
 * collected annotations into an unmodifiable map, so later addAnnotation calls on the same builder
 * leave built descriptors unchanged. Equality and hash code cover both the name and the
 * annotations.
 */
package data.descriptor;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FieldDescriptor {
    private final String name;
    private final Map<Class<?>, Object> properties;

    public static FieldDescriptorBuilder builder(String name) {
        return new FieldDescriptorBuilder(name);
    }

    public static FieldDescriptor of(String name) {
        return new FieldDescriptor(name, Collections.<Class<?>, Object>emptyMap());
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null when no annotation of that type was added. The unchecked cast holds because
     * addAnnotation keys each annotation by its own annotationType.
     */
    public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
        return (T) properties.get(annotationClass);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FieldDescriptor)) return false;

        FieldDescriptor that = (FieldDescriptor) o;
        // Two descriptors with the same name but different annotations are not equal.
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
        // Prints only the annotation values, not their type keys.
        return "FieldDescriptor{" +
                "name=" + name +
                ", properties=" + properties.values() +
                '}';
    }

    private FieldDescriptor(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }

    public static final class FieldDescriptorBuilder {
        private final String name;
        private Map<Class<?>, Object> properties = null;

        /**
         * Package-private, so code outside this package gets a builder only through
         * FieldDescriptor.builder.
         */
        FieldDescriptorBuilder(String name) {
            this.name = name;
        }

        public FieldDescriptor build() {
            return new FieldDescriptor(name, properties == null ? Collections.<Class<?>, Object>emptyMap() :
                    Collections.unmodifiableMap(new HashMap<Class<?>, Object>(properties)));
        }

        /**
         * Adding a second annotation of the same type replaces the first.
         */
        public <T extends Annotation> FieldDescriptorBuilder addAnnotation(T annotation) {
            if (properties == null) properties = new HashMap<Class<?>, Object>();
            properties.put(annotation.annotationType(), annotation);
            return this;
        }
    }
}
