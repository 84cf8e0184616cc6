/*
 * Links a client process to a delayed power-down service over LcProtocol channels that both sides
 * name with one shared package string. On the serving side, PowerDownServerImpl decodes each
 * request's method code, calls the application's Callback and encodes its answer as bytes. On the
 * client side, PowerDownClientFacade owns a background thread that keeps creating
 * PowerDownClientImpl instances, attaching them and publishing the attached one in a shared field.
 * Each facade call reads that field, forwards one request with a one-second timeout and turns
 * failures into null or false. Both sides agree on the PowerDownMethod codes, on one byte for
 * booleans and on four bytes for integers.
 */
package com.ralvivan;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.RemoteException;
import android.os.SystemClock;

import com.ralvivan.support.util.Logger;
import com.ralvivan.support.util.NumberUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public class BarcodePowerDown {
	/**
	 * Serving side: start opens the listener and stop closes it; create returns
	 * PowerDownServerImpl, which forwards each decoded request to the given Callback.
	 */
	public static abstract class PowerDownServer {
		public abstract void start() throws IOException;

		public abstract void stop();

		public static final PowerDownServer create(Callback callback) {
			return new PowerDownServerImpl(callback);
		}

		/**
		 * Handlers the server calls, one per PowerDownMethod code; a null return from a handler
		 * makes onRequest return null for that request.
		 */
		public static abstract class Callback {
			/**
			 * @return null for failed
			 */
			public abstract  Boolean isPowerOn();

			public abstract void notifyPoweredOn();

			public abstract void notifyPoweredDown();

			public abstract void notifyPowerDownDelay();

			public abstract void notifyPowerDownDelayCancel();

			/**
			 * @return if is power on.null for failed
			 */
			public abstract Boolean notifyPowerDownDelayCancelAndGetPowerOn();

			/**
			 * @param version
			 *            null if the request carried no version
			 * @return version null for unknown
			 */
			public abstract Integer getVersion(Integer version);

			/**
			 * @param timeMs
			 *            null if the request carried no time
			 * @return null for failed;
			 */
			public abstract Integer setPowerDownDelay(Integer timeMs);
		}
	}

	/**
	 * Wire codes for the requests; the client sends them and the server looks them up, so a code
	 * must be the same on both sides.
	 */
	enum PowerDownMethod {
		version(0x00),
		isPowerOn(0x01),
		notifyPoweredOn(0x02),
		notifyPoweredDown(0x03),
		notifyPowerDownDelay(0x04),
		notifyPowerDownDelayCancel(0x05),
		notifyPowerDownDelayCancel_isPowerOn_notifyPoweredOn(0x06),
		setPowerDownDelayTimeByMs(0x07);

		public int getCode() {
			return this.code;
		}

		/**
		 * Returns null for a code no constant has, e.g. 0x08; the server then skips its switch and
		 * replies with null.
		 */
		static final PowerDownMethod fromCode(final int code) {
			return BY_CODE.get(code);
		}

		/**
		 * Filled once in the static block from values(), so each constant's code maps back to it;
		 * the codes are distinct, so no entry is overwritten.
		 */
		private static final HashMap<Integer, PowerDownMethod> BY_CODE;
		static {
			BY_CODE = new HashMap<Integer, PowerDownMethod>();
			PowerDownMethod[] allCmd = PowerDownMethod.values();
			for (int i = 0; i < allCmd.length; i++) {
				BY_CODE.put(allCmd[i].code, allCmd[i]);
			}
		}

		private final int code;

		private PowerDownMethod(final int code) {
			this.code = code;
		}
	}

	/**
	 * Passed to both ClientChannel.create and LcServer.create, so client and server use the same
	 * channel name.
	 */
	static private final String powerPackageName = "com.ralvivan.support.barcode.framework.power";

	/**
	 * Client over one LcProtocol channel; every method is synchronized, so one instance has at
	 * most one request in flight and attach or detach cannot interleave with a request.
	 */
	static private final class PowerDownClientImpl extends PowerDownClient {
		private PowerDownClientImpl() {
			super();
		}

		@Override
		public synchronized Integer getVersion(int version) throws RemoteException, IOException, InterruptedException,
				TimeoutException {
			// The version goes out as four bytes from longToBytes(version, 4); a null reply means
			// the server's callback gave no version.
			final byte[] getVersion_res = client.request(PowerDownMethod.version.getCode(),
					NumberUtils.ByteConverter.longToBytes(version, 4), TIMEOUT_MS);
			return getVersion_res == null ? null : NumberUtils.ByteConverter.bytesToInt(getVersion_res);
		}

		@Override
		public synchronized Boolean isPowerOn() throws RemoteException, IOException, InterruptedException,
				TimeoutException {
			final byte[] isPowerOn_res = client.request(PowerDownMethod.isPowerOn.getCode(), null, TIMEOUT_MS);
			// The server sends {0x01} for true and {0x00} for false; only byte 0 is read, so
			// {0x01} gives true, {0x00} false, and a null reply gives null.
			return isPowerOn_res != null ? (isPowerOn_res[0] != 0 ? true : false) : null;
		}

		@Override
		public synchronized void notifyPoweredOn() throws RemoteException, IOException, InterruptedException,
				TimeoutException {
			// Notify requests carry no payload and their reply is dropped; only thrown exceptions
			// reach the caller.
			client.request(PowerDownMethod.notifyPoweredOn.getCode(), null, TIMEOUT_MS);
		}

		@Override
		public synchronized void notifyPoweredDown() throws RemoteException, IOException, InterruptedException,
				TimeoutException {
			client.request(PowerDownMethod.notifyPoweredDown.getCode(), null, TIMEOUT_MS);

		}

		@Override
		public synchronized void notifyPowerDownDelay() throws RemoteException, IOException, InterruptedException,
				TimeoutException {
			client.request(PowerDownMethod.notifyPowerDownDelay.getCode(), null, TIMEOUT_MS);
		}

		@Override
		public synchronized void notifyPowerDownDelayCancel() throws RemoteException, IOException,
				InterruptedException, TimeoutException {

			client.request(PowerDownMethod.notifyPowerDownDelayCancel.getCode(), null, TIMEOUT_MS);
		}

		@Override
		public synchronized Boolean notifyPowerDownDelayCancelAndGetPowerOn() throws RemoteException, IOException,
				InterruptedException, TimeoutException {
			byte[] res = client.request(
					PowerDownMethod.notifyPowerDownDelayCancel_isPowerOn_notifyPoweredOn.getCode(), null, TIMEOUT_MS);
			return res != null ? (res[0] != 0 ? true : false) : null;
		}

		@Override
		public synchronized Integer setPowerDownDelay(int delay) throws RemoteException, IOException,
				InterruptedException, TimeoutException {
			// The delay in milliseconds is encoded like the version; the result is the integer the
			// server's callback returned, or null.
			byte[] res = client.request(PowerDownMethod.setPowerDownDelayTimeByMs.getCode(),
					NumberUtils.ByteConverter.longToBytes(delay, 4), TIMEOUT_MS);
			return res == null ? null : NumberUtils.ByteConverter.bytesToInt(res);
		}

		@Override
		public synchronized boolean attach() {
			boolean ret = false;

			// A channel that is not open returns false without trying; an open channel that is
			// already running or not ready throws IllegalStateException.
			if (client.isOpen()) {

				if (client.isRunning()) {
					throw new IllegalStateException();
				}

				if (!client.isReady()) {
					throw new IllegalStateException();
				}

				if (client.connect()) {
					ret = true;
				}

			}
			return ret;
		}

		@Override
		public synchronized boolean isAttached() {
			// Attached means the channel is running; the connect thread polls this to notice a
			// dropped connection.
			return client.isRunning();
		}

		@Override
		public synchronized void detach() {
			// Closes only a running channel, so detach before attach or a second detach does
			// nothing.
			if (client.isRunning()) {
				client.close();
			}
		}

		/**
		 * Upper bound each request waits for its reply.
		 */
		private static final int TIMEOUT_MS = 1000;

		private static final String logTag = "BarcodeDelayPowerDownClientConcreate";

		/**
		 * Created with the instance; its callback only logs disconnects and answers any request
		 * from the server with null.
		 */
		LcProtocol.ClientChannel client = LcProtocol.ClientChannel.create(powerPackageName,
				new LcProtocol.ClientChannel.ClientCallback() {

					@Override
					public void onDisconnect() {
						Logger.w(logTag, "lpcSenterLcClient:onDisconnected");
					}

					@Override
					public byte[] onRequest(int method, byte[] data) {
						return null;
					}

				});

	}

	/**
	 * Client-side proxy for the delayed power-down service; obtain it with
	 * {@link #getInstance()}.
	 */
	public static final class PowerDownClientFacade {

		private static final String logTag = "BarcodeSannerDelayPowerDownClientFacade";
		/**
		 * Implicit actions that getServiceIntent and getLauncherIntent turn into explicit intents.
		 */
		private static final String SERVICE_ACTION = "Intent_Action_Senter_Service_SysEmbeded_BarcodeCooperator_BarcodeService";
		private static final String LAUNCHER_ACTION = "Intent_Action_Senter_Broadcast_SysEmbeded_BarcodeCooperator_BarcodeServices_Launcher";

		/**
		 * Single shared instance, created on the first getInstance call.
		 */
		private static PowerDownClientFacade instance = null;

		/**
		 * The first call builds the facade and starts its connect thread, waiting up to 100 ms for
		 * a first connection; later calls return the same instance.
		 */
		public static final PowerDownClientFacade getInstance() {
			if (instance == null) {
				instance = new PowerDownClientFacade();
				instance.startConnectThread();
			}
			return instance;
		}

		/**
		 * The attached client, written only by the connect thread and set to null whenever its
		 * connection ends; readers copy it to a local first.
		 */
		private PowerDownClient client;
		private Thread thread;

		/**
		 * Null unless exactly one installed service answers SERVICE_ACTION.
		 */
		public static final Intent getServiceIntent(Context context) {
			Intent intentOrg = new Intent(SERVICE_ACTION);
			Intent intentExpl = resolveExplicitIntent(context, intentOrg);
			return intentExpl;
		}

		/**
		 * Resolved through queryIntentServices like the service intent, so it is null unless
		 * exactly one service matches LAUNCHER_ACTION.
		 */
		public static final Intent getLauncherIntent(Context context) {
			Intent intentOrg = new Intent(LAUNCHER_ACTION);
			Intent intentExpl = resolveExplicitIntent(context, intentOrg);
			return intentExpl;
		}

		/**
		 * Pins the intent to the single matching service's package and class; with zero or two
		 * matches it returns null rather than pick one.
		 */
		private static Intent resolveExplicitIntent(Context context, Intent implicitIntent) {
			PackageManager pm = context.getPackageManager();
			List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
			if (resolveInfo == null || resolveInfo.size() != 1) {
				return null;
			}
			ResolveInfo serviceInfo = resolveInfo.get(0);
			String packageName = serviceInfo.serviceInfo.packageName;
			Logger.v(logTag, "packageName:" + packageName);
			String className = serviceInfo.serviceInfo.name;
			Logger.v(logTag, "name:" + className);
			ComponentName component = new ComponentName(packageName, className);
			// Copies the implicit intent so its action and extras stay, then adds the component.
			Intent explicitIntent = new Intent(implicitIntent);
			explicitIntent.setComponent(component);
			return explicitIntent;
		}

		/***
		 * @see PowerDownServer.Callback#notifyPowerDownDelayCancelAndGetPowerOn()
		 */
		public synchronized Boolean notifyPowerDownDelayCancelAndGetPowerOn() {
			// Copied to a local because the connect thread writes the field without taking this
			// lock and may null it at any moment.
			PowerDownClient bdpdc = client;
			Boolean res = null;
			if (bdpdc != null && bdpdc.isAttached()) {
				try {
					res = bdpdc.notifyPowerDownDelayCancelAndGetPowerOn();
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					// Detaching ends the connect thread's isAttached polling, so it drops this
					// client and builds a new one.
					bdpdc.detach();
				} catch (InterruptedException e) {
					e.printStackTrace();
					// Restores the interrupt flag that catching cleared; the result stays null.
					Thread.currentThread().interrupt();
				} catch (TimeoutException e) {
					e.printStackTrace();
				}
				Logger.v(logTag, "notifyPowerDownDelayCancel_isPowerOn_notifyPoweredOn:" + res);
			} else {
				res = null;
				Logger.v(logTag, "notifyPowerDownDelayCancel_isPowerOn_notifyPoweredOn:barcodeDelayPowerDownClient==null");
			}
			return res;
		}

		/***
		 * @see PowerDownServer.Callback#getVersion(Integer)
		 */
		public synchronized Integer getVersion() {
			PowerDownClient bdpdc = client;
			Integer res = null;
			if (bdpdc != null && bdpdc.isAttached()) {
				try {
					// Sends 1 as this side's version; the server's callback chooses the answer.
					res = bdpdc.getVersion(1);
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					bdpdc.detach();
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				} catch (TimeoutException e) {
					e.printStackTrace();
				}
				Logger.v(logTag, "version:" + res);
			} else {
				res = null;
				Logger.v(logTag, "version:barcodeDelayPowerDownClient==null");
			}
			return res;
		}

		/***
		 * @see PowerDownServer.Callback#isPowerOn()
		 */
		public synchronized Boolean isPowerOn() {
			PowerDownClient bdpdc = client;
			Boolean res = null;
			if (bdpdc != null && bdpdc.isAttached()) {
				try {
					// Null when no client is attached, when any caught exception occurs, or when
					// the server had no answer.
					res = bdpdc.isPowerOn();
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					bdpdc.detach();
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				} catch (TimeoutException e) {
					e.printStackTrace();
				}
			} else {
				Logger.v(logTag, "isPowerOn:barcodeDelayPowerDownClient==null");
			}
			return res;
		}

		/***
		 * @see PowerDownServer.Callback#notifyPoweredOn()
		 */
		public synchronized boolean notifyPoweredOn() {
			PowerDownClient bdpdc = client;
			boolean res = false;
			if (bdpdc != null && bdpdc.isAttached()) {
				try {
					bdpdc.notifyPoweredOn();
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					bdpdc.detach();
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				} catch (TimeoutException e) {
					e.printStackTrace();
				}
				// True means a client was attached at the call, not that the request got through,
				// since the exceptions above are swallowed before this line.
				res = true;
				Logger.v(logTag, "notifyPoweredOn: ok");
			} else {
				res = false;
				Logger.v(logTag, "notifyPoweredOn:barcodeDelayPowerDownClient==null");
			}
			return res;
		}

		/**
		 * @see PowerDownServer.Callback#notifyPoweredDown()
		 */
		public synchronized boolean notifyPoweredDown() {
			PowerDownClient bdpdc = client;
			boolean res = false;
			if (bdpdc != null && bdpdc.isAttached()) {
				try {
					bdpdc.notifyPoweredDown();
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					bdpdc.detach();
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				} catch (TimeoutException e) {
					e.printStackTrace();
				}
				res = true;
				Logger.v(logTag, "notifyPoweredDown: ok");
			} else {
				res = false;
				Logger.v(logTag, "notifyPoweredDown:barcodeDelayPowerDownClient==null");
			}
			return res;
		}

		/***
		 * @see PowerDownServer.Callback#notifyPowerDownDelay()
		 */
		public synchronized boolean notifyPowerDownDelay() {
			PowerDownClient bdpdc = client;
			boolean res = false;
			if (bdpdc != null && bdpdc.isAttached()) {
				try {
					bdpdc.notifyPowerDownDelay();
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					bdpdc.detach();
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				} catch (TimeoutException e) {
					e.printStackTrace();
				}
				res = true;
				Logger.v(logTag, "notifyPowerDownDelay: ok");
			} else {
				res = false;
				Logger.v(logTag, "notifyPowerDownDelay:barcodeDelayPowerDownClient==null");
			}
			return res;
		}

		/***
		 * @see PowerDownServer.Callback#notifyPowerDownDelayCancel()
		 */
		public synchronized boolean notifyPowerDownDelayCancel() {
			PowerDownClient bdpdc = client;
			boolean res = false;
			if (bdpdc != null && bdpdc.isAttached()) {
				try {
					bdpdc.notifyPowerDownDelayCancel();
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					bdpdc.detach();
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				} catch (TimeoutException e) {
					e.printStackTrace();
				}
				res = true;
				Logger.v(logTag, "notifyPowerDownDelayCancel: ok");
			} else {
				res = false;
				Logger.v(logTag, "notifyPowerDownDelayCancel:barcodeDelayPowerDownClient==null");
			}
			return res;
		}

		/***
		 * @see PowerDownServer.Callback#setPowerDownDelay(Integer)
		 */
		public synchronized Integer setPowerDownDelay(int delay) {
			PowerDownClient bdpdc = client;
			Integer res = null;
			if (bdpdc != null && bdpdc.isAttached()) {
				try {
					// The delay is passed through as given; the result is the server's reply, or
					// null when nothing is attached or the call failed.
					res = bdpdc.setPowerDownDelay(delay);
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					bdpdc.detach();
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				} catch (TimeoutException e) {
					e.printStackTrace();
				}
				Logger.v(logTag, "setPowerDownDelayTimeByMs: para:" + delay + " result:" + res);
			} else {
				res = null;
				Logger.v(logTag, "setPowerDownDelayTimeByMs:barcodeDelayPowerDownClient==null");
			}
			return res;
		}

		private PowerDownClientFacade() {
		}

		/**
		 * A second call throws IllegalStateException; getInstance calls it once per instance.
		 */
		private synchronized void startConnectThread() {
			if (thread != null) {
				throw new IllegalStateException();

			}

			// Set and notified only after an attach that succeeds on the first try, so the
			// starting thread can stop waiting early.
			final AtomicBoolean connectionTried = new AtomicBoolean();

			// keeps reconnecting to the service for the lifetime of the process
			Thread connectThread = new Thread() {
				@Override
				public void run() {
					while (true) {

						// A fresh client for each round, since a detached one is not reused.
						final PowerDownClient bdpdc = PowerDownClient.create();

						try {
							if (bdpdc.attach()) {
								Logger.v(logTag, "tryAttach: connected");

								// Published before the signal below, so the woken starter finds
								// it.
								client = bdpdc;

								synchronized (connectionTried) {
									connectionTried.set(true);
									connectionTried.notifyAll();
								}
							} else {
								// Retries once a second until attach succeeds; this path never
								// sets connectionTried, so a starter whose first attempt failed
								// waits the full 100 ms.
								while (!bdpdc.attach()) {
									Logger.v(logTag, "tryAttach: failed");
									Thread.sleep(1000);
								}
								client = bdpdc;

							}
							Logger.v(logTag, "tryAttach: ok");

							// Polls each second until the channel stops running, e.g. after a
							// facade call detaches on IOException.
							while (bdpdc.isAttached()) {
								Thread.sleep(1000);
							}
							Logger.v(logTag, "disattached");
						} catch (Exception e2) {
							e2.printStackTrace();
						} finally {
							// Runs on every exit from the round: clears the shared field before
							// detaching, then the outer loop starts a new client.
							client = null;
							bdpdc.detach();
						}

					}
				}
			};

			// Daemon, so this endless loop does not keep the process from exiting.
			connectThread.setDaemon(true);
			connectThread.start();

			Logger.v(logTag, "start");

			thread = connectThread;

			// Waits at most 100 ms so getInstance returns quickly; if attaching takes longer,
			// facade calls return null or false until the thread publishes a client.
			synchronized (connectionTried) {
				if (!connectionTried.get()) {
					try {
						connectionTried.wait(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
						Thread.currentThread().interrupt();
					}
				}
			}
			Logger.v(logTag, "start" + ":tried" + connectionTried.get() + "  isAttached:" + (client == null ? false : true));

		}

	}

	private static abstract class PowerDownClient {
		public abstract Integer getVersion(int version) throws RemoteException, IOException, InterruptedException,
				TimeoutException;

		public abstract Boolean isPowerOn() throws RemoteException, IOException, InterruptedException,
				TimeoutException;

		public abstract void notifyPoweredOn() throws RemoteException, IOException, InterruptedException,
				TimeoutException;

		public abstract void notifyPoweredDown() throws RemoteException, IOException, InterruptedException,
				TimeoutException;

		public abstract void notifyPowerDownDelay() throws RemoteException, IOException, InterruptedException,
				TimeoutException;

		public abstract void notifyPowerDownDelayCancel() throws RemoteException, IOException, InterruptedException,
				TimeoutException;

		public abstract Boolean notifyPowerDownDelayCancelAndGetPowerOn() throws RemoteException, IOException,
				InterruptedException, TimeoutException;

		public abstract Integer setPowerDownDelay(int delay) throws RemoteException, IOException, InterruptedException,
				TimeoutException;

		public abstract boolean attach();

		public abstract boolean isAttached();

		public abstract void detach();

		public static final PowerDownClient create() {
			return new PowerDownClientImpl();
		}

	}

	/**
	 * Serving side over LcServer: decodes each request's code and payload, calls the Callback and
	 * encodes its result as the reply.
	 */
	static class PowerDownServerImpl extends PowerDownServer {

		private static final String logTag = "BarcodeDelayPowerDownServerConcreate";

		/**
		 * Non-null, checked in the constructor; every request handler calls into it.
		 */
		final Callback callback;

		LcProtocol.LcServer server = LcProtocol.LcServer.create(powerPackageName, new LcProtocol.LcServer.ServerCallback() {

			@Override
			public byte[] onRequest(int clientId, int method, byte[] data) {
				byte[] ret = null;

				// Unknown codes give null here and skip the switch, so the reply is null.
				final PowerDownMethod DelayPowerDownMethod = PowerDownMethod.fromCode(method);

				if (DelayPowerDownMethod != null) {

					switch (DelayPowerDownMethod) {
					case isPowerOn:
						Boolean isPowerOn = callback.isPowerOn();
						if (isPowerOn != null) {

							// One byte, 0x01 for true and 0x00 for false, matching how the client
							// reads byte 0.
							ret = isPowerOn ? (new byte[] { (byte) 0x01 }) : (new byte[1]);
						}
						break;
					case notifyPoweredOn:
						// Notify requests reply with null; the client drops the reply.
						callback.notifyPoweredOn();
						break;
					case notifyPoweredDown:
						callback.notifyPoweredDown();
						break;
					case notifyPowerDownDelay:
						callback.notifyPowerDownDelay();
						break;
					case notifyPowerDownDelayCancel:
						callback.notifyPowerDownDelayCancel();
						break;

					case notifyPowerDownDelayCancel_isPowerOn_notifyPoweredOn:

						Boolean powerOn = callback.notifyPowerDownDelayCancelAndGetPowerOn();

						if (powerOn != null) {
							ret = powerOn ? (new byte[] { (byte) 0x01 }) : (new byte[1]);
						}

						break;

					case version:

						Integer version = null;

						// A request with no payload passes null to the callback, which the
						// Callback contract allows.
						if (data != null) {

							version = NumberUtils.ByteConverter.bytesToInt(data);
						}

						Integer serverVersion = callback.getVersion(version);

						if (serverVersion != null) {
							// Four bytes, matching bytesToInt on the client.
							ret = NumberUtils.ByteConverter.longToBytes(serverVersion, 4);
						}

						break;

					case setPowerDownDelayTimeByMs:

						Integer timeMs = null;
						if (data != null) {
							timeMs = NumberUtils.ByteConverter.bytesToInt(data);

						}
						Integer result = callback.setPowerDownDelay(timeMs);

						if (result != null) {
							ret = NumberUtils.ByteConverter.longToBytes(result, 4);
						}
						break;

					// Reached by no current constant, since each one has its own case.
					default:
						break;

					}

				}

				return ret;
			}

			@Override
			public void onClientConnected(int clientId) {
				Logger.v(logTag, "onNewClientAccepted:" + clientId);
			}

			@Override
			public void onClientDisconnected(int clientId) {
				Logger.v(logTag, "onClientLeaving:" + clientId);
			}

		});

		public PowerDownServerImpl(Callback callback) {
			super();
			if (callback == null) {
				throw new IllegalArgumentException();
			}
			this.callback = callback;
		}

		@Override
		public void start() throws IOException {

			// Refuses to start when already ready or when the channel is not open, throwing
			// IllegalStateException in either case.
			if (server.isReady()) {
				throw new IllegalStateException();
			}

			if (!server.isOpen()) {
				throw new IllegalStateException();
			}

			server.start();

		}

		@Override
		public void stop() {

			// Closes only a ready server, so stop before start or a second stop does nothing.
			if (server.isReady()) {
				server.close();
			}

		}

	}

}
