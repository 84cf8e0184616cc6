/*
 * Implements a request/reply protocol over local socket transports between one server and its
 * clients, where either side can call a numbered method on the other and block for the answer.
 * Messages are LcFrame objects encoded as a fixed 28-byte header followed by a Parcel-wrapped
 * parameter. A request sends a Cmd frame with a fresh session number and waits on a queue
 * registered under that method id and session; the frame listener fills the queue when the
 * matching Reply frame arrives. The receiving side runs its callback on a worker pool and answers
 * through a ReplySession, whose payload holds either an exception or the result bytes.
 */
package com.ralvivan;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.RemoteException;

import com.ralvivan.support.util.Logger;
import com.ralvivan.support.util.NumberUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

public class LcProtocol {
    private static final String TAG = "LpcSenterLcCs";

    /**
     * One message on the wire; its fields are set only by the constructor.
     */
    static final class LcFrame {
        /**
         * Ordinals are the wire values, so both ends must list the constants in the same order;
         * reordering them changes the encoding.
         */
        public enum FrameVersion {Base}

        public enum Domain {Frame, User}

        public enum FrameType {Cmd, Reply}

        final FrameVersion version;
        final Domain domain;
        final FrameType type;
        final int methodId;
        /**
         * Counter value chosen by the requester and echoed in the reply, so the reply reaches the
         * right waiting call.
         */
        final long methodSession;
        /**
         * For Cmd frames this is the call argument; for Reply frames it is the marshalled reply
         * Parcel built by ReplySession. It may be null.
         */
        final byte[] parameter;
        /**
         * Trailing bytes after the parameter; every sender in this code passes an empty array.
         */
        final byte[] additionalData;

        LcFrame(FrameVersion version, Domain domain, FrameType type, int methodId, long methodSession, byte[] parameter, byte[] additionalData) {
            this.version = version;
            this.domain = domain;
            this.type = type;
            this.methodId = methodId;
            this.methodSession = methodSession;
            this.parameter = parameter;
            this.additionalData = additionalData;
        }

        /**
         * Reads 4-byte version, domain, type and methodId fields at offsets 0, 4, 8 and 12, an
         * 8-byte session at 16 and a 4-byte parameter length at 24. That length's worth of Parcel
         * data follows, and the remaining bytes become additionalData. Every malformed input
         * throws IllegalArgumentException.
         */
        public static final LcFrame decode(byte[] bytes) {
            if (bytes == null) throw new IllegalArgumentException();
            // 28 is the header size; a shorter input cannot hold the length field.
            if (bytes.length < 28) throw new IllegalArgumentException();
            int version = NumberUtils.ByteConverter.bytesToInt(NumberUtils.ByteConverter.subBytes(bytes, 0, 4));
            int domain = NumberUtils.ByteConverter.bytesToInt(NumberUtils.ByteConverter.subBytes(bytes, 4, 8));
            int type = NumberUtils.ByteConverter.bytesToInt(NumberUtils.ByteConverter.subBytes(bytes, 8, 12));
            int methodId = NumberUtils.ByteConverter.bytesToInt(NumberUtils.ByteConverter.subBytes(bytes, 12, 16));
            long methodSession = NumberUtils.ByteConverter.toLong(NumberUtils.ByteConverter.subBytes(bytes, 16, 24));
            int parameterLen = NumberUtils.ByteConverter.bytesToInt(NumberUtils.ByteConverter.subBytes(bytes, 24, 28));
            // Comparing against bytes.length - 28 instead of adding 28 to parameterLen avoids int
            // overflow for a huge length; for a 50-byte frame, lengths 0 to 22 pass.
            if (parameterLen < 0 || parameterLen > bytes.length - 28) throw new IllegalArgumentException();
            // Ordinals are range-checked before values()[...] is indexed below, so a bad value
            // fails here with IllegalArgumentException rather than an index error.
            if (version < 0 || version >= FrameVersion.values().length) throw new IllegalArgumentException();
            if (domain < 0 || domain >= Domain.values().length) throw new IllegalArgumentException();
            if (type < 0 || type >= FrameType.values().length) throw new IllegalArgumentException();
            byte[] parameterParcel = NumberUtils.ByteConverter.subBytes(bytes, 28, 28 + parameterLen);
            Parcel parcel = Parcel.obtain();
            // The parameter section is a marshalled Parcel holding one byte array; the position is
            // rewound to 0 before reading it.
            parcel.unmarshall(parameterParcel, 0, parameterParcel.length);
            parcel.setDataPosition(0);
            // createByteArray gives null when the sender wrote a null array, so a null parameter
            // survives the round trip.
            byte[] parameter = parcel.createByteArray();
            if (parameter != null) {
                parameter = parameter.clone();
            }
            parcel.recycle();
            // Example: for a 50-byte frame with parameterLen 10, the Parcel data spans offsets 28
            // to 38 and additionalData is the remaining 12 bytes.
            byte[] additionalData = NumberUtils.ByteConverter.subBytes(bytes, 28 + parameterLen, bytes.length);
            return new LcFrame(
                    FrameVersion.values()[version],
                    Domain.values()[domain],
                    FrameType.values()[type],
                    methodId,
                    methodSession,
                    parameter,
                    additionalData
            );
        }

