/*
 * Shows a "Server response" form and runs a single query on its own thread. The query opens a
 * socket, writes the stop code, reads the reply and puts the text into the form's StringItem. If
 * an IOException occurs, an error alert replaces the form instead. Streams and the socket are
 * closed in every case. Cancel, or dismissing an alert, ends the parent MIDlet.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class busStopSender implements Runnable, CommandListener {

	private STMBus parent;
	private Display display;

	/** Form and its StringItem */
	private Form form;
	private StringItem responseItem;

	/** Connections */
	private SocketConnection socket;
	private InputStream input;
	private OutputStream output;

	/** Command to exit the application */
	final static Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);
	private String stopCode;

	public busStopSender(STMBus parent, String BusStopCode) {
		this.parent = parent;
		this.stopCode = BusStopCode;
		display = Display.getDisplay(this.parent);
		form = new Form("Bus stop Scheudle");
		responseItem = new StringItem("Server response:", " ");
		form.append(responseItem);
		form.addCommand(cancelCommand);
		form.setCommandListener(this);
		// The response form becomes current right away, before any network work begins, so the
		// user sees it while the query runs.
		display.setCurrent(form);
	}

	public void start() {
		// The blocking socket work runs on a separate thread, so the command callback that created
		// this object returns without waiting on the network.
		new Thread(this).start();
	}

	public void run() {
		try {
			socket = (SocketConnection) Connector.open("socket://busstop.example:3480");
			input = socket.openInputStream();
			output = socket.openOutputStream();
			// The code is sent as raw bytes with no terminator. The flush pushes them out before
			// the loop below blocks waiting for the reply.
			output.write(stopCode.getBytes());
			output.flush();
			StringBuffer buf = new StringBuffer();
			int ch, i = 0;
			// read() is called before the counter is checked. With i at 500, one more byte is read
			// and dropped before the loop ends, so at most 500 characters are kept. Each byte
			// becomes one char directly, with no text decoding.
			while ((ch = input.read()) != -1 && i++ < 500) {
				buf.append((char) ch);
			}
			// The leading line break puts the reply text below the item's label.
			responseItem.setText("\r\n" + buf.toString());
		}
		catch (IOException ioe) {
			Alert a = new Alert("TimeClient", "Cannot connect " + "to server. Ping the server to "
					+ "make sure it is running...", null, AlertType.ERROR);
			a.setTimeout(Alert.FOREVER);
			// Alert.FOREVER keeps the alert on screen until the user dismisses it.
			display.setCurrent(a);
		}
		finally {
			// Any of the three opens can fail, so each resource is checked for null before it is
			// closed.
			try {
				if (input != null)
					input.close();
				if (output != null)
					output.close();
				if (socket != null)
					socket.close();
			}
			catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}

	public void commandAction(Command c, Displayable s) {
		// exit the application
		if (c == Alert.DISMISS_COMMAND) {
			parent.notifyDestroyed();
			parent.destroyApp(true);
		}
		if (c == cancelCommand) {
			parent.notifyDestroyed();
			parent.destroyApp(true);
		}
	}

}
