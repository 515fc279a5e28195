/*
 * Builds Redis key names for invoice, bill and customer locks and runs a simple distributed lock
 * on the Jedis client behind a Spring RedisTemplate. Each lock operation wraps its command in a
 * RedisCallback, takes the native connection and calls either JedisCluster or single-node Jedis.
 * Any other client type yields null, or 0 when releasing. A lock is taken with SET NX PX and a
 * caller-chosen value, and is released by a Lua compare-and-delete that needs that same value.
 * Exceptions are logged and swallowed, so callers see failures only as null or false.
 */
package com.calnelor.phoenix.pim.common.util;

import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisCluster;

/**
 * redis 相关
 */
@Component
public final class PimRedisUtil {

    private static Logger logger = LoggerFactory.getLogger(PimRedisUtil.class);

    /**
     * The unlock script returns the DEL count, so 1 means this call removed the key.
     */
    private static final Long RELEASE_SUCCESS = 1L;

    /**
     * Redis replies "OK" when SET wrote the key; with NX an existing key gives a null reply
     * instead, which fails the equals check.
     */
    private static final String LOCK_SUCCESS = "OK";

    /**
     * set if not exist
     */
    private static final String SET_IF_NOT_EXIST = "NX";

    /**
     * expire
     */
    private static final String SET_WITH_EXPIRE_TIME = "PX";

    /**
     * Get, compare and delete run as one atomic script on the server. A lock that expired and was
     * then taken by another holder with a different value is therefore left alone. The script
     * returns 1 if it deleted the key and 0 otherwise.
     */
    public static final String UNLOCK_LUA;

    static {
        StringBuilder unlockSb = new StringBuilder();
        unlockSb.append("if redis.call(\"get\",KEYS[1]) == ARGV[1] ");
        unlockSb.append("then ");
        unlockSb.append("    return redis.call(\"del\",KEYS[1]) ");
        unlockSb.append("else ");
        unlockSb.append("    return 0 ");
        unlockSb.append("end ");
        UNLOCK_LUA = unlockSb.toString();
    }

    public String getInvoiceLockKey(String invoiceCode, String invoiceNo) {
        // For example, ("A12", "0007") gives "phoenix:pim:pimSyncLock:A12:0007"; String.format
        // renders a null argument as "null".
        return String.format("phoenix:pim:pimSyncLock:%s:%s", invoiceCode, invoiceNo);
    }

    public String getBillLockKey(String billNo, String accountantNo) {
        return String.format("phoenix:pim:pimBillLock:%s:%s", billNo, accountantNo);
    }

    /**
     * 生成客户信息锁key
     * @param taxBillNo
     * @return
     */
    public String getCustomerLockKey(String taxBillNo) {
        return String.format("phoenix:pim:pimCustomerLock:%s", taxBillNo);
    }


    @Autowired
    protected RedisTemplate redisTemplate;

    /**
     * 获取分布式锁值
     *
     * @param lockKey 锁关键字
     * @return String
     */
    public String getDistributedLockValue(final String lockKey) {
        // Reads the current lock value, which lets a caller compare it with the value it locked
        // with. A missing key, an unknown client type and an exception all return null.
        try {
            RedisCallback<String> callback = (connection) -> {
                Object nativeConnection = connection.getNativeConnection();
                if (nativeConnection instanceof JedisCluster) {
                    logger.info("redis集群模式获取分布式锁值，lockKey[{}]", lockKey);
                    return ((JedisCluster) nativeConnection).get(lockKey);
                } else if (nativeConnection instanceof Jedis) {
                    logger.info("redis单机模式获取分布式锁值，lockKey[{}]", lockKey);
                    return ((Jedis) nativeConnection).get(lockKey);
                }
                return null;
            };
            // The raw RedisTemplate returns Object, so the callback result is cast back here.
            return (String) redisTemplate.execute(callback);
        } catch (Exception e) {
            logger.error("get redis distributed value occur an exception", e);
        }
        return null;
    }

