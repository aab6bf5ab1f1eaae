// Stand-in for the bus stop schedule server, which cannot be had here.
// Start it from the project root: java stubs/BusStopServer.java
// For each connection it reads a stop code (one read: the app sends no line end),
// writes that stop's lines from stubs/schedule.txt, or a no-schedule line, and closes.
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

public class BusStopServer {

	public static void main(String[] args) throws IOException {
		ServerSocket server = new ServerSocket(3480, 50, InetAddress.getByName("127.0.0.1"));
		System.out.println("BusStopServer listening on 127.0.0.1:3480");
		while (true) {
			try (Socket socket = server.accept()) {
				byte[] buf = new byte[64];
				int n = socket.getInputStream().read(buf);
				String code = new String(buf, 0, Math.max(n, 0)).trim();
				StringBuffer answer = new StringBuffer();
				for (String line : Files.readAllLines(Paths.get("stubs/schedule.txt"))) {
					if (line.startsWith(code + " ")) {
						answer.append(line.substring(code.length() + 1)).append("\n");
					}
				}
				if (answer.length() == 0) {
					answer.append("No schedule for stop " + code + "\n");
				}
				OutputStream output = socket.getOutputStream();
				output.write(answer.toString().getBytes());
			}
		}
	}
}
