/*
 * Part of the backend stand-in (see Backend).
 */
package stubs.backend;

class ChannelApi {

    static void register(Backend backend) {
    }
}
