/*
 * Part of the backend stand-in (see Backend).
 */
package stubs.backend;

class UserCenterApi {

    static void register(Backend backend) {
    }
}
