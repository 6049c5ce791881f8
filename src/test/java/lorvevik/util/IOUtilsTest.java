/*
 * Checks that IOUtils reads the whole of a 2500-character input from a Reader, from an adapted
 * InputStream and from a raw InputStream. Also checks that tryClose carries on past values it
 * cannot close.
 */
package lorvevik.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class IOUtilsTest {

	@Test
	public void readsToTheEnd() throws Exception {
		String text = "0123456789".repeat(250);
		assertEquals(text, IOUtils.from(new StringReader(text)));
		assertEquals(text, IOUtils.from(IOUtils.adapt(new ByteArrayInputStream(text.getBytes()))));
		assertArrayEquals(text.getBytes(), IOUtils.from(new ByteArrayInputStream(text.getBytes())));
	}

	@Test
	public void tryCloseSkipsWhatCannotBeClosed() {
		List<String> closed = new ArrayList<String>();
		Closeable failing = () -> {
			closed.add("failing");
			throw new IOException();
		};
		Closeable last = () -> closed.add("last");
		// null, a String and a Closeable that throws are each passed over, and last is still
		// closed after the failure.
		IOUtils.tryClose(null, "not closeable", failing, last);
		assertEquals(Arrays.asList("failing", "last"), closed);
	}
}
