/*
 * Drives the STMBus MIDlet headlessly through MicroEmulator and checks its stop-code form, a send
 * answered by a locally started server process, a send with no server, and the clear command.
 * Before each test, setup launches the MIDlet and captures its DisplayAccess. The helpers then
 * press commands by label and poll the screen or the current MIDlet every 100 ms, for about 10
 * seconds at most.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

public class STMBusTest {

	private MIDlet midlet;
	private DisplayAccess display;
	private TextField codeField;

	@Before
	public void start() throws Exception {
		Headless.main(new String[] { "STMBus" });
		midlet = MIDletBridge.getCurrentMIDlet();
		display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		Form form = (Form) waitFor("Bus Stop Code");
		codeField = (TextField) form.get(0);
		assertEquals(TextField.NUMERIC, codeField.getConstraints());
		assertEquals(5, codeField.getMaxSize());
		assertEquals("Written by demo.author@mail.example", ((StringItem) form.get(1)).getText());
		// Pausing and restarting, then checking that the form still has two items, shows that
		// startApp does not append the items again.
		MIDletBridge.getMIDletAccess(midlet).pauseApp();
		MIDletBridge.getMIDletAccess(midlet).startApp();
		assertEquals(2, form.size());
	}

	@Test
	public void sendShowsTheStopsSchedule() throws Exception {
		Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"stubs/BusStopServer.java").redirectErrorStream(true).start();
		try {
			// Blocks until the server prints its first line, so the send does not race the
			// server's startup.
			new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
			codeField.setString("52710");
			press("send");
			StringItem response = (StringItem) ((Form) waitFor("Bus stop Scheudle")).get(0);
			assertEquals("Server response:", response.getLabel());
			// The item holds a single space until the reply arrives, so this polls until the text
			// changes.
			for (int i = 0; i < 100 && response.getText().equals(" "); i++) {
				Thread.sleep(100);
			}
			assertEquals("\r\nRoute 55 St-Laurent: 06:50 07:20 07:50\n", response.getText());
			press("Cancel");
			assertEnded();
		} finally {
			// Killing the server and waiting for it to exit ends the process before the next test
			// runs.
			server.destroy();
			server.waitFor();
		}
	}

	@Test
	public void sendWithoutServerShowsError() throws Exception {
		codeField.setString("51234");
		press("send");
		Alert alert = (Alert) waitFor("TimeClient");
		assertTrue(alert.getString().startsWith("Cannot connect to server"));
	}

	@Test
	public void clearEndsTheApp() throws Exception {
		press("clear");
		assertEnded();
	}

	private void press(String label) {
		// Only the current screen's commands are searched, so the wanted screen must already be
		// showing.
		for (Object ui : display.getCurrentUI().getCommandsUI()) {
			Command command = ((CommandUI) ui).getCommand();
			if (command.getLabel().equals(label)) {
				display.commandAction(command, display.getCurrent());
				return;
			}
		}
		fail("no command " + label);
	}

	private Displayable waitFor(String title) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			Displayable current = display.getCurrent();
			if (current != null && title.equals(current.getTitle())) {
				return current;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no screen " + title);
	}

	private void assertEnded() throws InterruptedException {
		// Ends once MIDletBridge reports a different current MIDlet, which means this one was
		// destroyed.
		for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
			Thread.sleep(100);
		}
		assertTrue(MIDletBridge.getCurrentMIDlet() != midlet);
	}
}
