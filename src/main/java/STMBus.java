/*
 * A MIDlet that shows a form where the user enters a bus stop code of up to five digits. The send
 * command passes the entered text to a new busStopSender, which takes over the screen and does the
 * lookup. The clear command ends the MIDlet.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class STMBus extends MIDlet implements CommandListener {

	Display display = null;
	TextField busStopField = null;
	Form form;
	final static Command sendCommand = new Command("send", Command.OK, 2);
	final static Command clearCommand = new Command("clear", Command.STOP, 3);
	String stopCode;

	public STMBus() {
		super();
		display = Display.getDisplay(this);
		form = new Form("Bus Stop Code");
		busStopField = new TextField("Bus Stop Code:", "", 5, TextField.NUMERIC);
	}

	public void startApp() throws MIDletStateChangeException {
		// The MIDlet can go through startApp again after a pause, so items and commands are added
		// only while the form is still empty, which keeps them from being appended twice.
		if (form.size() == 0) {
			form.append(busStopField);
			form.append(new StringItem(null, "Written by demo.author@mail.example"));
			form.addCommand(clearCommand);
			form.addCommand(sendCommand);
			form.setCommandListener(this);
			display.setCurrent(form);
		}
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}

	public void commandAction(Command cmd, Displayable dis) {
		// Commands are told apart by their label text, so these strings must match the labels
		// given to the Command objects above.
		String command = cmd.getLabel();
		if (command.equals("clear")) {
			destroyApp(true);
		} else if (command.equals("send")) {
			stopCode = busStopField.getString();
			// Each send builds a new sender with its own form and thread, so pressing send again
			// runs another independent query.
			new busStopSender(this, stopCode).start();
		}
	}

}
