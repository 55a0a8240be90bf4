/*
 * Wraps one bound, broadcast-enabled DatagramSocket that a background Receiver thread and a Sender
 * share; subclasses consume what arrives through onReceive. The Receiver blocks on each datagram,
 * drops those from localIp, and feeds the rest into verifyData_v42. That method buffers bytes
 * across calls, cuts frames that begin with 0xF2 and whose length comes from a body-length field,
 * and returns one CRC-checked frame per call. Bytes found outside frames are gathered in hfBuffer
 * and handed to onReceive as their own array. Sender resolves the target on every send, defaulting
 * to the broadcast address and the bound port, and close stops the loop and closes the shared
 * socket.
 */
package com.calsalio.wifi.common.udp;

import com.calsalio.wifi.common.utils.ByteUtils;
import com.calsalio.wifi.common.utils.LOG;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Subclasses implement onReceive, which always runs on the receiver thread.
 */
public abstract class UDPManager {
    /**
     * Size of the packet buffer reused for every receive; DatagramSocket.receive truncates a
     * longer datagram to this length.
     */
    private static int MAX_UDP_BUFFER_SIZE = 8192;
    private static int SO_TIMEOUT = 500;
    /**
     * Requested size of the socket's OS receive buffer, set in the constructor; the OS may adjust
     * it.
     */
    private static int SO_BUFSIZE = 8192;
    private static boolean SO_REUSEADDR = true;
    private static boolean SO_BROADCAST = true;
    /**
     * 0x10 is the IP type-of-service low-delay bit passed to setTrafficClass.
     */
    public static final int MINIMUM_DELAY = 0x10;
    private int trafficType = MINIMUM_DELAY;

    protected DatagramSocket datagramSocket;
    private String mBroadCastIP;
    private String localIp;
    protected int port;
    protected Sender sender;
    protected Receiver receiver;


