/*
 * Checks that a TestTineAsync built with 2 prints the value's first character. A temporary
 * properties file serves 73.5 to the stub TLink, attach rereads it every 1000 ms, and stdout is
 * captured meanwhile.
 */
package tests;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

import de.desy.tine.client.TLink;
import de.desy.tine.dataUtils.TDataType;

public class TestTineAsyncTest {
	@Test
	public void callbackPrintsFirstCharacterOfValue() throws Exception {
		File server = File.createTempFile("tine", ".properties");
		server.deleteOnExit();
		Files.writeString(server.toPath(), "/TEST/DEV/CH1/VAL=73.5\n");
		// The TLink stub reads this path on every execute, so it must be set before attach.
		System.setProperty("tine.server", server.getPath());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		TestTineAsync instance = new TestTineAsync(2);
		TLink dev = new TLink("/TEST/DEV/CH1", "VAL", new TDataType(64000, (short)254), null, (short)1);
		System.setOut(new PrintStream(out, true));
		try {
			assertTrue(dev.attach((short)3, instance, 1000) >= 0);
			// Waits at most 50 × 100 ms, about 5 s, for the first callback.
			for (int i = 0; i < 50 && instance.count == 0; i++)
				Thread.sleep(100);
		} finally {
			dev.close();
			// Runs even if attach or the wait fails, stopping the timer and restoring stdout.
			System.setOut(stdout);
		}
		// The captured output is the failure message, so a failing run shows what was printed.
		assertTrue(out.toString(), out.toString().contains("2 -> 7; ID="));
	}
}
