/*
 * Contract for reporting a heartbeat status code, implemented by HeartBeatController.
 */
package app.heartbeat;

public interface HeartBeatStatusSource {

    int getStatus();
}
