/*
 * Collects byte arrays into one growing in-memory stream and keeps the running byte total in
 * allLen, so callers can read single bytes or ranges of the combined data. Every getValue and
 * getArray call copies the whole buffer with toByteArray.
 */
package com.calsalio.ble;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ByteArrayList {
    private ByteArrayOutputStream baos = null;
    private DataOutputStream dos = null;
    int allLen = 0;

    public ByteArrayList() {
        baos = new ByteArrayOutputStream();
        dos = new DataOutputStream(baos);
    }

    public int lenght() {
        return allLen;
    }

    public void add(byte[] item) {
        allLen += item.length;
        try {
            dos.write(item);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void add(byte[] item, int startPos) {
        // Only the tail from startPos is counted and written; a 10-byte array with startPos 3 adds
        // 7 bytes.
        allLen += (item.length - startPos);
        try {
            dos.write(item, startPos, item.length - startPos);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public byte getValue(int pos) {
        // A pos outside 0..lenght()-1 throws ArrayIndexOutOfBoundsException.
        return baos.toByteArray()[pos];
    }

    public byte[] getArray(int startPos, int len) {
        byte[] ret = new byte[len];
        // startPos + len must not exceed lenght(), or arraycopy throws.
        System.arraycopy(baos.toByteArray(), startPos, ret, 0, len);
        return ret;
    }

    /**
     * Closing a ByteArrayOutputStream has no effect on its data, so reads still work after this.
     */
    public void freeResource() {
        if (dos != null) {
            try {
                dos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (baos != null) {
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
