/*
 * Part of the backend stand-in (see Backend).
 */
package stubs.backend;

class LoginApi {

    static void register(Backend backend) {
    }
}
