package com.ralvivan.support.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs shell commands: execute for one command in its own sh, or open / exec / close for a
 * session in which several commands share one shell.
 */
public final class Shell {
	private static final String END_MARK = "__shell_exec_end__";
	private static Process session;
	private static Writer sessionIn;
	private static BufferedReader sessionOut;

	private Shell() {
	}

	/**
	 * Output lines, stderr included; empty when sh cannot be started.
	 */
	public static List<String> execute(String command) {
		List<String> lines = new ArrayList<String>();
		try {
			Process process = new ProcessBuilder("sh", "-c", command).redirectErrorStream(true).start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			for (String line; (line = reader.readLine()) != null;)
				lines.add(line);
			reader.close();
			process.waitFor();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return lines;
	}

	/**
	 * Starts the session shell, su when asRoot, else sh. A failed start leaves no session.
	 */
	public static synchronized void open(boolean asRoot) {
		try {
			session = new ProcessBuilder(asRoot ? "su" : "sh").redirectErrorStream(true).start();
			sessionIn = new OutputStreamWriter(session.getOutputStream());
			sessionOut = new BufferedReader(new InputStreamReader(session.getInputStream()));
		} catch (IOException e) {
			e.printStackTrace();
			session = null;
		}
	}

	/**
	 * Runs the command in the session and returns its output lines; null without a session or
	 * when the shell has gone.
	 */
	public static synchronized List<String> exec(String command) {
		if (session == null)
			return null;
		List<String> lines = new ArrayList<String>();
		try {
			sessionIn.write(command + "\necho " + END_MARK + "\n");
			sessionIn.flush();
			for (String line; (line = sessionOut.readLine()) != null;) {
				// output without a final newline shares its last line with the mark
				if (line.endsWith(END_MARK)) {
					if (line.length() > END_MARK.length())
						lines.add(line.substring(0, line.length() - END_MARK.length()));
					return lines;
				}
				lines.add(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static synchronized void close() {
		if (session == null)
			return;
		try {
			sessionIn.close();
			sessionOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		session.destroy();
		session = null;
	}
}
