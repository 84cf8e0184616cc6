/*
 * Runs one incoming client command on a worker thread: it passes the method id and parameter to
 * the channel callback and sends back either the result or the thrown exception.
 */
package com.ralvivan;

import com.ralvivan.LcProtocol.LcFrame;
import com.ralvivan.LcProtocol.ReplySession;

/**
 * 客户端请求回应任务
 */
class ClientRequestTask implements Runnable {
    final ClientFrameListener listener;
    private final LcFrame frame;
    private final ReplySession session;

    ClientRequestTask(ClientFrameListener listener, LcFrame frame, ReplySession session) {
        super();
        this.listener = listener;
        this.frame = frame;
        this.session = session;
    }

    @Override
    public void run() {
        byte[] result;
        try {
            result = listener.channel.callback.onRequest(frame.methodId, frame.parameter);
            session.sendReply(result);
        } catch (Exception e) {
            // Also reached if sendReply itself throws.
            session.sendError(e);
        }
    }
}
