/*
 * Part of the backend stand-in (see Backend).
 */
package stubs.backend;

class SessionApi {

    static void register(Backend backend) {
    }
}
