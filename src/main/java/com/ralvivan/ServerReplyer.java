/*
 * Sends replies to commands from one server client. It is created per incoming frame with that
 * frame's client id, and wraps the payload in a Reply frame that echoes the request's version,
 * domain, method id and session.
 */
package com.ralvivan;

import com.ralvivan.LcProtocol.LcFrame;
import com.ralvivan.LcProtocol.ReplySession;

import java.io.IOException;

class ServerReplyer extends LcProtocol.SessionReplyer {
    final ServerFrameListener listener;
    private final int clientId;

    ServerReplyer(ServerFrameListener listener, int clientId) {
        super();
        this.listener = listener;
        this.clientId = clientId;
    }

    @Override
    void reply(ReplySession session, byte[] parameter) {
        LcFrame queryReply = LcFrame.create(session.frame.version, session.frame.domain, LcFrame.FrameType.Reply, session.frame.methodId, session.frame.methodSession, parameter, new byte[0]);
        try {
            listener.server.transport.send(clientId, queryReply.toBytes());
        } catch (IOException e) {
            // A failed send is only printed, so the client's request waits out its own timeout.
            e.printStackTrace();
        }
    }
}
