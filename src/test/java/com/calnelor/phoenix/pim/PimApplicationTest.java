/*
 * Checks that the started program reaches its database, Redis and RabbitMQ: a JDBC connection
 * validates, a Redis key written is read back, and a Rabbit connection opens.
 */
package com.calnelor.phoenix.pim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calnelor.phoenix.cache.util.RedisUtil;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.amqp.rabbit.connection.Connection;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class PimApplicationTest extends PimTestBase {

    @Autowired
    private DataSource dataSource;

    @Autowired
    private RedisUtil redisUtil;

    @Autowired
    private ConnectionFactory rabbitConnectionFactory;

    @Test
    public void startsAgainstTheServices() throws Exception {
        try (java.sql.Connection connection = dataSource.getConnection()) {
            // isValid takes its timeout in seconds.
            assertTrue(connection.isValid(2));
        }
        redisUtil.set("phoenix:pim:test:context", "up", 60);
        // Reading back the written value proves the round trip, not just that the client was
        // created.
        assertEquals("up", redisUtil.get("phoenix:pim:test:context"));
        // try-with-resources closes the connection even when the assertion fails.
        try (Connection connection = rabbitConnectionFactory.createConnection()) {
            assertTrue(connection.isOpen());
        }
    }
}
