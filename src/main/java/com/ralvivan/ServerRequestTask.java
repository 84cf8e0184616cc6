/*
 * Server-side counterpart of the client request task: on a worker thread it calls the server
 * callback with the sending client's id, the method id and the parameter, then replies with the
 * result or the exception.
 */
package com.ralvivan;

import com.ralvivan.LcProtocol.LcFrame;
import com.ralvivan.LcProtocol.ReplySession;

/**
 * 服务端监听任务
 */
class ServerRequestTask implements Runnable {
    final ServerFrameListener listener;
    private final int clientId;
    private final LcFrame frame;
    private final ReplySession session;

    ServerRequestTask(ServerFrameListener listener, int clientId, LcFrame frame, ReplySession session) {
        super();
        this.listener = listener;
        this.clientId = clientId;
        this.frame = frame;
        this.session = session;
    }

    @Override
    public void run() {
        byte[] result;
        try {
            result = listener.server.callback.onRequest(clientId, frame.methodId, frame.parameter);
            session.sendReply(result);
        } catch (Exception e) {
            // Any Exception, including one thrown by sendReply, becomes an error reply.
            session.sendError(e);
        }
    }
}
