/*
 * Pairs each deployment environment with a collector host and port, fixed at construction.
 */
package com.letv.analytics.constants;

public enum Server {

    PROD("collector-prod.example", 80),
    DEV("10.150.144.32", 9999),
    TEST("10.58.28.194", 9999);

    private int port;
    private String host;

    private Server(String host, int port) {
        this.host = host;
        this.port = port;
    }
}