        public static final LcFrame create(FrameVersion version, Domain domain, FrameType type, int methodId, long methodSession, byte[] parameter, byte[] additionalData) {
            return new LcFrame(version, domain, type, methodId, methodSession, parameter, additionalData);
        }

        /**
         * Inverse of decode. The parameter is first wrapped in a Parcel, and the length field
         * holds the size of that marshalled Parcel, not the size of the raw parameter.
         */
        public byte[] toBytes() {
            Parcel parcel = Parcel.obtain();
            parcel.writeByteArray(parameter);
            byte[] parameterParcel = parcel.marshall();
            parcel.recycle();
            // Each field is written at the width decode reads it: 4 bytes, except the 8-byte
            // session.
            return NumberUtils.ByteConverter.newBuilder()
                    .append(NumberUtils.ByteConverter.longToBytes(version.ordinal(), 4))
                    .append(NumberUtils.ByteConverter.longToBytes(domain.ordinal(), 4))
                    .append(NumberUtils.ByteConverter.longToBytes(type.ordinal(), 4))
                    .append(NumberUtils.ByteConverter.longToBytes(methodId, 4))
                    .append(NumberUtils.ByteConverter.longToBytes(methodSession, 8))
                    .append(NumberUtils.ByteConverter.longToBytes(parameterParcel.length, 4))
                    .append(parameterParcel)
                    .append(additionalData)
                    .build();
        }
    }

    /**
     * Client-side API; create validates its arguments and returns the local-socket implementation.
     */
    public static abstract class ClientChannel {
        public static ClientChannel create(String channelName, ClientCallback clientCallback) {
            if (channelName == null) throw new IllegalArgumentException();
            if (clientCallback == null) throw new IllegalArgumentException();
            return new LocalClientChannel(channelName, clientCallback);
        }

        /**
         * Repeats the null checks so that constructing a subclass directly is guarded too.
         */
        ClientChannel(String channelName, ClientCallback clientCallback) {
            super();
            if (channelName == null) throw new IllegalArgumentException();
            if (clientCallback == null) throw new IllegalArgumentException();
        }

        public abstract boolean isOpen();

        /**
         * Sends methodId with parameter to the server and blocks up to timeoutMs for the result;
         * LocalClientChannel.request describes the failure cases.
         */
        public abstract byte[] request(int methodId, byte[] parameter, int timeoutMs) throws IOException, InterruptedException, TimeoutException, RemoteException;

        public abstract boolean isReady();

        public abstract boolean connect();

        public abstract boolean isRunning();

        public abstract void close();

