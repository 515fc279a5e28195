/*
 * Stand-in for the company cache library's RedisUtil (com.calnelor.phoenix.cache.util): values
 * kept in Redis as text, with an expiry in seconds.
 */
package com.calnelor.phoenix.cache.util;

import java.util.concurrent.TimeUnit;

import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

@Component
public class RedisUtil {

    private final StringRedisTemplate stringRedisTemplate;

    public RedisUtil(StringRedisTemplate stringRedisTemplate) {
        this.stringRedisTemplate = stringRedisTemplate;
    }

    /**
     * The stored text, or null when the key is absent.
     */
    public Object get(String key) {
        return stringRedisTemplate.opsForValue().get(key);
    }

    public void set(String key, Object value, long expireSeconds) {
        stringRedisTemplate.opsForValue().set(key, String.valueOf(value), expireSeconds, TimeUnit.SECONDS);
    }
}
