package com.calnelor.phoenix.pim;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;

import org.junit.runner.RunWith;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * The whole program, started once for all tests against the services .ci/run starts; Janus on (the
 * message-centre stand-in at xforce.janus.port).
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = PimApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "xforce.janus.enable=true")
public abstract class PimTestBase {

    static {
        // the xxl-job executor on a free port, so a running program doesn't answer the tests' /run calls
        if (System.getProperty("xxl.job.executor.port") == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("xxl.job.executor.port", String.valueOf(socket.getLocalPort()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
