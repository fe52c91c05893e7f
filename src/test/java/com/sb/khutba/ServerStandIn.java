package com.sb.khutba;

import java.io.File;
import java.io.IOException;
import java.net.BindException;

import khutbaserver.KhutbaServer;

/** Starts the server stand-in of stubs/ once, on this machine, at the port khutba.baseUrl names. */
public final class ServerStandIn {

	public static final File FOLDER = new File("target/khutba-server").getAbsoluteFile();
	private static boolean started;

	private ServerStandIn() {
	}

	public static synchronized void start() throws IOException {
		if (!started) {
			try {
				new KhutbaServer(Integer.getInteger("khutba.stub.port"), FOLDER).start();
			} catch (BindException alreadyRunning) {
				// another sandbox of this run started it
			}
			started = true;
		}
	}
}
