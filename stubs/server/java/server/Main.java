// Backend replacement (stubs/server): part of the small working stand-in for the app's backend, which can't be had here.
package server;

/** Starts the backend replacement on 127.0.0.1 at the port given (0 = any free port) and prints the app's base URL. */
public class Main {

	public static void main(String[] args) throws Exception {
		Backend b = new Backend(Store.load()).start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(b.baseUrl());
	}
}
