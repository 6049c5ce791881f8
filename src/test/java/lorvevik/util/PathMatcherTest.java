/*
 * Checks PathMatcher's pattern rules: {name} captures text under that name, ? takes exactly one
 * character, and * may match nothing but never a /.
 */
package lorvevik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

public class PathMatcherTest {

	@Test
	public void capturesNamedParts() {
		// Here ? stands for the single character a, while {id} captures 42.
		Matcher<String> matcher = new PathMatcher("/users/{id}/files/?.txt");
		assertTrue(matcher.accept("/users/42/files/a.txt"));
		assertEquals(Collections.singletonMap("id", "42"), ((PathMatcher) matcher).getParameters());
	}

	@Test
	public void wildcardRules() {
		PathMatcher quest = new PathMatcher("a?");
		assertFalse(quest.accept("a"));
		assertFalse(quest.accept("abc"));
		assertTrue(new PathMatcher("a*").accept("a"));
		// * stops at a separator, so it cannot span a/c to reach b.
		assertFalse(new PathMatcher("a*b").accept("a/c"));

		// Captures are shortest first, and a failed match leaves none behind.
		PathMatcher two = new PathMatcher("{a}/{b}");
		assertTrue(two.accept("x/y/z"));
		assertEquals("x", two.getParameter("a"));
		// Unlike *, a capture may span a separator, so b takes y/z.
		assertEquals("y/z", two.getParameter("b"));
		assertFalse(two.accept("xyz"));
		assertTrue(two.getParameters().isEmpty());
	}
}
