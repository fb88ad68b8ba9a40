/*
 * Part of the backend stand-in (see Backend).
 */
package stubs.backend;

class PayApi {

    static void register(Backend backend) {
    }
}
