/*
 * Callback contract that delivers a sender's IP string with raw packet bytes.
 */
package com.calsalio.wifi.common.udp;

public interface IReceive {
    void receive(String ip, byte packet[]);
}
