/*
 * Checks that a FieldDescriptor made with builder or of reports its name and the annotations added
 * to it, and that equals and hashCode depend on both. It also checks that later calls on a builder
 * leave a descriptor it already built unchanged. The annotation instances come from the static
 * fields below, read by reflection through ann.
 */
package data.descriptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import org.junit.Test;

public class FieldDescriptorTest {
  /**
   * RUNTIME retention lets getAnnotation in ann see Tag at all; with the default retention it
   * would give null.
   */
  @Retention(RetentionPolicy.RUNTIME)
  @interface Tag {
    String value();
  }

  /**
   * a and b hold Tag with different values, which gives two unequal annotations of one type; d
   * gives an annotation of another type.
   */
  @Tag("a") private static int a;
  @Tag("b") private static int b;
  @Deprecated private static int d;

  /**
   * An unknown field name makes getDeclaredField throw NoSuchFieldException, which the tests pass
   * on, so JUnit reports the test as an error.
   */
  private static <T extends java.lang.annotation.Annotation> T ann(String field, Class<T> type)
      throws Exception {
    return FieldDescriptorTest.class.getDeclaredField(field).getAnnotation(type);
  }

  @Test
  public void builtDescriptorKeepsItsAnnotations() throws Exception {
    Tag tag = ann("a", Tag.class);
    FieldDescriptor desc = FieldDescriptor.builder("x").addAnnotation(tag).build();
    assertEquals("x", desc.getName());
    assertSame(tag, desc.getAnnotation(Tag.class));
    assertNull(desc.getAnnotation(Deprecated.class));
    assertNull(FieldDescriptor.of("x").getAnnotation(Tag.class));
  }

  @Test
  public void equalityCoversNameAndAnnotations() throws Exception {
    FieldDescriptor withA = FieldDescriptor.builder("x").addAnnotation(ann("a", Tag.class)).build();
    assertEquals(withA, FieldDescriptor.builder("x").addAnnotation(ann("a", Tag.class)).build());
    assertEquals(withA.hashCode(),
        FieldDescriptor.builder("x").addAnnotation(ann("a", Tag.class)).build().hashCode());
    assertNotEquals(withA, FieldDescriptor.builder("x").addAnnotation(ann("b", Tag.class)).build());
    assertNotEquals(withA, FieldDescriptor.of("x"));
    assertNotEquals(withA, FieldDescriptor.builder("y").addAnnotation(ann("a", Tag.class)).build());
    assertEquals(FieldDescriptor.of("x"), FieldDescriptor.builder("x").build());
  }

  @Test
  public void laterAddAnnotationLeavesBuiltDescriptorUnchanged() throws Exception {
    FieldDescriptor.FieldDescriptorBuilder builder =
        FieldDescriptor.builder("x").addAnnotation(ann("a", Tag.class));
    FieldDescriptor built = builder.build();
    // The later Tag from b is expected to take the place of a in the builder's next build, while
    // built still gives a.
    builder.addAnnotation(ann("b", Tag.class)).addAnnotation(ann("d", Deprecated.class));
    assertEquals("a", built.getAnnotation(Tag.class).value());
    assertNull(built.getAnnotation(Deprecated.class));
    assertEquals("b", builder.build().getAnnotation(Tag.class).value());
  }
}
