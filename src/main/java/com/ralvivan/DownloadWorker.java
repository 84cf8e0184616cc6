/*
 * Streams the test URL once on its own thread and adds every chunk it reads to BandwidthTester's
 * shared byte counter, until the body ends or the shared stop flag is set. All settings are read
 * from BandwidthTester's static fields. A worker that reads to the end without a stop counts
 * itself as completed, which the sampler uses to end the test.
 */
package com.ralvivan;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadWorker extends Thread {
	private int bufferSize = 0;

	protected DownloadWorker(int buffer) {
		bufferSize = buffer;
	}

	private void reportError(int errorCode) {
		BandwidthTester.notifier.onNotify(170, 4, errorCode, null);
	}

	@Override
	public void run() {
		HttpURLConnection connection;
		try {
			connection = (HttpURLConnection) (new URL(BandwidthTester.url))
					.openConnection();
			connection.setUseCaches(false);
			connection.setConnectTimeout(BandwidthTester.httpTimeout);
			connection.setReadTimeout(BandwidthTester.socketTimeout);
			connection.setRequestProperty("Accept", "*/*");
			connection.setRequestProperty("User-Agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1)");
			int responseCode = connection.getResponseCode();
			if (200 != responseCode && 206 != responseCode) {
				reportError(6);
				return;
			}
		} catch (Exception e) {
			// A failure while connecting ends this worker silently: no notice, and it is not
			// counted as completed.
			return;
		}
		try {
			byte[] buffer = new byte[bufferSize];
			InputStream inputStream = connection.getInputStream();
			int perLength = 0;
			perLength = inputStream.read(buffer);
			while (-1 != perLength) {
				BandwidthTester.addDownloadedLength(perLength);
				if (BandwidthTester.isStoppedWithNotice(null)) {
					break;
				}
				try {
					perLength = inputStream.read(buffer);
				} catch (Exception e) {
					// After a failed read, perLength becomes 0, so the loop adds 0 bytes and tries
					// again. If that next read also fails, perLength is still 0 and one connect
					// failure is counted.
					if (0 == perLength) {
						BandwidthTester.countConnectFailure();
					}
					perLength = 0;
				}
			}
			inputStream.close();
			// Only a worker whose stream ended without a stop counts toward completion.
			if (!BandwidthTester.isStoppedWithNotice(null)) {
				BandwidthTester.countCompletedWorker();
			}
		} catch (Exception e) {
			reportError(5);
		}
	}
}
