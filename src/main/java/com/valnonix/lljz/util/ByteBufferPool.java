/*
 * A static pool of at most four byte arrays, shared by every caller, with both methods
 * synchronized on the class.
 */
package com.valnonix.lljz.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Reuses byte buffers between reads: obtain one, then recycle it when done.
 */
public class ByteBufferPool {

    private static final int MAX_POOLED = 4;
    private static final List<byte[]> pool = new ArrayList<byte[]>();

    public static synchronized byte[] obtain(int size) {
        for (int i = 0; i < pool.size(); i++) {
            // First fit: the array returned can be longer than requested, so obtain(100) may
            // return a 4096-byte array. Callers must use the size they asked for, and a reused
            // array keeps whatever its last user wrote.
            if (pool.get(i).length >= size) {
                return pool.remove(i);
            }
        }
        return new byte[size];
    }

    public static synchronized void recycle(byte[] buffer) {
        if (pool.size() < MAX_POOLED) {
            pool.add(buffer);
        }
    }
}
