package com.drarevik.telrevo.clients;

/**
 * Represents connection parameters for a platform connection
 */
public class  ConnectionParams {

    /**
     * The host name or address to connect to
     */
    public String host;

    /**
     * The IP port on the host to connect to
     */
    public int port;

    /**
     * The locale of the session.
     */
    public String locale;

    /**
     * Standard constructor
     */
    public ConnectionParams(String host, int port, String locale) {
        // The fields are public and mutable, and nothing here checks the host, port or locale.
        this.host = host;
        this.port = port;
        this.locale = locale;
    }
}