    public UDPManager(String nBraodIp, int port) throws IOException {
        this.port = port;
        // The field is still null at this point, so the argument always becomes the default target
        // for send(byte[]).
        if (null == mBroadCastIP || "".equals(mBroadCastIP)) {
            this.mBroadCastIP = nBraodIp;
        }
        // The socket is created unbound so SO_REUSEADDR can be set before bind, since setting it
        // after binding has undefined effect. Binding only the port uses the wildcard address, so
        // broadcasts to that port are received.
        datagramSocket = new DatagramSocket(null);
        datagramSocket.setReuseAddress(SO_REUSEADDR);
        datagramSocket.bind(new InetSocketAddress(this.port));
        datagramSocket.setBroadcast(SO_BROADCAST);
        datagramSocket.setReceiveBufferSize(SO_BUFSIZE);
        datagramSocket.setTrafficClass(this.trafficType);

        // The receiver starts before subclass constructors run.
        // onReceive can therefore fire while subclass fields are still unset.
        sender = new Sender();
        receiver = new Receiver();
        receiver.start();
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public String getBroadCastIP() {
        return mBroadCastIP;
    }

    public void setBroadCastIP(String broadIP) {
        this.mBroadCastIP = broadIP;
    }

    /**
     * Acts only on an open socket; close then ends the receive loop and closes the socket, so the
     * instance cannot be used again.
     */
    public void disConnect() {
        if (!datagramSocket.isClosed()) {
            datagramSocket.disconnect();
            close();
        }
    }

    /**
     * Called on the UDPReceiver thread, once for each decoded frame and once for each run of bytes
     * found outside frames; no further datagram is read until it returns.
     */
    public abstract void onReceive(String ip, byte[] buffer);

    //send

    public void send(byte[] buffer) throws IOException {
        this.sender.send(buffer);
    }

    public void send(byte[] buffer, String IP) throws IOException {
        this.sender.send(buffer, IP);
    }

    //send
    public void send(byte[] buffer, String nBroadCastIP, int port) throws
            IOException {
        this.sender.send(buffer, nBroadCastIP, port);
    }

    /**
     * Receiver.close clears the loop flag and then closes the shared socket, which makes the
     * blocked receive throw so the thread exits; Sender.close then finds the socket already
     * closed.
     */
    public void close() {
        receiver.close();
        sender.close();
    }

    /**
     * class for the UDP recever buffer
     */

    class Receiver extends Thread {

        /**
         * Cleared by close from another thread; volatile so the receiver thread sees the change.
         */
        protected volatile boolean runnable = true;
        protected DatagramPacket datagramPacket;
        protected byte[] buffer;

        public Receiver() throws SocketException {
            super();
            this.setName("UDPReceiver");
            buffer = new byte[MAX_UDP_BUFFER_SIZE];
        }

        public void run() {


            // One byte array is reused for every datagram, so recv copies what it keeps into
            // cashBufferNew before the next receive overwrites it.
            while (runnable) {
                this.datagramPacket = new DatagramPacket(this.buffer,
                        this.buffer.length);
                try {
                    datagramSocket.receive(datagramPacket);
                    recv(this.buffer, datagramPacket
                            .getLength(), datagramPacket.getAddress().getHostAddress()
                            .toString());
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    LOG.log("UDPReceiver.start.run_SocketTimeoutException"
                            + e.getMessage());
                } catch (IOException e) {
                    // After close, receive fails with a SocketException that lands here; because
                    // runnable was cleared before the socket closed, the loop ends on its next
                    // check.
                    LOG.log("UDPReceiver.start.run_IOException" + e.getMessage());
                    e.printStackTrace();
                }
            }
            // Closes the socket if it is still bound and open when the loop ends.
            closeReceiver();
        }

        protected void closeReceiver() {
            if (datagramSocket != null) {
                if (isOpen()) {
                    datagramSocket.close();
                }

            }
        }

        protected boolean isOpen() {
            return datagramSocket.isBound() && !datagramSocket.isClosed();
        }

        protected void close() {
            this.runnable = false;
            if (datagramSocket != null && datagramSocket.isBound()
                    && !datagramSocket.isClosed()) {
                datagramSocket.close();
                LOG.log(".....closeReceiver");
            }
        }

        /**
         * Reads a 16-bit value at byte offset 9 in the buffer's byte order, which is big-endian
         * unless changed; returns -1 for null or for a capacity of 10 or less.
         */
        public short getCommand(ByteBuffer buffer) {
            if (null != buffer && buffer.capacity() > 10)
                return buffer.getShort(9);
            return -1;
        }

        /**
         * Ignores datagrams from the local address, otherwise extracts a
         * complete frame and passes it to onReceive.
         *
         * @param nByffer
         * @param length
         * @param ip
         */
        private void recv(byte[] nByffer, int length, String ip) {

            // While localIp is null, no datagram is dropped.
            if (localIp != null && localIp.equals(ip)) {
                return;
            }
            byte[] recv = verifyData_v42(nByffer, length, ip);
            while (recv != null ) {
                onReceive(ip, recv);
                if(LOG.UDP_SEND_RECV_OFF) {
                    String cmd = ByteUtils.getCmd(recv);
                    String mac = ByteUtils.getMacAddr(recv);
                    LOG.err("udp.recv->" + cmd + " mac=" + mac + " ip=" + ip + " size=" + recv.length + ":" + ByteUtils.toHexString(recv));
                }
                // Later calls pass size 0, so nothing is appended and only frames already buffered
                // are pulled out; the loop ends once no complete, CRC-valid frame remains.
                recv = verifyData_v42(nByffer, 0, ip);
            }
        }

        /**
         * Collects bytes found outside any frame, up to 200; bytes beyond that are dropped. Each
         * run is flushed when the next 0xF2 or the end of the data is reached.
         */
        ByteBuffer hfBuffer = ByteBuffer.allocate(200);

        /**
         * Called after flip, so position is 0 and the limit equals the number of bytes collected;
         * they are copied into a new array.
         */
        private void issueHfString(ByteBuffer buffer, String ip) {
            int len = buffer.limit();
            byte[] hfStr = new byte[len];
            buffer.get(hfStr);
            onReceive(ip, hfStr);
        }

        private int currentSize = 0;
        private byte[] cashBuffer = new byte[1024 * 1024];
        private final byte HEAD = (byte) 0xF2;
        private final byte TAIL = (byte) 0xF3;

        /*
            supply a completed only one packet
             */
        public byte[] checkData(byte[] data, int size, String ip) {

            // Uses its own cashBuffer and currentSize. The overhead is 28 bytes, and the body
            // length comes from bytes 25 and 26. A frame is returned only if its last byte is
            // 0xF3; a frame without it is dropped and the loop tries the next one.
            int i = 0;
            // With nothing buffered, bytes before the first 0xF2 cannot belong to a frame and go
            // to hfBuffer instead.
            if (currentSize == 0) {
                for (; i < size; i++) {
                    if (data[i] == HEAD)
                        break;
                    if (hfBuffer.position() < hfBuffer.capacity()) {
                        hfBuffer.put(data[i]);
                    }
                }
                if (hfBuffer.position() > 0) {
                    ((Buffer) hfBuffer).flip();
                    issueHfString(hfBuffer, ip);
                    ((Buffer) hfBuffer).clear();
                }
                if (i == size)
                    return null;
                else {
                    size -= i;
                    if (size > cashBuffer.length) {
                        return null;
                    }
                    System.arraycopy(data, i, cashBuffer, 0, size);
                }
            } else {
                // Data that would overflow the buffer discards everything buffered, including the
                // partial frame.
                if (size > cashBuffer.length - currentSize) {
                    currentSize = 0;
                    return null;
                }
                System.arraycopy(data, 0, cashBuffer, currentSize, size);
            }
            currentSize += size;
            byte[] fullpacket;
            while (true) {
                if (currentSize < 18 + 10) {
                    fullpacket = null;
                    break;
                }
                int dataLen = ByteUtils.getDataLength(cashBuffer[8 + 16 + 1], cashBuffer[8 + 16 + 2]);
                int pktLen = dataLen + 18 + 10;
                // A length over 4000 drops the whole buffer instead of waiting for more bytes.
                if (pktLen > 4000) {
                    currentSize = 0;
                    fullpacket = null;
                    break;
                }
                if (pktLen > currentSize) {
                    fullpacket = null;
                    break;
                }
                fullpacket = new byte[pktLen];
                System.arraycopy(cashBuffer, 0, fullpacket, 0, pktLen);
                if (currentSize > pktLen) {
                    for (i = pktLen; i < currentSize; i++) {

                        if (cashBuffer[i] == HEAD)
                            break;
                        if (hfBuffer.position() < hfBuffer.capacity()) {
                            hfBuffer.put(cashBuffer[i]);
                        }
                    }
                    if (hfBuffer.position() > 0) {
                        ((Buffer) hfBuffer).flip();
                        issueHfString(hfBuffer, ip);
                        ((Buffer) hfBuffer).clear();
                    }
                    int j = 0;
                    while (i < currentSize) {
                        cashBuffer[j++] = cashBuffer[i++];
                    }
                    currentSize = j;
                } else {
                    currentSize = 0;
                }
                if (fullpacket[pktLen - 1] == TAIL)
                    break;
            }
            return fullpacket;
        }


        /**
         * Buffer and fill count that verifyData and verifyData_v42 both read and update.
         */
        private int currentSizeNew = 0;
        private byte[] cashBufferNew = new byte[1024 * 4];

        /**
         * Same flow as verifyData_v42, but the overhead is always 18 bytes and the body length
         * always comes from bytes 14 and 15.
         */
        public byte[] verifyData(byte[] data, int size, String ip) {
            int i = 0;
            if (currentSizeNew == 0) {
                for (; i < size; i++) {
                    if (data[i] == HEAD)
                        break;
                    if (hfBuffer.position() < hfBuffer.capacity()) {
                        hfBuffer.put(data[i]);
                    }
                }
                if (hfBuffer.position() > 0) {
                    ((Buffer) hfBuffer).flip();
                    issueHfString(hfBuffer, ip);
                    ((Buffer) hfBuffer).clear();
                }
                if (i == size)
                    return null;
                else {
                    size -= i;
                    if (size > cashBufferNew.length) {
                        return null;
                    }
                    System.arraycopy(data, i, cashBufferNew, 0, size);
                }
            } else {
                if (size > cashBufferNew.length - currentSizeNew) {
                    currentSizeNew = 0;
                    return null;
                }
                System.arraycopy(data, 0, cashBufferNew, currentSizeNew, size);
            }
            currentSizeNew += size;
            byte[] fullpacket;
            while (true) {
                if (currentSizeNew < 18) {
                    fullpacket = null;
                    break;
                }
                int dataLen = ByteUtils.getDataLength(cashBufferNew[14], cashBufferNew[15]);
                int pktLen = dataLen + 18;
                if (pktLen > 4000) {
                    currentSizeNew = 0;
                    fullpacket = null;
                    break;
                }
                if (pktLen > currentSizeNew) {
                    fullpacket = null;
                    break;
                }

                fullpacket = new byte[pktLen];
                System.arraycopy(cashBufferNew, 0, fullpacket, 0, pktLen);
                if (currentSizeNew > pktLen) {
                    for (i = pktLen; i < currentSizeNew; i++) {

                        if (cashBufferNew[i] == HEAD)
                            break;
                        if (hfBuffer.position() < hfBuffer.capacity()) {
                            hfBuffer.put(cashBufferNew[i]);
                        }
                    }
                    if (hfBuffer.position() > 0) {
                        ((Buffer) hfBuffer).flip();
                        issueHfString(hfBuffer, ip);
                        ((Buffer) hfBuffer).clear();
                    }
                    int j = 0;
                    while (i < currentSizeNew) {
                        cashBufferNew[j++] = cashBufferNew[i++];
                    }
                    currentSizeNew = j;
                } else {
                    currentSizeNew = 0;
                }
                // A frame that fails CRC16 is discarded and the loop tries the next buffered
                // frame; only a frame that passes is returned.
                if (ByteUtils.checkCRC16(fullpacket)) {
                    break;
                } else {
                    LOG.log("YYYYY check no pass" + ByteUtils.toHexString(cashBufferNew));
                    LOG.log("YYYYY this is good packet");
                    continue;
                }
            }
            return fullpacket;
        }

        /**
         * Appends size bytes of data and returns at most one complete frame, keeping any remainder
         * for later calls. Example: if the version byte is not 66, the overhead is 18 and the
         * length sits at bytes 14 and 15. With 40 bytes buffered and a body length of 10, pktLen
         * is 28. Bytes 0 to 27 are copied out, bytes from 28 up to the next 0xF2 go to hfBuffer,
         * the rest moves to the front, and the 28-byte frame is returned if its CRC16 passes.
         */
        public byte[] verifyData_v42(byte[] data, int size, String ip) {
            int i = 0;
            // With nothing buffered, a frame must start at 0xF2, so earlier bytes are routed to
            // hfBuffer; data made only of such bytes returns null.
            if (currentSizeNew == 0) {
                for (; i < size; i++) {
                    if (data[i] == HEAD)
                        break;
                    if (hfBuffer.position() < hfBuffer.capacity()) {
                        hfBuffer.put(data[i]);
                    }
                }
                if (hfBuffer.position() > 0) {
                    ((Buffer) hfBuffer).flip();
                    issueHfString(hfBuffer, ip);
                    ((Buffer) hfBuffer).clear();
                }
                if (i == size)
                    return null;
                else {
                    size -= i;
                    // A tail longer than the 4096-byte buffer is rejected without buffering
                    // anything.
                    if (size > cashBufferNew.length) {
                        return null;
                    }
                    System.arraycopy(data, i, cashBufferNew, 0, size);
                }
            } else {
                // When appending would overflow the buffer, the partial frame and the new data are
                // both dropped and null is returned.
                if (size > cashBufferNew.length - currentSizeNew) {
                    currentSizeNew = 0;
                    return null;
                }
                System.arraycopy(data, 0, cashBufferNew, currentSizeNew, size);
            }
            currentSizeNew += size;
            byte[] fullpacket;
            while (true) {
                // The version byte at index 1 picks the overhead and the length position. It is
                // read again on each pass because the front of the buffer changes after every
                // frame.
                int whichVersionProtocolLength = getWhichProtocolVersionLength(cashBufferNew);
                if (currentSizeNew < whichVersionProtocolLength) {
                    fullpacket = null;
                    break;
                }
                int pos = getWhichProtocolVersionFrameBodyPosition(cashBufferNew);
                int dataLen = ByteUtils.getDataLength(cashBufferNew[pos], cashBufferNew[pos + 1]);
                int pktLen = dataLen + whichVersionProtocolLength;
                // 4000 is below the 4096-byte capacity; a larger length resets the buffer instead
                // of waiting.
                if (pktLen > 4000) {
                    currentSizeNew = 0;
                    fullpacket = null;
                    break;
                }
                // Incomplete frame: the bytes stay buffered, and the next datagram is appended
                // after them.
                if (pktLen > currentSizeNew) {
                    fullpacket = null;
                    break;
                }
                fullpacket = new byte[pktLen];
                System.arraycopy(cashBufferNew, 0, fullpacket, 0, pktLen);
                if (currentSizeNew > pktLen) {
                    // Bytes after the frame, up to the next 0xF2, are flushed to onReceive as text
                    // before the shift.
                    for (i = pktLen; i < currentSizeNew; i++) {

                        if (cashBufferNew[i] == HEAD)
                            break;
                        if (hfBuffer.position() < hfBuffer.capacity()) {
                            hfBuffer.put(cashBufferNew[i]);
                        }
                    }
                    if (hfBuffer.position() > 0) {
                        ((Buffer) hfBuffer).flip();
                        issueHfString(hfBuffer, ip);
                        ((Buffer) hfBuffer).clear();
                    }
                    // Moves the rest, starting at the 0xF2, to index 0 so each frame begins at the
                    // front of the buffer.
                    int j = 0;
                    while (i < currentSizeNew) {
                        cashBufferNew[j++] = cashBufferNew[i++];
                    }
                    currentSizeNew = j;
                } else {
                    currentSizeNew = 0;
                }
                if (ByteUtils.checkCRC16(fullpacket)) {
                    break;
                } else {
                    LOG.log("YYYYY check no pass" + ByteUtils.toHexString(cashBufferNew));
                    LOG.log("YYYYY this is good packet");
                    continue;
                }
            }
            return fullpacket;
        }


    }

    /*
     * class for the UDP sender
     */

    class Sender {

        public Sender() throws IOException {
            super();
        }

        public void send(byte[] bytes) throws IOException {
            this.send(bytes, mBroadCastIP, port);
        }

        public void send(byte[] bytes, String IP) throws IOException {
            this.send(bytes, IP, port);
        }

        /**
         * InetAddress.getByName accepts a literal address or a host name; a host name triggers a
         * lookup.
         */
        public void send(byte[] bytes, String IP, int port) throws IOException {
            DatagramPacket dp = new DatagramPacket(bytes, bytes.length,
                    InetAddress.getByName(IP), port);

            datagramSocket.send(dp);
            if(LOG.UDP_SEND_RECV_OFF){
                // Skips logging when the first or last byte is 5, or when both end bytes match.
                if(bytes[0]!=5 && bytes[bytes.length-1]!=5&&bytes[bytes.length-1]!=bytes[0]){
                    String cmd = ByteUtils.getCmd(bytes);
                    String mac = ByteUtils.getMacAddr(bytes);
                    LOG.log("udp.send->" + cmd + " mac="+mac+" ip" + IP + ":" + port + " size=" + bytes.length + ":"
                            + ByteUtils.toHexString(bytes));
                }
            }else if(LOG.SSID_PASS_OFF){
                LOG.log("udp.ssid.pass" + " ip=" + IP + ":" + port + " data=" + ByteUtils.toHexString(bytes));

            }
        }

        /**
         * Closing here also closes the receiver's socket, since both use datagramSocket.
         */
        public void close() {
            if (datagramSocket != null && datagramSocket.isBound()
                    && !datagramSocket.isClosed()) {
                datagramSocket.close();
            }

        }

    }

    // Frame length without body: 39 when the version byte is 0x42, otherwise 18
    private int getWhichProtocolVersionLength(byte[] cashBufferNew) {
        // An array shorter than two bytes has no version byte and gets the 18-byte overhead.
        if (cashBufferNew == null || cashBufferNew.length < 2) {
            return 18;
        }
        int version = cashBufferNew[1] & 0xff;
        if (version != 65 && version == 66) {
            return 39;
        }
        return 18;


    }

    // Offset of the body length field: 33 when the version byte is 0x42, otherwise 14
    private int getWhichProtocolVersionFrameBodyPosition(byte[] cashBufferNew) {
        if (cashBufferNew == null || cashBufferNew.length < 2) {
            return 14;
        }
        int version = cashBufferNew[1] & 0xff;
        if (version != 65 && version == 66) {
            return 33;
        }
        return 14;
    }

}