        /**
         * Implemented by the channel's user. onRequest serves calls made by the server, and its
         * return value or thrown exception is sent back; onDisconnect runs on a transport error.
         */
        public static abstract class ClientCallback {
            public abstract byte[] onRequest(int id, byte[] parameter);

            public abstract void onDisconnect();
        }
    }

    /**
     * Server-side API; one server talks to many clients, each addressed by an integer client id.
     */
    public static abstract class LcServer {
        public static LcServer create(String channelName, ServerCallback serverCallback) {
            if (channelName == null) throw new IllegalArgumentException();
            if (serverCallback == null) throw new IllegalArgumentException();
            return new LocalServer(channelName, serverCallback);
        }

        LcServer(String channelName, ServerCallback serverCallback) {
            super();
            if (channelName == null) throw new IllegalArgumentException();
            if (serverCallback == null) throw new IllegalArgumentException();
        }

        public abstract void start() throws IOException;

        /**
         * Works like the client request, but targets one client chosen by clientId.
         */
        public abstract byte[] request(int clientId, int methodId, byte[] parameter, int timeoutMs) throws RemoteException, InterruptedException, IOException, TimeoutException;

        public abstract boolean isOpen();

        public abstract boolean isReady();

        public abstract int[] getClientIds();

        public abstract void close();

        /**
         * onRequest also receives the id of the calling client; connects and disconnects are
         * reported per client id.
         */
        public static abstract class ServerCallback {
            public abstract byte[] onRequest(int ownerId, int methodId, byte[] parameter);

            public abstract void onClientConnected(int ownerId);

            public abstract void onClientDisconnected(int ownerId);
        }
    }

    /**
     * Sends a reply payload for a ReplySession. The client has one instance per channel; the
     * server creates one per incoming frame, bound to that frame's client id.
     */
    abstract static class SessionReplyer {
        abstract void reply(ReplySession session, byte[] parameter);
    }

    /**
     * Client implementation: outgoing requests are matched to replies through pendingResponses,
     * and commands from the server run on workers via ClientFrameListener.
     */
    static final class LocalClientChannel extends ClientChannel {
        /**
         * LocalServer also uses this version for its outgoing Cmd frames.
         */
        final static LcFrame.FrameVersion DEFAULT_VERSION = LcFrame.FrameVersion.Base;
        /**
         * Runs ClientRequestTask jobs; request treats its shutdown state as the closed flag.
         */
        final ExecutorService workers = Executors.newCachedThreadPool();
        final ClientCallback callback;
        private final LcTransports.ClientTransport transport;
        /**
         * Field initializers run before the constructor body, so this listener exists when the
         * constructor passes it to the transport factory.
         */
        private final LocalSockets.LcClient.ClientListener listener = new ClientFrameListener(this);
        /**
         * Starts at 0 and request uses incrementAndGet, so the first session is 1 and each request
         * gets a distinct number.
         */
        private final AtomicLong sessionCounter = new AtomicLong();
        final SessionReplyer frameReplyer = new SessionReplyer() {
            @Override
            void reply(ReplySession session, byte[] parameter) {
                // The reply echoes the command's version, domain, methodId and session so the
                // server can find its waiting queue; the reply payload goes in as the parameter.
                LcFrame query = LcFrame.create(session.frame.version, session.frame.domain, LcFrame.FrameType.Reply, session.frame.methodId, session.frame.methodSession, parameter, new byte[0]);
                try {
                    transport.send(query.toBytes());
                } catch (IOException e) {
                    // A failed send is only printed; the server gets no reply, and its request
                    // throws TimeoutException once its timeout passes.
                    e.printStackTrace();
                }
            }
        };
        /**
         * Maps method id to session to the queue that receives that session's reply.
         * ClientFrameListener reads it when Reply frames arrive. All access holds its monitor.
         */
        final HashMap<Integer, HashMap<Long, ArrayBlockingQueue<byte[]>>> pendingResponses = new HashMap<>();

        public LocalClientChannel(String channelName, ClientCallback clientCallback) {
            super(channelName, clientCallback);
            this.callback = clientCallback;
            transport = LcTransports.ClientTransport.create(channelName, listener);
        }

