/*
 * Stream helpers: closing several objects while ignoring failures, copying a reader or stream
 * fully into a writer or stream, and reading everything into a String or byte array. No copy
 * method closes the streams it is given.
 */
package lorvevik.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class IOUtils {

	/**
	 * Arguments that are not Closeable, including null, are skipped; an IOException is swallowed
	 * so every later argument still gets its close.
	 */
	public static void tryClose(Object... closeables) {
		for (Object closeable : closeables) {
			if (closeable instanceof Closeable)
				try { ((Closeable)closeable).close(); } catch (IOException ex) {}
		}
	}
	public static void redirect(Writer to, Reader from) throws IOException {
		char[] buffer = new char[1000];
		int nCharacter = 0;
		// Copies in chunks of up to 1000 chars until read returns -1 at end of input.
		while ((nCharacter = from.read(buffer)) > 0) {
			to.write(buffer, 0, nCharacter);
		}
	}
	public static void redirect(OutputStream to, InputStream from) throws IOException {
		byte[] buffer = new byte[1000];
		int nByte = 0;
		while ((nByte = from.read(buffer)) > 0) {
			to.write(buffer, 0, nByte);
		}
	}
	public static String from(Reader reader) throws IOException {
		StringWriter writer = new StringWriter();
		redirect(writer, reader);
		return writer.toString();
	}
	public static byte[] from(InputStream in) throws IOException {
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		redirect(byteOut, in);
		return byteOut.toByteArray();
	}
	
	/**
	 * InputStreamReader with no charset argument decodes with the platform default charset.
	 */
	public static Reader adapt(InputStream in) {
		return new InputStreamReader(in);
	}
}
