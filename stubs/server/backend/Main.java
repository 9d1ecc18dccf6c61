package backend;

/**
 * Starts the stand-in for the platform's HTTP server (and its dish socket server) for a manual
 * run: java backend.Main [host], host defaulting to the maizeguest.server property, then 127.0.0.1.
 */
public class Main {

	public static void main(String[] args) {
		String host = args.length > 0 ? args[0] : System.getProperty("maizeguest.server", "127.0.0.1");
		Backend.start(host);
		System.out.println("backend on http://" + host + ":" + Backend.PORT + ", dish socket " + host + ":" + DishServer.PORT);
	}
}
