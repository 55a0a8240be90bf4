/*
 * Concrete UDPManager that hands each frame or text run from the receiver to an IReceive listener,
 * and can send a fixed ASCII command to port 48899 at the broadcast address.
 */
package com.calsalio.wifi.common.udp;

import com.calsalio.wifi.common.utils.ByteUtils;
import com.calsalio.wifi.common.utils.LOG;

import java.io.IOException;

public class UdpClinet extends UDPManager {

    private IReceive recver;

    public UdpClinet(String nBraodIp, int port) throws IOException {
        super(nBraodIp, port);


    }

    public IReceive getRecver() {
        return recver;
    }

    public void setRecver(IReceive recver) {
        this.recver = recver;
    }

    /**
     * Drops data until setRecver is called, including anything that arrives during construction,
     * and also when ByteUtils.isNull reports the ip.
     */
    @Override
    public void onReceive(String ip, byte[] buffer) {

        if (null != buffer && null != recver && !ByteUtils.isNull(ip))
            recver.receive(ip, buffer);
    }

    public void sendHFA11Cmd(){

        String command = "HF-A11ASSISTHREAD";
        try {
            LOG.log(getBroadCastIP().toString());
            send(command.getBytes(), getBroadCastIP(), 48899);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



}
