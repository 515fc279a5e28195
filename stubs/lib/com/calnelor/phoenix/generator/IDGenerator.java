/*
 * Stand-in for the company id generator (com.calnelor.phoenix.generator): unique, increasing
 * 64-bit ids made of the time in milliseconds, a worker number (setting id.generator.worker, 0 to
 * 1023) and a sequence within the millisecond.
 */
package com.calnelor.phoenix.generator;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class IDGenerator {

    private static final long EPOCH = 1577836800000L;

    private final long worker;

    private long lastMillis = -1L;

    private long sequence;

    public IDGenerator(@Value("${id.generator.worker:1}") long worker) {
        this.worker = worker & 0x3FF;
    }

    public synchronized Long nextId() {
        long now = System.currentTimeMillis();
        if (now <= lastMillis) {
            sequence = (sequence + 1) & 0xFFF;
            if (sequence == 0) {
                lastMillis++;
            }
            now = lastMillis;
        } else {
            sequence = 0;
            lastMillis = now;
        }
        return ((now - EPOCH) << 22) | (worker << 12) | sequence;
    }
}
