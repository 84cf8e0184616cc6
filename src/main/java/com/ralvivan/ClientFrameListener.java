/*
 * Receives raw frames for a client channel, decodes them and routes them: incoming commands go to
 * the channel's worker pool as ClientRequestTask jobs, and replies go to the queue that a blocked
 * LocalClientChannel.request call is polling. A transport error is reported to the callback as a
 * disconnect.
 */
package com.ralvivan;

import com.ralvivan.LcProtocol.LcFrame;
import com.ralvivan.LcProtocol.LocalClientChannel;
import com.ralvivan.LcProtocol.ReplySession;

import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * 本地CS,客户端消息处理中心
 */
class ClientFrameListener implements LocalSockets.LcClient.ClientListener {
    final LocalClientChannel channel;

    ClientFrameListener(LocalClientChannel channel) {
        this.channel = channel;
    }

    @Override
    public void onData(byte[] data) {
        // decode throws IllegalArgumentException for a malformed frame, so none of the routing
        // below runs for it.
        LcFrame frame = LcFrame.decode(data);
        // Built for every frame but used only by Cmd frames; it keeps the request frame so the
        // reply can echo its method id and session.
        ReplySession session = new ReplySession(channel.frameReplyer, frame);
        switch (frame.version) {
            case Base:
                switch (frame.domain) {
                    case User:
                        switch (frame.type) {
                            case Cmd:
                                if (channel.callback != null) {
                                    // Submitting and returning lets onData finish without waiting
                                    // for the callback; the reply is sent later from the worker
                                    // thread.
                                    channel.workers.submit(new ClientRequestTask(this, frame, session));
                                    return;
                                } else {
                                    new Exception().printStackTrace();
                                }
                                break;
                            case Reply:
                                // A reply whose session has no queue is dropped here, because the
                                // request has already timed out or finished and removed its queue.
                                synchronized (channel.pendingResponses) {
                                    HashMap<Long, ArrayBlockingQueue<byte[]>> map = channel.pendingResponses.get(frame.methodId);
                                    if (map != null) {
                                        ArrayBlockingQueue<byte[]> res = map.get(frame.methodSession);
                                        if (res != null) {
                                            res.add(frame.parameter);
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
    public void onError(Exception ex) {
        if (channel.callback != null) {
            channel.callback.onDisconnect();
        }
    }

}
