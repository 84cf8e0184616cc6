package com.ralvivan;

/**
 * Common base of the local connections.
 */
public abstract class ConnectionBase {
}