    /**
     * 获取分布式锁有效期
     *
     * @param lockKey 锁关键字
     * @return Long
     */
    public Long getDistributedLockExpire(final String lockKey) {
        // Redis TTL reports seconds even though locks are set with a millisecond PX expiry. It
        // returns -2 for a missing key and -1 for a key without expiry, and this method returns
        // null on an exception or an unknown client type.
        try {
            RedisCallback<Long> callback = (connection) -> {
                Object nativeConnection = connection.getNativeConnection();
                if (nativeConnection instanceof JedisCluster) {
                    logger.info("redis集群模式获取分布式锁有效期，lockKey[{}]", lockKey);
                    return ((JedisCluster) nativeConnection).ttl(lockKey);
                } else if (nativeConnection instanceof Jedis) {
                    logger.info("redis单机模式获取分布式锁有效期，lockKey[{}]", lockKey);
                    return ((Jedis) nativeConnection).ttl(lockKey);
                }
                return null;
            };
            return (Long) redisTemplate.execute(callback);
        } catch (Exception e) {
            logger.error("get redis distributed expire occur an exception", e);
        }
        return null;
    }

    /**
     * 获取分布式锁
     *
     * @param lockKey   锁关键字
     * @param lockValue 锁的Value
     * @return boolean
     */
    public boolean tryGetDistributedLock(final String lockKey, final String lockValue, final int expireTime,
                                         final int maxRetryTimes, final long retryIntervalTimeMillis) {
        // expireTime is in milliseconds because of PX. maxRetryTimes counts total attempts, so 0
        // or less returns false without calling Redis. For example, 3 attempts with a 100 ms
        // interval that all fail make three SET calls and sleep after each one, about 300 ms in
        // all.
        boolean hasGet = false;
        try {
            RedisCallback<String> callback = (connection) -> {
                Object nativeConnection = connection.getNativeConnection();
                if (nativeConnection instanceof JedisCluster) {
                    logger.info("redis集群模式设置分布式锁，lockKey[{}],lockValue[{}]", lockKey, lockValue);
                    return ((JedisCluster) nativeConnection).set(lockKey, lockValue, SET_IF_NOT_EXIST, SET_WITH_EXPIRE_TIME, expireTime);
                } else if (nativeConnection instanceof Jedis) {
                    logger.info("redis单机模式设置分布式锁，lockKey[{}],lockValue[{}]", lockKey, lockValue);
                    return ((Jedis) nativeConnection).set(lockKey, lockValue, SET_IF_NOT_EXIST, SET_WITH_EXPIRE_TIME, expireTime);
                }
                return null;
            };

            String status = null;
            for (int i = 0; i < maxRetryTimes; i++) {
                status = (String) redisTemplate.execute(callback);
                if (LOCK_SUCCESS.equals(status)) {
                    hasGet = true;
                    break;
                }

                // The sleep also runs after the last failed attempt, before the loop ends.
                if (retryIntervalTimeMillis > 0) {
                    Thread.sleep(retryIntervalTimeMillis);//重试等待时间
                }

                //线程被中断则退出
                if (Thread.currentThread().isInterrupted()) {
                    break;
                }
            }
        } catch (Exception e) {
            logger.error("redis tryGetDistributedLock exception {}:{}", lockKey, lockValue, e);
            // Thread.sleep clears the interrupt flag when it throws, so it is set again here for
            // the caller to see.
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
        return hasGet;
    }

    /**
     * 释放分布式锁
     *
     * @param lockKey   锁
     * @param lockValue 锁的Value
     * @return boolean
     */
    public boolean releaseDistributedLock(final String lockKey, final String lockValue) {
        // Returns true only when the stored value equalled lockValue and the key was deleted. An
        // expired lock, a foreign value and an exception all give false.
        boolean hasRelease = false;
        try {
            RedisCallback<Long> callback = (connection) -> {
                Object nativeConnection = connection.getNativeConnection();
                if (nativeConnection instanceof JedisCluster) {
                    logger.info("redis集群模式释放分布式锁，lockKey[{}],lockValue[{}]", lockKey, lockValue);
                    return (Long) ((JedisCluster) nativeConnection).eval(UNLOCK_LUA,
                            Collections.singletonList(lockKey), Collections.singletonList(lockValue));
                } else if (nativeConnection instanceof Jedis) {
                    logger.info("redis单机模式释放分布式锁，lockKey[{}],lockValue[{}]", lockKey, lockValue);
                    return (Long) ((Jedis) nativeConnection).eval(UNLOCK_LUA,
                            Collections.singletonList(lockKey), Collections.singletonList(lockValue));
                }
                // Unknown client types return 0, which is not RELEASE_SUCCESS, so the release
                // reports false.
                return 0L;
            };

            Long result = (Long) redisTemplate.execute(callback);
            if (RELEASE_SUCCESS.equals(result)) {
                hasRelease = true;
            }
        } catch (Exception e) {
            logger.error("redis tryGetDistributedLock{}:{}:{}", lockKey, lockValue, e);
        }
        return hasRelease;
    }

}
