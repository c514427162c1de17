/*
 * A callback that receives a response string together with an integer error code.
 */
package com.vallebex.mob.common.listeners;

public interface INetworkBridge {

    void response(String response, int errorCode);
}
