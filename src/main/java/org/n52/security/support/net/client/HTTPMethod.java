/*
 * The four request methods; process sends the constant's name as the method.
 */
package org.n52.security.support.net.client;

public enum HTTPMethod {
    GET, POST, PUT, DELETE
}
