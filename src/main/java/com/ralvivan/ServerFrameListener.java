/*
 * Receives frames from every client of a LocalServer and routes them by client id. Commands run on
 * the server's worker pool as ServerRequestTask jobs, and replies go to the queue of the matching
 * pending LocalServer.request call. Connect and disconnect events pass straight to the server
 * callback, while transport errors are only printed.
 */
package com.ralvivan;

import com.ralvivan.LcProtocol.LcFrame;
import com.ralvivan.LcProtocol.LocalServer;
import com.ralvivan.LcProtocol.ReplySession;

import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * 服务端消息处理中心
 */
 class ServerFrameListener implements LocalSockets.LcServer.ServerCallback {
    final LocalServer server;

    ServerFrameListener(LocalServer server) {
        this.server = server;
    }

    @Override
    public void onData(int clientId, byte[] data) {
        LcFrame frame = LcFrame.decode(data);
        // A ServerReplyer bound to this clientId sends the reply back to the client that sent the
        // command.
        ReplySession session = new ReplySession(new ServerReplyer(this, clientId), frame);
        switch (frame.version) {
            case Base:
                switch (frame.domain) {
                    case User:
                        switch (frame.type) {
                            case Cmd:
                                if (server.callback != null) {
                                    // Returns at once after submitting; the worker thread sends
                                    // the reply later.
                                    server.workers.submit(new ServerRequestTask(this, clientId, frame, session));
                                    return;
                                } else {
                                    new Exception().printStackTrace();
                                }
                                break;
                            case Reply:
                                // The lookup goes by client id, then method id, then session,
                                // matching the keys LocalServer.request registered; a reply with
                                // no registered queue, such as one that arrives after a timeout,
                                // is dropped.
                                synchronized (server.pendingResponses) {
                                    HashMap<Integer, HashMap<Long, ArrayBlockingQueue<byte[]>>> methods = server.pendingResponses.get(clientId);
                                    if (methods != null) {
                                        HashMap<Long, ArrayBlockingQueue<byte[]>> sessions = methods.get(frame.methodId);
                                        if (sessions != null) {
                                            ArrayBlockingQueue<byte[]> responses = sessions.get(frame.methodSession);
                                            if (responses != null) {
                                                // For a Reply frame the parameter is the raw reply
                                                // payload, an exception header plus the result,
                                                // which request decodes after polling.
                                                responses.add(frame.parameter);
                                            }
                                        }
                                    }
                                }
                                break;
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onConnected(int clientId) {
        server.callback.onClientConnected(clientId);
    }

    @Override
    public void onDisconnected(int clientId) {
        server.callback.onClientDisconnected(clientId);
    }

    @Override
    public void onError(Exception ex) {
        ex.printStackTrace();
    }
}