        @Override
        public boolean isOpen() {
            return transport.isOpen();
        }

        @Override
        public synchronized boolean connect() {
            // Calling connect on a transport that is not ready throws IllegalStateException; an
            // IOException while connecting returns false instead.
            if (!transport.isReady()) throw new IllegalStateException();
            boolean result = false;
            try {
                transport.connect();
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public synchronized boolean isRunning() {
            return transport.isRunning();
        }

        @Override
        public byte[] request(int methodId, byte[] parameter, int timeoutMs) throws IOException, InterruptedException, TimeoutException, RemoteException {
            // close shuts the worker pool down, so a request after close is refused with
            // IllegalStateException.
            if (workers.isShutdown()) throw new IllegalStateException();
            long session = sessionCounter.incrementAndGet();
            Parcel parcel = Parcel.obtain();
            try {
                // The queue is registered before the frame is sent, so a reply that arrives at
                // once is not dropped for lack of a queue.
                ArrayBlockingQueue<byte[]> response = getOrCreateQueue(methodId, session);
                LcFrame query = LcFrame.create(DEFAULT_VERSION, LcFrame.Domain.User, LcFrame.FrameType.Cmd, methodId, session, parameter, new byte[0]);
                try {
                    transport.send(query.toBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
                // A timeoutMs of zero or less makes poll return at once, so unless a reply is
                // already queued the call throws TimeoutException.
                byte[] resultBytes = response.poll(timeoutMs, TimeUnit.MILLISECONDS);
                if (resultBytes == null) throw new TimeoutException();
                // The reply payload is the Parcel that ReplySession wrote: an exception header,
                // followed by the result bytes when there is no exception.
                parcel.unmarshall(resultBytes, 0, resultBytes.length);
                parcel.setDataPosition(0);
                byte[] result;
                try {
                    // readException rethrows an exception the replier wrote. It is rethrown here
                    // as a RemoteException carrying only the message, which for the types
                    // exceptionToPayload rewraps is the remote stack trace.
                    parcel.readException();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RemoteException(e.getMessage());
                }
                result = parcel.createByteArray();
                if (result != null) {
                    result = result.clone();
                }
                return result;
            } finally {
                // Runs on every exit, including timeouts and errors, so a late reply finds no
                // queue and is discarded.
                parcel.recycle();
                removeQueue(methodId, session);
            }
        }

        private ArrayBlockingQueue<byte[]> getOrCreateQueue(int method, long session) {
            synchronized (pendingResponses) {
                HashMap<Long, ArrayBlockingQueue<byte[]>> methodResponses = pendingResponses.get(method);
                if (methodResponses == null) {
                    methodResponses = new HashMap<>();
                    pendingResponses.put(method, methodResponses);
                }
                ArrayBlockingQueue<byte[]> response = methodResponses.get(session);
                if (response == null) {
                    // Bounded at 100 entries, while a session normally receives one reply.
                    response = new ArrayBlockingQueue<>(100);
                    methodResponses.put(session, response);
                }
                return response;
            }
        }

        /**
         * Per-method maps are left in place even when empty, so pendingResponses keeps an entry
         * for every method id ever requested.
         */
        private ArrayBlockingQueue<byte[]> removeQueue(int method, long session) {
            synchronized (pendingResponses) {
                HashMap<Long, ArrayBlockingQueue<byte[]>> methodResponses = pendingResponses.get(method);
                return methodResponses == null ? null : methodResponses.remove(session);
            }
        }

        @Override
        public synchronized void close() {
            // shutdown lets running and queued tasks finish. The wait of 1,000,000 ms, about 16.7
            // minutes, happens before the transport closes, so their replies can still be sent.
            workers.shutdown();
            try {
                workers.awaitTermination(1000000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag for the caller; the transport is closed either way.
                Thread.currentThread().interrupt();
            }
            transport.close();
        }

        @Override
        public boolean isReady() {
            return transport.isReady();
        }
    }

    /**
     * Binds a received Cmd frame to the replyer that answers it. The payloads built here are what
     * request decodes, so both formats must change together.
     */
    static final class ReplySession {
        private final SessionReplyer replyer;
        final LcFrame frame;

        public ReplySession(SessionReplyer replyer, LcFrame frame) {
            this.replyer = replyer;
            this.frame = frame;
        }

        public LcFrame getFrame() {
            return frame;
        }

        public void sendReply(byte[] data) {
            Parcel p = Parcel.obtain();
            // writeNoException followed by the array is the success layout that request reads back
            // with readException and then createByteArray.
            p.writeNoException();
            p.writeByteArray(data);
            byte[] payload = p.marshall();
            p.recycle();
            replyer.reply(this, payload);
        }

        public void sendError(Exception e) {
            byte[] payload = exceptionToPayload(e);
            replyer.reply(this, payload);
        }

        /**
         * Turns a callback exception into an exception-only Parcel payload. For the five types
         * below, the exception is replaced by a new one of the same type whose message is the
         * original's full stack trace, so the trace reaches the requester in its RemoteException
         * message. Other types are written unchanged.
         */
        public byte[] exceptionToPayload(Exception e) {
            if (e == null) throw new IllegalArgumentException();
            byte[] payload;
            String info = stackTraceOf(e);
            if (e instanceof SecurityException) {
                e = new SecurityException(info);
            } else if (e instanceof BadParcelableException) {
                e = new BadParcelableException(info);
            } else if (e instanceof IllegalArgumentException) {
                e = new IllegalArgumentException(info);
            } else if (e instanceof NullPointerException) {
                e = new NullPointerException(info);
            } else if (e instanceof IllegalStateException) {
                e = new IllegalStateException(info);
            }
            Parcel p = Parcel.obtain();
            try {
                // If writeException throws, the payload becomes an IllegalStateException carrying
                // the same trace text.
                p.writeException(e);
                payload = p.marshall();
            } catch (Exception e2) {
                Logger.error(TAG, "marshallException:获取返回序列时出错,重定义异常");
                payload = stateErrorToPayload(info);
            } finally {
                p.recycle();
            }
            return payload;
        }

        /**
         * Builds the fallback payload; unlike exceptionToPayload, it does not catch a failure from
         * writeException.
         */
        public byte[] stateErrorToPayload(String info) {
            byte[] payload;
            IllegalStateException stateException = new IllegalStateException(info);
            Parcel p = Parcel.obtain();
            try {
                p.writeException(stateException);
                payload = p.marshall();
            } finally {
                p.recycle();
            }
            return payload;
        }

        /**
         * 获取堆栈信息
         */
        private String stackTraceOf(Exception e) {
            // Prints the stack trace into memory and decodes it with the platform default charset.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(baos);
            e.printStackTrace(ps);
            ps.close();
            try {
                baos.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            return new String(baos.toByteArray());
        }

    }

    /**
     * Server implementation that mirrors LocalClientChannel, but keys pendingResponses first by
     * client id so each reply is matched to the client it came from.
     */
    static final class LocalServer extends LcServer {
        final ExecutorService workers = Executors.newCachedThreadPool();
        final ServerCallback callback;
        final LcTransports.ServerTransport transport;
        private final LocalSockets.LcServer.ServerCallback listener = new ServerFrameListener(this);
        private final AtomicLong sessionCounter = new AtomicLong();
        /**
         * Maps client id to method id to session to reply queue. ServerFrameListener reads it when
         * Reply frames arrive. All access holds its monitor.
         */
        final HashMap<Integer, HashMap<Integer, HashMap<Long, ArrayBlockingQueue<byte[]>>>> pendingResponses = new HashMap<>();

        public LocalServer(String channelName, ServerCallback serverCallback) {
            super(channelName, serverCallback);
            this.callback = serverCallback;
            transport = LcTransports.ServerTransport.create(channelName, listener);
        }

        @Override
        public synchronized void start() throws IOException {
            // Throws IllegalStateException unless the transport is open; an IOException from
            // starting propagates to the caller.
            if (!transport.isOpen()) throw new IllegalStateException();
            transport.start();
        }

        @Override
        public byte[] request(int clientId, int methodId, byte[] parameter, int timeoutMs) throws IOException, InterruptedException, TimeoutException, RemoteException {
            if (workers.isShutdown()) throw new IllegalStateException();
            // One counter is shared by all clients, so session numbers are unique per server
            // rather than per client.
            long session = sessionCounter.incrementAndGet();
            Parcel parcel = Parcel.obtain();
            try {
                ArrayBlockingQueue<byte[]> response = getOrCreateQueue(clientId, methodId, session);
                LcFrame query = LcFrame.create(LocalClientChannel.DEFAULT_VERSION, LcFrame.Domain.User, LcFrame.FrameType.Cmd, methodId, session, parameter, new byte[0]);
                try {
                    // A send failure is printed and rethrown; the queue is still removed in
                    // finally.
                    transport.send(clientId, query.toBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
                byte[] resultBytes = response.poll(timeoutMs, TimeUnit.MILLISECONDS);
                if (resultBytes == null) throw new TimeoutException();
                parcel.unmarshall(resultBytes, 0, resultBytes.length);
                parcel.setDataPosition(0);
                byte[] result;
                try {
                    // As on the client, a remote exception becomes a RemoteException with its
                    // message.
                    parcel.readException();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RemoteException(e.getMessage());
                }
                result = parcel.createByteArray();
                if (result != null) {
                    result = result.clone();
                }
                return result;
            } finally {
                parcel.recycle();
                removeQueue(clientId, methodId, session);
            }
        }

        /**
         * Creates the client and method levels on demand; empty maps are never pruned, so entries
         * build up for each client id and method id used.
         */
        private ArrayBlockingQueue<byte[]> getOrCreateQueue(int clientId, int method, long session) {
            synchronized (pendingResponses) {
                HashMap<Integer, HashMap<Long, ArrayBlockingQueue<byte[]>>> clientResponses = pendingResponses.get(clientId);
                if (clientResponses == null) {
                    clientResponses = new HashMap<>();
                    pendingResponses.put(clientId, clientResponses);
                }
                HashMap<Long, ArrayBlockingQueue<byte[]>> methodResponses = clientResponses.get(method);
                if (methodResponses == null) {
                    methodResponses = new HashMap<>();
                    clientResponses.put(method, methodResponses);
                }
                ArrayBlockingQueue<byte[]> response = methodResponses.get(session);
                if (response == null) {
                    response = new ArrayBlockingQueue<>(100);
                    methodResponses.put(session, response);
                }
                return response;
            }
        }

        private ArrayBlockingQueue<byte[]> removeQueue(int clientId, int method, long session) {
            synchronized (pendingResponses) {
                HashMap<Integer, HashMap<Long, ArrayBlockingQueue<byte[]>>> clientResponses = pendingResponses.get(clientId);
                if (clientResponses == null) return null;
                HashMap<Long, ArrayBlockingQueue<byte[]>> methodResponses = clientResponses.get(method);
                if (methodResponses == null) return null;
                ArrayBlockingQueue<byte[]> queue = methodResponses.get(session);
                // Only the session entry is removed; the client and method maps stay.
                methodResponses.remove(session);
                return queue;
            }
        }

        @Override
        public synchronized void close() {
            // Unlike the client's close, shutdownNow interrupts running request tasks and drops
            // queued ones before the transport closes, so those commands may get no reply.
            workers.shutdownNow();
            try {
                workers.awaitTermination(1000000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
            transport.close();
        }

        @Override
        public int[] getClientIds() {
            return transport.getClientIds();
        }

        @Override
        public boolean isOpen() {
            return transport.isOpen();
        }

        @Override
        public boolean isReady() {
            return transport.isReady();
        }
    }

}
